/*
 * Holds four integer share-target codes, 1 through 4, as companion-object constants.
 */
package com.pririren.share_module.share.utils

class ShareMaterialDialog {
    companion object {
        const val SHARE_WECHAT: Int = 0x01

        const val SHARE_TIME_LINE: Int = 0x02

        const val SHARE_QQ: Int = 0x03

        const val SHARE_QQ_ZONE: Int = 0x04
    }
}
