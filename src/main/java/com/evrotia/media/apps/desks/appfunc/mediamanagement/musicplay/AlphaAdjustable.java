/*
 * Contract for objects that set one alpha value on what they draw.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement.musicplay;

public interface AlphaAdjustable {
    /**
     * 应用alpha透明度
     * 
     */
    public void applyAlpha(int alpha);
}
