/*
 * Adapter for lists whose rows use different layouts. Each item's layout comes from getViewResId,
 * and view types are derived by mapping each distinct type value to a small index in order of
 * first appearance. Holders are created through a variant that also receives the row's item.
 */
package com.dorratia.core.frame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class FrameMultiTypeAdapter extends FrameAdapter
{
    /**
     * Integer.MIN_VALUE, returned by the default getItemViewType(Object) to mean no explicit type
     * was given.
     */
    private static final int      TYPE_DEFAULT     = 0x80000000;
    private List<Integer>         mResIdList        = new LinkedList<Integer>();
    private int                   mTypeMaxSize;

    public FrameMultiTypeAdapter(Context context, List<?> list, int typeMaxSize)
    {
        super(context, list, 0);
        mTypeMaxSize = typeMaxSize;
    }
    
    @Override
    public int getItemViewType(int position)
    {
        int type = getItemViewType(getItem(position));
        
        // Without an explicit type, the layout resource id identifies the type
        if(type == TYPE_DEFAULT)
        {
            type = getViewResId(getItem(position));
        }
        
        // Example: if the first rows use layouts A, B, then A, mResIdList becomes [A, B] and the
        // types returned are 0, 1, 0; the number of distinct values must not exceed typeMaxSize,
        // since types must lie below getViewTypeCount.
        if(mResIdList.contains(type))
        {
            type = mResIdList.indexOf(type);
        }
        else
        {
            mResIdList.add(type);
            type = mResIdList.size() - 1;
        }
        return type;
    }
    
    public int getItemViewType(Object obj)
    {
        return TYPE_DEFAULT;
    }
    
    public abstract int getViewResId(Object obj);
    
    @Override
    public int getViewTypeCount()
    {
        return mTypeMaxSize;
    }
    
    @Override
    public View createView(int position, int resId, ViewGroup rootView, boolean attachToRoot)
    {
        Object obj = getItem(position);
        int itemResId = getViewResId(obj);
        return getInflater().inflate(itemResId, rootView, attachToRoot);
    }
    
    @Override
    protected final BaseViewHolder createViewHolder(View view)
    {
        // Works because getView records the new row's position before calling createViewHolder.
        int position = getPosition(view);
        return createViewHolder(view, getItem(position));
    }
    
    protected abstract BaseViewHolder createViewHolder(View view, Object obj);
}
