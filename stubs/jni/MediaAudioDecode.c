/*
 * Stand-in for the native audio decoder libMediaAudioDecode (the vendor's, can't be had), for
 * com.video.hls.HlsDecode: the HLS stand-in hands out no audio, so there is nothing to set up.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_video_hls_HlsDecode_MediaAudioDecode_1Init(JNIEnv *env, jclass cls, jint debug)
{
	return 0;
}
