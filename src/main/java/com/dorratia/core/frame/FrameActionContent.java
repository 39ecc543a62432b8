/*
 * Holds process-wide static state shared by all routing code. It keeps two id-to-node tables for
 * view and data controllers, a map from request messages to the view controller awaiting them, the
 * ids of controllers consulted on app exit, and lists of data and view controllers. Only the three
 * request-map methods are synchronized; the tables and lists are accessed without locking.
 */
package com.dorratia.core.frame;

import com.dorratia.core.frame.model.FrameMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**<br/>
 * 类描述 : 路由内容<br/>
类Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法<br/>
 */
public class FrameActionContent
{
	/** 用来追溯当前堆栈索引值  */
	protected static int mStaticStackIndex = 4;

	/****************** 所有 id 集合  *********************/
	/** 存放有程序定义好的 id 集合  */
	private static Map<String, FrameViewControllerStruct> mControllerSparse = new HashMap<String, FrameViewControllerStruct>();
	/** 存放有程序定义好的 id 集合  */
	private static Map<String, FrameDataControllerStruct> mTaskSparse = new HashMap<String, FrameDataControllerStruct>();
	/** 任务参数-界面对照图 */
	private static Map<FrameMessage, FrameViewController> mDataViewSparse = new HashMap<FrameMessage, FrameViewController>();

	/****************** 静态状态集合  *********************/
	/** 不能被直接回收的fragent集合  */
	private static List<String> mStaticControllerIds = new LinkedList<String>();

	/***************** 操作者任务信息集合  *******************/
	/** 异步任务    */
	private static List<FrameDataController> mTaskList = new ArrayList<FrameDataController>();
	/** 请求与返回队列 */
	private static List<FrameViewController> mRequestResultList = new LinkedList<FrameViewController>();

	public static String[] getStaticControllers()
	{
		// Returns a copy, so callers such as FrameActivity.isExsit can iterate while the list
		// changes.
		return mStaticControllerIds.toArray(new String[]
		{ });
	}

	public static void addStaticController(FrameViewController controller)
	{
		FrameViewControllerStruct struct = controller.getControllerNode();
		String id = struct.getId();
		// Adding the same controller twice stores its id twice; removeStaticController removes
		// only one occurrence.
		mStaticControllerIds.add(id);
	}

	public static void removeStaticController(FrameViewController controller)
	{
		FrameViewControllerStruct struct = controller.getControllerNode();
		String id = struct.getId();
		mStaticControllerIds.remove(id);
	}

	protected static List<FrameViewController> getRequestResultList()
	{
		return mRequestResultList;
	}

	/** 添加一个耗时操作的对象 */
	public static void addStaticDataController(FrameDataController controller)
	{
		// Adding the same controller twice stores it twice, and remove drops only one occurrence.
		mTaskList.add(controller);
	}

	/** 移除一个耗时操作的对象 */
	public static void removeStaticDataController(FrameDataController controller)
	{
		mTaskList.remove(controller);
	}

	/** 获取全部的耗时操作对象 */
	protected static List<FrameDataController> getStaticDataController()
	{
		return mTaskList;
	}

	/** 从自定义id获取节点 */
	public static FrameViewControllerStruct getViewControllerNodeById(String id)
	{
		// Returns null for an unknown id.
		return mControllerSparse.containsKey(id) == false ? null : mControllerSparse.get(id);
	}

	/** 获取节点 */
	public static FrameDataControllerStruct getDataControllerNodeById(String id)
	{
		return mTaskSparse.containsKey(id) == false ? null : mTaskSparse.get(id);
	}

	/**复位接口 : 复位 : 建立并绑定id到节点信息  */
	public static void addViewNode(String id, FrameViewControllerStruct node)
	{
		// The id argument is not used; the key is taken from the node itself.
		mControllerSparse.put(node.getId(), node);
	}

	/**复位接口 : 复位 : 建立并绑定id到节点信息  */
	public static void addDataNode(String id, FrameDataControllerStruct node)
	{
		mTaskSparse.put(node.getId(), node);
	}

	/**向数据与界面映射中添加一项  */
	public static synchronized void addDataViewPara(FrameMessage msg, FrameViewController controller)
	{
		// A later mapping for the same message replaces the earlier controller.
		mDataViewSparse.put(msg, controller);
	}

	/**向数据与界面映射中删除一项*/
	public static synchronized void delDataViewPara(FrameViewController controller)
	{
		// Keys are copied first so entries can be removed while looping; controllers are compared
		// by identity, and every key mapped to this one is removed.
		FrameMessage[] items = mDataViewSparse.keySet().toArray(new FrameMessage[]
		{ });
		int count = items.length;
		for (int index = 0; index < count; index++)
		{
			if (mDataViewSparse.get(items[index]) == controller)
			{
				mDataViewSparse.remove(items[index]);
			}
		}
	}

	/** 根据任务参数获取对应的控制器 */
	public static synchronized FrameViewController getViewControllerByDataPara(FrameMessage msg)
	{
		return mDataViewSparse.containsKey(msg) ? mDataViewSparse.get(msg) : null;
	}

}
