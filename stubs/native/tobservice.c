/*
 * Stand-in for the device's hand-tracking hook library (libtobservice.so) behind
 * com.prilevik.tobservice.handtracking.HandTrackingHelper; for tests and examples only.
 * nativeStart maps the service's shared memory, setHandTrackingHookData writes one hand into
 * it, nativeStop unmaps. The device's own layout is unknown, so this one is defined here (and
 * mirrored by stubs/java/com/prilevik/tobservice/service/HandHookLayout.java).
 *
 * Layout. Native byte order (little-endian on x86_64 and aarch64), offsets in bytes.
 * Header, 64 bytes at 0:
 *   0 u32 magic 0x314B4848 (bytes "HHK1")   4 u32 version 1     8 u32 header size 64
 *  12 u32 slot size 7800   16 u32 slot count 3   20 u32 slots that fit in the mapping
 *  24 u64 write count (all slots)   32 u64 mapped size   40..63 zero
 * Slots at 64 + i*7800: slot 0 for handType 0, slot 1 for handType 1, slot 2 for any other
 * handType (createFromBonePose leaves -1). Each slot is a seqlock: seq is odd while written;
 * a reader copies the slot and keeps it if seq was even and unchanged.
 * Slot:   0 u64 seq   8 u64 writes to this slot   16 i32 handType   20 i16 poseType
 *  22 i16 status   24 i64 requestedTimeStamp   32 i64 sampleTimeStamp   40 i64 outputTimeStamp
 *  48 i16 pinches   50 i16 clickType   52 f32 clickStrength   56 f32 handScale
 *  60 i32 handConfidence   64 u8 aimActionReadyOpenxr   65 u8 gripActionReadyOpenxr   66 pad
 *  68 f32 aimActionValueOpenxr   72 f32 gripActionValueOpenxr
 *  76 i32 Java lengths (-1 = null array) of: bonePose, pinchStrength, fingerConfidence,
 *     bonePoseVel, bonePoseAcc, pinchActionReadyOpenxr, pinchActionValueOpenxr, pinchPoseOpenxr
 *     (8 x i32, up to 108); entries stored = min(length, capacity)
 * 108 f32 pinchStrength[5]   128 i32 fingerConfidence[5]   148 u8 pinchActionReadyOpenxr[4]
 * 152 f32 pinchActionValueOpenxr[4]   168 Joint rootPose   264 Joint bonePose[26]
 * 2760 Pose pointerPose   2840 Pose rootPoseVel   2920 Pose rootPoseAcc
 * 3000 Pose bonePoseVel[26]   5080 Pose bonePoseAcc[26]   7160 Pose pinchPoseOpenxr[4]
 * 7480 Pose aimPoseOpenxr   7560 pokePoseOpenxr   7640 gripPoseOpenxr   7720 gripSurfacePoseOpenxr
 * Pose (80): 0 i64 timestamp, 8 f64 x y z rw rx ry rz, 64 i32 type, 68 i32 confidence,
 *            72 i32 poseError, 76 u32 present (0 = the Pose was null, all else zero)
 * Joint (96): 0 i64 locationFloags, 8 f32 radius, 12 u32 present, 16 Pose pose
 */
#include <jni.h>
#include <errno.h>
#include <pthread.h>
#include <stddef.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <sys/mman.h>
#include <sys/stat.h>
#include <unistd.h>

typedef struct { int64_t ts; double v[7]; int32_t type, conf, err; uint32_t present; } PoseRec;
typedef struct { int64_t flags; float radius; uint32_t present; PoseRec pose; } JointRec;
enum { BONES = 26, PINCH = 5, FINGERS = 5, XR_PINCH = 4, NSLOTS = 3, HDR = 64 };
typedef struct {
    uint64_t seq, writes;
    int32_t handType; int16_t poseType, status;
    int64_t reqTs, sampleTs, outTs;
    int16_t pinches, clickType; float clickStrength, handScale; int32_t handConfidence;
    uint8_t aimReady, gripReady, pad[2]; float aimValue, gripValue;
    int32_t len[8];
    float pinchStrength[PINCH]; int32_t fingerConf[FINGERS];
    uint8_t pinchReady[XR_PINCH]; float pinchValue[XR_PINCH];
    JointRec root, bones[BONES];
    PoseRec pointer, rootVel, rootAcc, boneVel[BONES], boneAcc[BONES], pinchPose[XR_PINCH];
    PoseRec aim, poke, grip, gripSurface;
} Slot;
_Static_assert(sizeof(PoseRec) == 80 && sizeof(JointRec) == 96, "record sizes");
_Static_assert(sizeof(Slot) == 7800 && offsetof(Slot, root) == 168, "slot layout");
_Static_assert(offsetof(Slot, pinchPose) == 7160 && offsetof(Slot, len) == 76, "slot layout");
#define MIN_SIZE ((size_t)HDR + NSLOTS * sizeof(Slot))

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static uint8_t *map_base;
static size_t map_size;
static uint64_t writes, dropped;

#define POSE "Lcom/prilevik/tobservice/model/Pose;"
#define JOINT "Lcom/prilevik/tobservice/model/HandStateAlg$HandJointsLocation;"
enum { REQ, SAMPLE, OUT, POSETYPE, HANDTYPE, STATUS, PINCHES, CLICKTYPE, ROOT, BONEPOSE, PSTR,
       CLICKSTR, POINTER, SCALE, CONF, FCONF, ROOTVEL, ROOTACC, BONEVEL, BONEACC, PREADY,
       AIMREADY, GRIPREADY, PVALUE, AIMVALUE, GRIPVALUE, PPOSE, AIM, POKE, GRIP, GRIPSURF, NH };
static const char *hf[NH][2] = {
    {"requestedTimeStamp", "J"}, {"sampleTimeStamp", "J"}, {"outputTimeStamp", "J"},
    {"poseType", "S"}, {"handType", "I"}, {"status", "S"}, {"pinches", "S"}, {"clickType", "S"},
    {"rootPose", JOINT}, {"bonePose", "[" JOINT}, {"pinchStrength", "[F"},
    {"clickStrength", "F"}, {"pointerPose", POSE}, {"handScale", "F"}, {"handConfidence", "I"},
    {"fingerConfidence", "[I"}, {"rootPoseVel", POSE}, {"rootPoseAcc", POSE},
    {"bonePoseVel", "[" POSE}, {"bonePoseAcc", "[" POSE}, {"pinchActionReadyOpenxr", "[Z"},
    {"aimActionReadyOpenxr", "Z"}, {"gripActionReadyOpenxr", "Z"},
    {"pinchActionValueOpenxr", "[F"}, {"aimActionValueOpenxr", "F"},
    {"gripActionValueOpenxr", "F"}, {"pinchPoseOpenxr", "[" POSE}, {"aimPoseOpenxr", POSE},
    {"pokePoseOpenxr", POSE}, {"gripPoseOpenxr", POSE}, {"gripSurfacePoseOpenxr", POSE}};
static const char *pf[11][2] = {{"timestamp", "J"}, {"x", "D"}, {"y", "D"}, {"z", "D"},
    {"rw", "D"}, {"rx", "D"}, {"ry", "D"}, {"rz", "D"}, {"type", "I"}, {"confidence", "I"},
    {"poseError", "I"}};
static jfieldID H[NH], P[11], J[3];
static volatile int ids_ready;

/* Field IDs are looked up on the calling Java thread, without the lock (lookups may run Java
 * class initialisation). Concurrent first calls store the same IDs, which is harmless. */
static int lookup(JNIEnv *env, const char *cls, jfieldID *ids, const char *(*f)[2], int n)
{
    jclass c = (*env)->FindClass(env, cls);
    if (!c) return 0;
    for (int i = 0; i < n; i++)
        if (!(ids[i] = (*env)->GetFieldID(env, c, f[i][0], f[i][1]))) return 0;
    (*env)->NewGlobalRef(env, c); /* pins the class, so the IDs stay valid */
    (*env)->DeleteLocalRef(env, c);
    return 1;
}

static int ensure_ids(JNIEnv *env)
{
    static const char *jf[3][2] = {{"locationFloags", "J"}, {"pose", POSE}, {"radius", "F"}};
    if (ids_ready) return 1;
    if (!lookup(env, "com/prilevik/tobservice/model/HandStateAlg", H, hf, NH) ||
        !lookup(env, "com/prilevik/tobservice/model/Pose", P, pf, 11) ||
        !lookup(env, "com/prilevik/tobservice/model/HandStateAlg$HandJointsLocation", J, jf, 3))
        return 0;
    __atomic_store_n(&ids_ready, 1, __ATOMIC_RELEASE);
    return 1;
}

static void read_pose(JNIEnv *env, jobject p, PoseRec *r)
{
    if (!p) return; /* the record stays zero, present = 0 */
    r->present = 1;
    r->ts = (*env)->GetLongField(env, p, P[0]);
    for (int i = 0; i < 7; i++) r->v[i] = (*env)->GetDoubleField(env, p, P[1 + i]);
    r->type = (*env)->GetIntField(env, p, P[8]);
    r->conf = (*env)->GetIntField(env, p, P[9]);
    r->err = (*env)->GetIntField(env, p, P[10]);
}

static void read_joint(JNIEnv *env, jobject j, JointRec *r)
{
    if (!j) return;
    r->present = 1;
    r->flags = (*env)->GetLongField(env, j, J[0]);
    r->radius = (*env)->GetFloatField(env, j, J[2]);
    jobject p = (*env)->GetObjectField(env, j, J[1]);
    read_pose(env, p, &r->pose);
    (*env)->DeleteLocalRef(env, p);
}

static jobject field(JNIEnv *env, jobject o, int id) { return (*env)->GetObjectField(env, o, H[id]); }

/* Reads a nullable array field; returns the number of entries to copy (<= cap). */
static int array_len(JNIEnv *env, jarray a, int cap, int32_t *len)
{
    *len = a ? (*env)->GetArrayLength(env, a) : -1;
    return *len < 0 ? 0 : *len < cap ? *len : cap;
}

static void read_objects(JNIEnv *env, jobject o, int id, void *out, int cap, int32_t *len, int joints)
{
    jobjectArray a = field(env, o, id);
    int n = array_len(env, a, cap, len);
    for (int i = 0; i < n; i++) {
        jobject e = (*env)->GetObjectArrayElement(env, a, i);
        if (joints) read_joint(env, e, (JointRec *)out + i);
        else read_pose(env, e, (PoseRec *)out + i);
        (*env)->DeleteLocalRef(env, e);
    }
    (*env)->DeleteLocalRef(env, a);
}

static void read_pose_field(JNIEnv *env, jobject o, int id, PoseRec *r)
{
    jobject p = field(env, o, id);
    read_pose(env, p, r);
    (*env)->DeleteLocalRef(env, p);
}

static void read_hand(JNIEnv *env, jobject d, Slot *s)
{
    jarray a;
    int n;
    s->handType = (*env)->GetIntField(env, d, H[HANDTYPE]);
    s->poseType = (*env)->GetShortField(env, d, H[POSETYPE]);
    s->status = (*env)->GetShortField(env, d, H[STATUS]);
    s->reqTs = (*env)->GetLongField(env, d, H[REQ]);
    s->sampleTs = (*env)->GetLongField(env, d, H[SAMPLE]);
    s->outTs = (*env)->GetLongField(env, d, H[OUT]);
    s->pinches = (*env)->GetShortField(env, d, H[PINCHES]);
    s->clickType = (*env)->GetShortField(env, d, H[CLICKTYPE]);
    s->clickStrength = (*env)->GetFloatField(env, d, H[CLICKSTR]);
    s->handScale = (*env)->GetFloatField(env, d, H[SCALE]);
    s->handConfidence = (*env)->GetIntField(env, d, H[CONF]);
    s->aimReady = (*env)->GetBooleanField(env, d, H[AIMREADY]) != 0;
    s->gripReady = (*env)->GetBooleanField(env, d, H[GRIPREADY]) != 0;
    s->aimValue = (*env)->GetFloatField(env, d, H[AIMVALUE]);
    s->gripValue = (*env)->GetFloatField(env, d, H[GRIPVALUE]);
    jobject root = field(env, d, ROOT);
    read_joint(env, root, &s->root);
    (*env)->DeleteLocalRef(env, root);
    read_objects(env, d, BONEPOSE, s->bones, BONES, &s->len[0], 1);
    a = field(env, d, PSTR);
    if ((n = array_len(env, a, PINCH, &s->len[1])))
        (*env)->GetFloatArrayRegion(env, a, 0, n, s->pinchStrength);
    (*env)->DeleteLocalRef(env, a);
    a = field(env, d, FCONF);
    if ((n = array_len(env, a, FINGERS, &s->len[2])))
        (*env)->GetIntArrayRegion(env, a, 0, n, s->fingerConf);
    (*env)->DeleteLocalRef(env, a);
    read_objects(env, d, BONEVEL, s->boneVel, BONES, &s->len[3], 0);
    read_objects(env, d, BONEACC, s->boneAcc, BONES, &s->len[4], 0);
    a = field(env, d, PREADY);
    if ((n = array_len(env, a, XR_PINCH, &s->len[5]))) {
        jboolean b[XR_PINCH];
        (*env)->GetBooleanArrayRegion(env, a, 0, n, b);
        for (int i = 0; i < n; i++) s->pinchReady[i] = b[i] != 0;
    }
    (*env)->DeleteLocalRef(env, a);
    a = field(env, d, PVALUE);
    if ((n = array_len(env, a, XR_PINCH, &s->len[6])))
        (*env)->GetFloatArrayRegion(env, a, 0, n, s->pinchValue);
    (*env)->DeleteLocalRef(env, a);
    read_objects(env, d, PPOSE, s->pinchPose, XR_PINCH, &s->len[7], 0);
    read_pose_field(env, d, POINTER, &s->pointer);
    read_pose_field(env, d, ROOTVEL, &s->rootVel);
    read_pose_field(env, d, ROOTACC, &s->rootAcc);
    read_pose_field(env, d, AIM, &s->aim);
    read_pose_field(env, d, POKE, &s->poke);
    read_pose_field(env, d, GRIP, &s->grip);
    read_pose_field(env, d, GRIPSURF, &s->gripSurface);
}

static void unmap_locked(void)
{
    if (map_base) munmap(map_base, map_size);
    map_base = NULL;
    map_size = 0;
}

JNIEXPORT void JNICALL
Java_com_prilevik_tobservice_handtracking_HandTrackingHelper_nativeStart(JNIEnv *env, jobject self, jint fd)
{
    struct stat st;
    pthread_mutex_lock(&lock);
    unmap_locked();
    size_t size = 0;
    if (fstat(fd, &st) != 0) {
        fprintf(stderr, "tobservice stand-in: fstat(%d): %s\n", (int)fd, strerror(errno));
        goto out;
    }
    size = (size_t)st.st_size;
    if (size == 0) { /* ashmem reports 0; an empty regular file must grow or writes SIGBUS */
        if (S_ISREG(st.st_mode) && ftruncate(fd, (off_t)MIN_SIZE) != 0) {
            fprintf(stderr, "tobservice stand-in: ftruncate(%d): %s\n", (int)fd, strerror(errno));
            goto out;
        }
        size = MIN_SIZE;
    }
    if (size < HDR) {
        fprintf(stderr, "tobservice stand-in: fd %d too small (%zu bytes)\n", (int)fd, size);
        goto out;
    }
    void *p = mmap(NULL, size, PROT_READ | PROT_WRITE, MAP_SHARED, fd, 0);
    if (p == MAP_FAILED) {
        fprintf(stderr, "tobservice stand-in: mmap(%d, %zu): %s\n", (int)fd, size, strerror(errno));
        goto out;
    }
    map_base = p;
    map_size = size;
    uint32_t *h = p;
    if (h[0] != 0x314B4848u || h[1] != 1) memset(p, 0, HDR); /* fresh memory: count from 0 */
    size_t fit = (size - HDR) / sizeof(Slot);
    h[0] = 0x314B4848u; h[1] = 1; h[2] = HDR; h[3] = sizeof(Slot); h[4] = NSLOTS;
    h[5] = (uint32_t)(fit < NSLOTS ? fit : NSLOTS);
    *(uint64_t *)(map_base + 32) = size;
out:
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_prilevik_tobservice_handtracking_HandTrackingHelper_nativeStop(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    unmap_locked();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_prilevik_tobservice_handtracking_HandTrackingHelper_setHandTrackingHookData(JNIEnv *env, jobject self, jobject data)
{
    Slot s;
    memset(&s, 0, sizeof s);
    if (data) {
        if (!ensure_ids(env)) return; /* NoSuchFieldError etc. stays pending for the caller */
        read_hand(env, data, &s);
        if ((*env)->ExceptionCheck(env)) return;
    }
    int idx = s.handType == 0 ? 0 : s.handType == 1 ? 1 : 2;
    pthread_mutex_lock(&lock);
    if (!data || !map_base || HDR + (idx + 1) * sizeof(Slot) > map_size) {
        dropped++;
    } else {
        Slot *dst = (Slot *)(map_base + HDR) + idx;
        uint64_t seq = __atomic_load_n(&dst->seq, __ATOMIC_RELAXED) | 1; /* odd: being written */
        s.writes = dst->writes + 1;
        __atomic_store_n(&dst->seq, seq, __ATOMIC_RELAXED);
        __atomic_thread_fence(__ATOMIC_RELEASE);
        memcpy((uint8_t *)dst + 8, (uint8_t *)&s + 8, sizeof(Slot) - 8);
        __atomic_store_n(&dst->seq, seq + 1, __ATOMIC_RELEASE);
        __atomic_add_fetch((uint64_t *)(map_base + 24), 1, __ATOMIC_RELEASE);
        writes++;
    }
    pthread_mutex_unlock(&lock);
}

/* HandTrackingProbe (stubs/java): what this stand-in did, for tests and examples. */
static jlong probe_get(int which)
{
    pthread_mutex_lock(&lock);
    jlong v = which == 0 ? (jlong)map_size : which == 1 ? (jlong)writes : (jlong)dropped;
    pthread_mutex_unlock(&lock);
    return v;
}
JNIEXPORT jlong JNICALL Java_com_prilevik_tobservice_handtracking_HandTrackingProbe_mappedSize(JNIEnv *e, jclass c) { return probe_get(0); }
JNIEXPORT jlong JNICALL Java_com_prilevik_tobservice_handtracking_HandTrackingProbe_writes(JNIEnv *e, jclass c) { return probe_get(1); }
JNIEXPORT jlong JNICALL Java_com_prilevik_tobservice_handtracking_HandTrackingProbe_dropped(JNIEnv *e, jclass c) { return probe_get(2); }
JNIEXPORT void JNICALL Java_com_prilevik_tobservice_handtracking_HandTrackingProbe_reset(JNIEnv *e, jclass c)
{
    pthread_mutex_lock(&lock);
    writes = dropped = 0; /* the mapping itself stays; nativeStop ends it */
    pthread_mutex_unlock(&lock);
}
