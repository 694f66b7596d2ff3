package ru.rendano;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import ru.rendano.modmenu.EEMenu;

public class Initialization {
    public static Activity activityCtx;
    public static WindowManager windowManager;
    public static WindowManager.LayoutParams wmLayoutParams;

    /**
     * The start: the host Activity calls it from onCreate. The overlay lives in the host's own
     * window, so it needs no overlay permission.
     */
    public static void start(Activity activity) {
        System.loadLibrary("ee");
        activityCtx = activity;
        windowManager = activity.getWindowManager();
        wmLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        wmLayoutParams.gravity = Gravity.TOP | Gravity.START;
        EEMenu.init(activity);
    }

    /**
     * EEMenu.init calls this last. Dragging updates the layout of this same view.
     */
    public static void finishInitialization() {
        windowManager.addView(EEMenu.rootFrame, wmLayoutParams);
    }
}
