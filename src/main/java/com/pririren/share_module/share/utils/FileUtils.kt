/*
 * Copies one file onto another with Kotlin's copyTo, replacing an existing target.
 */
package com.pririren.share_module.share.utils

import java.io.File

class FileUtils {
    companion object {
        /**
         * 复制文件, 已有的目标文件被覆盖
         */
        fun copyFile(src: File, dest: File, listener: Any?) {
            src.copyTo(dest, true)
        }
    }
}
