/*
 * Routes between screens (fragments) and background data controllers by string ids, using the
 * static tables inherited from FrameActionContent. The createIdFrom... methods build a node
 * holding the calling action class, the controller class and a launch mode, and store it under a
 * generated id. startViewController and startDataController later look that node up by id and
 * create the controller. Every data controller reports to one static listener, which maps each
 * request message back to the view controller that started it. The view listener drops those
 * mappings when a view is destroyed. An id must be registered before it is started or sent
 * parameters, since unknown ids resolve to null nodes.
 */
package com.dorratia.core.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.model.enumLaunchMode;
import com.dorratia.core.frame.util.ClassUtil;
import com.dorratia.core.frame.util.SerialUtil;
import com.cyrarel.en.R;

/**
 * 类描述 : 路由 ,本类一层需继承 FrameAction类,用来控制模块调用
 * Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法
 */
public class FrameAction extends FrameActionContent
{

	/** view控制器事件 */
	private static FrameViewControllerListener mOnViewControllerListener = new FrameViewControllerListener()
	{
		@Override
		public void onCreate(FrameViewController sender)
		{

		}

		@Override
		public void onShow(FrameViewController sender)
		{

		}

		@Override
		public void onHide(FrameViewController sender)
		{

		}

		// Removes every request mapping that points at the destroyed controller, so later results
		// for its requests find no controller and are dropped.
		@Override
		public void onDestory(FrameViewController sender)
		{
			delDataViewPara(sender);
		}
	};

	/** 数据控制器反馈事件 */
	private static FrameDataControllerListener mOnDataControllerListener = new FrameDataControllerListener()
	{
		@Override
		public void onResult(FrameDataController task, FrameMessage request, FrameMessage result)
		{
			// The request message is the lookup key recorded by startDataController through
			// addDataViewPara.
			FrameViewController controller = getViewControllerByDataPara(request);
			// A controller can still be mapped after it is marked destroyed, so delivery is
			// skipped in that case as well as when no mapping exists.
			if (controller != null && controller.isDestoryed() == false)
			{
				controller.onResult(task, request, result);
			}
		}

		@Override
		public void onProgress(FrameDataController task, FrameMessage request, long size, long currentSize)
		{
			FrameViewController controller = getViewControllerByDataPara(request);
			if (controller != null && controller.isDestoryed() == false)
			{
				controller.onProgress(task, request, size, currentSize);
			}
		}

	};

	/**
	 * 公共接口 : 向界面发送参数;界面将根据自身逻辑做出异步回调或返回参数 Debug标签: public:动作接口、 protected:复位动作实现方法、
	 * private:动作实现方法
	 */
	protected static boolean sendPara(FrameViewController srcController, String controllerId, FrameMessage args, boolean isStack)
	{
		// Uses the fragment manager the source controller is attached to as the place to look up
		// the target by tag.
		return sendPara(srcController.getFragmentManager(), srcController, controllerId, args, isStack);
	}

	/**
	 * 公共接口 : 向界面发送参数;界面将根据自身逻辑做出异步回调或返回参数
	 */
	protected static boolean sendPara(FragmentManager fragmentManager, FrameViewController srcController, String controllerId, FrameMessage args, boolean isStack)
	{
		// 从堆栈列表中查找action , 有则调用action内部的同名方法 , 无则查找对应界面@Link{frameViewController} 并调用发送消息 onPara
		boolean isOk = false;
		// An id never registered through createIdFromViewClass gives no node, and the call returns
		// false without touching any fragment.
		FrameViewControllerStruct item = getViewControllerNodeById(controllerId);
		if (item == null)
		{
			isOk = false;
		}
		else
		{
			// 自行调控处理
			isOk = item.getAction().onPara(srcController, controllerId, args);
			// The base onPara always returns false, so unless the registered action class
			// overrides it, the default path below runs.
			if (!isOk)
			{
				// 用户未处理 , 默认调用 onPara
				FrameViewController controller = findFragmentById(fragmentManager, controllerId);
				// If no fragment currently holds that tag, the parameters are not delivered, but
				// the method still reports true.
				if (controller != null)
				{
					controller.onPara(args);
				}
				//用户未处理 , 根据 isStack 设置 , 添加到堆栈中以监听手机物理返回键
				if (isStack)
				{
					// Commits an extra back-stack entry named by the controller id, which
					// FrameActivity.onBackPressed later reads to find the fragment to ask.
					addStack(controllerId, fragmentManager);
				}
				// True as soon as the default path runs, whether or not a fragment was found.
				isOk = true;
			}

		}
		return isOk;
	}

	/**
	 * 复位接口 : 接收来自界面的请求动作 Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法
	 */
	protected boolean onPara(FrameViewController srcController, String controllerId, FrameMessage args)
	{
		// Override to claim parameters aimed at a controller registered to this action; returning
		// true skips the default delivery and stacking in sendPara.
		return false;
	}

	/** 获取在堆栈中的Fragment */
	protected static FrameViewController findFragmentById(FragmentManager manager, String id)
	{
		// Tags are the controller ids passed to add/replace in startViewController; a fragment of
		// another type under the same tag would fail this cast.
		FrameViewController fragment = (FrameViewController) manager.findFragmentByTag(id);
		return fragment;
	}

	/** 删除部分堆栈栈顶项目 */
	public static void popBackStack(String stackId, FragmentManager manager)
	{
		// Flag 0 pops the entries above the most recent entry named stackId and keeps that entry;
		// the pop is queued, not immediate.
		manager.popBackStack(stackId, 0);
	}

	public static void popAllBackStack(FragmentManager manager)
	{
		// 从栈底第一项起全部弹出
		int count = manager.getBackStackEntryCount();
		// With an empty back stack, getBackStackEntryAt(0) would throw, so nothing is popped.
		if (count != 0)
		{
			FragmentManager.BackStackEntry item = manager.getBackStackEntryAt(0);
			// Popping inclusively by the id of the bottom entry clears the whole back stack in one
			// operation.
			manager.popBackStack(item.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/** 存在于堆栈中 */
	public static boolean isContainsBackStack(String stackId, FragmentManager manager)
	{
		boolean contains = false;
		int count = manager.getBackStackEntryCount();
		for (int index = 0; index < count; index++)
		{
			FragmentManager.BackStackEntry item = manager.getBackStackEntryAt(index);
			// Names are the strings given to addToBackStack, which in this class are controller
			// ids.
			if (item.getName().equals(stackId))
			{
				contains = true;
				break;
			}
		}
		return contains;
	}

	/** 删除栈顶项目 */
	public static void popBackStack(FragmentManager manager)
	{
		// Pops only the top entry.
		manager.popBackStack();
	}

	/** 公共接口 : 启动控制器 Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法
	 * @param sourceController 动作源
	 * @param fragmentId 控制器FragemntId[参见:createControllerFromId]
	 * @param containerId 控制器容器ID
	 * */
	public static int startViewController(FrameViewController sourceController, String fragmentId, int containerId, FragmentManager fragmentManager, FrameMessage args)
	{
		int id = 0;
		if (args != null)
		{
			// The source controller is recorded on the message before the target controller is
			// created with it.
			args.setSrcItem(sourceController);
		}
		FrameViewController controller = createControllerFromId(fragmentId, args);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// 切换动画
		if (args == null || (args != null && args.getArgs().getBoolean(FrameViewController.FLAG_BOOL_ANIMATION, true)))
		{
			ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.back_left_in, R.anim.back_right_out);
		}
		// Stacking is likewise the default. The back-stack name is the same id used as the
		// fragment tag, which is how onBackPressed finds it.
		if (args == null || (args != null && args.getArgs().getBoolean(FrameViewController.FLAG_BOOL_STACK, true)))
		{
			ft.addToBackStack(fragmentId);
			controller.setIsInStack(true);
		}
		// 不加入堆栈
		else
		{
			// When not stacked, the controller is only marked as out of the stack if the container
			// is empty; otherwise its flag is left as created.
			Fragment oldFragment = fragmentManager.findFragmentById(containerId);
			if (oldFragment == null) {
				controller.setIsInStack(false);
			}
		}
		// 重置界面
		if (controller.getControllerNode().getLaunchModel() ==  enumLaunchMode.SingleInstance)
		{
			ft.add(containerId, controller, fragmentId);
		}
		else 
		{
			ft.replace(containerId, controller, fragmentId);
		}
		
		// commit returns the back-stack entry id when addToBackStack was called, and a negative
		// number otherwise.
		id = ft.commit();
		return id;
	}

	/** 公共接口 : 启动控制器 Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法 */
	public static FrameMessage startDataController(FrameViewController sourceController, String fragmentId, FrameMessage args)
	{
		// The task receives the shared static data listener from createTaskFromId.
		FrameDataController task = createTaskFromId(sourceController, fragmentId);
		// Maps the request to its source before starting, so a result published synchronously or
		// from a thread can be routed back.
		addDataViewPara(args, sourceController);
		// Returns the foreground result, or null when the work continues in the background.
		return task.start(args);
	}

	/** 模块接口 : 添加堆栈 Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法 */
	public static void addStack(String controllerId, FragmentManager manager)
	{
		FragmentTransaction ft = manager.beginTransaction();
		// A transaction with no fragment operations, used only to record a named back-stack entry.
		ft.addToBackStack(controllerId);
		ft.commit();
	}

	/** 复位接口 : 启动控制器前的自行处理, 返回 true 表示已处理 */
	public boolean onStartController(FrameViewController srcController, String controllerId, int replaceId, FragmentManager manager, Bundle args, boolean inStack)
	{
		// Hook for handling a controller start; the base returns false, meaning not handled.
		return false;
	}

	/** 复位接口 : 显示处于堆栈中的控制器 */
	public static boolean showController(FragmentManager manager, String controllerId)
	{
		boolean isOk = false;
		// Returns false when the tag is absent or the fragment is not a FrameViewController.
		Fragment fragment = manager.findFragmentByTag(controllerId);
		if (fragment != null && fragment instanceof FrameViewController)
		{
			isOk = true;
			FrameViewController controller = (FrameViewController) fragment;
			// 如果界面未显示
			if (!controller.isShowController())
			{
				// Only a hidden fragment goes through a show transaction; in both branches the
				// controller's own showController is called.
				FragmentTransaction ft = manager.beginTransaction();
				ft.show(fragment);
				ft.commit();
				controller.showController();
			}
			// 如果已经在显示
			else
			{
				controller.showController();
			}
		}
		else
		{
			isOk = false;
		}
		return isOk;
	}

	/** 复位接口 : 隐藏处于堆栈中的控制器 */
	public static boolean hideController(FragmentManager manager, String controllerId)
	{
		boolean isOk = false;
		Fragment fragment = manager.findFragmentByTag(controllerId);
		if (fragment != null && fragment instanceof FrameViewController)
		{
			isOk = true;
			FrameViewController controller = (FrameViewController) fragment;
			// 如果界面正在显示
			if (controller.isShowController())
			{
				// Mirrors showController: the hide transaction runs only when the controller
				// reports it is showing, and hideController is always called.
				FragmentTransaction ft = manager.beginTransaction();
				ft.hide(fragment);
				ft.commit();
				controller.hideController();
			}
			// 如果已经隐藏
			else
			{
				controller.hideController();
			}
		}
		else
		{
			isOk = false;
		}
		return isOk;
	}

	/**复位接口 : 复位 : 建立并绑定id到节点信息  */
	public static String createIdFromViewClass(Class<? extends FrameViewController> cls)
	{
		// Defaults to Standard, which takes the replace path in startViewController.
		return createIdFromViewClass(cls,  enumLaunchMode.Standard);
	}
	
	/**复位接口 : 复位 : 建立并绑定id到节点信息  */
	public static String createIdFromViewClass(Class<? extends FrameViewController> cls,enumLaunchMode launch)
	{
		// The caller's class is found by reading a fixed stack frame. Its toString is the key
		// passed to SerialUtil, and null is passed when no frame is found.
		Class<? extends FrameAction> routeCls = getCallActionClass();
		String type = null;
		if (null != routeCls)
		{
			type = routeCls.toString();
		}
		FrameViewControllerStruct node = new FrameViewControllerStruct();
		node.setActionCls(routeCls);
		node.setControllerCls(cls);
		// The generated id is both the table key and the fragment tag and back-stack name used
		// later; registering a node under an id already present replaces the older node.
		node.setId(SerialUtil.getSerialLastIdName(type));
		node.setLaunchModel(launch);
		addViewNode(node.getId(), node);
		return node.getId();
	}

	/**复位接口 : 复位 : 建立并绑定id到节点信息  Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法*/
	public static String createIdFromDataClass(Class<? extends FrameDataController> cls)
	{
		return createIdFromDataClass(cls,enumLaunchMode.Standard);
	}
	
	/**复位接口 : 复位 : 建立并绑定id到节点信息  Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法*/
	public static String createIdFromDataClass(Class<? extends FrameDataController> cls,enumLaunchMode launch )
	{
		// Same scheme as the view version, but the node goes into the data-controller table read
		// by createTaskFromId.
		Class<? extends FrameAction> routeCls = getCallActionClass();
		String type = null;
		if (null != routeCls)
		{
			type = routeCls.toString();
		}
		FrameDataControllerStruct node = new FrameDataControllerStruct();
		node.setActionCls(routeCls);
		node.setTaskCls(cls);
		node.setId(SerialUtil.getSerialLastIdName(type));
		node.setLaunchModel(launch);
		addDataNode(node.getId(), node);
		return node.getId();
	}

	/** 复位接口 : 从序号生成id Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法 */
	public static String createIdFromSerial()
	{	
		Class<? extends FrameAction> routeCls = getCallActionClass();
		String type = null;
		if (null != routeCls)
		{
			type = routeCls.toString();
		}
		// Produces an id in the caller's serial sequence without registering any node under it.
		return SerialUtil.getSerialLastIdName(type);
	}

	/** 复位接口 : 从序号生成id Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法 */
	public static int createIdFromSerialNumber()
	{	
		Class<? extends FrameAction> routeCls = getCallActionClass();
		String type = null;
		if (null != routeCls)
		{
			type = routeCls.toString();
		}
		// Numeric counterpart of createIdFromSerial, using the same key.
		return SerialUtil.getSerialLastId(type);
	}

	/** 复位接口 : 生成控制器 */
	public static FrameDataController createTaskFromId(FrameViewController srcController, String id)
	{
		FrameDataController task = null;
		// Null when the id was not registered through createIdFromDataClass, or when the node
		// cannot create a task.
		FrameDataControllerStruct node = getDataControllerNodeById(id);
		if (node == null)
		{
			task = null;
		}
		else
		{
			task = node.createTask(srcController,mOnDataControllerListener);
			if (task == null)
			{
				task = null;
			}
			else
			{
				// The task keeps its descriptor node, reachable through getNode.
				task.setNode(node);
			}
		}
		return task;
	}

	/** 复位接口 : 生成控制器 Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法 */
	public static FrameViewController createControllerFromId(String id,FrameMessage msg)
	{
		FrameViewController frag = null;
		FrameViewControllerStruct node = getViewControllerNodeById(id);
		if (node == null)
		{
			frag = null;
		}
		else
		{
			// Every view controller is created with the shared view listener, whose onDestory
			// clears its request mappings.
			frag = node.createController(mOnViewControllerListener);
			if (frag == null)
			{
				frag = null;
			}
			else
			{
				// Message and node are attached here; startViewController reads
				// getControllerNode().getLaunchModel() right after this returns.
				frag.setMessage(msg);
				frag.setControllerNode(node);
			}
		}
		return frag;
	}

	/** 获取调用本类的Action类信息 */
	private static Class<? extends FrameAction> getCallActionClass()
	{
		// The frame read is fixed at mStaticStackIndex, so the result depends on how many calls
		// lie between the caller and this method.
		StackTraceElement[] stackItems = Thread.currentThread().getStackTrace();
		Class<? extends FrameAction> moduleClass = null;
		if (stackItems != null && stackItems.length > mStaticStackIndex)
		{
			Class<?> tempClass = ClassUtil.getClassFromName(stackItems[mStaticStackIndex].getClassName());
			// The cast is unchecked, so whatever class is named at that frame is returned.
			moduleClass = (Class<? extends FrameAction>) tempClass;
		}
		return moduleClass;
	}

}
