/*
 * Stand-in for the device's camera capture library (libpvrcapturelib.so) behind
 * com.ralrara.capturelib.PXRCapture; for tests and examples only. It runs a small camera state
 * machine (PXRCaptureState ordinals 0..6), copies the config maps it gets, reports state changes
 * to the registered PXRCaptureCallBack, posts one frame into the preview Surface, and computes
 * intrinsics/extrinsics from its inputs. CaptureProbe (stubs/java) reads back what it did.
 *
 * Flow: openCameraAsync keeps the params, marks the open pending and returns 0; the OPENED (2)
 * report comes ~20 ms later from an attached pthread, once a callback is registered. configure
 * (in OPENED/CONFIGURED) reports CONFIGURED (3) synchronously; startPreview reports
 * VIDEO_PREVIEWING (6) and returns 1; stopPreview reports 3 (logged as stopPreview(target
 * released) when the preview Surface was released before the stop); closeCamera and release
 * report IDLE (0); reset drops config and preview and quietly goes back to OPENED. No lock is
 * held while Java runs. Intrinsics: data = {fx, fy, cx, cy} (fx = width/2 / tan(hFOV/2), FOVs in
 * degrees, principal point at the centre), len[0] = 4. Extrinsics: translation = {0, -0.02,
 * 0.08} m, rotation = 3x3 row-major, -10 degrees about x (camera pitched down), lengths 3 and 9.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

enum { IDLE, OPENING, OPENED, CONFIGURED, PHOTO, RECORDING, PREVIEWING };
enum { MAXE = 32 };
typedef struct { int n, total; char k[MAXE][64], v[MAXE][128]; } Params;

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *vm;
static jobject cb;               /* global ref to the PXRCaptureCallBack */
static jmethodID on_state;    /* captureOnStateChanged(int) */
static jobject target;           /* global ref to the Surface the preview streams into */
static int state, pending_open, previewing, conf_default, forced, forced_r;
static unsigned open_gen;
static Params open_p, conf_p;
static int pargs[3];
static char logbuf[16384];
static size_t loglen;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *v, void *r) { vm = v; return JNI_VERSION_1_6; }

static void set_target(JNIEnv *env, jobject surface) /* lock held */
{
    if (target) (*env)->DeleteGlobalRef(env, target);
    target = surface ? (*env)->NewGlobalRef(env, surface) : NULL;
}

static void vlog(const char *fmt, va_list ap) /* lock held */
{
    int n = vsnprintf(logbuf + loglen, sizeof logbuf - loglen, fmt, ap);
    if (n > 0) loglen = loglen + n < sizeof logbuf ? loglen + n : sizeof logbuf - 1;
}
static void addlog(const char *fmt, ...) /* lock held */
{
    va_list ap;
    va_start(ap, fmt); vlog(fmt, ap); va_end(ap);
}
static void note(const char *fmt, ...) /* takes the lock */
{
    va_list ap;
    pthread_mutex_lock(&mu);
    va_start(ap, fmt); vlog(fmt, ap); va_end(ap);
    pthread_mutex_unlock(&mu);
}

static void params_str(const Params *p, char *out, size_t size)
{
    size_t o = 0;
    out[0] = 0;
    for (int i = 0; i < p->n && o < size; i++)
        o += snprintf(out + o, size - o, "%s%s=%s", i ? ", " : "", p->k[i], p->v[i]);
}

static void jstr(JNIEnv *env, jobject o, char *buf, size_t n, jmethodID toString)
{
    jstring s = o && !(*env)->ExceptionCheck(env) ? (*env)->CallObjectMethod(env, o, toString) : NULL;
    const char *c = s && !(*env)->ExceptionCheck(env) ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    snprintf(buf, n, "%s", c ? c : "null");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    (*env)->DeleteLocalRef(env, s);
}

/* Copies a Map<String,String> into p, sorted by key; no lock held (calls Java). */
static int copy_map(JNIEnv *env, jobject map, Params *p)
{
    memset(p, 0, sizeof *p);
    if (!map) return 0;
    jclass cm = (*env)->FindClass(env, "java/util/Map"), cc = (*env)->FindClass(env, "java/util/Collection");
    jclass co = (*env)->FindClass(env, "java/lang/Object");
    if ((*env)->ExceptionCheck(env)) return -1;
    jmethodID keySet = (*env)->GetMethodID(env, cm, "keySet", "()Ljava/util/Set;");
    jmethodID get = (*env)->GetMethodID(env, cm, "get", "(Ljava/lang/Object;)Ljava/lang/Object;");
    jmethodID toArray = (*env)->GetMethodID(env, cc, "toArray", "()[Ljava/lang/Object;");
    jmethodID toString = (*env)->GetMethodID(env, co, "toString", "()Ljava/lang/String;");
    if ((*env)->ExceptionCheck(env)) return -1;
    jobject set = (*env)->CallObjectMethod(env, map, keySet);
    jobjectArray keys = set && !(*env)->ExceptionCheck(env) ? (*env)->CallObjectMethod(env, set, toArray) : NULL;
    int n = keys && !(*env)->ExceptionCheck(env) ? (*env)->GetArrayLength(env, keys) : 0;
    for (int j = 0; j < n && !(*env)->ExceptionCheck(env); j++) {
        char kb[64], vb[128];
        jobject k = (*env)->GetObjectArrayElement(env, keys, j);
        jobject v = (*env)->CallObjectMethod(env, map, get, k);
        jstr(env, k, kb, sizeof kb, toString);
        jstr(env, v, vb, sizeof vb, toString);
        (*env)->DeleteLocalRef(env, k); (*env)->DeleteLocalRef(env, v);
        if (p->total++ >= MAXE) continue; /* counted, not kept */
        int i = p->n++;
        for (; i > 0 && strcmp(p->k[i - 1], kb) > 0; i--) {
            memcpy(p->k[i], p->k[i - 1], sizeof kb); memcpy(p->v[i], p->v[i - 1], sizeof vb);
        }
        memcpy(p->k[i], kb, sizeof kb); memcpy(p->v[i], vb, sizeof vb);
    }
    (*env)->DeleteLocalRef(env, keys); (*env)->DeleteLocalRef(env, set);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

/* Reports the new state to the registered callback, if any, without holding the lock. */
static void change_state(JNIEnv *env, int st)
{
    pthread_mutex_lock(&mu);
    state = st;
    addlog("state=%d;", st);
    jobject ref = cb ? (*env)->NewGlobalRef(env, cb) : NULL;
    jmethodID m = on_state;
    pthread_mutex_unlock(&mu);
    if (!ref) return;
    (*env)->CallVoidMethod(env, ref, m, (jint)st);
    (*env)->DeleteGlobalRef(env, ref);
}

static void *open_thread(void *arg)
{
    struct timespec ts = {0, 20 * 1000 * 1000};
    JNIEnv *env;
    nanosleep(&ts, NULL);
    if ((*vm)->AttachCurrentThread(vm, (void **)&env, NULL) != JNI_OK) return NULL;
    pthread_mutex_lock(&mu);
    int go = pending_open && cb && open_gen == (unsigned)(uintptr_t)arg;
    if (go) pending_open = 0;
    pthread_mutex_unlock(&mu);
    if (go) change_state(env, OPENED); /* capturelib configures and calls the engine from here */
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void schedule_open(unsigned gen)
{
    pthread_t t;
    pthread_attr_t at;
    pthread_attr_init(&at);
    pthread_attr_setdetachstate(&at, PTHREAD_CREATE_DETACHED);
    if (pthread_create(&t, &at, open_thread, (void *)(uintptr_t)gen) != 0)
        fprintf(stderr, "pvrcapturelib stand-in: cannot start the open thread\n");
    pthread_attr_destroy(&at);
}

#define FN(name) Java_com_ralrara_capturelib_PXRCapture_##name

JNIEXPORT jint JNICALL FN(openCameraAsync)(JNIEnv *env, jobject self, jobject map)
{
    Params p;
    char s[1024];
    if (copy_map(env, map, &p)) return -1;
    params_str(&p, s, sizeof s);
    pthread_mutex_lock(&mu);
    open_p = p;
    memset(&conf_p, 0, sizeof conf_p);
    state = OPENING; /* not reported: the callback for this open is not registered yet */
    pending_open = 1;
    previewing = 0;
    set_target(env, NULL);
    unsigned gen = ++open_gen;
    int have_cb = cb != NULL;
    addlog("openCameraAsync(n=%d {%s});", p.total, s);
    pthread_mutex_unlock(&mu);
    if (have_cb) schedule_open(gen);
    return 0;
}

JNIEXPORT jint JNICALL FN(setCallback)(JNIEnv *env, jobject self, jobject callback)
{
    jmethodID m = NULL;
    if (callback) {
        jclass c = (*env)->GetObjectClass(env, callback);
        if (!(m = (*env)->GetMethodID(env, c, "captureOnStateChanged", "(I)V"))) return -1;
        (*env)->DeleteLocalRef(env, c);
    }
    pthread_mutex_lock(&mu);
    if (cb) (*env)->DeleteGlobalRef(env, cb);
    cb = callback ? (*env)->NewGlobalRef(env, callback) : NULL;
    on_state = m;
    int go = pending_open && cb;
    unsigned gen = open_gen;
    addlog(callback ? "setCallback;" : "setCallback(null);");
    pthread_mutex_unlock(&mu);
    if (go) schedule_open(gen);
    return 0;
}

JNIEXPORT jint JNICALL FN(configure)(JNIEnv *env, jobject self, jobject map)
{
    Params p;
    char s[1024];
    if (copy_map(env, map, &p)) return -1;
    pthread_mutex_lock(&mu);
    if (!map) p = open_p; /* default config: what the camera was opened with */
    params_str(&p, s, sizeof s);
    int ok = state == OPENED || state == CONFIGURED;
    if (ok) { conf_p = p; conf_default = !map; }
    if (map) addlog("configure(n=%d {%s})%s;", p.total, s, ok ? "" : "=-1");
    else addlog("configure(null)%s;", ok ? "" : "=-1");
    pthread_mutex_unlock(&mu);
    if (!ok) return -1;
    change_state(env, CONFIGURED);
    return 0;
}

JNIEXPORT jint JNICALL FN(startPreview)(JNIEnv *env, jobject self, jobject surface, jint w, jint h, jint type)
{
    pthread_mutex_lock(&mu);
    pargs[0] = w; pargs[1] = h; pargs[2] = type;
    int r = !surface ? -2 : forced ? forced_r : (state == OPENED || state == CONFIGURED || state == PREVIEWING) ? 1 : -1;
    addlog("startPreview(%s,%d,%d,%d)", surface ? "surface" : "null", w, h, type);
    pthread_mutex_unlock(&mu);
    if (r == 1) { /* post one frame into the target, e.g. an ImageReader's surface */
        jclass sc = (*env)->GetObjectClass(env, surface);
        jmethodID lock = (*env)->GetMethodID(env, sc, "lockCanvas", "(Landroid/graphics/Rect;)Landroid/graphics/Canvas;");
        jmethodID post = lock ? (*env)->GetMethodID(env, sc, "unlockCanvasAndPost", "(Landroid/graphics/Canvas;)V") : NULL;
        jobject canvas = post ? (*env)->CallObjectMethod(env, surface, lock, NULL) : NULL;
        if (canvas && !(*env)->ExceptionCheck(env)) {
            jclass cc = (*env)->GetObjectClass(env, canvas);
            jmethodID draw = (*env)->GetMethodID(env, cc, "drawColor", "(I)V");
            if (draw) (*env)->CallVoidMethod(env, canvas, draw, (jint)(0xFF000000u | ((w & 0xFF) << 16) | ((h & 0xFF) << 8) | (type & 0xFF)));
            (*env)->ExceptionClear(env); /* a drawing failure still posts the frame */
            (*env)->CallVoidMethod(env, surface, post, canvas);
        }
        if ((*env)->ExceptionCheck(env) || !canvas) { (*env)->ExceptionClear(env); r = -3; }
    }
    pthread_mutex_lock(&mu);
    addlog("=%d;", r);
    if (r == 1) { previewing = 1; set_target(env, surface); }
    pthread_mutex_unlock(&mu);
    if (r == 1) change_state(env, PREVIEWING);
    return r;
}

JNIEXPORT jint JNICALL FN(stopPreview)(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&mu);
    int was = previewing; /* also ends a recording */
    jobject t = target ? (*env)->NewLocalRef(env, target) : NULL;
    previewing = 0;
    set_target(env, NULL);
    pthread_mutex_unlock(&mu);
    /* A Surface released while the camera still streams into it is a stream error on a device. */
    jmethodID valid = t ? (*env)->GetMethodID(env, (*env)->GetObjectClass(env, t), "isValid", "()Z") : NULL;
    int lost = valid && !(*env)->CallBooleanMethod(env, t, valid);
    (*env)->ExceptionClear(env);
    note(lost ? "stopPreview(target released);" : "stopPreview;");
    if (was) change_state(env, CONFIGURED);
    return 0;
}

JNIEXPORT jint JNICALL FN(reset)(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&mu);
    previewing = 0;
    set_target(env, NULL);
    memset(&conf_p, 0, sizeof conf_p);
    if (state > OPENED) state = OPENED; /* not reported: capturelib would re-configure on 2 */
    addlog("reset;");
    pthread_mutex_unlock(&mu);
    return 0;
}

static int close_camera(JNIEnv *env, const char *what, int drop)
{
    pthread_mutex_lock(&mu);
    int was = state;
    pending_open = previewing = 0;
    set_target(env, NULL);
    addlog("%s;", what);
    pthread_mutex_unlock(&mu);
    if (was != IDLE) change_state(env, IDLE);
    if (!drop) return 0;
    pthread_mutex_lock(&mu);
    if (cb) (*env)->DeleteGlobalRef(env, cb);
    cb = NULL;
    memset(&open_p, 0, sizeof open_p);
    memset(&conf_p, 0, sizeof conf_p);
    pthread_mutex_unlock(&mu);
    return 0;
}
JNIEXPORT jint JNICALL FN(closeCamera)(JNIEnv *env, jobject self) { return close_camera(env, "closeCamera", 0); }
JNIEXPORT jint JNICALL FN(release)(JNIEnv *env, jobject self) { return close_camera(env, "release", 1); }

/* Nothing in the project calls these; each is logged and accepted. */
#define LOGGED(name, ...) JNIEXPORT jint JNICALL FN(name)(JNIEnv *env, jobject self, ##__VA_ARGS__) \
    { note(#name ";"); return 0; }
LOGGED(startRecord, jstring path)
LOGGED(stopRecord)
LOGGED(takePicture, jstring path)
LOGGED(enableEIS, jboolean on)
LOGGED(enableImageEnhancement, jboolean on)
LOGGED(getCapability, jstring name)

/* sin and cos by their series (the Makefile links no libm); |x| <= pi/2 here. */
static void sincos_rad(double x, double *s, double *c)
{
    double t = 1;
    *s = *c = 0;
    for (int k = 0; k < 26; k++, t *= x / k)
        switch (k % 4) { case 0: *c += t; break; case 1: *s += t; break; case 2: *c -= t; break; default: *s -= t; }
}
#define RAD(deg) ((deg) * 3.14159265358979323846 / 180.0)

static int out_ok(JNIEnv *env, jarray a, int need) { return a && (*env)->GetArrayLength(env, a) >= need; }

JNIEXPORT jint JNICALL FN(getCameraIntrinsics)(JNIEnv *env, jobject self, jint w, jint h, jdouble hfov, jdouble vfov, jdoubleArray data, jintArray len)
{
    int ok = w > 0 && h > 0 && hfov > 0 && hfov < 180 && vfov > 0 && vfov < 180 && out_ok(env, data, 4) && out_ok(env, len, 1);
    if (ok) {
        double sh, ch, sv, cv;
        sincos_rad(RAD(hfov) / 2, &sh, &ch);
        sincos_rad(RAD(vfov) / 2, &sv, &cv);
        jdouble k[4] = {w / 2.0 * ch / sh, h / 2.0 * cv / sv, w / 2.0, h / 2.0};
        jint n = 4;
        (*env)->SetDoubleArrayRegion(env, data, 0, 4, k);
        (*env)->SetIntArrayRegion(env, len, 0, 1, &n);
    }
    note("getCameraIntrinsics(%d,%d,%g,%g)=%d;", w, h, hfov, vfov, ok ? 1 : -1);
    return ok ? 1 : -1;
}

JNIEXPORT jint JNICALL FN(getCameraExtrinsics)(JNIEnv *env, jobject self, jdoubleArray t, jintArray lt, jdoubleArray r, jintArray lr)
{
    int ok = out_ok(env, t, 3) && out_ok(env, lt, 1) && out_ok(env, r, 9) && out_ok(env, lr, 1);
    if (ok) {
        double s, c;
        sincos_rad(RAD(-10.0), &s, &c);
        jdouble tr[3] = {0.0, -0.02, 0.08}, rot[9] = {1, 0, 0, 0, c, -s, 0, s, c};
        jint n3 = 3, n9 = 9;
        (*env)->SetDoubleArrayRegion(env, t, 0, 3, tr);
        (*env)->SetIntArrayRegion(env, lt, 0, 1, &n3);
        (*env)->SetDoubleArrayRegion(env, r, 0, 9, rot);
        (*env)->SetIntArrayRegion(env, lr, 0, 1, &n9);
    }
    note("getCameraExtrinsics=%d;", ok ? 1 : -1);
    return ok ? 1 : -1;
}

/* CaptureProbe (stubs/java): reads back this stand-in's state for tests and examples. */
#define PROBE(name) Java_com_ralrara_capturelib_CaptureProbe_##name
#define GETTER(name, type, expr) JNIEXPORT type JNICALL PROBE(name)(JNIEnv *e, jclass c) \
    { pthread_mutex_lock(&mu); type r = (expr); pthread_mutex_unlock(&mu); return r; }
GETTER(state, jint, state)
GETTER(configWasDefault, jboolean, conf_default != 0)

JNIEXPORT void JNICALL PROBE(reset)(JNIEnv *env, jclass c)
{
    pthread_mutex_lock(&mu);
    if (cb) (*env)->DeleteGlobalRef(env, cb);
    cb = NULL;
    state = pending_open = previewing = conf_default = forced = forced_r = 0;
    set_target(env, NULL);
    open_gen++; /* a pending open thread will not deliver */
    memset(&open_p, 0, sizeof open_p); memset(&conf_p, 0, sizeof conf_p);
    memset(pargs, 0, sizeof pargs);
    logbuf[0] = 0;
    loglen = 0;
    pthread_mutex_unlock(&mu);
}
static jstring text(JNIEnv *env, int which) /* 0 log, 1 config */
{
    char *s = malloc(sizeof logbuf);
    if (!s) return NULL;
    pthread_mutex_lock(&mu);
    if (which == 0) snprintf(s, sizeof logbuf, "%s", logbuf);
    else params_str(&conf_p, s, sizeof logbuf);
    pthread_mutex_unlock(&mu);
    jstring r = (*env)->NewStringUTF(env, s);
    free(s);
    return r;
}
JNIEXPORT jstring JNICALL PROBE(log)(JNIEnv *env, jclass c) { return text(env, 0); }
JNIEXPORT jstring JNICALL PROBE(configParams)(JNIEnv *env, jclass c) { return text(env, 1); }
JNIEXPORT jintArray JNICALL PROBE(previewArgs)(JNIEnv *env, jclass c)
{
    jint a[3];
    pthread_mutex_lock(&mu);
    memcpy(a, pargs, sizeof a);
    pthread_mutex_unlock(&mu);
    jintArray r = (*env)->NewIntArray(env, 3);
    if (r) (*env)->SetIntArrayRegion(env, r, 0, 3, a);
    return r;
}
JNIEXPORT void JNICALL PROBE(forceStartPreviewResult)(JNIEnv *env, jclass c, jboolean on, jint r)
{
    pthread_mutex_lock(&mu);
    forced = on != 0;
    forced_r = r;
    pthread_mutex_unlock(&mu);
}
