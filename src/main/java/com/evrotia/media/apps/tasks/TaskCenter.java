/*
 * Provides one process-wide instance, created lazily inside the synchronized getInstance so
 * concurrent first calls share it; it starts with a fresh default TaskNode, a delay of 2 and an
 * empty queue.
 */
package com.evrotia.media.apps.tasks;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 任务中心，使用单例模式
 */

public class TaskCenter {

	TaskNode currentNode = null;
	TaskNode previousNode = null;
	TaskNode defaultNode = new TaskNode();
	long delay = 2;
	EmptyPlaceholder helper = new EmptyPlaceholder();
	private ConcurrentLinkedQueue queue;

	private TaskCenter() {
		queue = new ConcurrentLinkedQueue();
	}

	private static TaskCenter instance;

	public static synchronized TaskCenter getInstance() {
		if (instance == null) {
			instance = new TaskCenter();
		}
		return instance;
	}

}
