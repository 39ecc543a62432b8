/*
 * Runs a request either directly, through doInForeground, or on a new thread through
 * doInBackground when the direct call returns null. Each background run is a FrameDataTask in
 * mThreadList, found later by identity of its request message. A new request that isSameRequest
 * matches to a running one is appended to that task and gets the same progress and result
 * callbacks. Results from a worker thread are reposted to the main thread through FrameHandler,
 * and publishResult notifies the listener there and then drops the task. Every instance is also
 * added to a static list when constructed.
 */
package com.dorratia.core.frame;

import android.content.Context;

import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.thread.FrameHandler;
import com.dorratia.core.frame.util.ValueStorage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 类描述 : 切割任务控制器,任务可执行同步或异步调用，根据实际运行情况中，自动进行切换<br/> 
 * 
 */
public abstract class FrameDataController
{
	/** 任务列队  */
	private static List<FrameDataController> mTaskList = new LinkedList<FrameDataController>();
	/** 请求值 */
	public final static String KEY_REQUEST = "request";
	/** 执行成功 */
	public final static int RESULT_OK = 0x1001;
	/** 执行错误 */
	public final static int RESULT_ERROR = 0x1002;
	/** 执行取消 */
	public final static int RESULT_CANCEL = 0x1003;
	/** 返回值 */
	public final static String KEY_RESULT = "result";

	/** 线程任务列队   */
	private List<FrameDataTask> mThreadList = new ArrayList<FrameDataTask>();

	/** 上下文 */
	private Context mContext;

	/** 储存者形行接口   */
	private ValueStorage mStore;

	/** 事件监听器  */
	private FrameDataControllerListener mListener;

	/** 操作节点类描述 */
	private FrameDataControllerStruct mNode;

	/** 转到主线程发布结果的消息类型 */
	public static final int THREAD_TYPE_PULISH_RESULT = 0x1004;

	/** 主线程监听
	 */
	private FrameHandler.OnMessageListener mOnMainThreadListener = new FrameHandler.OnMessageListener()
	{

		@Override
		public void onMessage(FrameMessage para)
		{
			// Only result messages are handled; other types are ignored.
			if (para.getType() == THREAD_TYPE_PULISH_RESULT)
			{
				FrameMessage request = (FrameMessage) para.getArgs().getSerializable(KEY_REQUEST);
				FrameMessage result = (FrameMessage) para.getArgs().getSerializable(KEY_RESULT);
				publishResult(request, result);
			}
		}
	};

	/** 自行着手做的事情,并返回结果 */
	protected abstract FrameMessage doInBackground(FrameMessage params);

	/** 在主线程种执行的事情 */
	protected abstract FrameMessage doInForeground(FrameMessage params);

	public FrameDataController()
	{
		// Registers every instance in the static task list.
		mTaskList.add(this);
	}

	/** 设置并绑定上下文 */
	public void setContext(Context context)
	{
		mContext = context;
		// The store is bound to both the context and the concrete subclass.
		mStore = new ValueStorage(mContext, getClass());
	}

	public Context getContext()
	{
		return mContext;
	}

	public ValueStorage getStore()
	{
		return mStore;
	}

	/** 添写处理时间 */
	public void setOnResultListener(FrameDataControllerListener listener)
	{
		mListener = listener;
	}

	/** 获取定义的时间事件 */
	public FrameDataControllerListener getOnResultListener()
	{
		return mListener;
	}

	protected void setNode(FrameDataControllerStruct node)
	{
		mNode = node;
	}

	protected FrameDataControllerStruct getNode()
	{
		return mNode;
	}

	/** 启动函数 */
	public FrameMessage start(FrameMessage params)
	{
		// A non-null foreground result is returned at once, and no thread is started.
		FrameMessage msg = doInForeground(params);
		if (msg == null)
		{
			// With the base isSameRequest always false, no request joins an existing task, so each
			// null foreground result starts a new thread.
			if (isExsitAsyncTask(params))
			{
				msg = null;
			}
			else
			{
				startAsyncTask(params);
				msg = null;
			}
		}
		return msg;
	}

	/** 获取已经存在的相同异步执行任务 */
	protected FrameDataTask getExsitAsyncTask(FrameMessage params)
	{
		FrameDataTask task = null;
		FrameDataTask[] items = getTaskThreads();
		if (items != null && items.length != 0)
		{
			int count = items.length;
			for (int index = 0; index < count; index++)
			{
				boolean isSame = isSameRequest(params, items[index].getRequest());
				if (isSame)
				{
					return items[index];
				}
			}
		}
		return task;
	}

	/** 是否已经存在异步执行任务, 存在则把请求追加到该任务 */
	protected boolean isExsitAsyncTask(FrameMessage params)
	{
		boolean exists = false;
		FrameDataTask[] items = getTaskThreads();
		if (items != null && items.length != 0)
		{
			int count = items.length;
			for (int index = 0; index < count; index++)
			{
				boolean isSame = isSameRequest(params, items[index].getRequest());
				if (isSame)
				{
					// The appended request receives the running task's later progress and result;
					// no new thread starts for it.
					items[index].getAppendRequestList().add(params);
					return true;
				}
			}
		}
		return exists;
	}

	/** 开启异步执行任务 */
	protected synchronized void startAsyncTask(FrameMessage params)
	{
		FrameDataTask thread = new FrameDataTask();
		thread.setRequest(params);
		// The task is listed before its thread starts, so the runnable's lookup by request can
		// find it.
		mThreadList.add(thread);
		thread.createThread(new FrameTaskRunable(params)).start();
	}

	/** 获取任务执行器 */
	protected synchronized FrameDataTask[] getTaskThreads()
	{
		return mThreadList.toArray(new FrameDataTask[]
		{ });
	}

	/** 中断停止事件  */
	public void cancel(FrameMessage msg)
	{
		FrameDataTask thread = getTaskThreadByPara(msg);
		if (thread != null)
		{
			// Only sets a flag; doInBackground must check isCancel itself to stop.
			thread.setIsCancel(true);
		}

	}

	/** 是否相同的请求  */
	protected boolean isSameRequest(FrameMessage newPara, FrameMessage havePara)
	{
		// The base treats every request as distinct; override to let equal requests share one
		// background run.
		return false;
	}

	/** 获取取消标记的  */
	protected boolean isCancel(FrameMessage para)
	{
		FrameDataTask thread = getTaskThreadByPara(para);
		// A request with no live task counts as cancelled, including after its result has been
		// published and the task removed.
		return thread == null ? true : thread.isCancel();
	}

	/** 根据参数获取实现任务 */
	public FrameDataTask getTaskThreadByPara(FrameMessage request)
	{
		FrameDataTask task = null;
		FrameDataTask[] items = getTaskThreads();
		if (items != null)
		{
			int count = items.length;
			for (int index = 0; index < count; index++)
			{
				// Matches by reference, so only the exact message object passed to start finds its
				// task.
				if (items[index].getRequest() == request)
				{
					return items[index];
				}
			}
		}
		return task;
	}

	/** 执行方法  */
	public class FrameTaskRunable implements Runnable
	{
		private FrameMessage mPara;

		public FrameTaskRunable(FrameMessage msg)
		{
			mPara = msg;
		}

		@Override
		public void run()
		{
			FrameMessage result = doInBackground(mPara);
			// The result is published only if the task is still listed.
			FrameDataTask thread = getTaskThreadByPara(mPara);
			if (thread != null)
			{
				publishResult(mPara, result);
			}
		}

	}

	/** 发布执行进度 */
	protected final void publishProgress(FrameMessage request, long size, long currentSize)
	{
		// Progress is reported on the calling thread, not reposted to the main thread; with no
		// listener, sizes are not recorded either.
		if (getOnResultListener() != null)
		{
			getOnResultListener().onProgress(this, request, size, currentSize);
			FrameDataTask thread = getTaskThreadByPara(request);
			if (thread != null)
			{
				thread.setSize(size);
				thread.setCurrentSize(currentSize);
			}
			if (thread != null && thread.getAppendRequestList().size() != 0)
			{
				int count = thread.getAppendRequestList().size();
				for (int index = 0; index < count; index++)
				{
					getOnResultListener().onProgress(this, thread.getAppendRequestList().get(index), size, currentSize);
				}
			}
		}
	}

	/** 发布返回结果 */
	protected final synchronized void publishResult(FrameMessage request, FrameMessage result)
	{
		if (getOnResultListener() != null)
		{
			if (FrameHandler.isMainThread())
			{
				// The original request is notified first, then each appended request with the same
				// result; removing the task afterwards makes isCancel report true for it.
				getOnResultListener().onResult(this, request, result);
				FrameDataTask thread = getTaskThreadByPara(request);
				if (thread != null && thread.getAppendRequestList().size() != 0)
				{
					int count = thread.getAppendRequestList().size();
					for (int index = 0; index < count; index++)
					{
						getOnResultListener().onResult(this, thread.getAppendRequestList().get(index), result);
					}
				}
				if (thread != null)
				{
					mThreadList.remove(thread);
				}
			}
			else
			{
				// Off the main thread, request and result are packed into a message for
				// FrameHandler. mOnMainThreadListener calls this method again on the main thread,
				// where the task is removed.
				FrameMessage msg = new FrameMessage();
				msg.setType(THREAD_TYPE_PULISH_RESULT);
				msg.getArgs().putSerializable(KEY_REQUEST, request);
				msg.getArgs().putSerializable(KEY_RESULT, result);
				FrameHandler.sendMainThreadMessage(msg, mOnMainThreadListener);
			}
		}
	}

	/** 发布取消通告  */
	protected void onCancel(FrameMessage msg)
	{

	}
}
