/*
 * Collects cleanable objects and cleans them all at once: cleanup calls each one in reverse order
 * of addition, skips null entries, then empties the list.
 */
package com.evrotia.core.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理管理器
 * 
 */
public class CleanManager implements ICleanable {

	private List mCleanables; // 存放ICleanable

	public CleanManager() {
		mCleanables = new ArrayList();
	}

	/**
	 * 添加一个可清理对象，存储cleanup()被调用时需要清理的对象
	 * @param object
	 */
	public void add(ICleanable object) {
		mCleanables.add(object);
	}
	
	/**
	 * 从清理队列中删除指定的对象
	 * @param object
	 */
	public void remove(ICleanable object) {
		mCleanables.remove(object);
	}

	/**
	 * 清理队列中的数据
	 */
	@Override
	public void cleanup() {
		int size = mCleanables.size();
		// Walking backwards cleans the last-added object first, so with the frame manager's
		// registrations the order is timer, then dispatch, then key.
		for (int i = size - 1; i >= 0; i--) {
			ICleanable clean = (ICleanable) mCleanables.get(i);
			if (clean != null) {
				clean.cleanup();
			}
		}
		mCleanables.clear();
	}
}
