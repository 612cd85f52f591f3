package com.pririren.share_module.share.utils

/**
 * 图片保存的根文件夹
 */
const val SAVE_IMG_PATH = "deTaiWei/image"

/**
 * 视频保存的根文件夹
 */
const val SAVE_VIDEO_PATH = "deTaiWei/video"
