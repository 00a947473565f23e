package com.obrarix;

/**
 * The main screen in tab mode.
 */
public class AcMainStyle extends AcMain {
}
