package com.obrarix.ui.component;

/**
 * A progress popup that the device list keeps a place for; nothing shows it yet.
 */
public class ProgressPopup {
}
