package com.Player.Source;

/** Stand-in for the camera SDK's motion-detection settings (the SDK can't be had); no caller reads them. */
public class TAlarmMotionDetect {
}
