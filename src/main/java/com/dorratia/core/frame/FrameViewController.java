/*
 * Base class for screens built as support Fragments. The root view is inflated once through the
 * abstract onCreateView that takes a FrameMessage and is reused across re-creations, and the
 * fragment lifecycle is turned into paired hooks: find, init and register views on the first view
 * creation and the reverse on destroy, show and hide of the view, and show and hide of the
 * controller. Navigation methods delegate to FrameAction with this controller as the source, the
 * business or dialog layer id from FrameManager, and the fragment's manager. Result passing uses
 * FrameAction's shared request list as a stack: startControllerForResult pushes this controller,
 * and setResult in the started controller pops the top entry and delivers to it.
 */
package com.dorratia.core.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.util.LogManager;
import com.dorratia.core.frame.util.SerialUtil;
import com.dorratia.core.frame.util.ValueStorage;

/**
 * 所有界面控制器的基类
 * */
public abstract class FrameViewController extends Fragment implements
        FrameDataControllerListener, View.OnClickListener, AdapterView.OnItemClickListener {

    public static final int TYPE_REFRESH = SerialUtil
            .getSerialLastId(FrameMessage.class.getSimpleName());
    /**
     * Values of mIsShowController: SHOW and HIDE follow an explicit showController or
     * hideController. The two DEFAULT values mean no explicit show has happened yet, and the field
     * starts at DEFAULT_SHOW.
     */
    public static final int SHOW_CONTROLLER_SHOW = 1;
    public static final int SHOW_CONTROLLER_HIDE = 0;
    public static final int SHOW_CONTROLLER_DEFAULT_SHOW = -1;
    public static final int SHOW_CONTROLLER_DEFAULT_HIDE = -2;
    protected static int createSerialId() {
        return SerialUtil
                .getSerialLastId(FrameViewController.class.getSimpleName());
    }

    protected static String createSerialIdName() {
        return SerialUtil
                .getSerialLastIdName(FrameViewController.class.getSimpleName());
    }

    /**
     * Both names come from SerialUtil through createSerialIdName when the class is initialized, in
     * the order declared.
     */
    public static String FLAG_BOOL_ANIMATION = createSerialIdName();
    public static String FLAG_BOOL_STACK = createSerialIdName();
    /**
     * Replaced in onCreate with the runtime subclass name, so log lines name the concrete
     * controller.
     */
    private String TAG = FrameViewController.class.getSimpleName();
    private FrameViewControllerListener mOnFrameListener;

    public void setOnFrameListener(FrameViewControllerListener onFrameListener) {
        mOnFrameListener = onFrameListener;
    }

    public FrameViewControllerListener getOnFrameListener() {
        return mOnFrameListener;
    }

    private View mRootView;
    private FrameViewControllerStruct mControllerNode;
    private FrameMessage mMessage;
    private LayoutInflater mInflater;
    private ValueStorage mStorage;
    private boolean mIsDestoryed = false;
    /**
     * onCreate and onDestroy both read this flag to decide whether to add this controller to
     * FrameAction's static controllers and to remove it. Set it before onCreate and leave it
     * unchanged so the add and the remove pair up.
     */
    private boolean mIsInStack = false;
    private boolean mIsShowView = false;
    /**
     * True from onCreate until the first onViewCreated finishes; it decides whether the init hooks
     * run and is the value passed to onShowView.
     */
    private boolean mIsFirst = true;
    private int mIsShowController = SHOW_CONTROLLER_DEFAULT_SHOW;

    public boolean isDestoryed() {
        return mIsDestoryed;
    }

    public boolean isShowView() {
        return mIsShowView;
    }

    /**
     * 获取一个可持久化的保存类
     */
    public ValueStorage getStorage() {
        if (mStorage == null) {
            // Needs getActivity to be non-null, so call this only while the fragment is attached;
            // the storage is then cached for the controller's lifetime.
            mStorage = new ValueStorage(getActivity(), getClass());
        }
        return mStorage;
    }

    public abstract View onCreateView(LayoutInflater inflater,
            ViewGroup container, FrameMessage msg);

    /**
     * 只会被初始化一次
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        if (!isInStack()) {
            // 非历史栈时，直接添加到静态根节点下
            FrameAction.addStaticController(this);
        }
        mIsFirst = true;
        if (getOnFrameListener() != null) {
            getOnFrameListener().onCreate(this);
        }
    }

    protected View getRootView() {
        return mRootView;
    }

    protected void setRootView(View v) {
        mRootView = v;
    }

    protected void setMessage(FrameMessage msg) {
        mMessage = msg;
    }

    protected FrameMessage getMessage() {
        return mMessage;
    }

    protected void setIsInStack(boolean isStack) {
        mIsInStack = isStack;
    }

    public boolean isInStack() {
        return mIsInStack;
    }

    public LayoutInflater getInflater() {
        if (mInflater == null) {
            // Has the same attach requirement; the inflater stays bound to the first activity
            // seen.
            mInflater = LayoutInflater.from(getActivity());
        }
        return mInflater;
    }

    public void setControllerNode(FrameViewControllerStruct node) {
        mControllerNode = node;
    }

    public FrameViewControllerStruct getControllerNode() {
        return mControllerNode;
    }

    /**
     * 给控制器标记的请求码
     */
    private int mRequestCode;

    private void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    private int getRequestCode() {
        return mRequestCode;
    }

    /**
     * 根视图只创建一次，再次创建时先从原父容器中移除
     * */
    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // On the first call the subclass builds the view from the message set with setMessage.
        // Later calls reuse that view, which must first be detached from its old parent because an
        // Android view can have only one parent and adding it again would throw.
        if (getRootView() == null) {
            View rootView = onCreateView(inflater, container, getMessage());
            setRootView(rootView);
        } else {
            ViewGroup vParent = (ViewGroup) getRootView().getParent();
            if (vParent != null) {
                vParent.removeView(getRootView());
            }
        }

        // 阻塞down事件
        mRootView.setClickable(true);
        return mRootView;
    }

    /**
     * 当前的结果请求列表中是否存在值
     */
    protected boolean isRequest() {
        // The list is shared by all controllers, so this is true whenever any controller is
        // waiting for a result, not only this one.
        return FrameAction.getRequestResultList().size() != 0;
    }

    /**
     * 指定id的控制器是否正在显示
     */
    public boolean isShow(String controllerId) {
        boolean finded = false;
        // The fragment's tag must equal controllerId. A missing fragment, a fragment that is not a
        // controller, or a controller whose view is not currently shown all give false.
        Fragment fragment = getFragmentManager().findFragmentByTag(controllerId);
        if (fragment != null && fragment instanceof FrameViewController) {
            FrameViewController controller = (FrameViewController) fragment;
            if (controller.isShowView()) {
                finded = true;
            }
        }
        return finded;
    }

    /**
     * 启动一个控制器需要结果
     *
     * @param controllerId 要启动的控制器的id
     * @param args         要传递给此控制器的参数对象
     */
    public final int startControllerForResult(String controllerId,
                                              FrameMessage args, int requestCode) {
        // The request code is stored before launching, and this controller is pushed only after
        // startController returns, so it becomes the top entry that setResult pops. Example: A
        // starts B for result, then B starts C for result; the list is [A, B], C's setResult
        // reaches B, and B's later setResult reaches A.
        setRequestCode(requestCode);
        int index = startController(controllerId, args);
        FrameAction.getRequestResultList().add(this);
        return index;
    }

    public final int startControllerDialog(String controllerId, FrameMessage args) {
        return FrameAction.startViewController(this, controllerId,
                FrameManager.getParams().getDialogLayerResId(),
                getFragmentManager(), args);
    }

    public final int startControllerDialogForResult(String controllerId,
                                                    FrameMessage args, int requestCode) {
        setRequestCode(requestCode);
        // Calls the containerViewId overload with the dialog layer id, then registers for the
        // result the same way startControllerForResult does.
        int index = startController(controllerId, FrameManager.getParams()
                .getDialogLayerResId(), args);
        FrameAction.getRequestResultList().add(this);
        return index;
    }

    /**
     * 启动一个控制器
     *
     * @param controllerId 要启动的控制器的id
     * @param args         要传递给此控制器的参数对象
     */
    public final int startController(String controllerId, FrameMessage args) {
        return FrameAction.startViewController(this, controllerId,
                FrameManager.getParams().getBusinessLayerResId(),
                getFragmentManager(), args);
    }

    public final int startController(String controllerId, int containerViewId,
                                     FrameMessage args) {
        return FrameAction.startViewController(this, controllerId,
                containerViewId, getFragmentManager(), args);
    }

    /**
     * 启动一个数据控制器
     *
     * @param dataControllerId 要启动的数据控制器的id
     * @param request          要传递给此控制器的参数对象
     * @return FrameMessage
     */
    public final FrameMessage startDataController(String dataControllerId,
                                                  FrameMessage request) {
        return FrameAction.startDataController(this,
                dataControllerId, request);
    }

    /**
     * 返回按钮的处理
     */
    public final boolean setBackPressed() {
        // If the subclass consumes the press, nothing else happens. Otherwise onBackStack runs and
        // this controller stops waiting for any result. The return value lets the caller decide
        // whether default back handling continues.
        boolean isOk = onBackPressed();
        if (!isOk) {
            onBackStack();
            boolean isContains = FrameAction.getRequestResultList().contains(
                    this);
            // 仍在等待结果时，从结果请求列表中移除
            if (isContains) {
                FrameAction.getRequestResultList().remove(this);
            }
        }
        return isOk;
    }

    /**
     * 当返回按钮被操作时
     *
     * @return 返回为true时，将停止其他处理事件
     */
    protected boolean onBackPressed() {
        return false;
    }

    /**
     * 给一个控制器发送参数
     */
    public final boolean sendPara(String controllerId, FrameMessage args) {
        return sendPara(controllerId, args, false);
    }

    /**
     * 给一个控制器发送参数
     */
    public final boolean sendPara(String controllerId, FrameMessage args,
                                  boolean isHistoryStack) {
        return FrameAction.sendPara(this, controllerId, args, isHistoryStack);
    }

    /**
     * 弹出全部回退栈
     */
    protected final void popAllBackStack() {
        FrameAction.popAllBackStack(getFragmentManager());
    }

    /**
     * 返回结果到上一个控制器
     *
     * @param msg 一个控制器返回结果到上一个控制器
     */
    protected final void setResult(int resultCode, FrameMessage msg) {
        // 判断回到上一级别的需结果控制器
        if (FrameAction.getRequestResultList().size() != 0) {
            // Takes the most recently pushed waiting controller and removes it before the back
            // stack is popped, so the list no longer holds it when onControllerResult runs.
            // Nothing happens when no controller is waiting.
            FrameViewController controller = FrameAction.getRequestResultList()
                    .get(FrameAction.getRequestResultList().size() - 1);
            FrameAction.getRequestResultList().remove(controller);
            // 判断之前的面板是否在切换器栈中
            if (FrameAction.isContainsBackStack(controller.getControllerNode()
                    .getId(), getFragmentManager())) {
                // 将子面板移除切换器
                FrameAction.popBackStack(controller.getControllerNode().getId(),
                        getFragmentManager());
            } else {
                // 将移除所有切换器，也就是说面板之前不在记录里面，已被清除
                FrameAction.popAllBackStack(getFragmentManager());
            }
            // The result is delivered after the pop, together with the request code that
            // controller stored when it started the request.
            controller.onControllerResult(controller.getRequestCode(),
                    resultCode, msg);
        }
    }

    /**
     * 接收其他控制器返回的结果
     *
     * @param msg 返回的结果
     */
    protected void onControllerResult(int requestCode, int resultCode,
                                      FrameMessage msg) {
        // 在startControllerForResult时，返回结果的回调
    }

    /**
     * 一个控制器遇到其他控制器发送参数过来时
     *
     * @param msg 相关的参数
     */
    public void onPara(FrameMessage msg) {

    }

    public final void popBackStack() {
        // onBackStack runs before FrameAction pops the fragment manager's back stack.
        onBackStack();
        FrameAction.popBackStack(getFragmentManager());
    }

    /**
     * 控制器出栈时被调用
     */
    protected void onBackStack() {

    }

    /**
     * 首次时初始化界面，然后显示
     * */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first view creation runs the init hooks. Later re-creations, such as coming back
        // from the back stack, skip them because the reused root view already has its views set
        // up.
        if (mIsFirst) {
            onInit(view, getMessage());
        }
        // showView acts only while the shown flag is off, and hideView in onDestroyView turns the
        // flag off. Each view creation therefore produces one show and each view destruction one
        // hide.
        showView();
        mIsFirst = false;
    }

    private void onInit(View view, FrameMessage msg) {
        LogManager.d(TAG, "onFindViews");
        // Runs find, init and register in that order; each hook gets the fragment's current view
        // from getView and the stored message, not this method's parameters.
        onFindViews(getView(), getMessage());
        LogManager.d(TAG, "onInitViews");
        onInitViews(getView(), getMessage());
        LogManager.d(TAG, "onRegisterViews");
        onRegisterViews(getView(), getMessage());
    }

    private void onUninit(View view, FrameMessage msg) {
        // 只在Activity未处于结束中时解除
        if (getActivity() != null) {
            // The reverse hooks run in the opposite order (unregister, uninit, unfind) and are
            // skipped when the fragment is detached.
            if (!getActivity().isFinishing()) {
                LogManager.d(TAG, "onUnRegisterViews");
                onUnRegisterViews(view, msg);
                LogManager.d(TAG, "onUnInitViews");
                onUnInitViews(view, msg);
                LogManager.d(TAG, "onUnFindViews");
                onUnFindViews(view, msg);
            }
        }
    }

    @Override
    public void onDestroyView() {
        hideView();
        super.onDestroyView();
    }

    private void hideView() {
        if (isShowView() == true) {
            mIsShowView = false;
            LogManager.d(TAG, "onHideView");

            if (getOnFrameListener() != null) {
                getOnFrameListener().onHide(this);
            }

            onHideView();
        }
    }

    private void showView() {
        if (isShowView() == false) {
            mIsShowView = true;
            LogManager.d(TAG, "onShowView(" + mIsFirst + ")");

            if (getOnFrameListener() != null) {
                getOnFrameListener().onShow(this);
            }

            onShowView(mIsFirst);
        }
    }

    /**
     * 显示一个存在面板
     * */
    public boolean showController(String controllerId) {
        return FrameAction.showController(getFragmentManager(), controllerId);
    }

    /**
     * 隐藏一个存在面板
     * */
    public boolean hideController(String controllerId) {
        return FrameAction.hideController(getFragmentManager(), controllerId);
    }

    /**
     * 当前控制器是否处于显示状态
     * */
    protected boolean isShowController() {
        boolean isShow = false;
        // DEFAULT_SHOW and SHOW count as shown; DEFAULT_HIDE and HIDE count as hidden.
        if (mIsShowController == SHOW_CONTROLLER_DEFAULT_SHOW) {
            isShow = true;
        } else if (mIsShowController == SHOW_CONTROLLER_SHOW) {
            isShow = true;
        }
        return isShow;
    }

    /**
     * 显示控制器
     * */
    protected void showController() {
        // From either DEFAULT state, the first explicit show sets SHOW and calls
        // onShowController(true); from HIDE it calls onShowController(false); from SHOW nothing
        // happens. Example: starting at DEFAULT_SHOW, hideController gives DEFAULT_HIDE with no
        // callback, showController gives SHOW with true, hideController gives HIDE with
        // onHideController, and showController gives SHOW with false.
        if (mIsShowController == SHOW_CONTROLLER_DEFAULT_SHOW
                || mIsShowController == SHOW_CONTROLLER_DEFAULT_HIDE) {
            mIsShowController = SHOW_CONTROLLER_SHOW;
            LogManager.d(TAG, "onShowController(true)");
            onShowController(true);
        } else {
            if (mIsShowController != SHOW_CONTROLLER_SHOW) {
                mIsShowController = SHOW_CONTROLLER_SHOW;
                LogManager.d(TAG, "onShowController(false)");
                onShowController(false);
            }
        }
    }

    /**
     * 隐藏控制
     * */
    protected void hideController() {
        // Before any explicit show, hiding only records DEFAULT_HIDE and fires no callback. After
        // an explicit show, SHOW moves to HIDE with onHideController, and a repeated hide does
        // nothing.
        if (mIsShowController == SHOW_CONTROLLER_DEFAULT_SHOW
                || mIsShowController == SHOW_CONTROLLER_DEFAULT_HIDE) {
            mIsShowController = SHOW_CONTROLLER_DEFAULT_HIDE;
        } else {
            if (mIsShowController != SHOW_CONTROLLER_HIDE) {
                mIsShowController = SHOW_CONTROLLER_HIDE;
                LogManager.d(TAG, "onHideController");
                onHideController();
            }
        }
    }

    /**
     * 只会被调用一次
     * */
    @Override
    public void onDestroy() {
        // Set first so that isDestoryed already returns true during the callbacks below.
        mIsDestoryed = true;
        if (getMessage() != null) {
            if (getMessage().getSrcItem() != null) {
                // Tells the source controller carried by the message, if there is one, that this
                // controller is being destroyed.
                getMessage().getSrcItem().onViewControllerDestory(this);
    		}
    	}

        // 调用自身的当销毁事件
        if (getOnFrameListener() != null) {
            getOnFrameListener().onDestory(this);
        }
        // 并解除手动监听者
        onUninit(getRootView(), getMessage());

        if (!isInStack()) {
            // 非历史栈时，从静态根节点下移除
            FrameAction.removeStaticController(this);
        }
        super.onDestroy();
    }

    /**
     * 以本控制器为来源的控制器被销毁时
     * */
    public void onViewControllerDestory(FrameViewController srcController) {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * 寻找界面Views
     * */
    protected void onFindViews(View view, FrameMessage msg) {

    }

    /**
     * 初始化Views的默认属性值
     * */
    protected void onInitViews(View view, FrameMessage msg) {

    }

    /**
     * 注册Views的相关事件
     * */
    protected void onRegisterViews(View view, FrameMessage msg) {

    }

    /**
     * 解除Views的相关事件
     * */
    protected void onUnRegisterViews(View view, FrameMessage msg) {

    }

    /**
     * 解除Views的默认属性值
     * */
    protected void onUnInitViews(View view, FrameMessage msg) {

    }

    /**
     * 释放找到的界面Views
     * */
    protected void onUnFindViews(View view, FrameMessage msg) {

    }

    /**
     * 显示本身控制器
     *
     * @param isFirst 是否显示是第一次
     */
    protected void onShowView(boolean isFirst) {

    }

    /**
     * 隐藏本身控制器
     */
    protected void onHideView() {

    }

    /**
     * 显示此控制器
     *
     * @param isFirst 是否第一次显示
     */
    protected void onShowController(boolean isFirst) {

    }

    /**
     * 隐藏此控制器
     */
    protected void onHideController() {

    }

    /**
     * Both data controller callbacks are empty by default; subclasses override them to receive
     * progress and results as a FrameDataControllerListener.
     */
    @Override
    public void onProgress(FrameDataController task, FrameMessage request,
                           long size, long currentSize) {

    }

    @Override
    public void onResult(FrameDataController task, FrameMessage request,
                         FrameMessage result) {

    }

}
