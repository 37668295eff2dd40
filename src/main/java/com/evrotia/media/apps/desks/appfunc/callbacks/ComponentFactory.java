package com.evrotia.media.apps.desks.appfunc.callbacks;

import com.evrotia.core.mars.XComponent;
import com.evrotia.core.mars.XPanel;

/**
 * 组件工厂。
 * 
 * 
 */
public interface ComponentFactory {
	/**
	 * 创建一个组建。
	 * 
	 * @param id 新创建组件的ID。
	 * @param x 组件的X坐标，相对于容器。
	 * @param y 组件的Y坐标，相对于容器。
	 * @param width 组件的宽度。
	 * @param height 组件的高度。
	 * @param convertView 用于转换的旧的组件。
	 * @param container 组件容器。
	 * @return 创建的组件。
	 */
	XComponent createComponent(int id, int x, int y, int width, int height,
			XComponent convertView, XPanel container);

	/**
	 * 返回要构造的列表项个数。
	 * 
	 * @return 列表项的个数。
	 */
	int getCount();

	/**
	 * 获取项。
	 * 
	 * @param position 项索引。
	 * @return 项。
	 */
	Object getItem(int position);

	/**
	 * 设置观察者。
	 * 
	 * @param obs 观察者。
	 */
	void setObserver(ItemBase obs);
}
