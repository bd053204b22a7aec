/*
 * Stand-in for the game engine's native library on the NPAccount side: the callbacks that the
 * kr.co.callalin.npaccount.jnisupport adapters and NUIUnreal declare `native`/`external`. Nothing on the Java side
 * loads it; the game (here: a test) loads it with System.loadLibrary("npaccountgame"). Each call is
 * recorded as one line "Adapter.Method ptr args..." (ints as numbers, strings as given or "null");
 * the test reads and clears the record through kr.co.callalin.npaccount.NPAccountGame.takeCalls().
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
    char buffer[64];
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

#define BEGIN(name) pthread_mutex_lock(&lock); append(name)
#define END() append("\n"); pthread_mutex_unlock(&lock)

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NPCloseListenerJNISupport_OnClose(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("NPCloseListenerJNISupport.OnClose"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NPCloseListenerJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NPCloseListenerJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NPGCMListenerJNISupport_OnResult(JNIEnv *env, jobject self, jlong ptr, jint i0) {
    BEGIN("NPGCMListenerJNISupport.OnResult"); appendf(" %lld", (long long) ptr); appendf(" %d", i0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NPGCMListenerJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NPGCMListenerJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPBannerClickListenerJNISupport_OnClickBanner(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("NXPBannerClickListenerJNISupport.OnClickBanner"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPBannerClickListenerJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPBannerClickListenerJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPBannerListenerJNISupport_OnBannerClick(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("NXPBannerListenerJNISupport.OnBannerClick"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPBannerListenerJNISupport_OnDismissBanner(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPBannerListenerJNISupport.OnDismissBanner"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPBannerListenerJNISupport_OnFailed(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("NXPBannerListenerJNISupport.OnFailed"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPBannerListenerJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPBannerListenerJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPBillingCheckPurchasableItemListenerJNISupport_OnResult(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("NXPBillingCheckPurchasableItemListenerJNISupport.OnResult"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPBillingCheckPurchasableItemListenerJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPBillingCheckPurchasableItemListenerJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPBillingOutOfAppPurchasesObserverJNISupport_OnPurchasesUpdated(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPBillingOutOfAppPurchasesObserverJNISupport.OnPurchasesUpdated"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPBillingOutOfAppPurchasesObserverJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPBillingOutOfAppPurchasesObserverJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPDeviceNotificationStatusListenerJNISupport_OnResult(JNIEnv *env, jobject self, jlong ptr, jint i0) {
    BEGIN("NXPDeviceNotificationStatusListenerJNISupport.OnResult"); appendf(" %lld", (long long) ptr); appendf(" %d", i0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPDeviceNotificationStatusListenerJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPDeviceNotificationStatusListenerJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPEndingBannerListenerJNISupport_OnBannerClick(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("NXPEndingBannerListenerJNISupport.OnBannerClick"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPEndingBannerListenerJNISupport_OnDismissBanner(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPEndingBannerListenerJNISupport.OnDismissBanner"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPEndingBannerListenerJNISupport_OnExit(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPEndingBannerListenerJNISupport.OnExit"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPEndingBannerListenerJNISupport_OnFailed(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("NXPEndingBannerListenerJNISupport.OnFailed"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPEndingBannerListenerJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPEndingBannerListenerJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPGetCartProductCountListenerJNISupport_OnResult(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("NXPGetCartProductCountListenerJNISupport.OnResult"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPGetCartProductCountListenerJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPGetCartProductCountListenerJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPInitCartListenerJNISupport_OnResult(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("NXPInitCartListenerJNISupport.OnResult"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPInitCartListenerJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPInitCartListenerJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPListenerJNISupport_OnResult(JNIEnv *env, jobject self, jlong ptr, jint i0, jstring s1) {
    BEGIN("NXPListenerJNISupport.OnResult"); appendf(" %lld", (long long) ptr); appendf(" %d", i0); appendString(env, s1); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPListenerJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPListenerJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPPlateListenerJNISupport_OnActionPerformed(JNIEnv *env, jobject self, jlong ptr, jint i0, jstring s1) {
    BEGIN("NXPPlateListenerJNISupport.OnActionPerformed"); appendf(" %lld", (long long) ptr); appendf(" %d", i0); appendString(env, s1); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPPlateListenerJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPPlateListenerJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPPushTokenListenerJNISupport_OnResult(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("NXPPushTokenListenerJNISupport.OnResult"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPPushTokenListenerJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPPushTokenListenerJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPRuntimePermissionListenerJNISupport_OnResult(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("NXPRuntimePermissionListenerJNISupport.OnResult"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPRuntimePermissionListenerJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPRuntimePermissionListenerJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPTodayListenerJNISupport_OnClick(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("NXPTodayListenerJNISupport.OnClick"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPTodayListenerJNISupport_OnClose(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("NXPTodayListenerJNISupport.OnClose"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPTodayListenerJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPTodayListenerJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPToyInitializeListenerJNISupport_OnResult(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("NXPToyInitializeListenerJNISupport.OnResult"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPToyInitializeListenerJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPToyInitializeListenerJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPToyResultListenerJNISupport_OnResult(JNIEnv *env, jobject self, jlong ptr, jint i0, jstring s1) {
    BEGIN("NXPToyResultListenerJNISupport.OnResult"); appendf(" %lld", (long long) ptr); appendf(" %d", i0); appendString(env, s1); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPToyResultListenerJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPToyResultListenerJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPWebSchemeActionListenerJNISupport_ActionPerformed(JNIEnv *env, jobject self, jlong ptr, jstring s0, jstring s1) {
    BEGIN("NXPWebSchemeActionListenerJNISupport.ActionPerformed"); appendf(" %lld", (long long) ptr); appendString(env, s0); appendString(env, s1); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_NXPWebSchemeActionListenerJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("NXPWebSchemeActionListenerJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_GSWebListenerJNISupport_OnResult(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("GSWebListenerJNISupport.OnResult"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_GSWebListenerJNISupport_Finalize(JNIEnv *env, jobject self, jlong ptr) {
    BEGIN("GSWebListenerJNISupport.Finalize"); appendf(" %lld", (long long) ptr); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_obd_NPObdListenerJNISupport_OnResult(JNIEnv *env, jobject self, jlong ptr, jint i0, jstring s1) {
    BEGIN("NPObdListenerJNISupport.OnResult"); appendf(" %lld", (long long) ptr); appendf(" %d", i0); appendString(env, s1); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_obd_NPObdListenerJNISupport_OnCheckResourceProgress(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("NPObdListenerJNISupport.OnCheckResourceProgress"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_obd_NPObdListenerJNISupport_OnDownloadResourceDownloaded(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("NPObdListenerJNISupport.OnDownloadResourceDownloaded"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_obd_NPObdListenerJNISupport_OnDownloadResourceProgress(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("NPObdListenerJNISupport.OnDownloadResourceProgress"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_jnisupport_obd_NPObdListenerJNISupport_OnValidateResourceProgress(JNIEnv *env, jobject self, jlong ptr, jstring s0) {
    BEGIN("NPObdListenerJNISupport.OnValidateResourceProgress"); appendf(" %lld", (long long) ptr); appendString(env, s0); END();
}
/* The Unreal engine's side of com.callalin.platform.ui.push.NUIUnreal: a push received in the foreground. */
JNIEXPORT void JNICALL Java_com_callalin_platform_ui_push_NUIUnreal_OnReceivePushNotification(JNIEnv *env, jobject self, jstring s0) {
    BEGIN("NUIUnreal.OnReceivePushNotification"); appendString(env, s0); END();
}
/* The test's hook: returns the lines recorded since the last call and clears them. */
JNIEXPORT jstring JNICALL Java_kr_co_callalin_npaccount_NPAccountGame_takeCalls(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    jstring calls = (*env)->NewStringUTF(env, record != NULL ? record : "");
    free(record);
    record = NULL;
    length = 0;
    pthread_mutex_unlock(&lock);
    return calls;
}
