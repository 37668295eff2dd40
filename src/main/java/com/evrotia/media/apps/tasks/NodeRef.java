/*
 * Holds a fixed back-reference to the TaskNode that owns it.
 */
package com.evrotia.media.apps.tasks;

/**
 * 引用对象声明
 */

class NodeRef {

	final TaskNode owner;

	NodeRef(TaskNode owner) {
		super();
		this.owner = owner;
	}

}
