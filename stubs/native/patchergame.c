/*
 * Stand-in for the game engine's native library on the patcher's side: the 18 callbacks that
 * com.callalin.patcher.JavaNXPatcher declares `native`. Nothing on the Java side loads it; the game
 * (here: a test) loads it with System.loadLibrary("patchergame"). Each call is recorded as one line
 * "name arg arg ..." (strings as given or "null", arrays as [a,b]); the test reads and clears the
 * record through com.callalin.patcher.PatcherGame.takeCalls().
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *record = NULL;
static size_t length = 0;

static void append(const char *text) {
    size_t n = strlen(text);
    record = realloc(record, length + n + 1);
    memcpy(record + length, text, n + 1);
    length += n;
}

static void appendf(const char *format, ...) {
    char buffer[128];
    va_list args;
    va_start(args, format);
    vsnprintf(buffer, sizeof buffer, format, args);
    va_end(args);
    append(buffer);
}

static void appendString(JNIEnv *env, jstring value) {
    append(" ");
    if (value == NULL) {
        append("null");
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    append(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

static void appendStrings(JNIEnv *env, jobjectArray values) {
    if (values == NULL) {
        append(" null");
        return;
    }
    jsize count = (*env)->GetArrayLength(env, values);
    append(" [");
    for (jsize i = 0; i < count; i++) {
        jstring value = (jstring) (*env)->GetObjectArrayElement(env, values, i);
        const char *chars = value != NULL ? (*env)->GetStringUTFChars(env, value, NULL) : "null";
        if (i > 0) append(",");
        append(chars);
        if (value != NULL) (*env)->ReleaseStringUTFChars(env, value, chars);
    }
    append("]");
}

static void appendInts(JNIEnv *env, jintArray values) {
    if (values == NULL) {
        append(" null");
        return;
    }
    jsize count = (*env)->GetArrayLength(env, values);
    jint *ints = (*env)->GetIntArrayElements(env, values, NULL);
    append(" [");
    for (jsize i = 0; i < count; i++) {
        appendf(i > 0 ? ",%d" : "%d", ints[i]);
    }
    append("]");
    (*env)->ReleaseIntArrayElements(env, values, ints, JNI_ABORT);
}

#define BEGIN(name) pthread_mutex_lock(&lock); append(name)
#define END() append("\n"); pthread_mutex_unlock(&lock)
#define FN(name) JNIEXPORT void JNICALL Java_com_callalin_patcher_JavaNXPatcher_##name

FN(nativeCheckBuildResult)(JNIEnv *env, jclass c, jint status, jint code, jstring message) {
    BEGIN("nativeCheckBuildResult"); appendf(" %d %d", status, code); appendString(env, message); END();
}

FN(nativeCheckResourceProgress)(JNIEnv *env, jclass c, jint numerator, jint denominator) {
    BEGIN("nativeCheckResourceProgress"); appendf(" %d %d", numerator, denominator); END();
}

FN(nativeCheckVersionOnError)(JNIEnv *env, jclass c, jint code, jstring message) {
    BEGIN("nativeCheckVersionOnError"); appendf(" %d", code); appendString(env, message); END();
}

FN(nativeCheckVersionOnProgress)(JNIEnv *env, jclass c, jint numerator, jint denominator) {
    BEGIN("nativeCheckVersionOnProgress"); appendf(" %d %d", numerator, denominator); END();
}

FN(nativeDownloadOnComplete)(JNIEnv *env, jclass c, jobjectArray groups, jobjectArray paths) {
    BEGIN("nativeDownloadOnComplete"); appendStrings(env, groups); appendStrings(env, paths); END();
}

FN(nativeDownloadOnDownloaded)(JNIEnv *env, jclass c, jstring group, jstring path) {
    BEGIN("nativeDownloadOnDownloaded"); appendString(env, group); appendString(env, path); END();
}

FN(nativeDownloadOnError)(JNIEnv *env, jclass c, jint code, jstring message, jint count, jlong size) {
    BEGIN("nativeDownloadOnError"); appendf(" %d", code); appendString(env, message); appendf(" %d %lld", count, (long long) size); END();
}

FN(nativeDownloadOnProgress)(JNIEnv *env, jclass c, jlong tb, jlong db, jint tf, jint df, jlong ctb, jlong cdb, jint ctf, jint cdf, jint patch, jint download) {
    BEGIN("nativeDownloadOnProgress");
    appendf(" %lld %lld %d %d %lld %lld %d %d %d %d", (long long) tb, (long long) db, tf, df, (long long) ctb, (long long) cdb, ctf, cdf, patch, download);
    END();
}

FN(nativeDownloadOnStop)(JNIEnv *env, jclass c) {
    BEGIN("nativeDownloadOnStop"); END();
}

FN(nativePatcherInitResult)(JNIEnv *env, jclass c, jboolean success, jint code, jstring message) {
    BEGIN("nativePatcherInitResult"); appendf(" %s %d", success ? "true" : "false", code); appendString(env, message); END();
}

FN(nativeValidateResourceProgress)(JNIEnv *env, jclass c, jint numerator, jint denominator) {
    BEGIN("nativeValidateResourceProgress"); appendf(" %d %d", numerator, denominator); END();
}

FN(nativeValidateResourceResult)(JNIEnv *env, jclass c, jint code, jstring message) {
    BEGIN("nativeValidateResourceResult"); appendf(" %d", code); appendString(env, message); END();
}

FN(nativeCheckPatchVersionResult)(JNIEnv *env, jclass c, jint status, jint code, jstring message) {
    BEGIN("nativeCheckPatchVersionResult"); appendf(" %d %d", status, code); appendString(env, message); END();
}

FN(nativeCheckVersionOnResult)(JNIEnv *env, jclass c, jlong tb, jlong db, jint tf, jint df, jlong ctb, jlong cdb, jint ctf, jint cdf, jint build, jint patch) {
    BEGIN("nativeCheckVersionOnResult");
    appendf(" %lld %lld %d %d %lld %lld %d %d %d %d", (long long) tb, (long long) db, tf, df, (long long) ctb, (long long) cdb, ctf, cdf, build, patch);
    END();
}

FN(nativeCheckResourceResult)(JNIEnv *env, jclass c, jlong tb, jlong db, jint tf, jint df, jlong ctb, jlong cdb, jint ctf, jint cdf, jint patch,
                              jobjectArray groups, jintArray sizes, jint target, jint code, jstring message) {
    BEGIN("nativeCheckResourceResult");
    appendf(" %lld %lld %d %d %lld %lld %d %d %d", (long long) tb, (long long) db, tf, df, (long long) ctb, (long long) cdb, ctf, cdf, patch);
    appendStrings(env, groups); appendInts(env, sizes); appendf(" %d %d", target, code); appendString(env, message);
    END();
}

FN(nativeNewOnComplete)(JNIEnv *env, jclass c, jobjectArray groups, jobjectArray paths, jint patch, jint code, jstring message) {
    BEGIN("nativeNewOnComplete"); appendStrings(env, groups); appendStrings(env, paths); appendf(" %d %d", patch, code); appendString(env, message); END();
}

FN(nativeNewOnDownloadProgress)(JNIEnv *env, jclass c, jlong tb, jlong db, jint tf, jint df, jlong ctb, jlong cdb, jint ctf, jint cdf) {
    BEGIN("nativeNewOnDownloadProgress");
    appendf(" %lld %lld %d %d %lld %lld %d %d", (long long) tb, (long long) db, tf, df, (long long) ctb, (long long) cdb, ctf, cdf);
    END();
}

FN(nativeNewOnFileDownloaded)(JNIEnv *env, jclass c, jstring name, jstring path) {
    BEGIN("nativeNewOnFileDownloaded"); appendString(env, name); appendString(env, path); END();
}

/* The test's hook: returns the lines recorded since the last call and clears them. */
JNIEXPORT jstring JNICALL Java_com_callalin_patcher_PatcherGame_takeCalls(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    jstring calls = (*env)->NewStringUTF(env, record != NULL ? record : "");
    free(record);
    record = NULL;
    length = 0;
    pthread_mutex_unlock(&lock);
    return calls;
}
