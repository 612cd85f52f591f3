/*
 * Robolectric tests of app start. Launching MainActivity must keep earlier window flags and show a
 * splash dialog and a tagged root view. The module named LocalShareModule must turn a share call
 * into an Intent for ShareActivity.
 */
package com.dorromex.smallv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.pririren.share_module.share.ShareActivity;
import com.pririren.share_module.share.ShareModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchKeepsDecorFlagsShowsSplashAndRootView() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        View decor = controller.get().getWindow().getDecorView();
        // Set before setup so the test can check that launch adds its layout flags without
        // clearing this one.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        MainActivity activity = controller.setup().get();

        int expected = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Masking with expected checks only these three flags and ignores any others that launch
        // may set.
        assertEquals(expected, decor.getSystemUiVisibility() & expected);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        View launchScreen = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0xFF1E88E5, ((ColorDrawable) launchScreen.getBackground()).getColor());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ReactActivity base tags its root view with getMainComponentName(), so this checks
        // that MainActivity names the component smallv.
        assertEquals("smallv", content.getChildAt(0).getTag());
    }

    @Test
    public void localShareModuleStartsShareActivity() {
        // Starting MainActivity lets its ReactActivity base create the React context that holds
        // the share module.
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        ShareModule module = (ShareModule) ((ReactApplication) app).getReactNativeHost()
                .getCurrentReactContext().getNativeModule("LocalShareModule");
        assertEquals(Collections.singletonMap("systemName", "android"), module.getConstants());

        Object[] resolved = new Object[1];
        module.share("3", "u1,u2", "", "hello", value -> resolved[0] = value);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        // The Intent is started on the application, and Android needs FLAG_ACTIVITY_NEW_TASK for
        // an activity started from outside an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The share type arrives as a string and must reach the activity as an int: "3" becomes 3.
        assertEquals(3, intent.getIntExtra("shareType", 0));
        assertEquals("u1,u2", intent.getStringExtra("imageUrls"));
        assertEquals("", intent.getStringExtra("videoUrl"));
        assertEquals("hello", intent.getStringExtra("content"));
        assertEquals(true, resolved[0]);

        // A type that does not parse throws NumberFormatException before any activity starts or
        // the promise resolves.
        assertThrows(NumberFormatException.class,
                () -> module.share("x", "u1", "", "", value -> fail("resolved")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
