/*
 * Stand-in for the game engine's native library on GrayChunk's side: the callback that
 * com.velrino.graychunk.GrayNetworkManager declares `native`. Nothing on the Java side loads it; the
 * game (here: a test) loads it with System.loadLibrary("graychunkgame"). Each network type received
 * is recorded as one line; the test reads and clears the record through
 * com.velrino.graychunk.GrayChunkGame.takeCalls().
 */
#include <jni.h>
#include <pthread.h>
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

JNIEXPORT void JNICALL Java_com_velrino_graychunk_GrayNetworkManager_nativeOnNetworkChanged(JNIEnv *env, jclass c, jstring type) {
    const char *chars = type != NULL ? (*env)->GetStringUTFChars(env, type, NULL) : "null";
    pthread_mutex_lock(&lock);
    append("nativeOnNetworkChanged ");
    append(chars);
    append("\n");
    pthread_mutex_unlock(&lock);
    if (type != NULL) (*env)->ReleaseStringUTFChars(env, type, chars);
}

/* The test's hook: returns the lines recorded since the last call and clears them. */
JNIEXPORT jstring JNICALL Java_com_velrino_graychunk_GrayChunkGame_takeCalls(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    jstring calls = (*env)->NewStringUTF(env, record != NULL ? record : "");
    free(record);
    record = NULL;
    length = 0;
    pthread_mutex_unlock(&lock);
    return calls;
}
