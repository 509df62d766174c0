/*
 * Stand-in for the game engine's camera rendering plug-in (libCameraRenderingPlugin.so), the
 * native side of com.ralrara.cameraplugin.capturelib's static upcalls; for tests and examples
 * only. It keeps what it receives: openCameraAsyncCallback values and passByteBuffer frames
 * (count, timestamp, direct or not, capacity, FNV-1a checksum of the first CHECK_BYTES bytes).
 * CameraPluginProbe (stubs/java) reads it back. Calls come from any thread, so one lock guards it.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>

enum { CHECK_BYTES = 64 };
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static int open_calls, open_last;
static int64_t frames, heap_frames, last_ts, last_cap;
static int last_direct;
static uint32_t last_sum;

static uint32_t fnv1a(uint32_t h, uint8_t b) { return (h ^ b) * 16777619u; }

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
    uint32_t sum = 2166136261u;
    int64_t cap = -1;
    const uint8_t *p = buf ? (*env)->GetDirectBufferAddress(env, buf) : NULL;
    if (p) {
        cap = (*env)->GetDirectBufferCapacity(env, buf);
        for (int64_t i = 0; i < cap && i < CHECK_BYTES; i++) sum = fnv1a(sum, p[i]);
    } else if (buf) { /* heap buffer: read through ByteBuffer.capacity() and get(int) */
        jclass bc = (*env)->GetObjectClass(env, buf);
        jmethodID capacity = (*env)->GetMethodID(env, bc, "capacity", "()I");
        jmethodID get = capacity ? (*env)->GetMethodID(env, bc, "get", "(I)B") : NULL;
        if (get) cap = (*env)->CallIntMethod(env, buf, capacity);
        for (int64_t i = 0; get && i < cap && i < CHECK_BYTES && !(*env)->ExceptionCheck(env); i++)
            sum = fnv1a(sum, (uint8_t)(*env)->CallByteMethod(env, buf, get, (jint)i));
        (*env)->DeleteLocalRef(env, bc);
        if ((*env)->ExceptionCheck(env)) return; /* leave it to the Java caller */
    }
    pthread_mutex_lock(&mu);
    frames++;
    heap_frames += buf && !p;
    last_ts = ts;
    last_direct = p != NULL;
    last_cap = cap;
    last_sum = sum;
    pthread_mutex_unlock(&mu);
}

/* CameraPluginProbe (stubs/java): reads back this stand-in's state for tests and examples. */
#define PROBE(name) Java_com_ralrara_cameraplugin_CameraPluginProbe_##name
static jlong get(const void *v, int is64)
{
    pthread_mutex_lock(&mu);
    jlong r = is64 ? *(const int64_t *)v : *(const int *)v;
    pthread_mutex_unlock(&mu);
    return r;
}
JNIEXPORT jint JNICALL PROBE(openCallbackCount)(JNIEnv *e, jclass c) { return (jint)get(&open_calls, 0); }
JNIEXPORT jint JNICALL PROBE(lastOpenCallbackValue)(JNIEnv *e, jclass c) { return (jint)get(&open_last, 0); }
JNIEXPORT jlong JNICALL PROBE(frameCount)(JNIEnv *e, jclass c) { return get(&frames, 1); }
JNIEXPORT jlong JNICALL PROBE(heapFrameCount)(JNIEnv *e, jclass c) { return get(&heap_frames, 1); }
JNIEXPORT jlong JNICALL PROBE(lastTimestamp)(JNIEnv *e, jclass c) { return get(&last_ts, 1); }
JNIEXPORT jlong JNICALL PROBE(lastCapacity)(JNIEnv *e, jclass c) { return get(&last_cap, 1); }
JNIEXPORT jboolean JNICALL PROBE(lastDirect)(JNIEnv *e, jclass c) { return get(&last_direct, 0) != 0; }
JNIEXPORT jint JNICALL PROBE(lastChecksum)(JNIEnv *e, jclass c)
{
    pthread_mutex_lock(&mu);
    jint r = (jint)last_sum;
    pthread_mutex_unlock(&mu);
    return r;
}
JNIEXPORT void JNICALL PROBE(reset)(JNIEnv *e, jclass c)
{
    pthread_mutex_lock(&mu);
    open_calls = open_last = last_direct = 0;
    frames = heap_frames = last_ts = 0;
    last_cap = -1;
    last_sum = 0;
    pthread_mutex_unlock(&mu);
}
