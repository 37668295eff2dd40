package com.evrotia.core.framework;

/**
 * 清理内存的接口
 * 
 */
public interface ICleanable {
	/**
	 * 清理接口
	 * 
	 */
	public void cleanup();
}
