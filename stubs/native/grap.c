/*
 * Stand-in for NGS-X's native library libgrap.so (loaded by com.callalin.ngsx.NgsX), which can't
 * be had. It checks nothing: Init, Run and Switch answer success through NgsX's callbacks at once;
 * the protected values (BlackVari) are kept in plain memory behind a handle. Each call is recorded
 * as one line "name arg arg ..."; a test reads and clears the record through
 * com.callalin.ngsx.NgsXNative.takeCalls().
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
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

static void recordf(JNIEnv *env, const char *name, jstring a, jstring b, const char *format, ...) {
    char buffer[160];
    va_list args;
    va_start(args, format);
    vsnprintf(buffer, sizeof buffer, format, args);
    va_end(args);
    pthread_mutex_lock(&lock);
    append(name);
    append(buffer);
    jstring strings[] = { a, b };
    for (int i = 0; i < 2; i++) {
        if (strings[i] == NULL) continue;
        const char *chars = (*env)->GetStringUTFChars(env, strings[i], NULL);
        append(" ");
        append(chars);
        (*env)->ReleaseStringUTFChars(env, strings[i], chars);
    }
    append("\n");
    pthread_mutex_unlock(&lock);
}

/* Answers a lifecycle call through NgsX's Java callback `name` (boolean, int, String). */
static void answer(JNIEnv *env, jobject ngsx, const char *name) {
    jclass c = (*env)->GetObjectClass(env, ngsx);
    jmethodID m = (*env)->GetMethodID(env, c, name, "(ZILjava/lang/String;)V");
    (*env)->CallVoidMethod(env, ngsx, m, JNI_TRUE, 0, (*env)->NewStringUTF(env, "SUCCESS"));
}

#define NGSX(name) JNICALL Java_com_callalin_ngsx_NgsX_##name

JNIEXPORT void NGSX(NgsXNativeInit)(JNIEnv *env, jobject ngsx, jobject activity, jobject context, jobject capture, jint app_code, jint init_type) {
    recordf(env, "NgsXNativeInit", NULL, NULL, " %d %d", app_code, init_type);
    answer(env, ngsx, "onInitCallback");
}

JNIEXPORT void NGSX(NgsXNativeClose)(JNIEnv *env, jobject ngsx) { recordf(env, "NgsXNativeClose", NULL, NULL, ""); }
JNIEXPORT void NGSX(NgsXNativePause)(JNIEnv *env, jobject ngsx) { recordf(env, "NgsXNativePause", NULL, NULL, ""); }
JNIEXPORT void NGSX(NgsXNativeResume)(JNIEnv *env, jobject ngsx) { recordf(env, "NgsXNativeResume", NULL, NULL, ""); }

JNIEXPORT jstring NGSX(NgsXNativeVersion)(JNIEnv *env, jobject ngsx) {
    return (*env)->NewStringUTF(env, "stand-in");
}

JNIEXPORT void NGSX(NgsXNativeRun)(JNIEnv *env, jobject ngsx, jstring auth_key, jstring extra_info) {
    recordf(env, "NgsXNativeRun", auth_key, extra_info, "");
    answer(env, ngsx, "onRunCallback");
}

JNIEXPORT void NGSX(NgsXNativeSwitch)(JNIEnv *env, jobject ngsx, jint type, jstring auth_key, jstring extra_info) {
    recordf(env, "NgsXNativeSwitch", auth_key, extra_info, " %d", type);
    answer(env, ngsx, "onSwitchCallback");
}

JNIEXPORT jint JNICALL Java_com_callalin_ngsx_capture_CaptureInterface_NgsXNativeDirectCapture(JNIEnv *env, jobject o) {
    recordf(env, "NgsXNativeDirectCapture", NULL, NULL, "");
    return 0;
}

JNIEXPORT void JNICALL Java_com_callalin_ngsx_touchevent_TouchEvent_NgsXNativeSetTouchPosition(JNIEnv *env, jobject o, jfloat x, jfloat y) {
    recordf(env, "NgsXNativeSetTouchPosition", NULL, NULL, " %.1f %.1f", x, y);
}

JNIEXPORT void JNICALL Java_com_callalin_ngsx_touchevent_TouchEvent_NgsXNativeSetDragPosition(JNIEnv *env, jobject o, jfloat x, jfloat y, jfloat vx, jfloat vy, jint index) {
    recordf(env, "NgsXNativeSetDragPosition", NULL, NULL, " %.1f %.1f %.1f %.1f %d", x, y, vx, vy, index);
}

/* Protected values: a handle is the address of one of these. Type 1 integers, 2 float, 3 double. */
typedef struct { jint type; jlong l; jfloat f; jdouble d; } Value;

#define BV(name) JNICALL Java_com_callalin_ngsx_blackvari_BlackVari_##name
#define VALUE(handle) ((Value *) (intptr_t) (handle))

JNIEXPORT jlong BV(NgsXNativeCreateData)(JNIEnv *env, jobject o, jint type) {
    Value *value = calloc(1, sizeof(Value));
    value->type = type;
    return (jlong) (intptr_t) value;
}

JNIEXPORT void BV(NgsXNativeReleaseData)(JNIEnv *env, jobject o, jlong handle) { free(VALUE(handle)); }

JNIEXPORT jboolean BV(NgsXNativeAddData)(JNIEnv *env, jobject o, jlong h, jlong v) { VALUE(h)->l += v; return JNI_TRUE; }
JNIEXPORT jboolean BV(NgsXNativeSetData)(JNIEnv *env, jobject o, jlong h, jlong v) { VALUE(h)->l = v; return JNI_TRUE; }
JNIEXPORT jboolean BV(NgsXNativeSubData)(JNIEnv *env, jobject o, jlong h, jlong v) { VALUE(h)->l -= v; return JNI_TRUE; }
JNIEXPORT jlong BV(NgsXNativeGetData)(JNIEnv *env, jobject o, jlong h) { return VALUE(h)->l; }

JNIEXPORT jboolean BV(NgsXNativeAddFloatData)(JNIEnv *env, jobject o, jlong h, jfloat v) { VALUE(h)->f += v; return JNI_TRUE; }
JNIEXPORT jboolean BV(NgsXNativeSetFloatData)(JNIEnv *env, jobject o, jlong h, jfloat v) { VALUE(h)->f = v; return JNI_TRUE; }
JNIEXPORT jboolean BV(NgsXNativeSubFloatData)(JNIEnv *env, jobject o, jlong h, jfloat v) { VALUE(h)->f -= v; return JNI_TRUE; }
JNIEXPORT jfloat BV(NgsXNativeGetFloatData)(JNIEnv *env, jobject o, jlong h) { return VALUE(h)->f; }

JNIEXPORT jboolean BV(NgsXNativeAddDoubleData)(JNIEnv *env, jobject o, jlong h, jdouble v) { VALUE(h)->d += v; return JNI_TRUE; }
JNIEXPORT jboolean BV(NgsXNativeSetDoubleData)(JNIEnv *env, jobject o, jlong h, jdouble v) { VALUE(h)->d = v; return JNI_TRUE; }
JNIEXPORT jboolean BV(NgsXNativeSubDoubleData)(JNIEnv *env, jobject o, jlong h, jdouble v) { VALUE(h)->d -= v; return JNI_TRUE; }
JNIEXPORT jdouble BV(NgsXNativeGetDoubleData)(JNIEnv *env, jobject o, jlong h) { return VALUE(h)->d; }

/* The test's hook: returns the lines recorded since the last call and clears them. */
JNIEXPORT jstring JNICALL Java_com_callalin_ngsx_NgsXNative_takeCalls(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    jstring calls = (*env)->NewStringUTF(env, record != NULL ? record : "");
    free(record);
    record = NULL;
    length = 0;
    pthread_mutex_unlock(&lock);
    return calls;
}
