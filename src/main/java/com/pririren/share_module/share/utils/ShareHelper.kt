/*
 * Saves remote images or a video into the device gallery and hands them to WeChat, QQ, TIM or
 * QZone, holding its Activity only through a weak reference. Video downloads run through OkGo and
 * image loads through Glide, both asynchronously. Each image callback appends to a shared flag
 * list, and the matching notify method acts only once that list's length equals the url count.
 * isPlatformInstalled both checks for an app and records which QQ-family package and activity to
 * target, so the share entry points call it first and the intent builders read those fields later.
 * After onDestory the Activity is gone, so toasts and launches are skipped.
 */
package com.pririren.share_module.share.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.sch.share.Options
import com.sch.share.WXShareMultiImageHelper
import com.sch.share.utils.ClipboardUtil

import java.io.File
import java.lang.ref.WeakReference

/**
 * 图片保存的根文件夹
 */
const val SAVE_IMG_PATH = "deTaiWei/image"

/**
 * 视频保存的根文件夹
 */
const val SAVE_VIDEO_PATH = "deTaiWei/video"

class ShareHelper(context: Activity) {
    /**
     * Nullable so onDestory can drop it entirely; every use goes through reference?.get() and
     * tolerates a null Activity.
     */
    private var reference: WeakReference<Activity>? = WeakReference(context)

    /**
     * 保存图片或视频到本地
     */
    fun saveLocal(videoUrl: String, urls: List<String>?) {
        saveLocalWithNetWork(videoUrl, reference?.get(), urls)
    }

    /**
     * 保存图片或视频到本地(网络)
     */
    private fun saveLocalWithNetWork(videoUrl: String, activity: Context?, urls: List<String>?) {
        // A non-empty video url wins and urls are ignored; images are saved only when videoUrl is
        // empty.
        if (videoUrl.isNotEmpty()) {
            saveVideo(videoUrl)
        } else {
            saveImages(urls)
        }
    }

    /**
     * 保存视频
     */
    private fun saveVideo(video: String) {
        // The file name is the current epoch millis plus ".mp4", so each call writes a new file
        // rather than overwriting one.
        val finalVideoName = System.currentTimeMillis().toString() + ".mp4"
        val activity: Activity? = reference?.get()
        var dir: String
        // Build.BRAND is compared exactly and case-sensitively; any other brand string falls to
        // the plain DCIM folder, giving <external storage>/DCIM/deTaiWei/video.
        if (Build.BRAND == "xiaomi") {//小米
            dir = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/" + SAVE_VIDEO_PATH
        } else if (Build.BRAND == "Huawei") {//华为
            dir = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/" + SAVE_VIDEO_PATH
        } else {//其它手机
            dir = Environment.getExternalStorageDirectory().path + "/DCIM/" + SAVE_VIDEO_PATH
        }
        OkGo.get<File>(video)
                .execute(object : FileCallback(dir, finalVideoName) {
                    override fun onSuccess(response: Response<File>?) {
                        // The media-scanner broadcast makes the downloaded file show up in the
                        // gallery; it is sent only when the Activity is still alive.
                        activity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(response?.body())))
                        toast("视频保存成功")
                    }

                    override fun onError(response: Response<File>?) {
                        toast("视频保存失败" + response?.exception?.localizedMessage)
                    }
                })
    }

    /**
     * 保存所有图片
     */
    private fun saveImages(urls: List<String>?) {
        val activity: Activity? = reference?.get()
        val saveImageUri = arrayListOf<Uri?>()
        val saveFlag = arrayListOf<Boolean>()
        // Each url starts its own Glide load and callbacks may finish in any order, so progress is
        // judged by list length, not position. With a null or empty list no callback runs and no
        // toast appears.
        urls?.forEach {
            Glide.with(activity!!).asFile().load(it).into(object : SimpleTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    // A null uri from the gallery save counts as a failure in saveFlag, even
                    // though the download itself succeeded.
                    val uri = SystemGalleryUtils.saveImageToSystemGallery(resource, activity!!)
                    saveImageUri.add(uri)
                    saveFlag.add(uri != null)
                    notifyDownloadProgress(saveFlag, urls.size)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    saveFlag.add(false)
                    notifyDownloadProgress(saveFlag, urls.size)
                }
            })
        }
    }

    /**
     * 保存到本地提示
     */
    internal fun notifyDownloadProgress(saveFlags: List<Boolean>, size: Int) {
        // This fires once every url has reported. Failed loads add false and count too, so one
        // failure does not block the toast, which tells of success when any image was saved.
        if (saveFlags.size == size) {
            toast(if (saveFlags.contains(true)) "图片保存成功" else "图片保存失败")
        }
    }

    /**
     * Empty until isPlatformInstalled picks a target; the QQ and QZone share intents use whatever
     * was recorded by the last check.
     */
    private var qqPackageName: String = ""
    private var qqLaunchUi: String = ""
    private var qzonePackageName: String = ""
    private var qzoneLaunchUi: String = ""
    /**
     * 判断是否安装了某个平台
     */
    fun isPlatformInstalled(shareMedia: Int): Boolean {
        // Stays false for any shareMedia value not matched below, and every matched branch returns
        // false when the Activity has been released.
        var isInstall: Boolean = false
        val activity: Activity? = reference?.get()
        when (shareMedia) {
            ShareMaterialDialog.SHARE_WECHAT -> {//微信 session
                if (activity == null) return false
                isInstall = TencentUtils.isInstallWeChat(activity)
            }
            ShareMaterialDialog.SHARE_TIME_LINE -> {//微信 time
                if (activity == null) return false
                isInstall = TencentUtils.isInstallWeChat(activity)
            }
            ShareMaterialDialog.SHARE_QQ -> {//QQ
                if (activity == null) return false
                // QQ is preferred over TIM; the chosen app's image-share activity is used for both
                // image and video shares.
                if (TencentUtils.isInstallQQ(activity)) {
                    qqPackageName = TencentUtils.QQ_PACKAGE_NAME
                    qqLaunchUi = TencentUtils.QQ_SHARE_IMG_UI
                    isInstall = true
                } else if (TencentUtils.isInstallTim(activity)) {
                    qqPackageName = TencentUtils.TIM_PACKAGE_NAME
                    qqLaunchUi = TencentUtils.TIM_SHARE_IMG_UI
                    isInstall = true
                } else {
                    isInstall = false
                }
            }
            ShareMaterialDialog.SHARE_QQ_ZONE -> {//QQ空间
                if (activity == null) return false
                // QZone's own share UI is preferred; otherwise QQ, then TIM, are opened at their
                // launcher UI instead.
                if (TencentUtils.isInstallQZone(activity)) {
                    qzonePackageName = TencentUtils.QZONE_PACKAGE_NAME
                    qzoneLaunchUi = TencentUtils.QZONE_SHARE_IMG_UI
                    isInstall = true
                } else if (TencentUtils.isInstallQQ(activity)) {
                    qzonePackageName = TencentUtils.QQ_PACKAGE_NAME
                    qzoneLaunchUi = TencentUtils.QQ_LAUNCHER_UI
                    isInstall = true
                } else if (TencentUtils.isInstallTim(activity)) {
                    qzonePackageName = TencentUtils.TIM_PACKAGE_NAME
                    qzoneLaunchUi = TencentUtils.TIM_LAUNCHER_UI
                    isInstall = true
                } else {
                    isInstall = false
                }
            }
        }

        return isInstall
    }

    /**
     * 分享视频出去
     */
    fun shareWeChatVideo(videoUrl: String, content: String, shareMedia: Int) {
        // This check also fills the package and activity fields that shareVideoToWeChat reads, so
        // it must run before the share.
        if (!isPlatformInstalled(shareMedia)) {
            return
        }
        shareWeChatVideoWithNetWork(reference?.get(), videoUrl, content, shareMedia)
    }

    /**
     * 分享视频出去(网络)
     */
    private fun shareWeChatVideoWithNetWork(activity: Context?, videoUrl: String, content: String, shareMedia: Int) {
        // saveVideo starts its own download and toast; a second download to a fresh timestamped
        // name follows, and only that file is shared.
        saveVideo(videoUrl)
        val finalVideoName = System.currentTimeMillis().toString() + ".mp4"
        var dir: String
        if (Build.BRAND == "xiaomi") {//小米
            dir = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/" + SAVE_VIDEO_PATH + "/"
        } else if (Build.BRAND == "Huawei") {//华为
            dir = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/" + SAVE_VIDEO_PATH + "/"
        } else {//其它手机
            dir = Environment.getExternalStorageDirectory().path + "/DCIM/" + SAVE_VIDEO_PATH + "/"
        }
        OkGo.get<File>(videoUrl)
                .execute(object : FileCallback(dir, finalVideoName) {
                    override fun onSuccess(response: Response<File>?) {
                        activity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(response?.body())))
                        // Sharing waits for this callback, so the intent always carries a file the
                        // downloader reported as finished.
                        shareVideoToWeChat(response?.body(), content, shareMedia)
                    }

                    override fun onError(response: Response<File>?) {
                        toast("视频保存失败" + response?.exception?.localizedMessage)
                    }
                })
    }

    /**
     * 分享视频到对应平台
     */
    internal fun shareVideoToWeChat(file: File?, content: String, shareMedia: Int) {
        val activity: Activity? = reference?.get()

        // The caption goes to the clipboard so the user can paste it inside the target app.
        if (!TextUtils.isEmpty(content)) {
            activity?.let { ClipboardUtil.setPrimaryClip(it, "", content) }
        }

        when (shareMedia) {
            // Both WeChat branches only open WeChat's launcher UI with no file attached; the user
            // picks the video from the gallery.
            ShareMaterialDialog.SHARE_WECHAT -> {
                toast("视频已保存到相册, 请手动分享到微信")
                val intent = Intent()
                //您也可以设置intent的其他参数来打开微信中不同的页面
                intent.action = Intent.ACTION_MAIN
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setComponent(ComponentName(TencentUtils.WX_PACKAGE_NAME, TencentUtils.WX_LAUNCHER_UI))
                activity?.startActivity(intent)
            }
            ShareMaterialDialog.SHARE_TIME_LINE -> {
                toast("视频已保存到相册, 请手动分享到微信")
                val intent = Intent()
                //您也可以设置intent的其他参数来打开微信中不同的页面
                intent.action = Intent.ACTION_MAIN
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setComponent(ComponentName(TencentUtils.WX_PACKAGE_NAME, TencentUtils.WX_LAUNCHER_UI))
                activity?.startActivity(intent)
            }
            ShareMaterialDialog.SHARE_QQ -> {
                toast("视频已保存到相册, 请手动分享到QQ")
                val intent = Intent()
                intent.action = Intent.ACTION_SEND_MULTIPLE
                // Relies on qqPackageName and qqLaunchUi set by isPlatformInstalled; if that was
                // never called, both are empty strings.
                intent.component = ComponentName(qqPackageName, qqLaunchUi)
                intent.type = "video/*"
                val uriList = arrayListOf(Uri.fromFile(file))
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                activity?.startActivity(intent)
            }
            ShareMaterialDialog.SHARE_QQ_ZONE -> {
                toast("视频已保存到相册, 请手动分享到QQ")
                val intent = Intent()
                intent.action = Intent.ACTION_SEND_MULTIPLE
                intent.component = ComponentName(qzonePackageName, qzoneLaunchUi)
                intent.type = "video/*"
                // The new-task flag is added only when QZone is reached through the QQ or TIM
                // fallback, not when QZone itself handles the intent.
                if (qzonePackageName != TencentUtils.QZONE_PACKAGE_NAME) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                val uriList = arrayListOf(Uri.fromFile(file))
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                activity?.startActivity(intent)
            }
        }
    }

    fun shareWeChat(urls: List<String>?, content: String, shareMedia: Int) {
        if (!isPlatformInstalled(shareMedia)) {
            return
        }
        shareWeChatWithNetWork(urls, reference?.get(), content, shareMedia)
    }

    /**
     * 分享出去(网络)
     */
    private fun shareWeChatWithNetWork(urls: List<String>?, activity: Context?, content: String, shareMedia: Int) {
        // All three lists are shared by every callback. saveBitmaps and saveImageUris grow only on
        // success, so they can be shorter than urls, and their order follows completion rather
        // than url order.
        val saveFlag = arrayListOf<Boolean>()
        val saveBitmaps = arrayListOf<Bitmap>()
        val saveImageUris = arrayListOf<String>()

        urls?.forEach {
            Glide.with(activity!!).asBitmap().load(it).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    saveBitmaps.add(resource)
                    saveFlag.add(true)
                    // The returned string is stored as-is and turned back into a Uri with
                    // Uri.parse when the QQ or QZone intent is built.
                    saveImageUris.add(SystemGalleryUtils.saveBitmapToSystemGallery(resource, activity!!))
                    notifyShareProgress(saveFlag, urls.size, saveImageUris, saveBitmaps, content, shareMedia)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    saveFlag.add(false)
                    notifyShareProgress(saveFlag, urls.size, saveImageUris, saveBitmaps, content, shareMedia)
                }
            })
        }
    }

    /**
     * 图片全部处理完后分享到对应平台
     */
    internal fun notifyShareProgress(saveFlags: List<Boolean>, size: Int, uris: MutableList<String>,
                                urisBitmap: MutableList<Bitmap>, content: String, shareMedia: Int) {
        val activity: Activity? = reference?.get()

        // The clipboard is set on every callback, before the completeness check, so it is written
        // once per url.
        if (!TextUtils.isEmpty(content)) {
            activity?.let { ClipboardUtil.setPrimaryClip(it, "", content) }
        }

        // For example, with 4 urls where 1 load fails, flags reach size 4 and the share goes out
        // with 3 bitmaps or uris. The success toast is shown whatever the flag values are.
        if (saveFlags.size == size) {
            toast("图片保存成功, 请手动分享")
            when (shareMedia) {
                ShareMaterialDialog.SHARE_WECHAT -> {// 微信
                    // The WeChat session share gets the bitmaps plus the content string, while the
                    // timeline share passes the text through an Options object.
                    activity?.let { WXShareMultiImageHelper.shareToSession(it, urisBitmap.toTypedArray(), content) }
                }
                ShareMaterialDialog.SHARE_TIME_LINE -> {//微信time
                    val options = Options()
                    options.setText(content)
                    activity?.let { WXShareMultiImageHelper.shareToTimeline(it, urisBitmap.toTypedArray(), options) }
                }
                ShareMaterialDialog.SHARE_QQ -> {// QQ
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND_MULTIPLE
                    intent.component = ComponentName(qqPackageName, qqLaunchUi)
                    intent.type = "image/*"
                    // Each stored gallery uri string is parsed back and sent as a multi-item
                    // stream to the recorded QQ or TIM activity.
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris.map { Uri.parse(it) }));
                    activity?.startActivity(intent)
                }
                ShareMaterialDialog.SHARE_QQ_ZONE -> {//QQ空间
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND_MULTIPLE
                    intent.component = ComponentName(qzonePackageName, qzoneLaunchUi)
                    intent.type = "image/*"
                    if (qzonePackageName != TencentUtils.QZONE_PACKAGE_NAME) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris.map { Uri.parse(it) }))
                    activity?.startActivity(intent)
                }
            }
        }
    }

    private fun toast(message: String) {
        // Silently does nothing once the Activity is collected or onDestory has run.
        reference?.get()?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    fun onDestory() {
        // Afterwards reference is null, so toasts, broadcasts and launches are skipped, and
        // isPlatformInstalled returns false for every known platform.
        reference?.clear()
        reference = null
    }
}
