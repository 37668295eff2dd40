/*
 * Lays out child components one after another, either in a column or in a row. The children are
 * replaced as a set through setChildren, and layout then positions them relative to this panel
 * from each child's current size.
 */
package com.evrotia.media.apps.desks.appfunc.mediamanagement;

import com.evrotia.core.mars.XComponent;
import com.evrotia.core.mars.XPanel;

public class ComponentListPanel extends XPanel {
	
	// 0 stacks children vertically, any other value lines them up horizontally
	private int orientation = 0;
	
	public ComponentListPanel(int id, int x, int y, int width,
			int height) {
		super(id, x, y, width, height);
		// No layout manager is set; the layout override below places the children.
		setLayout(null);
	}
	
	public void setChildren(int orientation, XComponent...components) {
		
		// Null or empty input keeps the current children and orientation unchanged.
		if (components == null || components.length == 0) {
			return;
		}
		
		this.orientation = orientation;
		
		removeAllComponent();
		
		// Null entries are skipped, so they take no place in the sequence.
		for(XComponent component : components) {
			if (component != null) {
				addComponent(component);
			}
		}
	}

	/**
	 * The arguments are not used for placement; children are placed from this panel's own size.
	 */
	@Override
	public void layout(int left, int top, int right, int bottom) {
		int offsetX = 0;
		int offsetY = 0;
		
		int count = getChildCount();
		
		// A single child fills the whole panel and ignores its own size.
		if (count == 1) {
			
			XComponent component = getChildAt(0);
			if (component != null) {
				component.layout(0, 0, mWidth, mHeight);
			}
			
			return;
		}
		
		XComponent component;
		
		for(int i = 0; i < count; i++) {
			
			component = getChildAt(i);
			
			if (component == null) {
				continue;
			}
			
			// Children heights of 40 and 60 in a column give (0,0)-(width,40) and
			// (0,40)-(width,100); a row does the same along x with widths and full height.
			if (orientation == 0) {
				component.layout(offsetX, offsetY, mWidth, offsetY + component.getHeight());
				offsetY += component.getHeight();
			} else {
				component.layout(offsetX, offsetY, offsetX + component.getWidth(), mHeight);
				offsetX += component.getWidth();
			}
			
		}
	}

}
