/*
 * Static helpers that read and write the system brightness mode and brightness level through
 * Settings.System, plus one that changes only the current Activity window's brightness. Reads fall
 * back to a default when the lookup throws: 0 for the mode and 255 for the brightness. Writes
 * print the stack trace of any failure and carry on.
 */
package com.neusoft.shared.newwork.view.birdvideoview;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BirdLightUtils {

    //--------------获取和设置是自动还是手动以及设置屏幕亮度

    /**
     * 获取系统调节模式
     */
    public static int getScreenMode(Context context) {
        // Stays 0 when the lookup throws, so a failed read looks the same as a stored mode of 0.
        int value = 0;
        try {
            value = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {

        }
        return value;
    }

    // 设置模式 (自动、手动)
    public static void setScreenMode(Context context, int value) {
        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, value);
        } catch (Exception e) {


            e.printStackTrace();
        }
    }

    // 获取屏幕的亮度
    public static int getScreenBrightness(Context context) {
        // Stays 255, the top of the range that setScreenBrightness clamps to, when the lookup
        // throws.
        int value = 255;
        try {
            value = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {

        }
        return value;
    }

    // 设置亮度
    public static void saveScreenBrightness(Context context, int value) {
        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置手机屏幕亮度
     */
    public static void setScreenBrightness(Context context, int brightness) {
        // Clamps the input to 1..255 before scaling; for example, 0 becomes 1 and 300 becomes 255.
        int MIN_BRIGHTNESS = 1;
        if (brightness < MIN_BRIGHTNESS) {
            brightness = MIN_BRIGHTNESS;
        }
        if (brightness > 255) {
            brightness = 255;
        }

        int MAX_BRIGHTNESS = 255;
        // Needs an Activity context, because any other Context fails this cast.
        Window localWindow = ((Activity) context).getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow
                .getAttributes();
        // Maps the value to the window's 0..1 scale, so 128 gives 128/255, about 0.502. Only this
        // window changes; the system setting stays as it is.
        localLayoutParams.screenBrightness = brightness / (float) MAX_BRIGHTNESS;
        localWindow.setAttributes(localLayoutParams);
    }
}
