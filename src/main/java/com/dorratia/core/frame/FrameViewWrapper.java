/*
 * Base for objects that wrap an already inflated root view and set up its child views through
 * overridable hooks, optionally tied to a parent controller whose activity serves as the context.
 * Subclasses must call init themselves, since no constructor does; init runs onFindViews,
 * onInitViews and onRegisterViews in that order, and updateViews later reruns only onInitViews.
 */
package com.dorratia.core.frame;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

public abstract class FrameViewWrapper implements View.OnClickListener, AdapterView.OnItemClickListener
{

    private View                           mRootView;

    private FrameViewController            mParent;

    private Context                        mContext;

    public FrameViewWrapper(FrameViewController parent, View rootView)
    {
        mRootView = rootView;
        mParent = parent;
        if (parent != null)
        {
            mContext = parent.getActivity();
        }
    }

    public FrameViewWrapper(Context context, View rootView)
    {
        mContext = context;
        mRootView = rootView;
    }
    
    /**
     * Leaves both the context and the parent null, so getContext returns null for wrappers built
     * this way.
     */
    public FrameViewWrapper(View rootView)
    {
        mRootView = rootView;
    }

    protected Context getContext()
    {
        return mContext;
    }

    public FrameViewController getParent()
    {
        return mParent;
    }

    public View getRootView()
    {
        return mRootView;
    }

    protected void init()
    {
        onFindViews();
        onInitViews();
        onRegisterViews();
    }
    
    public void updateViews()
    {
        onInitViews();
    }

    protected void onFindViews()
    {
    }

    protected void onInitViews()
    {
    }

    protected void onRegisterViews()
    {
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void onItemClick(AdapterView<?> sender, View view, int position, long id)
    {
    }
}
