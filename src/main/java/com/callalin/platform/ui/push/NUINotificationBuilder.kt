/*
 * Builds an Android notification from a push message model, reusing one NotificationCompat.Builder
 * held by the object. build sets the text, small icon, color and tap intent. It then picks an
 * expanded layout by style type (big picture, custom video view, banner image or big text),
 * downloading and shrinking images in suspend calls. Finally it adds up to three action buttons,
 * except for banners, and picks the channel from the message sound. Because the builder is shared,
 * calling setGroup before build puts the group on the built notification, and settings from an
 * earlier build call stay unless a later call overwrites them.
 */
package com.callalin.platform.ui.push

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.callalin.core_ktx.core.extensions.isValidHttpUrl
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.NUINotificationStyleInfo

import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * notification compat builder of NotificationCompat.Builder
 * support has notification build function and download bitmap function
 *
 */
internal class NUINotificationBuilder(
    val context: Context
) {
    /**
     * The builder starts with an empty channel id; build always replaces it with setChannelId as
     * its last step, before calling compatBuilder.build().
     */
    private var compatBuilder: NotificationCompat.Builder = NotificationCompat.Builder(context, "")
    /**
     * Caps the buttons build will look at: with five buttons only the first three are checked, and
     * NotDefined ones among them are skipped, so fewer than three may be added.
     */
    private val MAX_ACTION_SIZE = 3
    private val CONNECTION_TIMEOUT_SIZE = 3000

    /**
     * Skips the network when the URL fails isValidHttpUrl, so an empty or relative URL gives null.
     * Otherwise it asks NXPNetworkManager for a bitmap at the requested size and turns a failed
     * result into null, so callers only ever handle a nullable bitmap.
     */
    private suspend fun downloadImage(imgUrl: String, reqWidth: Int = 0, reqHeight: Int = 0): Bitmap? {
        return if (imgUrl.isValidHttpUrl() == false) {
            null
        } else {
            val resultBitmap = NXPNetworkManager.downloadBitmap(
                url = imgUrl,
                reqWidth = reqWidth,
                reqHeight = reqHeight
            )
            resultBitmap.getOrNull()
        }
    }

    /** Convert the given html string to a spanned string  */
    private fun fromHtml(message: String?): Spanned? {
        // Null and empty input both give null, so the title or text setters get null rather than
        // an empty span.
        return if (message == null || message.isEmpty()) {
            null
        } else {
            Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
        }
    }

    /**
     * Prefers bigContentText only when it has characters. For example, bigContentText "" with body
     * "Hi" gives "Hi", and both null gives null, which fromHtml passes through.
     */
    private fun getAvailableBodyInExpandedNotification(message: NUINotificationMessage): String? {
        return if (message.bigContentText != null && message.bigContentText.length > 0) {
            message.bigContentText
        } else message.body
    }

    /**
     * Same rule as the body helper: a non-empty bigContentTitle wins, otherwise subject is used,
     * which may itself be null.
     */
    private fun getAvailableTitleInExpandedNotification(message: NUINotificationMessage): String? {
        return if (message.bigContentTitle != null && message.bigContentTitle.length > 0) {
            message.bigContentTitle
        } else message.subject
    }

    /**
     * An empty URL returns null without a download. Otherwise the bitmap is requested at the
     * platform's large-icon dimensions so it fits the icon slot.
     */
    private suspend fun getLargeIconBitmap(iconUrl: String): Bitmap? {
        return if (iconUrl.length > 0) {
            downloadImage(
                iconUrl,
                context.resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
                context.resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height)
            )
        } else {
            null
        }
    }

    @SuppressLint("DiscouragedApi")
    private fun isExistSoundFile(context: Context, sound: String): Boolean {
        val identifier = context.resources.getIdentifier(sound, "raw", context.packageName)
        return identifier != 0
    }

    /**
     * Stretches the bitmap to exactly the requested size without keeping its aspect ratio, with
     * filtering off. A null source or a non-positive size gives null.
     */
    private fun resizeBitmapImage(source: Bitmap?, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (source == null || reqWidth <= 0 || reqHeight <= 0) {
            return null
        }
        return Bitmap.createScaledBitmap(source, reqWidth, reqHeight, false)
    }

    /**
     * Shrinks by one whole-number factor so both sides fit and the aspect ratio holds. For
     * example, 1000x400 with limits 300x300 gives ceil(3.33)=4 and ceil(1.33)=2, so the factor is
     * 4 and the result is 250x100.
     */
    private fun samplingBitmapImage(source: Bitmap?, maxWidth: Int, maxHeight: Int): Bitmap? {
        if (source == null || maxWidth <= 0 || maxHeight <= 0) {
            return null
        }
        val bitmapWidth = source.width
        val bitmapHeight = source.height
        // A bitmap that already fits is returned as the same object, so no copy is made.
        if (bitmapWidth <= maxWidth && bitmapHeight <= maxHeight) {
            return source //no need to sampling
        }
        val scaleFactorWidth = ceil(bitmapWidth.toFloat() / maxWidth).toInt()
        val scaleFactorHeight = ceil(bitmapHeight.toFloat() / maxHeight).toInt()
        // The larger of the two factors is taken; with the smaller one, the other side could still
        // exceed its limit.
        val scaleFactor = kotlin.math.max(scaleFactorWidth, scaleFactorHeight).toFloat()
        return resizeBitmapImage(
            source,
            (bitmapWidth / scaleFactor).roundToInt(),
            (bitmapHeight / scaleFactor).roundToInt()
        )
    }

    /**
     * initialize compat builder instance and set title, body, style and action info.
     *
     * @param context a application context
     * @param message model of phone server input payload
     */
    suspend fun build(
        context: Context,
        message: NUINotificationMessage,
        isRemotePush: Boolean,
        notificationId: Int
    ): Notification {
        // Every setter below mutates the shared builder, so fields that a branch does not set keep
        // whatever an earlier call left.
        compatBuilder.apply {
            setContentText(fromHtml(message.body))
            setContentTitle(fromHtml(message.subject))
            setSmallIcon(message.iconResource)
            setAutoCancel(true)
            setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
            // A color of 0 counts as "not set", so no accent color is applied and any earlier one
            // stays.
            if (message.color != 0) {
                setColor(message.color)
            }
            // A custom intent held by the messaging service takes priority; the default launching
            // intent is only a fallback. If both are null, no content intent is set.
            var launchTargetIntent = NUIBaseFcmMessagingServiceImpl.customPushIntent
            if (launchTargetIntent == null) {
                launchTargetIntent = NUINotificationIntentBuilder().getLaunchingIntent(context = context)
            }
            if (launchTargetIntent != null) {
                // Copies the intent so the extras and action written below do not change the
                // shared custom intent.
                val notificationIntent: Intent = Intent(launchTargetIntent)
                // The stored request code is used both as the PendingIntent request code and as
                // the intent action. Intents with different actions do not match, so
                // FLAG_UPDATE_CURRENT creates a new PendingIntent instead of rewriting the extras
                // of an earlier notification's intent.
                val requestCode = NUINotificationSharedPreferenceUtils.getCurrentRequestCode(context)
                val builder = NUINotificationIntentBuilder()
                builder.setNotificationMessageBundleExtra(intent = notificationIntent ,message = message)
                builder.setClickInformationBundleExtra(
                    intent = notificationIntent,
                    message = message,
                    isRemotePush
                )
                notificationIntent.setAction(requestCode.toString())

                // On Android 12 and later a PendingIntent must state its mutability, so
                // FLAG_IMMUTABLE is added there.
                val contentIntent = PendingIntent.getActivity(
                    context,
                    requestCode,
                    notificationIntent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                )
                setContentIntent(contentIntent)
            }
            // Sets the pending intent to launch when the user
            // clicks the expanded notification UI element.

            val style = message.styleInfo!!
            // styleInfo is force-unwrapped on the line above, so a message without style info
            // throws NullPointerException before any style is set.
            val styleType = style.styleType

            when (styleType) {
                // Falls back to a big-text layout when the picture cannot be fetched or scaled, so
                // the expanded view never shows an empty image area.
                NUINotificationStyleInfo.StyleType.Image -> {
                    //if this notification has bigpicture image and the image is visible correctly use big picture style,
                    //otherwise use default expanded style(big text style with notification message body)
                    val maxWidth =
                        context.resources.getDimensionPixelSize(R.dimen.notification_bitmap_image_max_width)
                    val maxHeight =
                        context.resources.getDimensionPixelSize(R.dimen.notification_bitmap_image_max_height)
                    // A missing image URL becomes "", which fails URL validation in downloadImage
                    // and yields null, so the big-text branch is taken.
                    val bigPictureBitmap = downloadImage(message.bigPictureImageInfo?.imgUrl ?: "" ,maxWidth, maxHeight)
                    // Sampling still runs after the sized download, so a result larger than the
                    // limits is shrunk again while keeping its aspect ratio.
                    val samplingBitmap: Bitmap? =
                        samplingBitmapImage(bigPictureBitmap, maxWidth, maxHeight)
                    if (samplingBitmap != null) {
                        setStyle(
                            NotificationCompat.BigPictureStyle()
                                .bigPicture(samplingBitmap)
                                .setBigContentTitle(
                                    fromHtml(getAvailableTitleInExpandedNotification(message))
                                )
                                .setSummaryText(
                                    fromHtml(getAvailableBodyInExpandedNotification(message))
                                )
                        )
                    } else {
                        setStyle(
                            NotificationCompat.BigTextStyle()
                                .bigText(
                                    fromHtml(getAvailableBodyInExpandedNotification(message))
                                )
                                .setBigContentTitle(
                                    fromHtml(getAvailableTitleInExpandedNotification(message))
                                )
                        )
                    }
                    // The large icon is set only when its download succeeds, so a failed fetch
                    // leaves any existing icon in place.
                    message.iconUrl?.let {
                        val iconUrlBitmap = getLargeIconBitmap(iconUrl = it)
                        if (iconUrlBitmap != null) {
                            setLargeIcon(iconUrlBitmap)
                        }
                    }
                }
                // DecoratedCustomViewStyle keeps the system header around the custom expanded
                // layout built below.
                NUINotificationStyleInfo.StyleType.Video -> {
                    setStyle(NotificationCompat.DecoratedCustomViewStyle())
                    val videoLayoutId = R.layout.nxp_notification_video_expanded_view_light
                    val expandedView = RemoteViews(context.packageName, videoLayoutId)
                    expandedView.setTextViewText(
                        R.id.nxp_notification_video_expanded_title,
                        fromHtml(getAvailableTitleInExpandedNotification(message))
                    )
                    expandedView.setTextViewText(
                        R.id.nxp_notification_video_expanded_body,
                        fromHtml(getAvailableBodyInExpandedNotification(message))
                    )
                    val maxWidth =
                        context.resources.getDimensionPixelSize(R.dimen.notification_bitmap_image_max_width)
                    val maxHeight =
                        context.resources.getDimensionPixelSize(R.dimen.notification_bitmap_image_max_height)
                    val thumnailBitmap = downloadImage(message.bigPictureImageInfo?.imgUrl ?: "" ,maxWidth, maxHeight)
                    val samplingBitmap: Bitmap? =
                        samplingBitmapImage(thumnailBitmap, maxWidth, maxHeight)
                    val videoUrl = message.url
                    // The player needs both a thumbnail and a non-empty video URL; if either is
                    // missing, the error branch hides the video layout instead.
                    if (samplingBitmap != null && videoUrl != null && videoUrl.length > 0) {
                        expandedView.setImageViewBitmap(
                            R.id.nxp_notification_thumbnail_image_view,
                            samplingBitmap
                        )
                        var videoPlayIntent: Intent? = null
                        // When videoUrlType is null, no play intent is built, so the play button
                        // gets no click handler.
                        message.videoUrlType?.let { urlType ->
                            val intentBuilder = NUINotificationIntentBuilder()
                            videoPlayIntent =
                                intentBuilder.getVideoIntent(context ,message.url, urlType)
                        }
                        var mPendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            mPendingIntentFlag = mPendingIntentFlag or PendingIntent.FLAG_IMMUTABLE
                        }
                        // The play button's PendingIntent reuses the stored request code already
                        // used for the content intent.
                        videoPlayIntent?.let { playIntent ->
                            expandedView.setOnClickPendingIntent(
                                R.id.nxp_notification_play_button,
                                PendingIntent.getActivity(
                                    context,
                                    NUINotificationSharedPreferenceUtils.getCurrentRequestCode(context),
                                    playIntent,
                                    mPendingIntentFlag
                                )
                            )
                        }
                        // Hiding the error layout here and the video layout in the other branch
                        // means only one of the two is ever shown.
                        expandedView.setViewVisibility(
                            R.id.nxp_notification_network_error_layout,
                            View.GONE
                        )
                    } else {
                        expandedView.setTextViewText(
                            R.id.nxp_notification_video_expanded_network_error_msg,
                            "The Internet connection appears to be offline."
                        )
                        expandedView.setViewVisibility(R.id.nxp_notification_video_layout, View.GONE)
                    }
                    setCustomBigContentView(expandedView)
                }
                // Banner images are stretched to the exact banner size with resizeBitmapImage, not
                // sampled, so the image fills the custom view.
                NUINotificationStyleInfo.StyleType.Banner -> {
                    val maxWidth =
                        context.resources.getDimensionPixelSize(R.dimen.notification_banner_view_image_max_width)
                    val maxHeight =
                        context.resources.getDimensionPixelSize(R.dimen.notification_banner_view_image_max_height)
                    val bannerViewLayoutId = R.layout.nxp_notification_banner_image_view_light
                    val expandedView = RemoteViews(context.packageName, bannerViewLayoutId)
                    // The custom collapsed and expanded views are set only when the image arrives.
                    // Otherwise the notification falls back to the big-text style set just after.
                    message.bigPictureImageInfo?.let {
                        it.imgUrl?.let { url ->
                            val thumnailBitmap = downloadImage(url, maxWidth, maxHeight)
                            val samplingBitmap: Bitmap? =
                                resizeBitmapImage(thumnailBitmap, maxWidth, maxHeight)
                            if (samplingBitmap != null) {
                                expandedView.setImageViewBitmap(
                                    R.id.banner_image_view,
                                    samplingBitmap
                                )
                                setCustomContentView(expandedView)
                                setCustomBigContentView(expandedView)
                            }
                        }
                    }
                    // The big-text style is set even after the banner views were installed, so its
                    // title and text remain as the fallback content.
                    setStyle(
                        NotificationCompat.BigTextStyle()
                            .bigText(
                                fromHtml(getAvailableBodyInExpandedNotification(message))
                            )
                            .setBigContentTitle(
                                fromHtml(getAvailableTitleInExpandedNotification(message))
                            )
                    )
                    message.iconUrl?.let {
                        val iconUrlBitmap = getLargeIconBitmap(iconUrl = it)
                        // Unlike the Image branch, the result goes to setLargeIcon even when null,
                        // which clears any large icon the shared builder held.
                        setLargeIcon(iconUrlBitmap)
                    }
                }
                // GIF messages get the same plain big-text layout as Normal ones; no animation is
                // set up here.
                NUINotificationStyleInfo.StyleType.GIF,
                NUINotificationStyleInfo.StyleType.Normal -> {
                    //default expanded text view
                    setStyle(
                        NotificationCompat.BigTextStyle()
                            .bigText(
                                fromHtml(getAvailableBodyInExpandedNotification(message))
                            )
                            .setBigContentTitle(
                                fromHtml(getAvailableTitleInExpandedNotification(message))
                            )
                    )
                    message.iconUrl?.let {
                        val iconUrlBitmap = getLargeIconBitmap(iconUrl = it)
                        setLargeIcon((iconUrlBitmap))
                    }
                }
            }
            // custom banner must not have action view

            if (styleType != NUINotificationStyleInfo.StyleType.Banner) {
                // add action button to notification
                if (!message.buttonInfoList.isNullOrEmpty()) {
                    // Banners skip this block, since the condition above excludes them. The loop
                    // only walks the first MAX_ACTION_SIZE entries.
                    val maxCount = min(message.buttonInfoList.size, MAX_ACTION_SIZE)
                    for (i in 0 until maxCount) {
                        val buttonInfo = message.buttonInfoList[i]
                        // NotDefined buttons still use up one of the three slots. For example,
                        // [NotDefined, A, B, C] adds only A and B.
                        if (buttonInfo.actionInfo.action != NUINotificationActionInfo.Action.NotDefined) {
                            val builder =
                                NUINotificationActionBuilder()
                            // Each action gets the notification id and the current stored request
                            // code, and NUINotificationActionBuilder turns them into the button's
                            // action.
                            val action = builder.build(
                                context = context,
                                buttonInfo = buttonInfo,
                                messageModel = message,
                                notificationId = notificationId,
                                requestCode = NUINotificationSharedPreferenceUtils.getCurrentRequestCode(
                                    context
                                )
                            )

                            addAction(action)
                        }
                    }
                }
            }
            // The channel is chosen from the message sound; the force-unwrap below throws if no
            // channel id comes back.
            val channelId = NUINotificationManager.getChannelId(
                context = context,
                sound = message.sound
            )
            setChannelId(channelId!!)
        }
        // Builds from the accumulated builder state; the builder itself is kept and not reset for
        // later calls.
        return compatBuilder.build()
    }

    /**
     * define android notification group name
     *
     * @param groupName group name want to create
     * @return compat builder of this object - member identifier is 'compatBuilder'
     */
    fun setGroup(groupName: String): NotificationCompat.Builder {
        // Changes the same builder that build uses, so the group applies to the next build and to
        // anyone using the returned builder.
        compatBuilder.setGroup(groupName)
        return compatBuilder
    }
}
