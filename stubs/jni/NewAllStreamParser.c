/*
 * Stand-in for the native stream parser libNewAllStreamParser (the vendor's, can't be had), for
 * com.stream.FileDownloadParser. It takes the downloaded bytes through ParseInput and calls back
 * decodeFrameSuccess for each whole frame, and decodeFrameFail(255) at the end of the file.
 * The stand-in's file is a run of frames, each a 12-byte head then the data:
 *   byte 0 media type (0 video, 1 audio, 0xFF end of file), byte 1 codec id, byte 2 audio
 *   channels, byte 3 unused, bytes 4-7 audio sample rate, bytes 8-11 data length (big-endian).
 * While paused (ParseCtrlMedia 0, until 1 resumes) ParseInput refuses the bytes, so the download
 * stops, and no frame is handed out; resuming hands out the frames already buffered.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define HEAD 12
#define END_OF_FILE 255

typedef struct {
	unsigned char *data;
	int length, capacity;
	volatile int paused, ended, closed;
} Parser;

/* The download thread feeds while the UI thread pauses, resumes and closes. */
static pthread_mutex_t lock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;

static int bigEndian(const unsigned char *b)
{
	return (b[0] << 24) | (b[1] << 16) | (b[2] << 8) | b[3];
}

/* Hands out every whole frame that is buffered. */
static void deliver(JNIEnv *env, jobject thiz, Parser *p)
{
	jclass cls = (*env)->GetObjectClass(env, thiz);
	jmethodID success = (*env)->GetMethodID(env, cls, "decodeFrameSuccess", "(II[BIII)V");
	jmethodID fail = (*env)->GetMethodID(env, cls, "decodeFrameFail", "(I)V");
	int used = 0;
	while (!p->ended && !p->paused && p->length - used >= HEAD) {
		unsigned char *head = p->data + used;
		int size = bigEndian(head + 8);
		jbyteArray frame;
		if (head[0] == 0xFF) {
			p->ended = 1;
			used += HEAD;
			(*env)->CallVoidMethod(env, thiz, fail, END_OF_FILE);
			break;
		}
		if (p->length - used - HEAD < size) {
			break;
		}
		frame = (*env)->NewByteArray(env, size);
		(*env)->SetByteArrayRegion(env, frame, 0, size, (jbyte *) head + HEAD);
		used += HEAD + size;
		(*env)->CallVoidMethod(env, thiz, success, head[0], size, frame, head[1], bigEndian(head + 4), head[2]);
		(*env)->DeleteLocalRef(env, frame);
		if ((*env)->ExceptionCheck(env)) {
			break;
		}
	}
	memmove(p->data, p->data + used, p->length - used);
	p->length -= used;
}

JNIEXPORT jlong JNICALL Java_com_stream_FileDownloadParser_ParseOpen(JNIEnv *env, jobject thiz, jstring path)
{
	return (jlong) (intptr_t) calloc(1, sizeof(Parser));
}

JNIEXPORT jint JNICALL Java_com_stream_FileDownloadParser_ParseStart(JNIEnv *env, jobject thiz, jlong handle, jint decode)
{
	return handle ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_stream_FileDownloadParser_ParseInput(JNIEnv *env, jobject thiz, jlong handle, jbyteArray data, jint size)
{
	Parser *p = (Parser *) (intptr_t) handle;
	pthread_mutex_lock(&lock);
	if (!p || p->closed || p->paused) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	if (p->length + size > p->capacity) {
		p->capacity = (p->length + size) * 2;
		p->data = realloc(p->data, p->capacity);
	}
	(*env)->GetByteArrayRegion(env, data, 0, size, (jbyte *) p->data + p->length);
	p->length += size;
	deliver(env, thiz, p);
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_stream_FileDownloadParser_ParseCtrlMedia(JNIEnv *env, jobject thiz, jlong handle, jint code)
{
	Parser *p = (Parser *) (intptr_t) handle;
	pthread_mutex_lock(&lock);
	if (!p || p->closed || (code != 0 && code != 1)) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	p->paused = code == 0;
	if (!p->paused) {
		deliver(env, thiz, p);
	}
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_stream_FileDownloadParser_ParseClose(JNIEnv *env, jobject thiz, jlong handle)
{
	Parser *p = (Parser *) (intptr_t) handle;
	/* The handle itself stays, marked closed, so a late ParseInput is refused. */
	pthread_mutex_lock(&lock);
	if (p && !p->closed) {
		free(p->data);
		p->data = NULL;
		p->closed = 1;
	}
	pthread_mutex_unlock(&lock);
	return 0;
}
