/*
 * Stand-in for the game engine's native platform library (libPxrPlatform.so) behind
 * com.brilerel.aosoperation.SysActivity's static natives; for tests and examples only. It keeps
 * what it gets: the last battery level and log level and how many times each came.
 * PlatformProbe (stubs/java) reads it back. Calls come on the main thread; a lock guards anyway.
 */
#include <jni.h>
#include <limits.h>
#include <pthread.h>

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static int battery_count, log_count;
static int battery_last = INT_MIN, log_last = INT_MIN; /* INT_MIN: nothing received yet */

static void keep(int *count, int *last, int v)
{
    pthread_mutex_lock(&mu);
    ++*count;
    *last = v;
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL
Java_com_brilerel_aosoperation_SysActivity_NativeBatteryChange(JNIEnv *env, jclass c, jint level)
{
    keep(&battery_count, &battery_last, level);
}

JNIEXPORT void JNICALL
Java_com_brilerel_aosoperation_SysActivity_NativeLogLevelChange(JNIEnv *env, jclass c, jint level)
{
    keep(&log_count, &log_last, level);
}

/* PlatformProbe (stubs/java): reads back this stand-in's state for tests and examples. */
static jint get(const int *v)
{
    pthread_mutex_lock(&mu);
    jint r = *v;
    pthread_mutex_unlock(&mu);
    return r;
}
#define PROBE(name) Java_com_brilerel_aosoperation_PlatformProbe_##name
JNIEXPORT jint JNICALL PROBE(batteryChangeCount)(JNIEnv *e, jclass c) { return get(&battery_count); }
JNIEXPORT jint JNICALL PROBE(lastBatteryLevel)(JNIEnv *e, jclass c) { return get(&battery_last); }
JNIEXPORT jint JNICALL PROBE(logLevelChangeCount)(JNIEnv *e, jclass c) { return get(&log_count); }
JNIEXPORT jint JNICALL PROBE(lastLogLevel)(JNIEnv *e, jclass c) { return get(&log_last); }
JNIEXPORT void JNICALL PROBE(reset)(JNIEnv *e, jclass c)
{
    pthread_mutex_lock(&mu);
    battery_count = log_count = 0;
    battery_last = log_last = INT_MIN;
    pthread_mutex_unlock(&mu);
}
