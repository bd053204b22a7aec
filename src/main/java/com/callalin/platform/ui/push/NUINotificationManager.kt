/*
 * Posts notifications and keeps a summary notification for each group alongside them. Summary IDs
 * are kept in shared preferences as a map from summary ID to group name. notify posts the
 * notification and removes map entries whose groups have no counted members left. It then posts or
 * refreshes a summary once a group holds two or more notifications. cancel removes one
 * notification and then prunes the map the same way, while getChannelId picks and creates a
 * channel from an optional sound name.
 */
package com.callalin.platform.ui.push

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import java.util.Locale

object NUINotificationManager {
    /**
     * Summary IDs are drawn from 1 to 999, below the notification IDs that
     * NUINotificationSharedPreferenceUtils hands out starting at 1002.
     */
    const val NOTIFICATION_GROUP_LIMIT: Int = 1000
    const val NOTIFICATION_DEFAULT_GROUP_ID : Int = 1
    const val NOTIFICATION_DEFAULT_ID : Int = 1001
    const val NOTIFICATION_BANNER_KEYWORD : String = ".banner"

    private val NOTIFICATION_CHANNEL_ID_POSTFIX_ONE : String = "_general_default_one"
    private val NOTIFICATION_CHANNEL_ID_POSTFIX_TWO : String = "_general_default_two"
    private val NOTIFICATION_CHANNEL_ID_POSTFIX_THREE : String = "_general_default_three"
    private val NOTIFICATION_CHANNEL_ID_POSTFIX_SILENT : String = "_general_default_silent"
    private val NOTIFICATION_CHANNEL_DEFAULT : String = "default"
    private val NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE : String = "custom_sound_1"
    private val NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO : String = "custom_sound_2"
    private val NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE : String = "custom_sound_3"
    private val NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT : String = "silent_sound"

    /**
     * Reuses the summary ID already stored for this group, or else claims and persists the lowest
     * free ID. For example, with IDs 1 and 2 taken, a new group gets 3. Returns null once all 999
     * IDs are in use.
     */
    private fun generateNotificationGroupIfNeeded(context: Context, notification: Notification): Int? {
        val groupsInfo = NUINotificationSharedPreferenceUtils.getGroupsInfo(context)

        // If current notification group is already in shared preference, return.
        groupsInfo.keys.forEach { key ->
            if (notification.group == groupsInfo[key]) {
                return key
            }
        }

        // Else, take the first unused group id.
        for (i in NOTIFICATION_DEFAULT_GROUP_ID until NOTIFICATION_GROUP_LIMIT) {
            if (!groupsInfo.containsKey(i)) {
                groupsInfo[i] = notification.group
                NUINotificationSharedPreferenceUtils.setGroupsInfo(context, groupsInfo)
                return i
            }
        }
        return null
    }

    /**
     * Counts active notifications whose group key contains the group name, leaving out the group's
     * own summary and any banner group. A null activeNotifications array counts as 0.
     */
    private fun getCurrentActivatedNotificationCount(context: Context, notificationManager: NotificationManager, currentGroup: String): Int {
        val currentNotifications = notificationManager.activeNotifications
        val groupsInfoNotificationId = getNotificationGroupId(context, currentGroup)

        return currentNotifications?.filter { notification ->
            // remove notification with groupsInfoNotificationId & groupKey with banner keyword.
            if (groupsInfoNotificationId != null && notification.id == groupsInfoNotificationId) {
                false
            } else {
                notification.groupKey.contains(currentGroup) && !notification.groupKey.contains(NOTIFICATION_BANNER_KEYWORD)
            }
        }?.size ?: 0
    }

    private fun getNotificationGroupId(context: Context, group: String): Int? {
        NUINotificationSharedPreferenceUtils.getGroupsInfo(context)
            .forEach { entry ->
                if (entry.value == group) {
                    return entry.key
                }
            }

        return null
    }

    @SuppressLint("DiscouragedApi")
    private fun isExistSoundFile(context: Context, sound: String): Boolean {
        // getIdentifier returns 0 when no raw resource has that name, so only sounds bundled with
        // the app count as existing.
        val id: Int = context.resources.getIdentifier(
            sound,
            "raw",
            context.packageName
        )
        return id != 0
    }

    private fun notifyGroupNotification(context: Context, notification: Notification) {
        val sdkVersion = Build.VERSION.SDK_INT
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        try {
            var groupId = getNotificationGroupId(context, notification.group)
            var groupSummaryStr: CharSequence? = null
            val currentNotificationCount = getCurrentActivatedNotificationCount(context, notificationManager, notification.group)

            // 그루핑 알림이 생성되어 있지 않은 경우, 자기 자신을 포함하면서 알림이 2개 이상일 때 그루핑 알림을 생성한다.
            if (groupId == null) {
                // The count includes the notification just posted. The first item in a group gives
                // 1 and no summary, and the second gives 2 and claims a summary ID.
                if (currentNotificationCount > 1) {
                    groupId = generateNotificationGroupIfNeeded(context, notification)
                } else {
                    return
                }
            } else {
                // 그루핑 알림을 생성하는 조건으로 자신을 포함하면서 알림이 2개 이상일때이다.
                if (currentNotificationCount < 2) {
                    // With fewer than two members the existing summary is left alone; otherwise it
                    // is posted again under the same ID.
                    return
                }
            }

            // The builder starts with an empty channel ID, which is replaced below only when
            // getChannelId returns a non-empty one. On API 28 and later the icon comes from the
            // resource ID of the posted notification's Icon.
            val notificationBuilder = NotificationCompat.Builder(context, "")
                .setSmallIcon(if (sdkVersion >= Build.VERSION_CODES.P) notification.smallIcon.resId else notification.icon)
                .setGroup(notification.group)
                .setGroupSummary(true)

            groupSummaryStr = NXPApplicationConfigManager.getInstance().notificationGroupSummary
            if (!groupSummaryStr.isNullOrEmpty()) {
                notificationBuilder.setStyle(NotificationCompat.BigTextStyle().setSummaryText(groupSummaryStr))
            } else {
                ToyLog.d(Push.PUSH, "Summary string is empty or null.")
            }

            // Passing no sound puts the summary on the default channel, and this call also creates
            // that channel.
            val channelId: String? = getChannelId(context, null)
            if (channelId != null && channelId.isNotEmpty()) {
                notificationBuilder.setChannelId(channelId)
            }

            // A null ID here means every summary ID was taken, so no summary is posted.
            groupId?.let { notificationManager.notify(it, notificationBuilder.build()) }

        } catch (e: Exception) {
            // Any exception while building or posting the summary is swallowed here, so the
            // caller's own notification stays posted.
            ToyLog.d(Push.PUSH, "Current android SDK version is not included setGroupSummary Methods.")
        }
    }

    fun cancel(context: Context, notificationId: Int) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
        cancelInvalidGroupNotification(context, notificationManager)
    }

    /**
     * Walks the stored map through its iterator so entries can be removed during the loop. Each
     * group with no counted active notifications has its summary cancelled and its entry dropped.
     * The map is written back even when nothing changed.
     */
    fun cancelInvalidGroupNotification(context: Context, notificationManager: NotificationManager) {
        val groupsInfo = NUINotificationSharedPreferenceUtils.getGroupsInfo(context)
        val groupsInfoIterator = groupsInfo.entries.iterator()

        while (groupsInfoIterator.hasNext()) {
            val groupInfo = groupsInfoIterator.next()
            val id = groupInfo.key
            val group = groupInfo.value
            val activeNotificationCount = getCurrentActivatedNotificationCount(context, notificationManager, group)
            if (activeNotificationCount == 0) {
                notificationManager.cancel(id)
                groupsInfoIterator.remove()
            }
        }
        NUINotificationSharedPreferenceUtils.setGroupsInfo(context, groupsInfo)
    }

    fun getChannelId(context: Context, sound: String?): String? {

        //------------------------------------
        // ChannelId 생성(sound 생성을 위한 처리)
        //------------------------------------
        var channelName = ""
        var nxpApplicationConfigManager: NXPApplicationConfigManager
        try {
            // If the getInstance(true) lookup throws, the config manager is fetched with no
            // argument and initialized with the application manager before its service ID is read.
            nxpApplicationConfigManager = NXPApplicationConfigManager.getInstance(true)
        } catch (e: Exception) {
            ToyLog.e(
                Push.PUSH,
                "In setChannelIdIfNeed, NXPApplicationConfigManager is not initialized. $e"
            )
            nxpApplicationConfigManager = NXPApplicationConfigManager.getInstance()
            nxpApplicationConfigManager.initialize(NXPApplicationManager.getInstance())
        }
        val prefix: String = nxpApplicationConfigManager.serviceId
        var channelId = NUIFcmUtil.getDefaultChannelId()

        // The resource check uses the sound as given, while the match below uses its lower-case
        // form. For example, service ID svc and an existing raw sound custom_sound_2 give channel
        // svc_general_default_two named custom_sound_2. An unmatched name or default keeps the
        // default channel with an empty name.
        if (sound != null && sound.isNotEmpty() && isExistSoundFile(context, sound)) {
            when (sound.lowercase(Locale.getDefault())) {
                NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE -> {
                    channelId = prefix + NOTIFICATION_CHANNEL_ID_POSTFIX_ONE
                    channelName = NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE
                }
                NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO -> {
                    channelId = prefix + NOTIFICATION_CHANNEL_ID_POSTFIX_TWO
                    channelName = NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO
                }
                NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE -> {
                    channelId = prefix + NOTIFICATION_CHANNEL_ID_POSTFIX_THREE
                    channelName = NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE
                }
                NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT -> {
                    channelId = prefix + NOTIFICATION_CHANNEL_ID_POSTFIX_SILENT
                    channelName = NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT
                }
                NOTIFICATION_CHANNEL_DEFAULT -> {}
            }
        }

        // The channel is created on every call, whichever ID was chosen.
        NUIFcmUtil.createNotificationChannel(context, channelId, "General Notifications", channelName)

        return channelId
    }

    fun notify(context: Context, notification: Notification, notificationId: Int) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, notification)

        // Banner notifications skip group bookkeeping entirely. Pruning runs first, so stale
        // entries are freed before this group's summary ID is looked up or claimed.
        if (!notification.group.contains(NOTIFICATION_BANNER_KEYWORD)) {
            // 남아있는 알림들과 저장된 notification 그룹 아이디 정보를 이용하여 이미 존재하지 않은 채 남아있는 그룹 정보는 삭제한다.
            cancelInvalidGroupNotification(context, notificationManager)

            notifyGroupNotification(context, notification)
        }
    }
}
