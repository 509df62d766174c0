/*
 * Stand-in for the game engine's camera rendering plug-in (libCameraRenderingPlugin.so), the
 * native side of com.ralrara.cameraplugin.capturelib's static upcalls; for tests and examples
 * only. It keeps what it receives: openCameraAsyncCallback values and passByteBuffer frames
 * (count, timestamp, direct or not, capacity). CameraPluginProbe (stubs/java) reads it back.
 * Calls come from any thread, so one lock guards it.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static int open_calls, open_last, last_direct;
static int64_t frames, last_ts, last_cap = -1;

JNIEXPORT void JNICALL
Java_com_ralrara_cameraplugin_capturelib_openCameraAsyncCallback(JNIEnv *env, jclass c, jint ret)
{
    pthread_mutex_lock(&mu);
    open_calls++;
    open_last = ret;
    pthread_mutex_unlock(&mu);
}

/* The buffer is only valid during this call, so everything is read here. */
JNIEXPORT void JNICALL
Java_com_ralrara_cameraplugin_capturelib_passByteBuffer(JNIEnv *env, jclass c, jobject buf, jlong ts)
{
    void *p = buf ? (*env)->GetDirectBufferAddress(env, buf) : NULL;
    jlong cap = p ? (*env)->GetDirectBufferCapacity(env, buf) : -1;
    pthread_mutex_lock(&mu);
    frames++;
    last_ts = ts;
    last_direct = p != NULL;
    last_cap = cap;
    pthread_mutex_unlock(&mu);
}

/* CameraPluginProbe (stubs/java): reads back this stand-in's state for tests and examples. */
#define PROBE(name) Java_com_ralrara_cameraplugin_CameraPluginProbe_##name
#define GETTER(name, type, expr) JNIEXPORT type JNICALL PROBE(name)(JNIEnv *e, jclass c) \
    { pthread_mutex_lock(&mu); type r = (expr); pthread_mutex_unlock(&mu); return r; }
GETTER(openCallbackCount, jint, open_calls)
GETTER(lastOpenCallbackValue, jint, open_last)
GETTER(frameCount, jlong, frames)
GETTER(lastTimestamp, jlong, last_ts)
GETTER(lastDirect, jboolean, last_direct != 0)
GETTER(lastCapacity, jlong, last_cap)

JNIEXPORT void JNICALL PROBE(reset)(JNIEnv *e, jclass c)
{
    pthread_mutex_lock(&mu);
    open_calls = open_last = last_direct = 0;
    frames = last_ts = 0;
    last_cap = -1;
    pthread_mutex_unlock(&mu);
}
