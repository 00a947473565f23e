/*
 * Stand-in for the native HLS parser libumffmpeg (the vendor's, can't be had), for
 * com.video.hls.HlsDecode. It reads a local M3U8 playlist and hands each segment's data out as one
 * video frame (EncodeType 1, iPTS in ms from the #EXTINF durations), then the end (0xffff, at
 * the playlist's length).
 * Nothing is decoded: there is no ffmpeg behind it.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define END_OF_STREAM 0xffff

typedef struct {
	int count, next, total;
	char **paths;
	int *pts;
} Playlist;

static int logOn;

static void setInt(JNIEnv *env, jobject obj, const char *name, int value)
{
	jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I");
	(*env)->SetIntField(env, obj, id, value);
}

JNIEXPORT jlong JNICALL Java_com_video_hls_HlsDecode_HlsParseCreate(JNIEnv *env, jclass cls, jstring jname, jobject info)
{
	const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
	const char *slash = strrchr(name, '/');
	int dirLen = slash ? (int) (slash - name + 1) : 0;
	FILE *f = fopen(name, "r");
	Playlist *p = NULL;
	char line[4096];
	double duration = 0, total = 0;
	if (f) {
		p = calloc(1, sizeof *p);
		while (fgets(line, sizeof line, f)) {
			line[strcspn(line, "\r\n")] = 0;
			if (strncmp(line, "#EXTINF:", 8) == 0) {
				duration = atof(line + 8);
			} else if (line[0] && line[0] != '#') {
				p->paths = realloc(p->paths, (p->count + 1) * sizeof *p->paths);
				p->pts = realloc(p->pts, (p->count + 1) * sizeof *p->pts);
				p->paths[p->count] = malloc(dirLen + strlen(line) + 1);
				sprintf(p->paths[p->count], "%.*s%s", line[0] == '/' ? 0 : dirLen, name, line);
				p->pts[p->count++] = (int) (total * 1000 + 0.5);
				total += duration;
			}
		}
		fclose(f);
		p->total = (int) (total * 1000 + 0.5);
		setInt(env, info, "iVideoCodecId", 1);
		setInt(env, info, "iVideoFrameRate", total > 0 && p->count > total ? (int) (p->count / total + 0.5) : 1);
		setInt(env, info, "iAudioCodecId", 0);
		setInt(env, info, "iAudioSampleRate", 0);
	}
	(*env)->ReleaseStringUTFChars(env, jname, name);
	return (jlong) (intptr_t) p;
}

/* 0 and the next segment as a frame; END_OF_STREAM after the last; -1 when the segment can't be read. */
JNIEXPORT jint JNICALL Java_com_video_hls_HlsDecode_HlsParseRead(JNIEnv *env, jclass cls, jlong handle, jint stream, jobject frame)
{
	Playlist *p = (Playlist *) (intptr_t) handle;
	FILE *f;
	long size;
	char *data;
	jbyteArray array;
	setInt(env, frame, "EncodeType", 1);
	if (!p || p->next >= p->count) {
		setInt(env, frame, "iPTS", p ? p->total : 0);
		return END_OF_STREAM;
	}
	f = fopen(p->paths[p->next], "rb");
	if (!f) {
		return -1;
	}
	fseek(f, 0, SEEK_END);
	size = ftell(f);
	rewind(f);
	data = malloc(size > 0 ? size : 1);
	size = (long) fread(data, 1, size, f);
	fclose(f);
	array = (*env)->NewByteArray(env, size);
	(*env)->SetByteArrayRegion(env, array, 0, size, (jbyte *) data);
	free(data);
	(*env)->SetObjectField(env, frame, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, frame), "pBuffer", "[B"), array);
	setInt(env, frame, "iPTS", p->pts[p->next]);
	if (logOn) {
		fprintf(stderr, "HlsParseRead %s pts %d size %ld\n", p->paths[p->next], p->pts[p->next], size);
	}
	p->next++;
	return 0;
}

/* Moves to the segment that holds second pts; -1 outside the playlist. */
JNIEXPORT jint JNICALL Java_com_video_hls_HlsDecode_HlsParseSeek(JNIEnv *env, jclass cls, jlong handle, jint pts)
{
	Playlist *p = (Playlist *) (intptr_t) handle;
	int i = 0;
	if (!p || pts < 0 || pts * 1000 >= p->total) {
		return -1;
	}
	while (i + 1 < p->count && p->pts[i + 1] <= pts * 1000) {
		i++;
	}
	p->next = i;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_video_hls_HlsDecode_HlsParseRelease(JNIEnv *env, jclass cls, jlong handle)
{
	Playlist *p = (Playlist *) (intptr_t) handle;
	int i;
	if (p) {
		for (i = 0; i < p->count; i++) {
			free(p->paths[i]);
		}
		free(p->paths);
		free(p->pts);
		free(p);
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_com_video_hls_HlsDecode_Java_1OnTest(JNIEnv *env, jclass cls)
{
	return 0;
}

/* There is no ffmpeg library to load. */
JNIEXPORT void JNICALL Java_com_video_hls_HlsDecode_load_1ffmpeg(JNIEnv *env, jclass cls, jstring path)
{
}

/* 1 prints each segment read to stderr. */
JNIEXPORT void JNICALL Java_com_video_hls_HlsDecode_openFFmpegLog(JNIEnv *env, jclass cls, jint mode)
{
	logOn = mode == 1;
}
