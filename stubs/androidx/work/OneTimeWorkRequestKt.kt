// Stand-in for androidx.work:work-runtime-ktx (OneTimeWorkRequestBuilder): a request builder for a reified worker class.
@file:JvmName("OneTimeWorkRequestKt")

package androidx.work

inline fun <reified W : ListenableWorker> OneTimeWorkRequestBuilder(): OneTimeWorkRequest.Builder =
    OneTimeWorkRequest.Builder(W::class.java)
