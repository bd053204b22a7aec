/*
 * Lets the user pick a file or capture a photo or video and reports the chosen Uri string, or
 * null, to a listener. show asks for camera permission, and for storage permission on Android 9 or
 * lower. It then builds a system chooser with a content picker of the accepted type plus camera
 * capture intents. createPhotoFile makes a MediaStore row for the camera to fill, and the result
 * callback deletes it when it goes unused. show stores the application context that deletePhotoRow
 * needs, and it registers the callback before it starts the chooser.
 */
package com.callalin.platform.ui.web

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.callalin.core.toylog.ToyLog
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRequestPermissionInfo
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil
import com.callalin.platform.ui.web.interfaces.NUIFileChooserListener
import java.util.ArrayList
import java.util.Date
import kr.co.callalin.mdev.android.activity.NPActivityResultManager

internal object NUIFileChooser {
    /**
     * Used both by the registered result callback and by startActivityForResult, so the two must
     * stay equal.
     */
    private const val REQUEST_FILECHOOSER_EX = 10011

    /**
     * Set by show and read by deletePhotoRow, so rows can only be removed after show has run at
     * least once.
     */
    private var appContext: Context? = null

    /**
     * Removes a MediaStore row created by createPhotoFile that the camera did not fill.
     */
    private fun deletePhotoRow(photoPath: String?) {
        val context = appContext ?: return
        if (photoPath == null) return
        // photoPath is the Uri string from createPhotoFile, and parsing it back gives the row to
        // delete.
        context.contentResolver.delete(Uri.parse(photoPath), null, null)
    }

    private fun createPhotoFile(context: Context): Uri? {
        val contentResolver: ContentResolver = context.getContentResolver()

        // On Q and later the primary external volume is named explicitly; older versions use the
        // legacy external images Uri.
        val collection =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }


        // Timestamped name, for example photo_12345.jpg when Date().time returns 12345.
        val values = ContentValues().apply {
            put(
                MediaStore.Images.Media.DISPLAY_NAME,
                "photo_${Date().time}.jpg"
            )
        }

        // The insert can return null, and show then leaves out the camera intent.
        return contentResolver.insert(collection, values)
    }

    private fun registerActivityResultCallback(
        cameraPhotoPath: String?,
        fileChooserListener: NUIFileChooserListener?,
    ) {
        NPActivityResultManager.getInstance()
            .registerActivityResultCallback(
                REQUEST_FILECHOOSER_EX
            ) { requestCode: Int, resultCode: Int, data: Intent? ->
                if (fileChooserListener != null) {
                    // Cancelled or failed: the unused photo row is removed and the listener gets
                    // null.
                    if (resultCode != Activity.RESULT_OK) {
                        deletePhotoRow(cameraPhotoPath)
                        fileChooserListener.onReceiveResult(null)
                    } else {
                        var value: String? = null
                        // No returned Uri is taken to mean the camera wrote to EXTRA_OUTPUT, so
                        // the pre-created row's Uri is the result; it is null if no photo intent
                        // was offered.
                        if (data == null || data.getData() == null) {
                            value = cameraPhotoPath
                        } else {
                            // A camera app may hand the output Uri back as data; that row is kept.
                            if (data.getDataString() != cameraPhotoPath) deletePhotoRow(cameraPhotoPath)
                            value = data.getDataString()
                        }
                        fileChooserListener.onReceiveResult(value)
                    }
                }
            }
    }


    fun show(
        activity: Activity,
        requestPermissionTitle: String?,
        acceptType: String?,
        fileChooserListener: NUIFileChooserListener?,
    ) {
        val applicationContext = activity.applicationContext
        // Stored for deletePhotoRow, which runs later from the result callback.
        appContext = applicationContext

        // On the HPE platform the chooser is not offered: a toast is shown and the listener gets
        // null at once.
        if (NXPGooglePlayGamesUtil.isHpePlatform(applicationContext)) {
            ToyLog.dd("Not supported permission with GPG platform.(FileChooser)")
            val errMsg =
                NUILocaleManager.localizedContext(activity)
                    .getString(R.string.npres_common_not_supported_env)
            NUIToastUtil.show(activity, errMsg)
            fileChooserListener?.onReceiveResult(null)
            return
        }

        val permissionInfo = NUIRequestPermissionInfo()
        permissionInfo.title = requestPermissionTitle
        permissionInfo.addPermission(
            Manifest.permission.CAMERA,
            NUILocaleManager.localizedContext(applicationContext)
                .getString(R.string.npres_runtime_permission_group_camera_description_2)
        )

        // Storage write permission is only requested on P and lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissionInfo.addPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.npres_runtime_permission_group_read_storage_description_2)
            )
        }

        NUIRuntimePermission.requestPermissionsInternal(
            activity,
            permissionInfo,
            NUIPermissionRequestCodes.REQUEST_PERMISSIONS_FILE_CHOOSER.code
        ) { requestCode: Int, permissions: Array<String>, grantResults: IntArray ->
            if (activity.isFinishing) {
                // A finishing Activity does not start the chooser, so null is reported.
                fileChooserListener?.onReceiveResult(null)
                return@requestPermissionsInternal
            }

            if (grantResults.isEmpty()) {
                // An empty grant array is treated as no selection.
                fileChooserListener?.onReceiveResult(null)
                return@requestPermissionsInternal
            }

            // Any denied permission ends the flow with a toast and a null result.
            if (!NUIRuntimePermission.isGrantsAllPermission(grantResults)) {
                val errMsg =
                    NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_runtime_permission_short_message_after_deny)
                NUIToastUtil.show(activity, errMsg)
                fileChooserListener?.onReceiveResult(null)
                return@requestPermissionsInternal
            }

            ToyLog.dd("FileChooser acceptType: $acceptType")
            val type = if (acceptType.isNullOrEmpty()) "*/*" else acceptType

            val intentList: MutableList<Intent> =
                ArrayList<Intent>()

            var photoUri: String? = null

            if (type.contains("*/*") || type.contains("image")) {
                val takePictureIntent =
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The photo option is only offered when some activity handles capture, so no
                // MediaStore row is created without a camera app.
                if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
                    val photoUriObj = createPhotoFile(activity.applicationContext)
                    // If the row could not be created, the camera option is dropped and photoUri
                    // stays null.
                    if (photoUriObj != null) {
                        photoUri = photoUriObj.toString()
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUriObj)
                        intentList.add(takePictureIntent)
                    }
                }
            }

            if (type.contains("*/*") || type.contains("video")) {
                val takeVideoIntent =
                    Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                if (takeVideoIntent.resolveActivity(activity.packageManager) != null) {
                    intentList.add(takeVideoIntent)
                }
            }

            val intentArray = intentList.toTypedArray<Intent>()

            val getContentIntent =
                Intent(Intent.ACTION_GET_CONTENT)
            getContentIntent.setType(type)

            val chooserIntent =
                Intent(Intent.ACTION_CHOOSER)
            chooserIntent.putExtra(Intent.EXTRA_INTENT, getContentIntent)
            // Capture intents appear beside the content picker in the chooser, and the array may
            // be empty.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)

            // Registered before the chooser starts, so the REQUEST_FILECHOOSER_EX result reaches
            // this listener together with this photoUri.
            registerActivityResultCallback(photoUri, fileChooserListener)
            activity.startActivityForResult(chooserIntent, REQUEST_FILECHOOSER_EX)
        }
    }
}
