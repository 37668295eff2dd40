package com.evrotia.media.apps.desks.appfunc.animation;

import com.evrotia.core.mars.IAnimateListener;
import com.evrotia.core.mars.XComponent;
import com.evrotia.core.mars.XMotion;

/**
 * 动画项
 */
public class AnimateItem {
	
	/**
	 * 动画类型：0 自动播放，1 手动控制
	 */
	public int type = 0;
	
	/**
	 * 需要进行动画的组件
	 */
	public XComponent component;
	/**
	 * 动画
	 */
	public XMotion motion;
	/**
	 * 动画监听
	 */
	public IAnimateListener listener;
	
	/**
	 * 构造函数
	 * @param type
	 * @param component
	 * @param motion
	 * @param listener
	 */
	public AnimateItem(int type, XComponent component, XMotion motion, IAnimateListener listener) {
		this.type = type;
		this.component = component;
		this.motion = motion;
		this.listener = listener;
	}
}
