/*
 * Stand-in for the livestream native module libNexonPlatformModules.so (loaded by
 * com.callalin.platform.inface.livestream.NXPLivestreamAndroid), which can't be had. The bridge's
 * calls are recorded and answered plainly (1 = success; IsActive is 1 between Connect and
 * Disconnect; HasAuth is 1 after an AttachAuth with a value), and the callbacks that
 * NXPWebSocketAndroid and NXPHttpClientAndroid hand to native code are recorded. Each call is one
 * line "name arg arg ..."; a test reads and clears the record through
 * com.callalin.platform.inface.livestream.LivestreamNative.takeCalls().
 * The instant-message stream: the first (un)subscription opens the module's own websocket
 * (NXPWebSocketAndroid, handle STREAM) to <callalin.server.url>/ims/live/public/v1/stream when that
 * setting is there; the (un)subscriptions ("subscribe\n<topics json>") are sent once the server's
 * first ping shows the stream open, and each message "<event>\n<body>" goes to the registered
 * listener (NXPLivestreamAndroid.liveStreamEventCallbackFunc).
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
static jint active = 0;
static jint auth = 0;
/* The instant-message stream: 0 closed, 1 opening, 2 open; what waits to be sent while it opens. */
#define STREAM 0x1315L
static jint stream = 0;
static jobject bridge = NULL, streamSocket = NULL;
static char *pending[16];
static int pendingCount = 0;

static void append(const char *text) {
    size_t n = strlen(text);
    record = realloc(record, length + n + 1);
    memcpy(record + length, text, n + 1);
    length += n;
}

/* Records `name`, then the numbers in `format`, then the strings; the `count` strings come first
 * among the variable arguments, the numbers after them. */
static void recordf(JNIEnv *env, const char *name, int count, const char *format, ...) {
    jstring strings[8];
    char buffer[160];
    va_list args;
    va_start(args, format);
    for (int i = 0; i < count; i++) {
        strings[i] = va_arg(args, jstring);
    }
    vsnprintf(buffer, sizeof buffer, format, args);
    va_end(args);
    pthread_mutex_lock(&lock);
    append(name);
    append(buffer);
    for (int i = 0; i < count; i++) {
        append(" ");
        if (strings[i] == NULL) {
            append("null");
            continue;
        }
        const char *chars = (*env)->GetStringUTFChars(env, strings[i], NULL);
        append(chars);
        (*env)->ReleaseStringUTFChars(env, strings[i], chars);
    }
    append("\n");
    pthread_mutex_unlock(&lock);
}

#define LS(name) JNICALL Java_com_callalin_platform_inface_livestream_NXPLivestreamAndroid_##name

JNIEXPORT void LS(Initialize)(JNIEnv *env, jobject o) { recordf(env, "Initialize", 0, ""); }
JNIEXPORT jint LS(IsActive)(JNIEnv *env, jobject o) { return active; }
JNIEXPORT void LS(Connect)(JNIEnv *env, jobject o) { recordf(env, "Connect", 0, ""); active = 1; }
JNIEXPORT void LS(Disconnect)(JNIEnv *env, jobject o) {
    recordf(env, "Disconnect", 0, "");
    active = 0;
    if (stream != 0 && streamSocket != NULL) {
        jmethodID disconnect = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, streamSocket), "disconnect", "()Z");
        (*env)->CallBooleanMethod(env, streamSocket, disconnect);
    }
}
JNIEXPORT void LS(RegisterListener)(JNIEnv *env, jobject o) { recordf(env, "RegisterListener", 0, ""); }
JNIEXPORT void LS(RegisterSdkTargetListener)(JNIEnv *env, jobject o) { recordf(env, "RegisterSdkTargetListener", 0, ""); }
JNIEXPORT void LS(RegisterChangedAuthListener)(JNIEnv *env, jobject o) { recordf(env, "RegisterChangedAuthListener", 0, ""); }
JNIEXPORT void LS(SetCountry)(JNIEnv *env, jobject o, jstring country) { recordf(env, "SetCountry", 1, "", country); }
JNIEXPORT void LS(SetLocale)(JNIEnv *env, jobject o, jstring locale) { recordf(env, "SetLocale", 1, "", locale); }

JNIEXPORT jboolean LS(UpdateUserConnectionStatus)(JNIEnv *env, jobject o, jstring gid, jstring guid, jstring token, jstring world,
                                                  jint os, jint market, jstring country, jstring properties) {
    recordf(env, "UpdateUserConnectionStatus", 6, " %d %d", gid, guid, token, world, country, properties, os, market);
    return JNI_TRUE;
}

JNIEXPORT void LS(ClearUserConnectionStatus)(JNIEnv *env, jobject o) { recordf(env, "ClearUserConnectionStatus", 0, ""); }

JNIEXPORT jint LS(NotifyConnectGame)(JNIEnv *env, jobject o, jstring gid, jstring world, jstring channel) {
    recordf(env, "NotifyConnectGame", 3, "", gid, world, channel);
    return 1;
}

JNIEXPORT jint LS(AttachAuth)(JNIEnv *env, jobject o, jstring type, jstring value) {
    recordf(env, "AttachAuth", 2, "", type, value);
    auth = (*env)->GetStringUTFLength(env, value) > 0;
    return 1;
}

JNIEXPORT jint LS(HasAuth)(JNIEnv *env, jobject o) { return auth; }
static jboolean sendText(JNIEnv *env, jobject ws, const char *text) {
    jmethodID send = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, ws), "send", "(Ljava/lang/String;)Z");
    return (*env)->CallBooleanMethod(env, ws, send, (*env)->NewStringUTF(env, text));
}

/* The stream closed or failed: what waited for it is dropped. */
static void streamClosed(jlong ptr) {
    if (ptr != STREAM) return;
    pthread_mutex_lock(&lock);
    stream = 0;
    while (pendingCount > 0) free(pending[--pendingCount]);
    pthread_mutex_unlock(&lock);
}

/* Sends "<command>\n<body>" on the open stream, or keeps it until the stream is open (opening it). */
static void streamSend(JNIEnv *env, jobject o, const char *command, jstring body) {
    const char *chars = (*env)->GetStringUTFChars(env, body, NULL);
    char *text = malloc(strlen(command) + strlen(chars) + 2);
    sprintf(text, "%s\n%s", command, chars);
    (*env)->ReleaseStringUTFChars(env, body, chars);
    pthread_mutex_lock(&lock);
    jint state = stream;
    if (state != 2 && pendingCount < 16) pending[pendingCount++] = text;
    if (state == 0) stream = 1;
    pthread_mutex_unlock(&lock);
    if (state == 2) {
        sendText(env, streamSocket, text);
        free(text);
    }
    if (state != 0) return;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jstring origin = (jstring) (*env)->CallStaticObjectMethod(env, system,
            (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;"), (*env)->NewStringUTF(env, "callalin.server.url"));
    if (origin == NULL) {
        streamClosed(STREAM);
        return;
    }
    if (bridge == NULL) bridge = (*env)->NewGlobalRef(env, o);
    jclass wsClass = (*env)->FindClass(env, "com/callalin/platform/inface/livestream/NXPWebSocketAndroid");
    jobject ws = (*env)->GetStaticObjectField(env, wsClass,
            (*env)->GetStaticFieldID(env, wsClass, "INSTANCE", "Lcom/callalin/platform/inface/livestream/NXPWebSocketAndroid;"));
    if (streamSocket == NULL) streamSocket = (*env)->NewGlobalRef(env, ws);
    const char *originChars = (*env)->GetStringUTFChars(env, origin, NULL);
    char url[256];
    snprintf(url, sizeof url, "%s/ims/live/public/v1/stream", originChars);
    (*env)->ReleaseStringUTFChars(env, origin, originChars);
    jclass mapClass = (*env)->FindClass(env, "java/util/HashMap");
    jobject headers = (*env)->NewObject(env, mapClass, (*env)->GetMethodID(env, mapClass, "<init>", "()V"));
    (*env)->CallVoidMethod(env, ws, (*env)->GetMethodID(env, wsClass, "initialize", "(JLjava/lang/String;Ljava/util/HashMap;)V"),
            (jlong) STREAM, (*env)->NewStringUTF(env, url), headers);
    (*env)->CallVoidMethod(env, ws, (*env)->GetMethodID(env, wsClass, "connect", "()V"));
}

JNIEXPORT jint LS(SubscribeStream)(JNIEnv *env, jobject o, jstring body) {
    recordf(env, "SubscribeStream", 1, "", body);
    streamSend(env, o, "subscribe", body);
    return 1;
}

JNIEXPORT jint LS(UnsubscribeStream)(JNIEnv *env, jobject o, jstring body) {
    recordf(env, "UnsubscribeStream", 1, "", body);
    streamSend(env, o, "unsubscribe", body);
    return 1;
}
JNIEXPORT jint LS(SubscribeStreamSdkTarget)(JNIEnv *env, jobject o, jstring name) { recordf(env, "SubscribeStreamSdkTarget", 1, "", name); return 1; }
JNIEXPORT void LS(ClearSubscribeList)(JNIEnv *env, jobject o) { recordf(env, "ClearSubscribeList", 0, ""); }

JNIEXPORT jint LS(ConfigSetup)(JNIEnv *env, jobject o, jstring gid, jstring hwid, jstring device, jstring platform, jstring package, jstring environment) {
    recordf(env, "ConfigSetup", 6, "", gid, hwid, device, platform, package, environment);
    return 1;
}

#define WS(name) JNICALL Java_com_callalin_platform_inface_livestream_NXPWebSocketAndroid_##name

JNIEXPORT void WS(ConnectComplete)(JNIEnv *env, jobject o, jlong ptr) { recordf(env, "ConnectComplete", 0, " %lld", (long long) ptr); }
JNIEXPORT void WS(ConnectFailed)(JNIEnv *env, jobject o, jlong ptr, jint code) {
    recordf(env, "ConnectFailed", 0, " %lld %d", (long long) ptr, code);
    streamClosed(ptr);
}

/* The server's ping shows the stream open: what waited is sent. */
JNIEXPORT void WS(PingReceived)(JNIEnv *env, jobject o, jlong ptr) {
    recordf(env, "PingReceived", 0, " %lld", (long long) ptr);
    if (ptr != STREAM) return;
    pthread_mutex_lock(&lock);
    stream = 2;
    int count = pendingCount;
    char *texts[16];
    memcpy(texts, pending, sizeof(char *) * count);
    pendingCount = 0;
    pthread_mutex_unlock(&lock);
    for (int i = 0; i < count; i++) {
        sendText(env, o, texts[i]);
        free(texts[i]);
    }
}

JNIEXPORT void WS(PongReceived)(JNIEnv *env, jobject o, jlong ptr) { recordf(env, "PongReceived", 0, " %lld", (long long) ptr); }

/* A stream message "<event>\n<body>" goes to the listener the bridge registered. */
JNIEXPORT void WS(MessageReceived)(JNIEnv *env, jobject o, jlong ptr, jstring text) {
    recordf(env, "MessageReceived", 1, " %lld", text, (long long) ptr);
    if (ptr != STREAM || bridge == NULL) return;
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    const char *split = strchr(chars, '\n');
    if (split != NULL) {
        char *event = strndup(chars, split - chars);
        jstring eventName = (*env)->NewStringUTF(env, event), body = (*env)->NewStringUTF(env, split + 1);
        free(event);
        jmethodID callback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bridge), "liveStreamEventCallbackFunc", "(Ljava/lang/String;Ljava/lang/String;)V");
        (*env)->CallVoidMethod(env, bridge, callback, eventName, body);
    }
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void WS(CloseComplete)(JNIEnv *env, jobject o, jlong ptr, jint code) {
    recordf(env, "CloseComplete", 0, " %lld %d", (long long) ptr, code);
    streamClosed(ptr);
}

/* The headers map is recorded by its size only. */
JNIEXPORT void JNICALL Java_com_callalin_platform_inface_livestream_NXPHttpClientAndroid_OnResponse(JNIEnv *env, jobject o, jlong ptr, jint code, jstring text, jobject headers) {
    jint count = -1;
    if (headers != NULL) {
        jclass map = (*env)->FindClass(env, "java/util/Map");
        count = (*env)->CallIntMethod(env, headers, (*env)->GetMethodID(env, map, "size", "()I"));
    }
    recordf(env, "OnResponse", 1, " %lld %d %d", text, (long long) ptr, code, count);
}

/* The test's hook: returns the lines recorded since the last call and clears them. */
JNIEXPORT jstring JNICALL Java_com_callalin_platform_inface_livestream_LivestreamNative_takeCalls(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    jstring calls = (*env)->NewStringUTF(env, record != NULL ? record : "");
    free(record);
    record = NULL;
    length = 0;
    pthread_mutex_unlock(&lock);
    return calls;
}
