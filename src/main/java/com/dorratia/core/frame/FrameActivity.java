/*
 * Base activity that forwards each lifecycle step to FrameManager and runs the back key through
 * the fragment back stack. Subclasses call onCreate(Bundle, int) with their layout, then fill in
 * the find/init/register hooks. On back, the top stacked controller gets the first chance to
 * handle it. With an empty stack, static controllers are asked next, and the app only exits on a
 * second press within five seconds.
 */
package com.dorratia.core.frame;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.widget.Toast;

import com.dorratia.core.frame.util.SerialUtil;

/**
 * 类描述 : 父级装载程序,基本就与一个界面
 * <p/>
 * Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法
 */
public abstract class FrameActivity extends FragmentActivity
{
	/** 点击退出的间隔时间 */
	private static long EXSIT_CLICK_TIME_SPAN = 5000;

	/** 是否已点击过一次返回键 */
	private static boolean mClickBack = false;
	/** 最后一次点击退出的时间 */
	private long mLastClickBackTime = System.currentTimeMillis();

	/**
	 * 生命接口 : 程序的生命动作,启动时调用 Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutId)
	{
		super.onCreate(savedInstanceState);
		// The layout is set before init so onFindViews can look up views in it.
		setContentView(layoutId);
		FrameManager.onCreate();
		init();
	}

	/** 注入view */
	public void init () 
	{
		// Fixed order: views are found, then initialised, then have listeners registered.
		onFindViews();
		onInitViews();
		onRegisterViews();
	}

	public void onFindViews()
	{
		
	}

	public void onInitViews()
	{
		
	}

	public void onRegisterViews()
	{
		
	}
	/**
	 * 生命接口 : 程序的生命动作,启动时调用 Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		FrameManager.onStart();
	}

	/**
	 * 生命接口 : 程序的生命动作,恢复时调用 Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		FrameManager.onResume();
	}

	/**
	 * 生命接口 : 程序的生命动作,暂停时调用 Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法
	 */
	@Override
	protected void onPause()
	{ 
		// On teardown FrameManager is notified before the superclass; on start and resume it is
		// notified after.
		FrameManager.onPause();
		super.onPause();
	}

	/**
	 * 生命接口 : 程序的生命动作,停止时调用 Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法
	 */
	@Override
	protected void onStop()
	{
		FrameManager.onStop();
		super.onStop();
	}

	/**
	 * 生命接口 : 程序的生命动作,销毁时调用 Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法
	 */
	@Override
	protected void onDestroy()
	{
		FrameManager.onDestory();
		super.onDestroy();
	}

	/**
	 * 复位接口 : 生成序号 Debug标签: public:动作接口、 protected:复位动作实现方法、 private:动作实现方法
	 */
	public static int createSerial()
	{
		// The serial sequence is keyed by the simple class name, so all subclasses share one
		// counter.
		return SerialUtil.getSerialLastId(FrameActivity.class.getSimpleName());
	}

	/** 捕获点击，用以判断是否再次点击 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Any touch cancels a pending first back press, so a tap between presses means two more
		// presses are needed to exit.
		mClickBack = false;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed()
	{
		// 框架加载完成后才处理返回键
		if (FrameManager.isFrameLoaded())
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			int stackCount = fragmentManager.getBackStackEntryCount();
			// 堆栈为空 , 这边跳出程序
			if (stackCount == 0)
			{
				if (isExsit())
				{
					// Finishes through the superclass, then marks the framework destroyed.
					super.onBackPressed();
					FrameManager.setFrameState(FrameManager.FRAME_STATE_DESTORYED);
				}
			}
			// 不为空时, 交由栈顶的控制器处理, 未处理则交给父类
			else
			{
				// The top entry's name is the controller id used as its fragment tag. If no
				// fragment has that tag, the press is swallowed.
				FragmentManager.BackStackEntry entity = fragmentManager.getBackStackEntryAt(stackCount - 1);
				String name = entity.getName();
				FrameViewController frameFragment = (FrameViewController) fragmentManager.findFragmentByTag(name);
				// 如果返回是False ,父类处理
				if (frameFragment != null)
				{
					// setBackPressed returning true means the controller consumed the press.
					if (!frameFragment.setBackPressed())
					{
						super.onBackPressed();
					}
				}
			}

		}
	}

	/** 判断是否退出程序 */
	private boolean isExsit()
	{
		boolean exsit = false;
		FragmentManager manager = getSupportFragmentManager();
		String[] fraIds = FrameAction.getStaticControllers();
		int count = fraIds.length;
		// Static controllers are asked newest first; the first one that consumes the press cancels
		// the exit.
		for (int index = count - 1; index > -1; index--)
		{
			FrameViewController menuFragment = (FrameViewController) manager.findFragmentByTag(fraIds[index]);
			if (menuFragment != null && menuFragment.setBackPressed())
			{
				return exsit;
			}
		}
		long timeSpan = System.currentTimeMillis() - mLastClickBackTime;
		// Example: a first press at t=0 sets the flag and shows the toast. A second press at
		// t=3000 with no touch between gives 3000 < 5000 and exits. A second press at t=6000
		// instead restarts the window with a new toast.
		if (timeSpan < EXSIT_CLICK_TIME_SPAN && mClickBack)
		{
			exsit = mClickBack = false;
			exsit = true;
		}
		else
		{
			mClickBack = true;
			mLastClickBackTime = System.currentTimeMillis();
			Toast.makeText(this, "再按一次退出应用！", Toast.LENGTH_SHORT).show();
		}
		return exsit;
	}

}
