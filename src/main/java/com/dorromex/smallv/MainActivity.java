/*
 * Android activity hosting a React Native app: on creation it sets window layout flags so content
 * draws behind the status bar, shows a splash image, then runs the React activity's own setup.
 */
package com.dorromex.smallv;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactActivity;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //沉浸式的设置 放在super 上面
        setImmerseStatusBarSystemUiVisibility(this);
        SplashScreen.show(this);  // 这里显示启动图
        super.onCreate(savedInstanceState);
    }

    public static void setImmerseStatusBarSystemUiVisibility(Activity activity) {
        // Only on API 21 and above; older devices keep their default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // Merges with the current flags so earlier visibility settings are kept.
            option |= activity.getWindow().getDecorView().getSystemUiVisibility();
            activity.getWindow().getDecorView().setSystemUiVisibility(option);
        }
    }
  @Override
  protected String getMainComponentName() {
    // Name of the JavaScript component React Native loads into this activity.
    return "smallv";
  }
}
