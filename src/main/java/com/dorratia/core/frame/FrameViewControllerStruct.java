/*
 * Holds an action class, a controller class, an id and a launch mode that starts as Standard.
 * getAction builds the action lazily from its class and then reuses that one instance, while
 * createController builds a fresh controller on every call and hands it the given listener. Both
 * create instances with Class.newInstance, so each configured class needs an accessible
 * no-argument constructor.
 */
package com.dorratia.core.frame;

import com.dorratia.core.frame.model.enumLaunchMode;

public class FrameViewControllerStruct
{
    private FrameAction mAction;
    private Class<? extends FrameAction> mActionCls;
    private Class<? extends FrameViewController> mControllerCls;
    /**
     * Stays Standard until setLaunchModel is called.
     */
    private enumLaunchMode mLaunchModel = enumLaunchMode.Standard;
    private String mId;

    public void setLaunchModel(enumLaunchMode launchModel)
    {
        mLaunchModel = launchModel;
    }

    public enumLaunchMode getLaunchModel()
    {
        return mLaunchModel;
    }
    
    protected void setId(String id)
    {
        mId = id;
    }
    
    protected String getId()
    {
        return mId;
    }
    
    protected void setActionCls(Class<? extends FrameAction> cls)
    {
        mActionCls = cls;
    }
    
    protected Class<? extends FrameAction> getActionCls()
    {
        return mActionCls;
    }
    
    
    protected void setControllerCls(Class<? extends FrameViewController> cls)
    {
        mControllerCls = cls;
    }
    
    protected Class<? extends FrameViewController> getControllerCls()
    {
        return mControllerCls;
    }
    
    protected FrameAction getAction()
    {
        // An instance is built only when none is cached yet; if newInstance fails, the stack trace
        // is printed and null is returned, and the next call tries again because mAction is still
        // null.
        if( mAction == null && getActionCls() != null)
        {
            try
            {
                mAction = getActionCls().newInstance();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
            }
        }
        return mAction;
    }

    /**
     * Unlike the action, a new controller instance is made on every call. If creation fails, null
     * is returned.
     */
    protected FrameViewController createController(FrameViewControllerListener listener)
    {
        FrameViewController controller = null;
        if(getControllerCls() != null)
        {
            try
            {
                controller = getControllerCls().newInstance();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
            }
        }
        if(controller != null)
        {
            controller.setOnFrameListener(listener);
        }
        return controller;
    }
        
}
