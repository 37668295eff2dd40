/*
 * Draws one line of text inside an XComponent, optionally over a background drawable, with a
 * shadow or glow that depends on pressed state and alpha. setText collapses runs of whitespace and
 * marks the text as changed, and animate returns true once for that change. layout then fits the
 * text to the width, refreshes the font metrics and places the baseline with one of nine alignment
 * codes. drawCurrentFrame paints at the textX/textY that layout stored, so text, size or alignment
 * changes show only after the next layout.
 */
package com.evrotia.media.apps.appicon;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.evrotia.core.mars.XComponent;
import com.evrotia.ggheart.plugin.mediamanagement.MediaManagementAdmin;
import com.evrotia.ggheart.plugin.mediamanagement.inf.IMediaUIManager;
import com.evrotia.media.apps.desks.appfunc.help.DisplayHelper;
import com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay.AlphaAdjustable;

/**
 * 文字组件
 */
public class AlignedTextComponent extends XComponent implements AlphaAdjustable {
    private Paint paint;
    private Paint.FontMetrics fontMetrics;

    private Drawable background;

    private String text;

    private float textX;

    /**
     * Code 5 means left-aligned and vertically middle, following the grouping noted above
     * applyAlignment.
     */
    private int alignment = 5;

    /**
     * Baseline y passed to drawText, not the top of the glyphs.
     */
    private int textY;

    /**
     * Computed as bottom minus top of the font metrics; setTextSize alone does not change it, only
     * the next layout does.
     */
    private int textHeight;

    private float textSize;

    /**
     * 文本被改变
     */
    private boolean textChanged;

    /**
     * 展示的文本
     */
    private String displayText;

    /**
     * 隐藏文字
     */
    private boolean hideText;

    /**
     * 文本是否完全不透明显示
     */
    private boolean enabled;

    /**
     * 父Activity
     */
    private Activity activity;

    /**
     * 文本的alpha值
     */
    private int alpha;

    /**
     * 是否需要阴影
     */
    private boolean shadowEnabled = true;
    /**
     * The top byte 0xcc (204) is the full-strength shadow alpha that applyAlpha scales down.
     */
    private int shadowColor = 0xcc000000;
    private final int defaultShadowColor = 0xcc000000;

    /**
     * When set, a pressed component gets a white glow instead of the normal dark shadow.
     */
    private boolean pressedHighlight = false;

    /**
     * 文本按照宽省略
     */
    private boolean ellipsize = false;

    public AlignedTextComponent(int tickCount, int x, int y, int width, int height, Activity activity) {
        super(tickCount, x, y, width, height);

        this.activity = activity;

        alpha = 255;

        paint = new Paint();
        paint.setAntiAlias(true);
        // These metrics come from the paint's default text size and are only a starting value
        // until layout runs.
        fontMetrics = paint.getFontMetrics();
        textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        text = "";
        displayText = "";
        enabled = true;
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onShow() {
        super.onShow();

        IMediaUIManager uiManager = MediaManagementAdmin.sMediaUIManager;
        Typeface typeFace = uiManager.getFontTypeface();
        int fontStyle = uiManager.getFontStyle();
        applyFont(typeFace, fontStyle);
    }

    public void setPressedHighlight(boolean flag) {
        pressedHighlight = flag;
    }

    public void setTextColor(int color) {
        if (paint != null) {
            paint.setColor(color);
        }
    }

    @Override
    protected void onHide() {
        super.onHide();

        setIsPressed(false);
    }

    private void applyFont(Typeface tf, int style) {
        setFont(tf, style);
    }

    public void setFont(Typeface tf, int style) {
        // A positive style asks for bold and/or italic, and the typeface is rebuilt to carry it.
        if (style > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }
            setTypeface(tf);
            // now compute what (if any) algorithmic styling is needed
            int typefaceStyle = tf != null ? tf.getStyle() : 0;
            // Any style bits the resolved typeface lacks are faked. For example, style BOLD_ITALIC
            // (3) with a typeface whose style is BOLD (1) gives need = 2, so only the -0.25 skew
            // is applied.
            int need = style & ~typefaceStyle;
            paint.setFakeBoldText((need & Typeface.BOLD) != 0);
            paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            // A style of zero or less clears all faked styling and uses tf unchanged.
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0);
            setTypeface(tf);
        }
    }

    public void setTypeface(Typeface tf) {
        // Compares references, so an equal but separately created Typeface is still set.
        if (paint.getTypeface() != tf) {
            paint.setTypeface(tf);
        }
    }

    @Override
    protected void drawCurrentFrame(Canvas canvas) {
        if (background != null) {
            background.draw(canvas);
        }
        // When pressed without highlight, this branch draws the same shadow as the unpressed
        // state.
        if (mIsPressed) {
            if (pressedHighlight) {
                paint.setShadowLayer(8.0f, 0, 0, 0xffffffff);
            } else {
                if (shadowEnabled) {
                    paint.setShadowLayer(2.0f, 0.0f, 2.0f, shadowColor);
                } else {
                    paint.clearShadowLayer();
                }
            }
        } else {
            if (shadowEnabled) {
                paint.setShadowLayer(2.0f, 0.0f, 2.0f, shadowColor);
            } else {
                paint.clearShadowLayer();
            }
        }
        if (!hideText) {
            // Alpha is set right before drawing because Paint.setColor, used by setTextColor, also
            // replaces the paint's alpha.
            paint.setAlpha(alpha);
            canvas.drawText(displayText, textX, textY, paint);
        }
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        setPosition(l, t, r, b);
        // The display text must be computed before alignment, because the horizontal offsets
        // measure displayText rather than text. The metrics are refreshed first so a new text size
        // reaches textY.
        displayText = computeDisplayText();
        updateFontMetrics();
        applyAlignment(alignment);
    }

    @Override
    protected boolean animate() {
        boolean bLayout = false;
        // Reports true exactly once per setText call, then clears the flag.
        if (textChanged) {
            bLayout = true;
            textChanged = false;
        }
        return bLayout;
    }

    public void setTextSize(float size) {
        textSize = size;
        paint.setTextSize(textSize);
    }

    private void updateFontMetrics() {
        fontMetrics = paint.getFontMetrics();
        textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
    }

    public void setText(String t) {
        if (t == null) {
            t = "";
        }
        // The raw argument is compared with the stored, already collapsed text, so input
        // containing whitespace runs is collapsed again each time. textChanged is set even when
        // the text is equal.
        if (!text.equals(t)) {
            text = t.replaceAll("\\s+", " ");
        }
        textChanged = true;
    }

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        if (background != null) {
            // The background is drawn in local coordinates, so its bounds follow the component
            // size from the origin.
            background.setBounds(0, 0, w, h);
        }
    }

    // 1-3: horizontally centered, 4-6: left, 7-9: right; within each group top, middle, bottom
    private void applyAlignment(int alignment) {
        switch (alignment) {
            case 1:
                // This reduces to textHeight + descent. For example, with mHeight 40, top -20,
                // bottom 5 and descent 4, textHeight is 25, so rows 1/4/7 give 29, rows 2/5/8 give
                // 20 + 8.5 = 28 after truncation, and rows 3/6/9 give 40 - 8 = 32.
                textY = (int) (mHeight - (mHeight - textHeight - fontMetrics.descent));
                textX = (mWidth - paint.measureText(displayText)) / 2;
                break;
            case 2:
                textY = (int) (mHeight / 2 + (textHeight - fontMetrics.descent * 2) / 2);
                textX = (mWidth - paint.measureText(displayText)) / 2;
                break;
            case 3:
                textY = (int) (mHeight - fontMetrics.descent * 2);
                textX = (mWidth - paint.measureText(displayText)) / 2;
                break;
            case 4:
                textY = (int) (mHeight - (mHeight - textHeight - fontMetrics.descent));
                textX = 0;
                break;
            case 5:
                textY = (int) (mHeight / 2 + (textHeight - fontMetrics.descent * 2) / 2);
                textX = 0;
                break;
            case 6:
                textY = (int) (mHeight - fontMetrics.descent * 2);
                textX = 0;
                break;
            case 7:
                textY = (int) (mHeight - (mHeight - textHeight - fontMetrics.descent));
                // Right alignment puts the text's end at mWidth.
                textX = mWidth - paint.measureText(displayText);
                break;
            case 8:
                textY = (int) (mHeight / 2 + (textHeight - fontMetrics.descent * 2) / 2);
                textX = mWidth - paint.measureText(displayText);

                break;
            case 9:
                textY = (int) (mHeight - fontMetrics.descent * 2);
                textX = mWidth - paint.measureText(displayText);
                break;
            default:
                // setAlignment does not check its value, so an unknown code fails here during
                // layout.
                throw new IllegalArgumentException();
        }
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setOpaque(boolean enable) {
        enabled = enable;
        if (enabled) {
            alpha = 255;
        } else {
            // Opaque and translucent states overwrite whatever alpha applyAlpha last set, but
            // leave the shadow color as it is.
            alpha = 150;
        }
        invalidate();
    }

    public void setHideText(boolean hide) {
        hideText = hide;
    }

    @Override
    public void applyAlpha(int alpha) {
        this.alpha = alpha;
        // Keeps the default shadow RGB and scales its 204 alpha by the text alpha. For example,
        // alpha 255 gives 204 (0xcc) and alpha 128 gives 102.
        shadowColor = (defaultShadowColor & 0x00ffffff) | ((int) (alpha * 1.0f / 255.0f * 204.0f) << 24);
    }

    private String computeDisplayText() {
        String result;
        int width = mWidth;
        if (ellipsize) {
            // The ellipsis is added only when the full text overflows. Its width is reserved
            // first, so a 100 px width with a 12 px "..." truncates to 88 px before appending it.
            if (paint.measureText(text) > width) {
                float ellipsisWidth = paint.measureText("...");
                int usableWidth = width - (int) ellipsisWidth;
                String substring = DisplayHelper.getCurrent()
                        .truncateText(text, usableWidth, paint);
                result = substring + "...";
            } else {
                result = text;
            }
        } else {
            // Without ellipsize the text is still cut to the full width, with no marker.
            result = DisplayHelper.getCurrent().truncateText(text, width, paint);
        }
        return result;
    }

    public void setEllipsize(boolean flag) {
        ellipsize = flag;
    }
}
