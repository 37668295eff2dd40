package com.evrotia.core.message;

/**
 * 消息异步发送线程
 */
class AsyncMessageSendThread extends Thread {
	private Queue mQueue;
	private volatile boolean mWorking;
	private volatile boolean mWaiting;

	/**
	 * All access to mQueue happens under its own monitor; the queue itself is not thread-safe.
	 */
	public AsyncMessageSendThread() {
		mWorking = false;
		mWaiting = false;
		mQueue = new Queue();
	}

	public final boolean addBean(MessageBean bean) {
		boolean ret = false;
		if (bean != null) {
			synchronized (mQueue) {
				ret = mQueue.add(bean);
				// Notifies only when the worker has announced it is waiting, then clears the flag
				// so later adds skip the notify.
				if (mWaiting) {
					mQueue.notifyAll();
					mWaiting = false;
				}
			}
		}
		return ret;
	}
	
	public boolean isWorking() {
		return mWorking;
	}

	@Override
	public void run() {
		
		// The loop exits when the thread is interrupted while waiting on an empty queue, which
		// the manager's cleanup does; mWorking is only true while handleBean runs, and it is
		// always false again at the top of the loop.
		while (true) {
			if (!mWorking) {
				MessageBean mb;
				synchronized (mQueue) {
					// Looping on isEmpty guards against spurious wakeups, so pop never returns null
					// here.
					while (mQueue.isEmpty()) {
						try {
							mWaiting = true;
							mQueue.wait();
						} catch (InterruptedException e) {
							return;
						}
					}

					mb = (MessageBean) mQueue.pop();
				}

				mWorking = true;
				// Handlers run outside the lock so addBean callers are not blocked by slow
				// handlers.
				MessageManager.handleBean(mb);
				mWorking = false;
			}
		}

	}

}
