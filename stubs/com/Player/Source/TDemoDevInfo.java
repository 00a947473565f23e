package com.Player.Source;

import java.io.Serializable;

/** Stand-in for the camera SDK's demo device record (the SDK can't be had): its name and who shares it. */
public class TDemoDevInfo implements Serializable {
	public String sDevName;
	public String sShareName;
}
