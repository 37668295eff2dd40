/*
 * Each node creates its own NodeRef pointing back to itself.
 */
package com.evrotia.media.apps.tasks;

/**
 * 任务节点
 */

public class TaskNode {

	// 外部类引用
	public NodeRef link;

	public TaskNode() {
		link = new NodeRef(this);
	}

}
