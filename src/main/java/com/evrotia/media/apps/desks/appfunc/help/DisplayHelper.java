/*
 * Caches the display metrics of the context it is first built with, and derives from them the
 * orientation, the short and long screen sides, a direction-key mapping that follows orientation,
 * and two scale factors for design sizes. It also truncates text to a pixel width and wraps
 * vibration and dimension-resource lookup for the same context. One instance is created lazily
 * through getInstance and later read with getCurrent, which returns null until getInstance has
 * run.
 */
package com.evrotia.media.apps.desks.appfunc.help;

import android.content.Context;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.go.media.util.device.DeviceInfo;
import com.go.media.util.display.DisplayUtil;

/**
 * 封装显示辅助类
 * 
 * 
 */
public class DisplayHelper {
    /**
     * Set by the first getInstance call and never replaced.
     */
    private static DisplayHelper instance;

    private Context context;

    private DisplayMetrics metrics;

    private TagStore tagStore;

    private Object lock = new Object();

    /**
     * 4个方向按键，0-3：上、下、左、右
     */
    private int[] dpadKeys;

    /**
     * 振动器服务。
     */
    private Vibrator vibrator = null;

    /**
     * 构造器。
     * 
     * @param ctx
     *            上下文。
     */
    protected DisplayHelper(Context ctx) {
        // The order matters: metrics must be assigned before resetDpadKeys, because it chooses the
        // key mapping through isPortrait, which reads metrics.
        this.context = ctx;
        metrics = ctx.getResources().getDisplayMetrics();
        tagStore = new TagStore(this);
        resetDpadKeys();
        vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 构造DisplayHelper单体。
     * 
     * @param ctx
     *            上下文。
     * @return 单体。
     */
    public static DisplayHelper getInstance(Context ctx) {
        // Once an instance exists, the context passed on later calls is ignored.
        if (instance == null) {
            instance = new DisplayHelper(ctx);
        }
        return instance;
    }

    /**
     * 返回已经创建的单体。
     * 
     * @return 单体。
     */
    public static DisplayHelper getCurrent() {
        return instance;
    }

    /**
     * 是否为竖屏。
     * 
     * @return 宽度不大于高度时返回true。
     */
    public boolean isPortrait() {
        // A square screen counts as portrait.
        return metrics.widthPixels <= metrics.heightPixels;
    }

    /**
     * 取得设备密度。
     * 
     * @return 设备密度缩放因子。
     */
    public float getDensity() {
        return metrics.density;
    }

    /**
     * 取得屏幕的短边的大小。
     * 
     * @return 屏幕的短边大小。
     */
    public int getShortSide() {
        return metrics.widthPixels <= metrics.heightPixels ? metrics.widthPixels
                : metrics.heightPixels;
    }

    /**
     * 取得屏幕的长边的大小。
     * 
     * @return 屏幕的长边大小。
     */
    public int getLongSide() {
        return metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels
                : metrics.heightPixels;
    }

    /**
     * 取得内容宽度，特定设备上由工具类计算，否则为屏幕宽度。
     */
    public int getContentWidth() {
        return DeviceInfo.isSpecialDevice(context) ? DisplayUtil.getScreenWidth(context)
                : metrics.widthPixels;
    }

    /**
     * 根据横竖屏重置方向按键的映射。
     */
    public void resetDpadKeys() {
        // The array is allocated once, and later calls overwrite the same four slots.
        if (dpadKeys == null) {
            dpadKeys = new int[4];
        }
        if (isPortrait()) {
            dpadKeys[0] = KeyEvent.KEYCODE_DPAD_UP;
            dpadKeys[1] = KeyEvent.KEYCODE_DPAD_DOWN;
            dpadKeys[2] = KeyEvent.KEYCODE_DPAD_LEFT;
            dpadKeys[3] = KeyEvent.KEYCODE_DPAD_RIGHT;
        } else {
            // In landscape the slots rotate: slot 0 (up) maps to left, 1 (down) to right, 2 (left)
            // to down and 3 (right) to up.
            dpadKeys[0] = KeyEvent.KEYCODE_DPAD_LEFT;
            dpadKeys[1] = KeyEvent.KEYCODE_DPAD_RIGHT;
            dpadKeys[2] = KeyEvent.KEYCODE_DPAD_DOWN;
            dpadKeys[3] = KeyEvent.KEYCODE_DPAD_UP;
        }
    }

    /**
     * 截断文本。
     * 
     * @param text
     *            文本。
     * @param avaWidth
     *            可用的绘制宽度。
     * @param paint
     *            绘制样式。
     * @return 截断后的文本。
     */
    public String truncateText(String text, int avaWidth, Paint paint) {
        if (text == null) {
            return text;
        }
        // Grows a prefix one character at a time and returns the longest prefix that still fits.
        // For example, if "abc" is the first prefix wider than avaWidth, the result is "ab". If
        // even the first character is too wide, the result is empty. The loop always returns
        // inside, because the full text is already known to be too wide.
        if (paint.measureText(text) > avaWidth) {
            String ret;
            for (int i = 1; i <= text.length(); ++i) {
                ret = text.substring(0, i);
                if (paint.measureText(ret) > avaWidth) {
                    return (String) text.subSequence(0, i - 1);
                }
            }
        }
        return text;
    }

    /**
     * 振动，忽略振动服务抛出的异常。
     */
    public void vibrate(long[] pattern, int repeat) {
        try {
            // A missing vibrator service also ends here, since the resulting exception is
            // swallowed like any other.
            vibrator.vibrate(pattern, repeat);
        } catch (Exception e) {
        }
    }

    /**
     * 取得尺寸资源的像素值。
     * 
     * @param dimentionId
     *            维度ID
     * @return 像素数
     */
    public int getPixelSize(int dimentionId) {
        return context.getResources().getDimensionPixelSize(dimentionId);
    }

    /**
     * 根据UI缩放原则，对某一虑尺寸进行缩放。
     * 
     * @param px
     *            设计图上的像素尺寸。
     * @return 缩放的像素尺寸。
     */
    public int scaleToScreen(int px) {
        // Scales against a 480-pixel short side: on a 720-pixel short side, 10 becomes round(720 /
        // 480 * 10) = 15.
        return Math.round(getShortSide() / 480f * px);
    }

    public int scaleDensity(float w) {
        // Scales relative to density 1.5: at density 2.0, 18 becomes round(18 * 2 / 1.5) = 24, and
        // at 1.5 the value comes back unchanged.
        return Math.round(w * getDensity() / 1.5f);
    }
}
