/*
 * Base list adapter that inflates one layout per row, keeps a holder per row view and binds items
 * through the subclass's bindView. getView records each row view's position in two maps. The
 * target map is set before binding and drives position lookups and sub-view callbacks. The current
 * map is set after binding and lets isBinded tell whether a row already shows an item. The adapter
 * also tracks one selected position with a change listener, attaches click and checked listeners
 * registered by sub-view id to each new row, and can load images through the shared ImageLoader.
 */
package com.dorratia.core.frame.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class FrameAdapter extends BaseAdapter implements View.OnClickListener
{
    /**
     * Holds the caller's list reference itself, so changes made through either side are seen by
     * both; none of the mutators here calls notifyDataSetChanged.
     */
    protected List                                    mList;
    private LayoutInflater                            mInflater;

    protected AnimateFirstDisplayListener             mOnAnimateDisplayListener;
    protected ImageLoader                             mImageLoader;
    protected DisplayImageOptions                     mImageOptions;
    private FrameViewController                       mParentController;

    private int                                       mResId;
    private OnFrameAdapterListener                    mOnFrameAdapterListener;

    /**
     * -1 means nothing is selected, in which case getCurrentItem returns null.
     */
    private int                                       mCurrentPosition         = -1;

    /**
     * Keyed by sub-view resource id; read by initListener only when a row view is first created.
     */
    private SparseArray<OnItemViewClickListener>      mOnItemViewClickListenerMaps     = new SparseArray<OnItemViewClickListener>();
    private SparseArray<OnItemViewCheckedChangeListener>      mOnItemViewCheckedChangeListenerMaps     = new SparseArray<OnItemViewCheckedChangeListener>();
    /**
     * <遍历界面与position映射，用于修改界面信息和操作>
     */
    private Map<View, Integer>                        mTargetViewAndPosition   = new HashMap<View, Integer>();

    /**
     * <当前界面与position映射，用于修改界面信息和操作>
     */
    private Map<View, Integer>                        mCurrentViewAndPosition  = new HashMap<View, Integer>();

    /**
     * Filled only when getView inflates a new row, so recycled rows and the notify methods find
     * their holder here.
     */
    private Map<View, BaseViewHolder>                 mViewAndHolderMap = new HashMap<View, BaseViewHolder>();
    private Context                                   mContext;
    /**
     * Non-null only between beforeBindView and afterBindView, which is how check changes fired by
     * bindView itself are told apart from the user's.
     */
    private View mBindingView;

    public FrameAdapter(Context context, List<?> list, int resId)
    {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        mResId = resId;
    }

    public FrameAdapter(FrameViewController controller, Context context, List<?> list, int resId)
    {
        // The controller is only stored and handed back by getViewController.
        mParentController = controller;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        mResId = resId;
    }

    // ========================================================
    // 静态类
    // ========================================================

    public static interface OnFrameAdapterListener
    {
        public void onPositionChanged(FrameAdapter sender, int oldPosition, int currentPosition);
    }
    
    public static interface OnItemViewClickListener
    {
        public void onItemClick(FrameAdapter adapter, View parent, View view, int position, long id);
    }
    
    public static interface OnItemViewCheckedChangeListener
    {
        public void onCheckedChanged(FrameAdapter adapter, View parent,
	            View buttonView, boolean isChecked, int position, long id);
    }

    /**
     * Called once per newly inflated row, after its position is recorded but before getView sets
     * the holder's RootView, so an implementation cannot rely on RootView yet.
     */
    protected abstract BaseViewHolder createViewHolder(View view);

    /**
     * Runs for every getView call and every notifyDataItemChanged; during it isBindingView is true
     * for holder.RootView, and isBinded compares against the previous binding.
     */
    abstract public void bindView(BaseViewHolder holder, Object o);
   
    public class BaseViewHolder
    {
        public View RootView;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
    {

        /**
         * Static, so one record is shared by every adapter in the process, and destoryImageDisplay
         * on any of them clears it for all.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            if (loadedImage != null)
            {
                ImageView imageView = (ImageView) view;
                // Example: the first completed load of a url fades in over 500 ms and records it,
                // and a later load of the same url, say from cache, shows without fading.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay)
                {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    // ========================================================
    // 图片资源处理
    // ========================================================

    public void createImageDisplay(ListView listview, int downResId, int emptyResId,
            int errorResId)
    {
        // Must run before displayImage, which does nothing until these three fields are set.
        mOnAnimateDisplayListener = new AnimateFirstDisplayListener();
        mImageLoader = ImageLoader.getInstance();
        mImageOptions = new DisplayImageOptions.Builder()
            .showStubImage(downResId)
            .showImageForEmptyUri(emptyResId)
            .showImageOnFail(errorResId)
            .cacheInMemory()
            .cacheOnDisc()
            .displayer(new SimpleBitmapDisplayer())
            .build();
        // Replaces any scroll listener already set on the list, pausing loads while it scrolls or
        // flings.
        applyScrollListener(listview);
    }

    public void destoryImageDisplay()
    {
        if (mImageLoader != null)
        {
            // Clearing the record makes each url fade in again the next time it loads.
            AnimateFirstDisplayListener.displayedImages.clear();
            mImageLoader.clearMemoryCache();
        }
    }

    private void applyScrollListener(ListView listView)
    {
        listView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, true, true));
    }

    // ========================================================
    // 当前选中项定位
    // ========================================================

    public FrameViewController getViewController()
    {
        return mParentController;
    }
    
    /**
     * <设置当前选中项>
     */
    public void setCurrentPosition(int position)
    {
        // The listener gets the old and new position even when they are equal.
        int oldPosition = mCurrentPosition;
        mCurrentPosition = position;
        if(getOnAdapterListener() != null)
        {
            getOnAdapterListener().onPositionChanged(this, oldPosition, mCurrentPosition);
        }
    }

    /**
     * <获取当前选中项>
     */
    public int getCurrentPosition()
    {
        return mCurrentPosition;
    }

    /**
     * <判断位置是否选中>
     */
    public boolean isCurrentPosition(int position)
    {
        return mCurrentPosition == position;
    }
    
    /**
     * <判断位置是否选中>
     */
    public boolean isCurrentPosition(View view)
    {
        // The view must be a row view that getView has already given a position.
        return isCurrentPosition(getPosition(view));
    }

    /**
     * <判断位置是否选中>
     */
    public boolean isCurrentPosition(Object obj)
    {
        return isCurrentPosition(getPosition(obj));
    }
    
    /**
     * <判断位置是否选中>
     */
    public boolean isCurrentPosition(BaseViewHolder holder)
    {
        return isCurrentPosition(getPosition(holder));
    }

    /**
     * <获取当前项>
     */
    public Object getCurrentItem()
    {
        Object obj = null;

        if (mCurrentPosition >= 0 && mCurrentPosition < getCount())
        {
            obj = getItem(mCurrentPosition);
        }

        return obj;
    }

    /**
     * <获取位置>
     */
    public int getPosition(Object obj)
    {
        // Gives -1 for an item not in the list; with duplicates, the index of the first equal
        // element is used.
        return mList.contains(obj) ? mList.indexOf(obj) : -1;
    }

    /**
     * <获取位置>
     */
    public int getPosition(BaseViewHolder holder)
    {
        return getPosition(holder.RootView);
    }
    
    /**
     * <获取位置>
     */
    public int getPosition(View v)
    {
        // The position last given to this row view in getView; once a row is recycled, this is its
        // newest position.
        return mTargetViewAndPosition.get(v);
    }

    // ========================================================
    // 属性设置
    // ========================================================

    /**
     * <设置资源文件id>
     */
    public void setResId(int resId)
    {
        mResId = resId;
    }

    public Context getContext()
    {
        return mContext;
    }
    
    public LayoutInflater getInflater()
    {
        return mInflater;
    }

    /**
     * <根据资源id创建View>
     */
    public View createView(int position, int resId, ViewGroup rootView, boolean attachToRoot)
    {
        // position is unused here but lets an override pick a layout per item.
        return getInflater().inflate(resId, rootView, attachToRoot);
    }
    /**
     * <获取位置>
     */
    public int getPositionBySubView(View subView)
    {
        int position = -1;
        
        // Sub-views carry their row view as tag once initListener has run, so any other tag gives
        // -1.
        if(subView != null && subView.getTag() instanceof View)
        {
            position = getPosition((View)subView.getTag());
        }
        
        return position;
    }
    
    
    /**
     * <判断是否已绑定相同数据>
     */
    public boolean isBinded(BaseViewHolder holder, Object obj)
    {
        boolean isBinded = false;
        
        // Example: a row last finished binding at position 3; rebinding it with the item at index
        // 3 returns true, so bindView can skip redoing work, while an item at index 4 returns
        // false.
        if(holder.RootView != null && mCurrentViewAndPosition.containsKey(holder.RootView))
        {
            // The current map is written only after bindView returns, so inside bindView this is
            // still the position of the previous binding.
            int oldpos = mCurrentViewAndPosition.get(holder.RootView);
            int currentPos = getPosition(obj);
            
            if(oldpos == currentPos)
            {
                isBinded = true;
            }
        }
        
        return isBinded;
    }

    // ========================================================
    // Override
    // ========================================================

    @Override
    public int getItemViewType(int position)
    {
        // A single view type by default; the multi-type subclass overrides both methods.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount()
    {
        return super.getViewTypeCount();
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids equal positions, so they shift when items are inserted or removed.
        return position;
    }

    // ========================================================
    // 集合操作
    // ========================================================
    public void clear()
    {
        if (mList != null)
        {
            mList.clear();
        }
    }

    public void addItem(Object obj)
    {
        if (mList == null)
        {
            // Created lazily so items can be added when the list reference is null.
            mList = new LinkedList();
        }

        mList.add(obj);
    }

    public void addItems(List list)
    {
        if (mList == null)
        {
            mList = new LinkedList();
        }

        mList.addAll(list);
    }

    public void removeItem(Object obj)
    {
        // Called with a boxed Integer, this overload is chosen over the position one and removes
        // by equality.
        mList.remove(obj);
    }

    public Object removeItem(int position)
    {
        return mList.remove(position);
    }
    
    public View getHistoryView(int position)
    {
        View view = null;
        // Linear scan that returns the first row view in HashMap order whose last given position
        // matches, or null when none does.
        for(Map.Entry<View, Integer> item:mTargetViewAndPosition.entrySet())
        {
            if(item.getValue() == position)
            {
                BaseViewHolder holder = getHolder(item.getKey());
                view = holder.RootView;
                break;
            }
        }
        
        return view;
    }

    // ========================================================
    // Override
    // ========================================================

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BaseViewHolder holder;

        if (convertView == null)
        {
            // Inflated through createView without attaching to a parent, so subclasses can pick a
            // layout per position.
            convertView = createView(position, mResId, null, false);
            
            // Recorded before createViewHolder so an implementation can already look up this row's
            // position from the view.
            updateTargetViewAndPosition(position, convertView);
            holder = createViewHolder(convertView);
            holder.RootView = convertView;
            initViewAndHolder(convertView, holder);
            // Listeners are attached only here, so ids registered after a row view exists never
            // reach that row.
            initListener(convertView);
        }
        else
        {
            // A recycled row keeps its holder and listeners; only its position changes.
            updateTargetViewAndPosition(position, convertView);
        }

        Object item = getItem(position);
        holder = getHolder(convertView);
        updateViewContent(holder, item);
        // Written after binding so that isBinded, during the next bind of this row, sees the
        // position it showed before.
        updateCurrentViewAndPosition(position, convertView);

        return convertView;
    }
    
    private void updateViewContent(BaseViewHolder holder, Object item)
    {
        // Overrides of beforeBindView or afterBindView must call through to these, or check
        // changes made during binding will reach the listeners.
        beforeBindView(holder.RootView, item);
        bindView(holder, item);
        afterBindView(holder.RootView, item);
    }
    
    protected BaseViewHolder getHolder(View view)
    {
        return mViewAndHolderMap.get(view);
    }
    
    private void initViewAndHolder(View view, BaseViewHolder holder)
    {
        mViewAndHolderMap.put(view, holder);
    }
    
    public void beforeBindView(View v, Object item)
    {
        mBindingView = v;
    }
    
    public void afterBindView(View v, Object item)
    {
        mBindingView = null;
    }
    
    public boolean isBindingView(View v)
    {
        return v == mBindingView;
    }
    
    public void setOnItemViewClickListener(int viewId, OnItemViewClickListener listener)
    {
        mOnItemViewClickListenerMaps.append(viewId, listener);
    }
    
    public void setOnItemViewClickListener(View subView, OnItemViewClickListener listener)
    {
        // Only the view's id is kept, so the listener applies to that id in every row.
        mOnItemViewClickListenerMaps.append(subView.getId(), listener);
    }
    
    public OnItemViewClickListener getOnItemViewClickListener(int viewId)
    {
        OnItemViewClickListener listener = null;
        
        // Returns null for an id with no registered listener.
        if(mOnItemViewClickListenerMaps.indexOfKey(viewId) > -1)
        {
            listener = mOnItemViewClickListenerMaps.get(viewId, null);
        }
        return listener;
    }
    
    public void setOnItemCheckedChangeListener(int viewId, OnItemViewCheckedChangeListener listener)
    {
        mOnItemViewCheckedChangeListenerMaps.append(viewId, listener);
    }
    
    public OnItemViewCheckedChangeListener getOnItemCheckedChangeListener(int viewId)
    {
        OnItemViewCheckedChangeListener listener = null;
        
        if(mOnItemViewCheckedChangeListenerMaps.indexOfKey(viewId) > -1)
        {
            listener = mOnItemViewCheckedChangeListenerMaps.get(viewId, null);
        }
        return listener;
    }
    
    private CompoundButton.OnCheckedChangeListener mItemViewCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // The tag is the row view, set by initListener.
            View parent = (View)buttonView.getTag();
            
            // Ignore check changes caused while the row is being bound
            if(parent != null && parent != mBindingView)
            {
                // The row's position as last given by getView, which also feeds getItemId.
                int position = mTargetViewAndPosition.get(parent);
                
                if (position >= 0)
                {
                    FrameAdapter.OnItemViewCheckedChangeListener listener = getOnItemCheckedChangeListener(buttonView.getId());
                    
                    if (listener != null)
                    {
                        listener.onCheckedChanged(FrameAdapter.this, parent, buttonView, isChecked, position, getItemId(position));
                    }
                }
            }
        }
    };
    
    private View.OnClickListener mItemViewClickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            // Same lookup as the checked listener, but clicks are delivered even while a row is
            // being bound.
            View parent = (View)v.getTag();
            
            if(parent != null)
            {
                int position = mTargetViewAndPosition.get(parent);
                
                if (position >= 0)
                {
                    FrameAdapter.OnItemViewClickListener listener = getOnItemViewClickListener(v.getId());
                    
                    if (listener != null)
                    {
                        listener.onItemClick(FrameAdapter.this, parent, v, position, getItemId(position));
                    }
                }
            }
        }
    };
    
    protected void initListener(View v)
    {
        // For each registered id, finds the matching sub-view in the new row, tags it with the row
        // and attaches the shared listener; ids missing from the row are skipped.
        int count = mOnItemViewClickListenerMaps.size();
        int key; 
        for(int i=0; i<count; i++)
        {
            key = mOnItemViewClickListenerMaps.keyAt(i);
            View subView = v.findViewById(key);
            if(subView != null)
            {
                subView.setTag(v);
                subView.setOnClickListener(mItemViewClickListener);
            }
        }
        
        count = mOnItemViewCheckedChangeListenerMaps.size();
        for(int i=0; i<count; i++)
        {
            key = mOnItemViewCheckedChangeListenerMaps.keyAt(i);
            // A view registered for checked changes must be a CompoundButton, or this cast throws
            // ClassCastException.
            CompoundButton subView = (CompoundButton)v.findViewById(key);
            if(subView != null)
            {
                subView.setTag(v);
                subView.setOnCheckedChangeListener(mItemViewCheckedChangeListener);
            }
        }
    }
    
    public void notifyDataItemChanged(int position)
    {
        // Rebinds in place without notifyDataSetChanged, stopping at the first row view whose last
        // given position matches; nothing happens when no row has that position.
        for(Map.Entry<View, Integer> item:mTargetViewAndPosition.entrySet())
        {
            if(item.getValue() == position)
            {
                BaseViewHolder holder = getHolder(item.getKey());
                Object obj = getItem(item.getValue());
                updateViewContent(holder, obj);
                break;
            }
        }
    }
    
    /**
     * Rebinds every row view ever tracked, each with the item at the position it was last given.
     * Rows last given a position past the end of the list are skipped.
     */
    public void notifyDataItemChanged()
    {
        for(Map.Entry<View, Integer> item:mTargetViewAndPosition.entrySet())
        {
            if(item.getValue() >= getCount())
            {
                continue;
            }
            BaseViewHolder holder = getHolder(item.getKey());
            Object obj = getItem(item.getValue());
            updateViewContent(holder, obj);
        }
    }

    protected void updateTargetViewAndPosition(int position, View v)
    {
        // A view has one entry, so a recycled row's new position replaces its old one.
        mTargetViewAndPosition.put(v, position);
    }

    protected void updateCurrentViewAndPosition(int position, View v)
    {
        mCurrentViewAndPosition.put(v, position);
    }

    @Override
    public void onClick(View v)
    {
    }

    // ========================================================
    // 显示操作
    // ========================================================

    public void setOnAdapterListener(OnFrameAdapterListener listener)
    {
        mOnFrameAdapterListener = listener;
    }

    public OnFrameAdapterListener getOnAdapterListener()
    {
        return mOnFrameAdapterListener;
    }
    
    public void displayImage(String imageUrl, ImageView imageView)
    {
        // Does nothing until createImageDisplay has run, or when the view is null or
        // StringUtil.isNullOrEmptyOrSpace rejects the url.
        if(mImageLoader != null && mImageOptions != null && mOnAnimateDisplayListener != null && !StringUtil.isNullOrEmptyOrSpace(imageUrl) && imageView != null)
        {
            mImageLoader.displayImage(imageUrl, imageView, mImageOptions, mOnAnimateDisplayListener);
        }
    }
}
