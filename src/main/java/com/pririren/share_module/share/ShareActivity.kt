/*
 * Reads a share request from its starting Intent and hands it to a ShareHelper, which either
 * shares the media to another app or saves it locally. The helper is kept in a field so onDestroy
 * can tell it the screen is gone.
 */
package com.pririren.share_module.share

import android.app.Activity
import android.os.Bundle
import com.pririren.share_module.share.utils.ShareHelper
import com.pririren.share_module.share.utils.ShareMaterialDialog

/**
 * 接收 LocalShareModule 的参数, 分享或保存到本地
 */
class ShareActivity : Activity() {
    private var shareHelper: ShareHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val shareType = intent.getIntExtra("shareType", 0)
        val imageUrls = intent.getStringExtra("imageUrls") ?: ""
        val videoUrl = intent.getStringExtra("videoUrl") ?: ""
        val content = intent.getStringExtra("content") ?: ""
        // imageUrls is one string of comma-separated URLs.
        val urls = if (imageUrls.isEmpty()) emptyList() else imageUrls.split(",")
        val helper = ShareHelper(this)
        shareHelper = helper
        // Any value not listed here falls back to saving, so an unknown share type saves instead
        // of failing.
        when (shareType) {
            ShareMaterialDialog.SHARE_WECHAT, ShareMaterialDialog.SHARE_TIME_LINE,
            ShareMaterialDialog.SHARE_QQ, ShareMaterialDialog.SHARE_QQ_ZONE -> {
                // A video URL wins over image URLs for all four share targets.
                if (videoUrl.isNotEmpty()) {
                    helper.shareWeChatVideo(videoUrl, content, shareType)
                } else {
                    helper.shareWeChat(urls, content, shareType)
                }
            }
            else -> helper.saveLocal(videoUrl, urls)
        }
    }

    override fun onDestroy() {
        shareHelper?.onDestory()
        super.onDestroy()
    }
}
