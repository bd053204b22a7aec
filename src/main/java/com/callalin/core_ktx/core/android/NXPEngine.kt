/*
 * Detects whether the host app is built on Unity or Unreal by loading known engine class names
 * through reflection, and classifies individual activities. Classes load lazily without
 * initialization, and a missing class becomes null. An activity counts as Unity if it extends the
 * Unity player activity, or if a scan of its own and its superclasses' fields finds one of the
 * Unity player type. The result of that field scan is cached per class name.
 */
package com.callalin.core_ktx.core.android

import android.app.Activity

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory

object NXPEngine {
    private const val UNITY_MAIN_ACTIVITY_CLASS_NAME = "com.unity3d.player.UnityPlayerActivity"
    private const val UNITY_PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer"

    private const val UE4_GAME_ACTIVITY_CLASS_NAME = "com.epicgames.ue4.GameActivity"
    private const val UE_GAME_ACTIVITY_CLASS_NAME = "com.epicgames.unreal.GameActivity"


    /**
     * Keyed by activity class name; caches hasMember results so each class is scanned only once.
     */
    private val unityActivityCheckedMap: MutableMap<String, Boolean> = mutableMapOf()

    val unrealClass by lazy {
        // Tries the unreal package name first, then the ue4 one.
        loadClassOrNull(UE_GAME_ACTIVITY_CLASS_NAME) ?: loadClassOrNull(UE4_GAME_ACTIVITY_CLASS_NAME)
    }

    val unityClass by lazy {
        loadClassOrNull(UNITY_MAIN_ACTIVITY_CLASS_NAME)
    }

    val unityPlayerClass by lazy {
        loadClassOrNull(UNITY_PLAYER_CLASS_NAME)
    }

    /**
     * Computed eagerly when the object initializes, which forces both lazy class lookups.
     */
    val isEngine = (unrealClass != null) or (unityClass != null)

    private fun hasMember(cls: Class<out Activity>?, memberTypeName: String): Boolean{
        // Returns false for null or for Activity itself, which ends the recursion. Any reflection
        // failure is logged and yields false.
        return if(cls != null && (Activity::class.java.name != cls.name)) {
            runCatching {
                // 1. 현재 클래스의 멤버 변수 타입을 체크
                val fields = cls.declaredFields
                for (field in fields) {
                    if (memberTypeName == field.type.name) return@runCatching true
                }

                // 2. superclass 가 activity 가 맞는지 체크 (activity는 재귀 종료)
                val superClass = cls.superclass
                if (superClass != null && Activity::class.java.isAssignableFrom(superClass) ) {
                    // Recurses only while the superclass is still an Activity, so fields declared
                    // in an inherited activity also count.
                    return@runCatching hasMember(superClass.asSubclass(Activity::class.java), memberTypeName)
                }

                return@runCatching false
            }.onFailure { e ->
                ToyLog.e(DefaultCategory.COMMON, "isUnityClass exception: $e")
            }.getOrDefault(false)
        } else {
            false
        }
    }

    private fun loadClassOrNull(className: String): Class<*>? {
        return runCatching {
            // Passing false for initialize loads the class without running its static
            // initializers.
            Class.forName(
                className,
                false,
                NXPEngine::class.java.classLoader
            )
        }.getOrNull()
    }

    fun isUnityActivity(activity: Activity): Boolean {
        unityClass?.let {
            // Subclasses of the Unity activity match directly, without scanning or caching.
            return if (it.isAssignableFrom(activity.javaClass)) {
                true
            } else {
                val actCls = activity.javaClass

                val isUnityCls = unityActivityCheckedMap[actCls.name]
                if (isUnityCls == null) {
                    // unity player 멤버 변수를 체크
                    hasMember(actCls, UNITY_PLAYER_CLASS_NAME).apply {
                        unityActivityCheckedMap[actCls.name] = this
                    }
                } else {
                    isUnityCls
                }
            }
        } ?: run {
            return false
        }
    }

    fun isUnrealActivity(activity: Activity): Boolean {
        unrealClass?.let {
            return it.isAssignableFrom(activity.javaClass)
        } ?: run {
            return false
        }
    }
}
