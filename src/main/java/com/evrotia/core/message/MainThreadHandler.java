/*
 * Runs on the looper it is built with, which MessageManager gives as the main looper, and passes
 * each queued bean to handleBean unless the manager has been stopped.
 */
package com.evrotia.core.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainThreadHandler extends Handler {
	final MessageManager manager;
	
	MainThreadHandler(MessageManager mgr, Looper looper) {
		super(looper);
		manager = mgr;
	}

	@Override
	public void handleMessage(Message msg) {
		// 强制消息停止
		if (manager.mStop) {
			return;
		}

		if (manager.mStop) {
			return;
		}

		switch (msg.what) {
		case MessageManager.HANDLE_MSG:
		case MessageManager.HANDLE_MSG_BROADCAST: {
			MessageManager.handleBean((MessageBean) msg.obj);
			break;
		}
		}
	}
}
