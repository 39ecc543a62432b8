/*
 * A ListView with a pull-down refresh header and a tap-to-load-more footer. Touch events drive a
 * four-state machine (normal, pulling, ready to release, loading): moves change the header's top
 * padding, and lifting the finger either hides the header or starts a refresh through the
 * listener. The caller ends a refresh with onRefreshComplete and a page load with
 * onLoadMoreComplete. The list registers itself as its own scroll listener to track the first
 * visible item and forwards scroll events to any listener set from outside.
 */
package com.dorratia.core.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorratia.core.frame.util.DateTimeUtil;
import com.cyrarel.en.R;

import java.util.Date;

public class ScrollListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	// 实际的padding的距离与界面上偏移距离的比例  
    private final static int RATIO = 2;   
  
    /** 下拉刷新的视图 */
    private View mHeadView;   
    /** 加载更多的视图 */
    private View mFootView;  
    
    /**
     * Tappable part of the footer; clicks on it are handled by onClick.
     */
    private View mLoadMoreView;  
    private View mLoadingView;  
    
    /** 刷新箭头视图 */
    private ImageView mArrowImageView;   
    /** 刷新进度进度条 */
    private ProgressBar mHeadProgressBar;   
    /** 刷新提示 */
    private TextView mRefreshTextview;  
    /** 刷新更新的时间 */
    private TextView mLastUpdateTextView;
    /** 加载更多加载完成状态提示 */
    private TextView mLoadMoreTextView;
    
    /** 滚动监听 */
    private OnScrollListener mOnScrollLister;  
    
    /** 向上滚动的动画 */
    private Animation animation;  
    /** 向下滚动的动画 */
    private Animation reverseAnimation;  
    
    /**
     * Touch y where the current drag began, taken only while the list is at its top; mMoveY is the
     * latest move position.
     */
    private int mStartY;  
    private int mMoveY;   
    /* 刷新View的高度 */
    private int mHeadViewHeight;   
    /* 第一个可见的item */
    private int mFirstItemIndex = -1;  
    
    /**
     * 用于保证startY的值在一个完整的touch事件中之被记录一次
     */
    private boolean mIsRecord = false;     
    /* 是否可以下拉刷新 */
    private boolean mIsRefresh = true;     
    /* 是否返回中 */
    private boolean mBack = false;   
    /* 是否可以滚动 */
    private boolean isScroller = true;			
    
    /**
     * 控件状态
     */
    public enum DListViewState{  
        /* 无点击刷新 */
    	LV_NORMAL, 
    	/* 手势拉下 */
        LV_PULL_REFRESH, 
        /* 手势松开 */
        LV_RELEASE_REFRESH, 
        /* 加载中 */
        LV_LOADING  
    };
    
    /**
     * Pull-to-refresh state; it changes only through switchViewState.
     */
    private DListViewState mlistViewState = DListViewState.LV_NORMAL;

    /**
     * 加载更多状态
     */
    private enum DListViewLoadingMore {
    	/* 无加载更多操作 */
        LV_NORMAL,
        /* 加载更多中 */
        LV_LOADING,
        /* 加载结束 */
        LV_OVER
    };
    
    /**
     * Footer state; it must be LV_NORMAL for a tap to start a load.
     */
    private DListViewLoadingMore loadingMoreState = DListViewLoadingMore.LV_NORMAL;
    
    /**
     * 刷新监听接口
     */
    public interface OnRefreshLoadingMoreListener {   
    	
    	/**
    	 * 刷新
    	 */
        void onRefresh();
        
        /**
         * 加载更多
         */
        void onLoadMore();
    }
    
    /**
     * Receives both the refresh and the load-more callbacks; it may be null, and then neither
     * callback fires.
     */
    private OnRefreshLoadingMoreListener onRefreshLoadingMoreListener;
    
    public ScrollListView(Context context) {
    	super(context);
        // Both constructors build the header and footer here.
        initDragListView(context);  
    }  
  
    public ScrollListView(Context context, AttributeSet attrs) {
    	super(context, attrs);
        initDragListView(context);  
    }  
    
    /**
     * 监听刷新
     * @param onRefreshLoadingMoreListener
     */
    public void setOnRefreshListener(OnRefreshLoadingMoreListener onRefreshLoadingMoreListener){
    	this.onRefreshLoadingMoreListener = onRefreshLoadingMoreListener;
    }
   
    public void initDragListView(Context context) {
    	// The header first shows the time at which the view was built.
    	String time = DateTimeUtil.toSimpleTimeString(new Date());
        initHeadView(context, time);
        initLoadMoreView(context);  
        // Goes through super because the overridden setOnScrollListener only stores an outside
        // listener; this is what makes onScroll run and keep mFirstItemIndex current.
        super.setOnScrollListener(this);  
    } 
    
    /**
     * 更新时间
     * @param date
     */
    public void updateTime(Date date){
    	String timeMsg = "最近更新:" + DateTimeUtil.toSimpleTimeString(date);
    	mLastUpdateTextView.setText(timeMsg);
    }
    
    /**
     * 给listview添加滚动监听 
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
    	// Does not register with the framework; the listener is only called from this class's
    	// onScroll and onScrollStateChanged.
    	mOnScrollLister = l;
    }    
  
    public void initHeadView(Context context, String time)
    {
        mHeadView = LayoutInflater.from(context).inflate(R.layout.item_refresh_header, null);   
        mArrowImageView = (ImageView)mHeadView.findViewById(R.id.head_arrowImageView);  
        mArrowImageView.setMinimumWidth(60);  
        mHeadProgressBar = (ProgressBar)mHeadView.findViewById(R.id.head_progressBar);  
        mRefreshTextview = (TextView)mHeadView.findViewById(R.id.head_tipsTextView);  
        mLastUpdateTextView = (TextView)mHeadView.findViewById(R.id.head_lastUpdatedTextView);  
        mLastUpdateTextView.setText("最近更新:" + time);   
  
        // The header is measured by hand before any layout pass, so its height is known in time to
        // hide it.
        measureView(mHeadView);  
        mHeadViewHeight = mHeadView.getMeasuredHeight();    
  
        // Added as a non-selectable header, so it sits at adapter position 0; doActionDown and
        // doActionMove test for that position.
        addHeaderView(mHeadView, null, false);
        // A negative top padding equal to its height moves the header fully out of view; drags
        // then reveal it by raising this padding.
        mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0); 
        initAnimation();  
    }
    
    private void initLoadMoreView(Context context) {
    	mFootView = LayoutInflater.from(context).inflate(R.layout.item_refresh_footer, null);
        mLoadMoreView = mFootView.findViewById(R.id.load_more_view);
        mLoadMoreTextView = (TextView) mFootView.findViewById(R.id.load_more_tv);
        mLoadingView = mFootView.findViewById(R.id.loading_layout);
        mLoadMoreView.setOnClickListener(this);
        addFooterView(mFootView);
    }
  
    private void initAnimation() {    
        // Turns the arrow 180 degrees about its centre in 250 ms, and fillAfter keeps it turned;
        // reverseAnimation turns it back.
        animation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());  
        animation.setDuration(250);
        animation.setFillAfter(true);  
   
        reverseAnimation = new RotateAnimation(-180, 0,   
        		RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(250);
        reverseAnimation.setFillAfter(true);
    }
 
    
    /**
     * 通知父布局，占用的宽，高；
     * @param child
     */
    private void measureView(View child)  
    {
        // Views inflated with a null parent may have no layout params, so a match-parent width and
        // wrap-content height are assumed.
        ViewGroup.LayoutParams p = child.getLayoutParams();  
        if (p == null) {  
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
        }  
  
        // The width spec is built from a zero, unspecified parent spec.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);  
        int lpHeight = p.height;  
        int childHeightSpec;  
        // A fixed positive height is used exactly; match-parent or wrap-content heights are left
        // unspecified, so the content sets the height.
        if (lpHeight > 0) {  
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);  
        } else {  
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
        }  
        child.measure(childWidthSpec, childHeightSpec);  
    }  
 
    @Override   
    public boolean onTouchEvent(MotionEvent ev) {  
        switch (ev.getAction())
        {  
        case MotionEvent.ACTION_DOWN:
        	doActionDown(ev);
        	break;
        case MotionEvent.ACTION_MOVE:
            doActionMove(ev);  
            break;  
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            doActionUp(ev);
            break;
        }  
        
        // While isScroller is false the event is consumed and the list does not scroll. It is
        // reset on ACTION_UP or ACTION_CANCEL.
        return  isScroller ? super.onTouchEvent(ev):true;  
    }
    
    void doActionDown(MotionEvent event)
    {
	    // Start y is taken only once per gesture and only when the header is the first visible
	    // item.
	    if (!mIsRecord && mFirstItemIndex == 0)
        {   
            mStartY = (int) event.getY();  
            mIsRecord = true;
        }
    }
    
    void doActionMove(MotionEvent event)
    {
    	mMoveY = (int) event.getY();   
    
        /**
         * 下拉偏移的距离是触摸移动的偏移的一半
         */
        int tempMoveY = mMoveY;
        // Also records the start here, for a drag that began lower and scrolled the list back to
        // its top.
        if (!mIsRecord && mFirstItemIndex == 0) {   
            mStartY = (int) event.getY();   
            mIsRecord = true;
        }
        
        // While loading, moves leave the header where it is.
        if (mIsRecord && mlistViewState != DListViewState.LV_LOADING)
        {  
        	// The header moves half as far as the finger. Example: a 300 px drag gives offset 150;
        	// with a 120 px header the top padding is 150 - 120 = 30, so the header is fully shown
        	// with 30 px above it, and offset > 120 leads to LV_RELEASE_REFRESH.
        	int offset = (tempMoveY - mStartY)/2;
            switch(mlistViewState) {  
	            /* 无点击刷新 */
	        	case LV_NORMAL: {
	        		if (offset > 0)
	                {  
	        			if (mIsRefresh) {
	        				// With refresh turned off by onRefreshComplete(true), the header stays
	        				// hidden, but the state still changes.
	        				mHeadView.setPadding(0, offset - mHeadViewHeight, 0, 0); 
		                }
		                else {  
		                	mHeadView.setPadding(0, 0 - mHeadViewHeight, 0, 0); 
		                }  
	                    switchViewState(DListViewState.LV_PULL_REFRESH);  
	                }  
	        		break;
	        	}
	            /* 手势拉下 */
	        	case LV_PULL_REFRESH: {  
	        		// Keeps the list at its top while the header is being dragged.
	        		setSelection(0);
	        		if (mIsRefresh) { 
		            	mHeadView.setPadding(0, offset - mHeadViewHeight, 0, 0); 
		            }
		            else {  
		            	mHeadView.setPadding(0, 0 - mHeadViewHeight, 0, 0); 
		            }
	                
	                /* 下拉到可以进入DListViewState.LVS_NORMAL的状态 */
		            if (offset < 0){
		            	// Once the drag goes back above its start, the list stops scrolling for
		            	// the rest of this gesture.
		            	isScroller = false;
		            	switchViewState(DListViewState.LV_NORMAL); 
		            	Log.e("jj", "isScroller="+isScroller);
		            }
		            /* 下拉到可以进入DListViewState.LVS_RELEASE_REFRESH的状态 */
		            else if (offset > mHeadViewHeight){   
	                    switchViewState(DListViewState.LV_RELEASE_REFRESH);   
	                }  
	                break;  
	        	}
	            /* 手势松开 */
	        	case LV_RELEASE_REFRESH: { 
	                // Keeps the list at its top while the header is pulled past full height.
	                setSelection(0);
	                if (mIsRefresh) { 
	                	mHeadView.setPadding(0, offset - mHeadViewHeight, 0, 0); 
	                }
	                else {  
	                	mHeadView.setPadding(0, 0 - mHeadViewHeight, 0, 0); 
	                }
	                /* 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步 */
	                if (offset >= 0 && offset <= mHeadViewHeight) {  
	                	/* 向上滑动过程回调 */
	                    mBack = true;
	                    // mBack makes switchViewState play reverseAnimation, turning the arrow
	                    // back down.
	                    switchViewState(DListViewState.LV_PULL_REFRESH);  
	                }  
	                else if (offset < 0) {   
	                    switchViewState(DListViewState.LV_NORMAL);  
	                }  
	                break; 
	            }
            }
        }  
    }
    
    public void doActionUp(MotionEvent event)
    {
    	/* 失手松开 */
        mIsRecord = false;
        // Every touch flag is reset here, so the next gesture records a fresh start.
        isScroller = true;
        mBack = false;  
          
        if (mlistViewState != DListViewState.LV_LOADING) {
            switch(mlistViewState) {
            	/* 无点击刷新 */
	        	case LV_NORMAL: {
	        		break;  
	        	}
	            /* 手势拉下 */
	        	case LV_PULL_REFRESH: { 
	                /* 拉倒一半获取失败 */
	        		mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
	                switchViewState(DListViewState.LV_NORMAL);  
	                break;  
	        	}
	            /* 手势松开 */
	        	case LV_RELEASE_REFRESH: {
		        	if (mIsRefresh) { 
	                	// Zero padding leaves the header showing at exactly its own height while
	                	// loading. The switch to LV_LOADING and the callback happen even when
	                	// refresh is turned off.
	                	mHeadView.setPadding(0, 0, 0, 0);
	                }
	                else {  
	                	mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
	                }
		        	// The state is set before the callback, so moves and releases are ignored
		        	// until onRefreshComplete resets it.
		        	switchViewState(DListViewState.LV_LOADING);  
	                /* 执行刷新任务 */
	                onRefresh();  
	                break;  
	            }
            }  
        }
    }
    
    private void switchViewState(DListViewState state) {  
        switch(state) {  
        	/* 无点击刷新 */
	    	case LV_NORMAL: {
	            // Only the arrow is reset; the progress bar and text keep whatever LV_LOADING set
	            // until LV_PULL_REFRESH switches them back.
	            mArrowImageView.clearAnimation();      
	            mArrowImageView.setImageResource(R.drawable.icon_refresh_loading);
	            break;  
	    	}
	        /* 手势拉下 */
	    	case LV_PULL_REFRESH: {  
	            mHeadProgressBar.setVisibility(View.GONE);  
	            mArrowImageView.setVisibility(View.VISIBLE);  
	            mRefreshTextview.setText("下拉可以刷新");
	            mArrowImageView.clearAnimation();  
	            /* 箭头向下 */
	            if (mBack) {  
	                mBack = false;  
	                mArrowImageView.clearAnimation();  
	                mArrowImageView.startAnimation(reverseAnimation);  
	            }  
	            break;  
	    	}
	        /* 手势松开 */
	    	case LV_RELEASE_REFRESH: {  
	            mHeadProgressBar.setVisibility(View.GONE);   
	            mArrowImageView.setVisibility(View.VISIBLE);  
	            mRefreshTextview.setText("松开获取更多");  
	            mArrowImageView.clearAnimation();  
	            /* 箭头向上 */
	            mArrowImageView.startAnimation(animation);  
	            break;  
	    	}
	        /* 加载中 */
	    	case LV_LOADING: {  
	    		Log.e("!!!!!!!!!!!", "convert to IListViewState.LVS_LOADING");  
	    		
	    		mHeadProgressBar.setVisibility(View.VISIBLE);  
	    		mArrowImageView.clearAnimation();  
	    		mArrowImageView.setVisibility(View.GONE);  
	    		mRefreshTextview.setText("载入中...");   
	    		break;  
	    	}
	    	default: {  
	    		return;
	        }  
        }  
        // The new state is stored after the views have been updated.
        mlistViewState = state;  
    }
    
    /**
     * 执行刷新
     */
    private void onRefresh()  
    {  
        // With no listener, the header stays in LV_LOADING until onRefreshComplete is called.
        if (onRefreshLoadingMoreListener != null) {  
        	onRefreshLoadingMoreListener.onRefresh();
    	}
    }
    
    /**
     * 刷新完成，隐藏头部的headView  
     * @param isCompeleted
     */
    public void onRefreshComplete(boolean isCompeleted)  
    {  
        // Hides the header and returns to LV_NORMAL. Passing true sets mIsRefresh to false, so
        // later pulls move through the states with the header kept hidden; passing false keeps
        // pull-down showing it.
        mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
        switchViewState(DListViewState.LV_NORMAL);
        mIsRefresh = !isCompeleted;
    }
    
    /**
     * 
     * @param flag
     *            是否是最后一页
     */
    public void onLoadMoreComplete(boolean flag) {
        // true marks the last page: LV_OVER hides the tap target, and onClick then ignores taps;
        // false makes it tappable again.
        if (flag) {
        	updateLoadMoreViewState(DListViewLoadingMore.LV_OVER);
        } else {
        	updateLoadMoreViewState(DListViewLoadingMore.LV_NORMAL);
        }   
    }
    
    private void updateLoadMoreViewState(DListViewLoadingMore state)
    {
    	switch (state) {
		case LV_NORMAL:
			// Looks up the same view that mLoadMoreView holds and shows it again.
			mFootView.findViewById(R.id.load_more_view).setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			mLoadMoreTextView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setText("查看更多");
			break;
		case LV_LOADING:
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setVisibility(View.GONE);
			break;
		// Leaves only the finished text visible.
		case LV_OVER:
			mFootView.findViewById(R.id.load_more_view).setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			mLoadMoreTextView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setText("加载完毕");
			break;
		default:
			break;
		}
    	// Stored last, and onClick reads it to decide whether a tap starts a load.
    	loadingMoreState = state;
    }
 
    
    @Override 
    public void onScroll(AbsListView view, int firstVisibleItem,   
            int visibleItemCount, int totalItemCount) {  
        // Index 0 is the header; the field starts at -1, so no drag is recorded before the first
        // scroll callback.
        mFirstItemIndex = firstVisibleItem; 
        
        /* 实现滚动监听 */
        if (mOnScrollLister != null){
        	mOnScrollLister.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }  
    } 
  
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	if (mOnScrollLister != null) {
    		mOnScrollLister.onScrollStateChanged(view, scrollState);
        }
    } 
    
    @Override
    public void onClick(View v) {
    	// Switching to LV_LOADING before the callback means further taps are ignored until
    	// onLoadMoreComplete is called.
    	if(onRefreshLoadingMoreListener != null && loadingMoreState == DListViewLoadingMore.LV_NORMAL) {
    		updateLoadMoreViewState(DListViewLoadingMore.LV_LOADING);
    		onRefreshLoadingMoreListener.onLoadMore();
    	}
    }
}
