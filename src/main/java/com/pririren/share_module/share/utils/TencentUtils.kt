/*
 * Holds package and activity class names for QQ, QZone, WeChat and TIM, and checks whether an app
 * is installed by asking PackageManager for its application info. The four isInstall helpers pass
 * a fixed package name to isPlatformInstalled, which maps a NameNotFoundException to false.
 */
package com.pririren.share_module.share.utils

import android.content.Context
import android.content.pm.PackageManager

class TencentUtils {
    companion object {
        const val QQ_PACKAGE_NAME = "com.tencent.mobileqq"

        const val QZONE_PACKAGE_NAME = "com.qzone"

        const val WX_PACKAGE_NAME = "com.tencent.mm"

        const val TIM_PACKAGE_NAME = "com.tencent.tim"

        const val WX_LAUNCHER_UI = "com.tencent.mm.ui.LauncherUI"

        const val WX_SHARE_IMG_UI = "com.tencent.mm.ui.tools.ShareImgUI"

        const val WX_SHARE_TO_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI"

        const val QQ_SHARE_IMG_UI = "com.tencent.mobileqq.activity.JumpActivity"

        const val QQ_LAUNCHER_UI = "com.tencent.mobileqq.activity.SplashActivity"

        const val QZONE_SHARE_IMG_UI = "com.qzonex.module.operation.ui.QZonePublishMoodActivity"

        const val QZONE_LAUNCHER_UI = "com.tencent.sc.activity.SplashActivity"

        /**
         * TIM reuses QQ's share and launcher activity class names.
         */
        const val TIM_SHARE_IMG_UI = QQ_SHARE_IMG_UI

        const val TIM_LAUNCHER_UI = QQ_LAUNCHER_UI

        /**
         * Checks platform has been installed.
         *
         * @return If installed return `true`, else `false`.
         */
        fun isPlatformInstalled(context: Context, packageName: String): Boolean {
            try {
                // Flags 0 requests no extra metadata; an absent package throws
                // NameNotFoundException instead of returning, so the catch gives false.
                return context.packageManager.getApplicationInfo(packageName, 0) != null
            } catch (e: PackageManager.NameNotFoundException) {
                return false
            }
        }

        /**
         * Each helper differs only in the package constant it passes; this one looks up
         * com.tencent.mm.
         */
        fun isInstallWeChat(context: Context): Boolean {
            return isPlatformInstalled(context, WX_PACKAGE_NAME)
        }

        fun isInstallQQ(context: Context): Boolean {
            return isPlatformInstalled(context, QQ_PACKAGE_NAME)
        }

        fun isInstallQZone(context: Context): Boolean {
            return isPlatformInstalled(context, QZONE_PACKAGE_NAME)
        }

        fun isInstallTim(context: Context): Boolean {
            return isPlatformInstalled(context, TIM_PACKAGE_NAME)
        }
    }


}
