package com.obrarix;

/**
 * The player for recordings without "_new" in their name: it plays them as AcVideoPlayback2 does.
 */
public class AcVideoPlayback extends AcVideoPlayback2 {
}
