/*
 * Routes messages from senders to registered handlers in three ways: directly on the calling
 * thread (send, sendBroadcast, sendBroadcastbyOrders), through a Handler on the main looper
 * (sendHandler, sendBroadcastHandler), or through the background AsyncMessageSendThread (post,
 * postBroadcast, postBroadcastOrder). The queued paths wrap the target handlers and arguments in a
 * MessageBean, and both the main-thread handler and the worker thread end in handleBean, which
 * calls the filter and then each handler. Handler lists are fixed when a message is sent, so
 * handlers registered later miss an already queued message. Once cleanup sets mStop, the send,
 * post and registration methods return early.
 */
package com.evrotia.core.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrotia.core.framework.ICleanable;

import java.util.ArrayList;
import java.util.List;

/**
 * MessageManager是全局的消息管理，具备以下功能:
 * 
 * 1. MessageManager代表全局消息队列 2. 如果当需要通知单个某个特定消息处理者,
 * 即调用MessageManager.sendHandler的方法 3. 如果需要通知全局所有消息处理者,
 * 即调用MessageManager.sendBroadcast的方法
 * 
 */
public class MessageManager implements ICleanable {
	/**
	 * 如果需要掩盖所有消息ID定义，测试其他模块时，只需要定义这个ID即可。
	 */
	public static final int BASE_MSG_ID = -1;
	// -------------------------------------------------------------------------
	static final int HANDLE_MSG = 0;
	/**
	 * MainThreadHandler treats both codes the same; they only tell the two main-thread senders
	 * apart.
	 */
	static final int HANDLE_MSG_BROADCAST = 1;
	// -------------------------------------------------------------------------
	private Handler mHandler;
	private MessageHandlerPool mHandlerPool;
	private AsyncMessageSendThread mAsyncSendThread;
	/**
	 * Only the broadcast paths call this filter; send, sendHandler and post never reach it.
	 */
	private IMessageFilter mMessageFilter = null;
	// 停止标志
	boolean mStop = false;

	/**
	 * 构造函数
	 */
	public MessageManager() {
		// The handler is bound to the main looper whatever thread builds the manager, so
		// sendHandler and sendBroadcastHandler deliveries run on the main thread.
		mHandler = new MainThreadHandler(this, Looper.getMainLooper());
		mHandlerPool = new MessageHandlerPool();
		mAsyncSendThread = new AsyncMessageSendThread();
		mAsyncSendThread.setName("AsyncMessageSendThread");
		// The worker thread starts immediately and runs until cleanup.
		mAsyncSendThread.start();
	}

	/**
	 * 设置消息处理模块（当前主要用于统计）
	 * @param filter
	 */
	public void setFilter(IMessageFilter filter) {
		// Read at the moment a broadcast is sent, so a change affects later broadcasts but not
		// beans already queued.
		mMessageFilter = filter;
	}

	/**
	 * 执行消息发送
	 * @param mb 含有消息信息的对象
	 */
	static void handleBean(MessageBean mb) {
		if (mb != null) {
			// The MessageBean constructor always builds mObjects, so the size is defined. Example:
			// a bean with two objects makes calls of the form handleMessage(who, msgId, param, o0,
			// o1). A count above six matches no branch below, so neither the filter nor any
			// handler is called.
			int varSize = mb.mObjects.getList().size();
			// 处理过滤器
			if (mb.mFilter != null) {
				// The filter runs before any handler, and its return value is ignored here.
				if (varSize == 0) {
					mb.mFilter.handleMessage(mb.mWho, mb.mMsgId, mb.mParam);
				} else if (1 == varSize) {
					mb.mFilter.handleMessage(mb.mWho, mb.mMsgId, mb.mParam, mb
							.getObject(0));
				} else if (2 == varSize) {
					mb.mFilter.handleMessage(mb.mWho, mb.mMsgId, mb.mParam, mb
							.getObject(0), mb.getObject(1));
				} else if (3 == varSize) {
					mb.mFilter.handleMessage(mb.mWho, mb.mMsgId, mb.mParam, mb
							.getObject(0), mb.getObject(1), mb.getObject(2));
				} else if (4 == varSize) {
					mb.mFilter.handleMessage(mb.mWho, mb.mMsgId, mb.mParam, mb
							.getObject(0), mb.getObject(1), mb.getObject(2), mb
							.getObject(3));
				} else if (5 == varSize) {
					mb.mFilter.handleMessage(mb.mWho, mb.mMsgId, mb.mParam, mb
							.getObject(0), mb.getObject(1), mb.getObject(2), mb
							.getObject(3), mb.getObject(4));
				} else if (6 == varSize) {
					mb.mFilter.handleMessage(mb.mWho, mb.mMsgId, mb.mParam, mb
							.getObject(0), mb.getObject(1), mb.getObject(2), mb
							.getObject(3), mb.getObject(4), mb.getObject(5));
				}
			}

			// Handlers are called in list order on the current thread; null entries, such as an
			// unmatched target from sendHandler or post, are skipped.
			List list = mb.mHandlers;

			if (list != null) {
				int size = list.size();
				Object handler = null;

				for (int i = 0; i < size; i++) {
					handler = list.get(i);
					if (handler != null) {
						if (varSize == 0) {
							((IMessageHandler) handler).handleMessage(mb.mWho,
									mb.mMsgId, mb.mParam);
						} else if (1 == varSize) {
							((IMessageHandler) handler).handleMessage(mb.mWho,
									mb.mMsgId, mb.mParam, mb.getObject(0));
						} else if (2 == varSize) {
							((IMessageHandler) handler).handleMessage(mb.mWho,
									mb.mMsgId, mb.mParam, mb.getObject(0), mb
											.getObject(1));
						} else if (3 == varSize) {
							((IMessageHandler) handler).handleMessage(mb.mWho,
									mb.mMsgId, mb.mParam, mb.getObject(0), mb
											.getObject(1), mb.getObject(2));
						} else if (4 == varSize) {
							((IMessageHandler) handler).handleMessage(mb.mWho,
									mb.mMsgId, mb.mParam, mb.getObject(0), mb
											.getObject(1), mb.getObject(2), mb
											.getObject(3));
						} else if (5 == varSize) {
							((IMessageHandler) handler).handleMessage(mb.mWho,
									mb.mMsgId, mb.mParam, mb.getObject(0), mb
											.getObject(1), mb.getObject(2), mb
											.getObject(3), mb.getObject(4));
						} else if (6 == varSize) {
							((IMessageHandler) handler).handleMessage(mb.mWho,
									mb.mMsgId, mb.mParam, mb.getObject(0), mb
											.getObject(1), mb.getObject(2), mb
											.getObject(3), mb.getObject(4), mb
											.getObject(5));
						}
					}
				}
			}
		}
	}

	/**
	 * 向某个消息处理者发送消息，并等待执行完成
	 * 
	 * @param who
	 * @param handlerId
	 * @param msgId
	 * @param param
	 * @param objects
	 * @return
	 */
	public boolean send(Object who, int handlerId, int msgId, int param,
			Object... objects) {
		// 强制消息停止
		if (mStop) {
			return false;
		}

		boolean ret = false;
		// Runs on the caller's thread without the filter; when no handler matches the ids, the
		// result is false.
		IMessageHandler handler = mHandlerPool.getHandler(msgId, handlerId);
		if (handler != null) {
			ret = handler.handleMessage(who, msgId, param, objects);
		}
		return ret;
	}

	/**
	 * 向某个消息处理者发送消息, 并且不等待执行结果，立即返回
	 * 
	 * @param who
	 * @param handlerId
	 * @param msgId
	 * @param param
	 * @param objects
	 */
	public void sendHandler(Object who, int handlerId, int msgId, int param,
			Object... objects) {
		// 强制消息停止
		if (mStop) {
			return;
		}
		// The handler may be null; the bean is still queued, and handleBean skips the null entry,
		// so nothing is delivered.
		IMessageHandler handler = mHandlerPool.getHandler(msgId, handlerId);
		List list = new ArrayList();
		list.add(handler);
		MessageBean mb = new MessageBean(who, list, msgId, param, objects);
		// obtainMessage targets mHandler, so sendToTarget queues the bean on the main looper and
		// returns at once; MainThreadHandler checks mStop again before delivering.
		Message msg = mHandler.obtainMessage(HANDLE_MSG, mb);
		msg.sendToTarget();
	}

	/**
	 * 异步向某个消息处理者发送消息
	 * 
	 * @param who
	 * @param handlerId
	 * @param msgId
	 * @param param
	 * @param objects
	 */
	public void post(Object who, int handlerId, int msgId, int param,
			Object... objects) {
		// 强制消息停止
		if (mStop) {
			return;
		}

		IMessageHandler handler = mHandlerPool.getHandler(msgId, handlerId);
		List list = new ArrayList();
		list.add(handler);
		MessageBean mb = new MessageBean(who, list, msgId, param, objects);
		// The worker thread takes beans in the order they were added and delivers them one at a
		// time.
		mAsyncSendThread.addBean(mb);
	}

	/**
	 * 发送消息给所有注册了对此消息Id有响应的Handler,并且等待执行结果
	 * 
	 * @param who
	 * @param msgId
	 * @param param
	 * @param objects
	 * @return
	 */
	public boolean sendBroadcast(Object who, int msgId, int param,
			Object... objects) {
		// 强制消息停止
		if (mStop) {
			return false;
		}

		boolean ret = false;

		// 消息日志监听处理者
		if (mMessageFilter != null) {
			// Here the filter's return value is not part of the result, unlike in
			// sendBroadcastbyOrders.
			mMessageFilter.handleMessage(who, msgId, param, objects);
		}

		List list = mHandlerPool.getAllHandlers(msgId);
		if (list != null) {
			int size = list.size();
			Object handler = null;
			for (int i = 0; i < size; i++) {
				handler = list.get(i);
				// The non-short-circuit |= calls every handler even after one returns true; the
				// result is true if any handler returned true.
				ret |= ((IMessageHandler) handler).handleMessage(who, msgId,
						param, objects);
			}
		}

		return ret;
	}
	
	/**
	 * 按顺序同步发送消息
	 * 
	 * @param who
	 * @param msgId
	 * @param param
	 * @param handlerIds
	 * @param objects
	 * @return
	 */
	public boolean sendBroadcastbyOrders(Object who, int msgId, int param,
			int[] handlerIds, Object... objects) {
		// 强制消息停止
		if (mStop) {
			return false;
		}

		boolean ret = false;

		// 消息日志监听处理者
		if (mMessageFilter != null) {
			// Here the filter's result counts toward the return value.
			ret |= mMessageFilter.handleMessage(who, msgId, param, objects);
		}

		// Handlers named in handlerIds come first, in that order, and the rest follow in merged
		// order.
		List list = mHandlerPool.getAllHandlers(msgId, handlerIds);
		if (list != null) {
			int size = list.size();
			Object handler = null;
			for (int i = 0; i < size; i++) {
				handler = list.get(i);
				ret |= ((IMessageHandler) handler).handleMessage(who, msgId,
						param, objects);
			}
		}
		return ret;
	}

	/**
	 * 发送消息给所有注册了对此消息Id有响应的Handler,并且不等待执行结果，立即返回
	 * 
	 * @param who
	 * @param msgId
	 * @param param
	 * @param objects
	 */
	public void sendBroadcastHandler(Object who, int msgId, int param,
			Object... objects) {
		// 强制消息停止
		if (mStop) {
			return;
		}

		// The list is fixed now; registering or removing a handler before delivery does not change
		// who receives this bean.
		List list = mHandlerPool.getAllHandlers(msgId);

		MessageBean mb = new MessageBean(who, list, msgId, param, objects);
		// Stored in the bean so handleBean calls it before the handlers.
		mb.mFilter = mMessageFilter;
		Message msg = mHandler.obtainMessage(HANDLE_MSG_BROADCAST, mb);
		msg.sendToTarget();
	}

	/**
	 * 发送消息给所有注册了对此消息Id有响应的Handler,并且不等待执行结果，立即返回
	 * 
	 * @param who
	 * @param msgId
	 * @param param
	 * @param objects
	 */
	public void postBroadcast(Object who, int msgId, int param,
			Object... objects) {
		// 强制消息停止
		if (mStop) {
			return;
		}

		List list = mHandlerPool.getAllHandlers(msgId);

		MessageBean mb = new MessageBean(who, list, msgId, param, objects);
		mb.mFilter = mMessageFilter;
		// Same as sendBroadcastHandler, except the worker thread delivers the bean instead of the
		// main looper.
		mAsyncSendThread.addBean(mb);
	}

	/**
	 * 按指定的handler顺序发送消息给所有注册了对此消息Id有响应的Handler,并且不等待执行结果，立即返回
	 * 
	 * @param who
	 * @param msgId
	 * @param param
	 * @param orders
	 * @param objects
	 */
	public void postBroadcastOrder(Object who, int msgId, int param,
			int[] orders, Object... objects) {
		// 强制消息停止
		if (mStop) {
			return;
		}

		// The list is reordered as in sendBroadcastbyOrders, then delivered later on the worker
		// thread.
		List list = mHandlerPool.getAllHandlers(msgId, orders);

		MessageBean mb = new MessageBean(who, list, msgId, param, objects);
		mb.mFilter = mMessageFilter;
		mAsyncSendThread.addBean(mb);
	}

	/**
	 * 发送一个runnable给消息队列执行
	 * 
	 * @param who
	 * @param runnable
	 * @param IsFirst
	 */
	public void postUiRunnable(Object who, Runnable runnable, boolean IsFirst) {
		// 强制消息停止
		if (mStop) {
			return;
		}

		if (IsFirst) {
			// postAtFrontOfQueue runs the runnable ahead of messages already waiting on the main
			// looper; post runs it after them.
			mHandler.postAtFrontOfQueue(runnable);
		} else {
			mHandler.post(runnable);
		}
	}

	/**
	 * 注册一个消息处理
	 * 
	 * @param handler
	 */
	public boolean registMsgHandler(IMessageHandler handler) {
		// 强制消息停止
		if (mStop) {
			return false;
		}

		return mHandlerPool.registMsgHandler(handler);
	}

	/**
	 * 注册一个单个消息处理
	 * 
	 * @param handler
	 * @param msgId
	 */
	public boolean registMsgHandler(IMessageHandler handler, int msgId) {
		// 强制消息停止
		if (mStop) {
			return false;
		}

		boolean ret = false;
		// Only non-negative ids register here, and a negative id returns false; global
		// registration goes through the one-argument overload.
		if (msgId > -1) {
			ret = mHandlerPool.registMsgHandler(handler, msgId);
		}

		return ret;
	}

	/**
	 * 注销一个消息处理
	 * 
	 * @param handler
	 * @param msgId
	 */
	public boolean unRegistMsgHandler(IMessageHandler handler, int msgId) {
		// 强制消息停止
		if (mStop) {
			return false;
		}

		// A negative msgId removes the handler from the global registry; any other value removes
		// it only from that message id's list.
		return mHandlerPool.unRegistMsgHandler(handler, msgId);
	}

	/**
	 * 注销一个消息处理
	 * 
	 * @param handler
	 */
	public boolean unRegistMsgHandler(IMessageHandler handler) {
		// 强制消息停止
		if (mStop) {
			return false;
		}

		return mHandlerPool.unRegistMsgHandler(handler);
	}

	/**
	 * 对象回收
	 */
	@Override
	public void cleanup() {
		// mStop is set first so later public calls return early instead of reaching the nulled
		// pool; beans already queued on the worker thread are still delivered before it ends.
		mStop = true;
		if (mHandlerPool != null) {
			mHandlerPool.cleanup();
			mHandlerPool = null;
		}

		if (mAsyncSendThread != null) {
			// The interrupt status stays set until the worker next waits on an empty queue, and
			// that wait then throws at once so the thread returns.
			mAsyncSendThread.interrupt();
		}
		mAsyncSendThread = null;
	}
}
