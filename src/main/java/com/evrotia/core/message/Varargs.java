/*
 * Copies the given arguments in order into a list. getObject returns null for an index outside the
 * list, the same as for a stored null, so callers cannot tell the two apart.
 */
package com.evrotia.core.message;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类封装可变数量的参数
 */
public class Varargs {

	private ArrayList mContents;

	/**
	 * 构建并初始化
	 * 
	 * @param args
	 */
	public Varargs(Object... args) {
		mContents = new ArrayList();
		int len = args.length;
		for (int i = 0; i < len; i++) {
			mContents.add(args[i]);
		}
	}

	/**
	 * 获取该对象的参数列表
	 * 
	 * @return
	 */
	public List getList() {
		return mContents;
	}

	/**
	 * 获取指定索引号对应的参数
	 * 
	 * @param index
	 * @return
	 */
	public Object getObject(int index) {
		int size = mContents.size();
		if (index >= 0 && index < size) {
			return mContents.get(index);
		}
		return null;
	}
}
