package com.obrarix;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The QR scanner that the super-password page opens.
 */
public class CustomCaptureActivity extends CaptureActivity {
}
