/*
 * Child view that draws its owner panel's background image inset inside the enlarged icon box the
 * panel computes; it reads the owner's image and icon size on every draw, so a changed image shows
 * without updating this view.
 */
package com.evrotia.media.apps.appicon;

import android.graphics.Canvas;

import com.evrotia.core.mars.XComponent;
import com.evrotia.core.mars.XMotion;

public class IconImageView extends XComponent {
    private XMotion mMotion = null;

    int mOffsetX;
    int mOffsetY;
    private final float mDefaultScale;
    private float mScaleX;
    private float mScaleY;
    final AppIconPanel mOwner;

    public IconImageView(AppIconPanel owner, int myId, int fx, int fy, int fw,
            int fh) {
        super(myId, fx, fy, fw, fh);
        mOwner = owner;
        mDefaultScale = 0.75f;
        // Math.random() lies in [0, 1), so each factor falls between 0.15 and just under 0.85 of
        // the image size; a random value of 0.5 gives 50 px on a 100 px image.
        float dxScale = (float) Math.random() * 0.70000005F + 0.15F;

        if (mOwner.mBackgroundImage != null) {
            mOffsetX = (int) (mOwner.mBackgroundImage.getWidth() * dxScale);
            mOffsetY = (int) (((float) Math.random() * 0.70000005F + 0.15F)
                    * mOwner.mBackgroundImage.getHeight());
        } else {
            mOffsetX = (int) (mOwner.mIconSize * dxScale);
            mOffsetY = (int) (((float) Math.random() * 0.70000005F + 0.15F) * mOwner.mIconSize);
        }

        mScaleX = 0.791f;
        mScaleY = 0.736f;
    }

    @Override
    protected void drawCurrentFrame(Canvas canvas) {
        // Both axes use the image width, so a 100 px image is drawn 19.4 px in from the top-left.
        int iconSize = mOwner.mIconSize;
        if (mOwner.mBackgroundImage != null) {
            iconSize = mOwner.mBackgroundImage.getWidth();
        }
        if (mOwner.mBackgroundImage != null) {
            // inset the image inside the enlarged icon bounds
            mOwner.mBackgroundImage.draw(canvas, iconSize * 0.194F,
                    iconSize * 0.194F);
        }
    }

    @Override
    protected boolean animate() {
        return false;
    }
}
