/*
 * Stacks an XPanel's children along one axis by calling each child's layout, with positions
 * starting at the panel's origin. In average mode every child gets an equal share of the panel's
 * length along that axis. Otherwise each child keeps its own size and the next child starts where
 * the previous one ends.
 */
package com.evrotia.core.mars;

/**
 * <br>
 * 功能简述: 线性布局管理器 功能详细描述: 注意: 创建非平分的布局时,并且容器类型受限时,假如子组件大于容器大小,父容器未出现滑动效果
 * 
 */
public class XLinearLayout implements ILayoutManager {
	/**
	 * VERTICAL stacks downward; any other value, not just HORIZONTAL, takes the horizontal branch
	 * of layout.
	 */
	private byte mOrientation;
	private boolean mIsAverage;
	/**
	 * Constant to describe a horizontal orientation.
	 */
	public static final byte HORIZONTAL = 1;

	/**
	 * Constant to describe a vertical orientation.
	 */
	public static final byte VERTICAL = 2;

	/**
	 * mOrientation默认值为VERTICAL,mIsAverage默认值为false
	 */
	public XLinearLayout() {
		mOrientation = VERTICAL;
		mIsAverage = false;
	}

	/**
	 * 根据orientation及isAverage的设置来布局
	 * 
	 * @param orientation
	 *            XLinearLayout.HORIZONTAL 或 XLinearLayout.VERTICAL
	 * @param isAverage
	 *            设置为true时用控件平均容器的高或宽，为false时采用用户设定的值 推荐使用 true
	 */
	public XLinearLayout(byte orientation, boolean isAverage) {
		mOrientation = orientation;
		mIsAverage = isAverage;
	}

	@Override
	public void layout(XPanel v) {
		final int count = v.getChildCount();
		// An empty panel is left untouched, which also avoids dividing by zero below.
		if (count == 0)
			return;

		if (mOrientation == VERTICAL) {
			int averageHeight = 0;
			if (mIsAverage) {
				// Integer division drops the remainder: height 100 with 3 children gives 33 each
				// and leaves 1 pixel unused. Fewer pixels than children gives 0, and nothing is
				// laid out.
				averageHeight = v.getHeight() / count;
				if (averageHeight == 0)
					return;
			}
			int y = 0;
			for (int i = 0; i < count; i++) {
				final XComponent child = v.getChildAt(i);
				// Null children are skipped without advancing the offset, so the next child takes
				// their place; the horizontal branch does the same.
				if (child != null) {
					if (mIsAverage) {
						int height = averageHeight;
						int width = child.getWidth();
						// A child with no width of its own is stretched to the panel's width.
						if (width == 0)
							width = v.getWidth();
						child.layout(0, y, 0 + width, y + height);
						y += height;
					} else {
						int width = child.getWidth(); // width
						int height = child.getHeight();
						child.layout(0, y, 0 + width, y + height);
						y += height;
					}

				}

			}
		} else {
			int averageWidth = 0;
			if (mIsAverage) {
				averageWidth = v.getWidth() / count;
				if (averageWidth == 0)
					return;
			}
			int x = 0;
			for (int i = 0; i < count; i++) {
				final XComponent child = v.getChildAt(i);
				if (child != null) {
					if (mIsAverage) {
						int width = averageWidth;
						int height = child.getHeight();
						// A child with no height of its own takes the panel's height.
						if (height == 0)
							height = v.getHeight();
						child.layout(x, 0, x + width, 0 + height);
						x += averageWidth;
					} else {
						int width = child.getWidth();
						int height = child.getHeight();
						child.layout(x, 0, x + width, 0 + height);
						x += width;
					}

				}

			}

		}

	}

	public byte getOrientation() {
		return mOrientation;
	}

	public void setOrientation(byte orientation) {
		mOrientation = orientation;
	}

	public boolean IsAverage() {
		return mIsAverage;
	}

	public void setIsAverage(boolean IsAverage) {
		mIsAverage = IsAverage;
	}

}
