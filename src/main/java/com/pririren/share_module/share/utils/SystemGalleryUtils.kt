/*
 * Copies an image into a folder named by SAVE_IMG_PATH under the external storage root, registers
 * the copy with MediaStore and broadcasts a media-scan request for it. The Bitmap path first
 * writes the bitmap to a file through FileManager.saveBitmap and then follows the same copy,
 * insert and broadcast steps as the File path. Each copy gets a millisecond-timestamp name, and
 * the source file is left in place.
 */
package com.pririren.share_module.share.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.sch.share.manager.FileManager
import java.io.File
import java.io.FileNotFoundException

class SystemGalleryUtils {
    companion object {
        /**
         * 保存到系统相册
         */
        fun saveBitmapToSystemGallery(bitmap: Bitmap, context: Context): String {
            //保存到应用文件夹
            val file = FileManager.saveBitmap(context, bitmap)
            //复制图片到外部存储
            val fileDir = File(Environment.getExternalStorageDirectory(), SAVE_IMG_PATH)
            if (!fileDir.exists()) {
                fileDir.mkdirs() // 创建文件夹及父文件夹
            }
            // With currentTimeMillis 1234, the copy is named 1234.jpg.
            val fileName: String = System.currentTimeMillis().toString() + ".jpg"
            val fileR = File(fileDir, fileName)
            // The copy must finish before insertImage, which reads the image from fileR's absolute
            // path.
            FileUtils.copyFile(file, fileR, null)
            //更新系统相册
            var insertImage: String = ""
            try {
                // A FileNotFoundException or a refused insert (null) leaves the result empty, and
                // the scan broadcast below still runs.
                insertImage = MediaStore.Images.Media.insertImage(
                        context.getContentResolver(),
                        fileR.getAbsolutePath(),
                        fileName,
                        null) ?: ""
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            //通知图库更新
            val updateIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(fileR)
            updateIntent.setData(uri)
            context.sendBroadcast(updateIntent)
            // Returns the insert result string, or empty when the insert threw or gave null.
            return insertImage
        }

        /**
         * 保存图片到系统相册
         * @param source 源文件
         * @return 保存成功的Uri
         */
        fun saveImageToSystemGallery(source: File, context: Context): Uri? {
            //复制图片到指定文件夹
            val fileDir = File(Environment.getExternalStorageDirectory(), SAVE_IMG_PATH)
            if (!fileDir.exists()) {
                fileDir.mkdirs() // 创建文件夹及父文件夹
            }
            val fileName: String = System.currentTimeMillis().toString() + ".jpg"
            val fileR = File(fileDir, fileName)
            FileUtils.copyFile(source, fileR, null)
            //更新系统相册
            try {
                // The insert result is discarded, so getting past this block means only that no
                // FileNotFoundException was thrown.
                MediaStore.Images.Media.insertImage(
                        context.getContentResolver(),
                        fileR.absolutePath,
                        fileName,
                        null)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                // Returning here skips the scan broadcast.
                return null
            }
            //通知图库更新
            val updateIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(fileR)
            updateIntent.setData(uri)
            context.sendBroadcast(updateIntent)
            return uri
        }
    }

}
