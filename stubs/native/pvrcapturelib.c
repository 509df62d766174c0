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
 * VIDEO_PREVIEWING (6) and returns 1; stopPreview reports 3; closeCamera and release report
 * IDLE (0); reset drops config and preview and quietly goes back to OPENED. No lock is held
 * while Java runs. Intrinsics: data = {fx, fy, cx, cy} (fx = width/2 / tan(hFOV/2), FOVs in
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
enum { K_STATE, K_ERROR, K_ENV, K_DONE, K_TIMEOUT, NK };
static const char *msig[NK][2] = {{"captureOnStateChanged", "(I)V"}, {"captureOnError", "(I)V"},
    {"captureOnEnviromentInfoChanged", "(II)V"}, {"captureOnTakePictureComplete", "(FFFFF)V"},
    {"captureOnTakePictureTimeOut", "()V"}};

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *vm;
static jobject cb;               /* global ref to the PXRCaptureCallBack */
static jmethodID mids[NK];
static int state, pending_open, previewing, eis, enhance, conf_default, frames, forced, forced_r;
static unsigned open_gen;
static Params open_p, conf_p;
static int pargs[3];
static char path[256], logbuf[16384];
static size_t loglen;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *v, void *r) { vm = v; return JNI_VERSION_1_6; }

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

static int param_int(const char *key, int dflt) /* lock held; config first, then open params */
{
    const Params *ps[2] = {&conf_p, &open_p};
    for (int j = 0; j < 2; j++)
        for (int i = 0; i < ps[j]->n; i++)
            if (!strcmp(ps[j]->k[i], key)) return atoi(ps[j]->v[i]);
    return dflt;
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

/* Calls the registered callback, if any, without holding the lock. */
static void deliver(JNIEnv *env, int k, jint a, jint b, const float *f)
{
    pthread_mutex_lock(&mu);
    jobject ref = cb ? (*env)->NewGlobalRef(env, cb) : NULL;
    jmethodID m = mids[k];
    pthread_mutex_unlock(&mu);
    if (!ref) return;
    jvalue v[5] = {{0}};
    if (k == K_DONE) for (int i = 0; i < 5; i++) v[i].f = f[i];
    else { v[0].i = a; v[1].i = b; }
    (*env)->CallVoidMethodA(env, ref, m, v);
    (*env)->DeleteGlobalRef(env, ref);
}

static void change_state(JNIEnv *env, int st)
{
    pthread_mutex_lock(&mu);
    state = st;
    addlog("state=%d;", st);
    pthread_mutex_unlock(&mu);
    deliver(env, K_STATE, st, 0, NULL);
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
    unsigned gen = ++open_gen;
    int have_cb = cb != NULL;
    addlog("openCameraAsync(n=%d {%s});", p.total, s);
    pthread_mutex_unlock(&mu);
    if (have_cb) schedule_open(gen);
    return 0;
}

JNIEXPORT jint JNICALL FN(setCallback)(JNIEnv *env, jobject self, jobject callback)
{
    jmethodID m[NK] = {0};
    if (callback) {
        jclass c = (*env)->GetObjectClass(env, callback);
        for (int i = 0; i < NK; i++)
            if (!(m[i] = (*env)->GetMethodID(env, c, msig[i][0], msig[i][1]))) return -1;
        (*env)->DeleteLocalRef(env, c);
    }
    pthread_mutex_lock(&mu);
    if (cb) (*env)->DeleteGlobalRef(env, cb);
    cb = callback ? (*env)->NewGlobalRef(env, callback) : NULL;
    memcpy(mids, m, sizeof m);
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
    if (r == 1) { previewing = 1; frames++; }
    pthread_mutex_unlock(&mu);
    if (r == 1) change_state(env, PREVIEWING);
    return r;
}

JNIEXPORT jint JNICALL FN(stopPreview)(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&mu);
    int was = previewing; /* also ends a recording */
    previewing = 0;
    addlog("stopPreview;");
    pthread_mutex_unlock(&mu);
    if (was) change_state(env, CONFIGURED);
    return 0;
}

JNIEXPORT jint JNICALL FN(reset)(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&mu);
    previewing = 0;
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

/* startRecord/takePicture: keep the path when the state is one of `allowed` (a bit mask);
 * returns the state before, or -1. */
static int with_path(JNIEnv *env, jstring p, const char *what, int allowed)
{
    const char *c = p ? (*env)->GetStringUTFChars(env, p, NULL) : NULL;
    pthread_mutex_lock(&mu);
    int st = state, ok = c && (allowed >> st & 1);
    if (ok) snprintf(path, sizeof path, "%s", c);
    addlog("%s(%s)%s;", what, c ? c : "null", ok ? "" : "=-1");
    pthread_mutex_unlock(&mu);
    if (c) (*env)->ReleaseStringUTFChars(env, p, c);
    return ok ? st : -1;
}
JNIEXPORT jint JNICALL FN(startRecord)(JNIEnv *env, jobject self, jstring p)
{
    if (with_path(env, p, "startRecord", 1 << PREVIEWING) < 0) return -1;
    change_state(env, RECORDING);
    return 0;
}
JNIEXPORT jint JNICALL FN(stopRecord)(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&mu);
    int rec = state == RECORDING;
    addlog("stopRecord%s;", rec ? "" : "=-1");
    pthread_mutex_unlock(&mu);
    if (rec) change_state(env, PREVIEWING);
    return rec ? 0 : -1;
}
JNIEXPORT jint JNICALL FN(takePicture)(JNIEnv *env, jobject self, jstring p)
{
    int before = with_path(env, p, "takePicture", 1 << CONFIGURED | 1 << PREVIEWING);
    if (before < 0) return -1;
    pthread_mutex_lock(&mu);
    float box[5] = {0, 0, (float)param_int("video-width", 1920), (float)param_int("video-height", 1080), 1.0f};
    pthread_mutex_unlock(&mu);
    change_state(env, PHOTO);
    if (!(*env)->ExceptionCheck(env)) deliver(env, K_DONE, 0, 0, box); /* depth box: whole frame */
    if (!(*env)->ExceptionCheck(env)) change_state(env, before);
    return 0;
}

static jint set_flag(int *flag, jboolean on, const char *what)
{
    pthread_mutex_lock(&mu);
    *flag = on != 0;
    addlog("%s(%d);", what, *flag);
    pthread_mutex_unlock(&mu);
    return 0;
}
JNIEXPORT jint JNICALL FN(enableEIS)(JNIEnv *env, jobject self, jboolean on) { return set_flag(&eis, on, "enableEIS"); }
JNIEXPORT jint JNICALL FN(enableImageEnhancement)(JNIEnv *env, jobject self, jboolean on) { return set_flag(&enhance, on, "enableImageEnhancement"); }

/* A capability is a config (or open) value by name, as an int; -1 when unknown. */
JNIEXPORT jint JNICALL FN(getCapability)(JNIEnv *env, jobject self, jstring name)
{
    const char *c = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
    pthread_mutex_lock(&mu);
    int v = !c ? -1 : !strcmp(c, "enable-eis") ? eis : param_int(c, -1);
    addlog("getCapability(%s)=%d;", c ? c : "null", v);
    pthread_mutex_unlock(&mu);
    if (c) (*env)->ReleaseStringUTFChars(env, name, c);
    return v;
}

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
GETTER(framesPosted, jint, frames)
GETTER(configWasDefault, jboolean, conf_default != 0)
GETTER(callbackSet, jboolean, cb != NULL)

JNIEXPORT void JNICALL PROBE(reset)(JNIEnv *env, jclass c)
{
    pthread_mutex_lock(&mu);
    if (cb) (*env)->DeleteGlobalRef(env, cb);
    cb = NULL;
    state = pending_open = previewing = eis = enhance = conf_default = frames = forced = forced_r = 0;
    open_gen++; /* a pending open thread will not deliver */
    memset(&open_p, 0, sizeof open_p); memset(&conf_p, 0, sizeof conf_p);
    memset(pargs, 0, sizeof pargs);
    path[0] = logbuf[0] = 0;
    loglen = 0;
    pthread_mutex_unlock(&mu);
}
static jstring text(JNIEnv *env, int which) /* 0 log, 1 open params, 2 config, 3 path */
{
    char *s = malloc(sizeof logbuf);
    if (!s) return NULL;
    pthread_mutex_lock(&mu);
    if (which == 0 || which == 3) snprintf(s, sizeof logbuf, "%s", which ? path : logbuf);
    else params_str(which == 1 ? &open_p : &conf_p, s, sizeof logbuf);
    pthread_mutex_unlock(&mu);
    jstring r = (*env)->NewStringUTF(env, s);
    free(s);
    return r;
}
JNIEXPORT jstring JNICALL PROBE(log)(JNIEnv *env, jclass c) { return text(env, 0); }
JNIEXPORT jstring JNICALL PROBE(openParams)(JNIEnv *env, jclass c) { return text(env, 1); }
JNIEXPORT jstring JNICALL PROBE(configParams)(JNIEnv *env, jclass c) { return text(env, 2); }
JNIEXPORT jstring JNICALL PROBE(lastPath)(JNIEnv *env, jclass c) { return text(env, 3); }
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
JNIEXPORT void JNICALL PROBE(emitError)(JNIEnv *env, jclass c, jint status) { deliver(env, K_ERROR, status, 0, NULL); }
JNIEXPORT void JNICALL PROBE(emitEnvironmentInfo)(JNIEnv *env, jclass c, jint type, jint param) { deliver(env, K_ENV, type, param, NULL); }
