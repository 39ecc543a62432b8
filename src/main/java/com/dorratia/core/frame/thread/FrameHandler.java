/*
 * Delivers FrameMessage objects to listeners on the main thread through one shared Handler. Each
 * send wraps the message and listener in a MessageItem with a fresh id from SerialUtil, records it
 * in a shared list and posts an android Message whose what is that id. On delivery an item with a
 * listener leaves the list and its listener runs, unless its args carry FLAG_RESUME_BACK while
 * FrameManager.isResume() is false; then it is posted again after WAIT_RESUME_TIME. The cancel
 * methods find the item in the list, drop it and remove its queued Message by id.
 */
package com.dorratia.core.frame.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorratia.core.frame.FrameManager;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.util.SerialUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 消息处理类，可在后台线程，主线程甚至 UI 线程任意调用
 */
public class FrameHandler {
	// 等待 n 时间继续发送消息
	private static final int WAIT_RESUME_TIME = 1000;

	/**
	 * 回到应用后继续发送消息标志
	 */
	public final static String FLAG_RESUME_BACK = "flag_resume_back";

	/**
	 * 主线程事件监听 Handler
	 */
	private static Handler mMainHandler = new MainHandler(Looper.getMainLooper());

	/**
	 * 主线程
	 */
	private static Thread mMainThread = Looper.getMainLooper().getThread();

	/**
	 * 主线程事件队列
	 */
	private static List<MessageItem> mHandlerMsgList = new LinkedList<MessageItem>();

	/**
	 * 主线程事件队列，按顺序添加
	 */
	private synchronized static void addPara(MessageItem msg) {
		mHandlerMsgList.add(msg);
	}

	/**
	 * 主线程事件队列，按顺序删除
	 */
	private synchronized static void delPara(MessageItem msg) {
		if (msg != null) {
			if (mHandlerMsgList != null && mHandlerMsgList.contains(msg)) {
				mHandlerMsgList.remove(msg);
			}
		}
	}

	/**
	 * 主线程事件队列，按 type 取出对应的 msg 对象
	 */
	private synchronized static MessageItem getPara(int type) {
		if (mHandlerMsgList != null) {
			// Scans from the end, so when several items share a type the most recently sent one is
			// returned.
			for (int index = mHandlerMsgList.size() - 1; index > -1; index--) {
				MessageItem temp = mHandlerMsgList.get(index);

				if (temp != null && temp.para.getType() == type) {
					return temp;
				}
			}
		}

		return null;
	}

	/**
	 * 主线程事件队列，按 para 取出对应的 msg 对象
	 */
	private synchronized static MessageItem getPara(FrameMessage para) {
		if (mHandlerMsgList != null) {
			for (int index = mHandlerMsgList.size() - 1; index > -1; index--) {
				MessageItem temp = mHandlerMsgList.get(index);

				// Matches by reference, not equals, so only the exact object passed to a send
				// method is found.
				if (temp != null && temp.para == para) {
					return temp;
				}
			}
		}

		return null;
	}

	/**
	 * 生成int类型的 msgId, 能用到 handler 的 msgId
	 */
	public static int createId() {
		// Each call adds one to the counter kept for this class name; the result carries the type
		// number in the high 16 bits and the count in the low bits.
		return SerialUtil.getSerialLastId(FrameHandler.class.getSimpleName());
	}

	/**
	 * 是否是主线程
	 */
	public static boolean isMainThread() {
		return (mMainThread.getId() == Thread.currentThread().getId()) ? true : false;
	}

	/**
	 * 往主线程发送消息，提供空 para
	 */
	public static void sendEmptyMainThreadMessage(int type,
			OnMessageListener listener) {
		FrameMessage msg = new FrameMessage();
		msg.setType(type);

		sendMainThreadMessage(msg, 0, listener);
	}

	/**
	 * 往主线程发送消息，提供空 para，带延时功能
	 */
	public static void sendEmptyMainThreadMessageDelayed(int type,
			int delayMillis, OnMessageListener listener) {
		FrameMessage msg = new FrameMessage();
		msg.setType(type);

		sendMainThreadMessage(msg, delayMillis, listener);
	}

	/**
	 * 往主线程发送消息，提供 para
	 */
	public static void sendMainThreadMessage(FrameMessage para,
			OnMessageListener listener) {
		// A null para is replaced, so the listener receives an empty message of type -1 rather
		// than null.
		if (para == null) {
			para = new FrameMessage();
		}

		sendMainThreadMessage(para, 0, listener);
	}

	/**
	 * 往主线程发送消息，提供 para，及延时功能
	 */
	public static void sendMainThreadMessageDelayed(FrameMessage para,
			int delayMillis, OnMessageListener listener) {
		if (para == null) {
			para = new FrameMessage();
		}

		sendMainThreadMessage(para, delayMillis, listener);
	}

	/**
	 * 往主线程发送消息，通过内部 Handler 实现
	 */
	private static void sendMainThreadMessage(FrameMessage para,
			int delayMillis, OnMessageListener listener) {
		MessageItem item = new MessageItem();
		item.what = createId();
		item.para = para;
		item.listener = listener;

		Message message = Message.obtain();
		message.what = item.what;
		message.obj = item;

		// Recorded before posting: if the send came from another thread with zero delay, the main
		// thread could handle the message before the add and leave an entry nothing removes.
		addPara(item);
		mMainHandler.sendMessageDelayed(message, delayMillis);
	}

	/**
	 * 取消某项发送消息
	 */
	public static void cancelMainThreadMessage(int what) {
		// The argument is compared with each item's message type, not its what id; only the newest
		// match is cancelled, along with any queued Message carrying its id.
		MessageItem item = getPara(what);

		if (item != null) {
			delPara(item);
			mMainHandler.removeMessages(item.what);
		}
	}

	/**
	 * 取消某项发送消息
	 */
	public static void cancelMainThreadMessage(FrameMessage para) {
		MessageItem item = getPara(para);

		if (item != null) {
			delPara(item);
			mMainHandler.removeMessages(item.what);
		}
	}

	/**
	 * 主线程消息处理
	 */
	private static class MainHandler extends Handler {
		MainHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			onHandleMessage(this, msg);
		}
	}

	/**
	 * 处理主线程的消息队列
	 */
	private static void onHandleMessage(Handler sender, Message msg) {
		if (msg == null || msg.obj == null)
			return;

		if (msg.obj instanceof MessageItem) {
			MessageItem item = (MessageItem) msg.obj;

			if (item.listener != null) {
				boolean isResume = (item.para != null
						&& item.para.getArgs().getBoolean(FLAG_RESUME_BACK, false) && !FrameManager.isResume());

				if (isResume) {
					// The Looper recycles the incoming Message once handleMessage returns, so a
					// copy with the same what and obj is posted; the item stays in the list, so a
					// cancel still reaches the re-posted copy.
					Message newMsg = Message.obtain();
					newMsg.copyFrom(msg);
					
					mMainHandler.sendMessageDelayed(newMsg, WAIT_RESUME_TIME);
				} else {
					delPara(item);
					item.listener.onMessage(item.para);
				}
			}
		}
	}

	/**
	 * msg 对应的结构项
	 */
	static class MessageItem {
		int what = -1;
		FrameMessage para;
		OnMessageListener listener;
		int delayMillis;
	}

	/**
	 * 消息监听回调，在主线程中调用
	 */
	public interface OnMessageListener {
		/**
		 * 消息发送
		 */
		void onMessage(FrameMessage para);
	}
}
