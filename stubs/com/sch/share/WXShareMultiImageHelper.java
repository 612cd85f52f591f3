// Stand-in for WXShareMultiImage's helper (not served): WeChat is another app, so the images go to
// its share screens as Android apps hand files over, in an ACTION_SEND_MULTIPLE Intent.
package com.sch.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sch.share.manager.FileManager;

import java.util.ArrayList;

public class WXShareMultiImageHelper {
    private static final String WX_PACKAGE_NAME = "com.tencent.mm";

    public static void shareToSession(Activity activity, Bitmap[] images, String text) {
        share(activity, "com.tencent.mm.ui.tools.ShareImgUI", images, text);
    }

    public static void shareToTimeline(Activity activity, Bitmap[] images, Options options) {
        share(activity, "com.tencent.mm.ui.tools.ShareToTimeLineUI", images, options.getText());
    }

    private static void share(Activity activity, String shareUi, Bitmap[] images, String text) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Bitmap image : images) {
            uris.add(Uri.fromFile(FileManager.saveBitmap(activity, image)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setComponent(new ComponentName(WX_PACKAGE_NAME, shareUi));
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
    }
}
