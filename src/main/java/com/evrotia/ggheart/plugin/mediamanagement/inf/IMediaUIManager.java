/*
 * Shared store of UI and theme values: the host writes sizes, fonts, colours, drawables and effect
 * settings through the setters, and the plug-in's views read them through the getters. Not every
 * setter has a matching getter; container width, screen height and the indicator show mode can
 * only be set. onConfiguractionChange passes new dimensions, and setFeature takes an id, a value
 * and extra objects and returns a boolean.
 */
package com.evrotia.ggheart.plugin.mediamanagement.inf;

import java.util.List;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * UI and theme values the host sets for the media plug-in, got from
 * MediaManagementAdmin.getMediaUIManager.
 */
public interface IMediaUIManager {
	public Context getContext();

	public View getRootView();

	public String getIndicatorPos();

	public int getFontSize();

	/**
	 * FolderIconComponent builds its label typeface from this and getFontStyle with
	 * Typeface.create each time it is shown.
	 */
	public Typeface getFontTypeface();

	public int getFontStyle();

	public int getTitleColor();

	public int getTurnScreenDirection();

	public int getVerticalScrollEffect();

	/**
	 * Only the container height is readable; its width goes in through setContainerWidth alone.
	 */
	public int getContainerHeight();

	public int getScreenWidth();

	public int getStandardIconSize();

	public int getIconTextDst();

	public int getOrientationType();

	public int getAppFuncBottomHeight();

	public Drawable getActionBarBgV();

	public Drawable getActionBarBgH();

	public byte getActionBarBgDrawingWay();

	public Drawable getHomeButtonIcon();

	public Drawable getHomeButtonIconPressed();

	public Drawable getMenuButtonIcon();

	public Drawable getMenuButtonIconPressed();

	/**
	 * The switch buttons come as a normal and a pressed drawable for each of the image, music and
	 * video sections, the same three sections ISwitchMenuControler pops up.
	 */
	public Drawable getSwitchButtonImageIcon();

	public Drawable getSwitchButtonImageIconPressed();

	public Drawable getSwitchButtonMusicIcon();

	public Drawable getSwitchButtonMusicIconPressed();

	public Drawable getSwitchButtonVideoIcon();

	public Drawable getSwitchButtonVideoIconPressed();

	public boolean isShowStatusBar();

	/**
	 * The indicator setting and position are strings; setIndicatorShowMode writes a third string
	 * that has no getter.
	 */
	public String getIndicatorSetting();

	public Drawable getIndicatorScrollH();

	public Drawable getIndicatorScrollV();

	public Drawable getIndicatorCurrentHor();

	public Drawable getIndicatorHor();

	/**
	 * The indicator text size is a float, unlike the int font size.
	 */
	public float getIndicatorTextSize();

	public String getCurrentThemePackage();

	public int getGridEffector();

	public int[] getCustomRandomEffects();

	public int getScrollLoop();

	public boolean isNeedHideMusicPlayer();

	/**
	 * A raw List, so the interface does not fix its element type.
	 */
	public List getImgBrowserAnimation();

	// Set by the host.

	public void setRootView(View rootView);

	public void setIndicatorPos(String indicatorPos);

	public void setFontSize(int fontSize);

	/**
	 * Typeface and style are set in one call and read back separately through getFontTypeface and
	 * getFontStyle.
	 */
	public void setFontType(Typeface fontTypeface, int fontStyle);

	public void setTitleColor(int titleColor);

	public void setTurnScreenDirection(int turnScreenDirection);

	public void setVerticalScrollEffect(int verticalScrollEffect);

	public void setContainerHeight(int containerHeight);

	public void setContainerWidth(int containerWidth);

	public void setScreenWidth(int w);

	/**
	 * Screen width has a getter, screen height does not.
	 */
	public void setScreenHeight(int h);

	public void setStandardIconSize(int iconSize);

	public void setIconTextDst(int dis);

	public void setOrientationType(int type);

	public void setAppFuncBottomHeight(int height);

	public void setActionBarBgV(Drawable actionBarBgV);

	public void setActionBarBgH(Drawable actionBarBgH);

	public void setActionBarBgDrawingWay(byte actionBarBgDrawingWay);

	public void setHomeButtonIcon(Drawable homeButtonIcon);

	public void setHomeButtonIconPressed(Drawable homeButtonIconPressed);

	public void setMenuButtonIcon(Drawable menuButtonIcon);

	public void setMenuButtonIconPressed(Drawable menuButtonIconPressed);

	public void setSwitchButtonImageIcon(Drawable switchButtonImageIcon);

	public void setSwitchButtonImageIconPressed(Drawable switchButtonImageIconPressed);

	public void setSwitchButtonMusicIcon(Drawable switchButtonMusicIcon);

	public void setSwitchButtonMusicIconPressed(Drawable switchButtonMusicIconPressed);

	public void setSwitchButtonVideoIcon(Drawable switchButtonVideoIcon);

	public void setSwitchButtonVideoIconPressed(Drawable switchButtonVideoIconPressed);

	public void setShowStatusBar(boolean showStatusBar);

	public void setGridEffector(int gridEffector);

	public void setCustomRandomEffects(int[] customRandomEffects);

	public void setScrollLoop(int scrollLoop);

	public void setNeedHideMusicPlayer(boolean needHideMusicPlayer);

	public void setIndicatorSetting(String indicatorSetting);

	/**
	 * "Numeric Style" shows the page number instead of dots.
	 */
	public void setIndicatorShowMode(String indicatorShowMode);

	public void setIndicatorScrollH(Drawable indicatorScrollH);

	public void setIndicatorScrollV(Drawable indicatorScrollV);

	public void setIndicatorCurrentHor(Drawable indicatorCurrentHor);

	public void setIndicatorHor(Drawable indicatorHor);

	public void setIndicatorTextSize(float indicatorTextSize);

	public void setCurrentThemePackage(String currentThemePackage);

	public void setImgBrowserAnimation(List imgBrowserAnimation);

	public void onConfiguractionChange(int width, int height);

	/**
	 * Returns a boolean for an id and value pair with optional extra objects, the same loose shape
	 * as IMediaManager.action.
	 */
	public boolean setFeature(int id, int value, Object... objs);
}
