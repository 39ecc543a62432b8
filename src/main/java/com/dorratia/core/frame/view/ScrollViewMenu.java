/*
 * Horizontally scrolling menu that shows one child view per adapter item in a horizontal
 * LinearLayout and reports taps through OnItemClickListener. Rows are rebuilt whenever the
 * registered adapter reports a change. On a rebuild, the bound views move to an idle list and are
 * offered back to getView as convert views. mUseViews keeps the bound views in adapter order, and
 * the click listener relies on that order to map a tapped view to its position.
 */
package com.dorratia.core.frame.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 将menu添加到scroolview中
 */
public class ScrollViewMenu extends HorizontalScrollView{

	private LinearLayout mRootLayout;
	/** use为绑定的view, idle为空闲view*/
	private List<View> mUseViews = new LinkedList<View>(),mIdleViews = new LinkedList<View>();
	private BaseAdapter mMenuAdapter;	
	
	/**
	 * Used by layout inflation, so the row layout is created later in onFinishInflate rather than
	 * here.
	 */
	public ScrollViewMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ScrollViewMenu(Context context){
		super(context);
		initViews();
	}
	
	public ScrollViewMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	// ----------------------------------
	private OnItemClickListener mOnItemClickListener;
	public void setOnItemClickListener(OnItemClickListener listener){
		mOnItemClickListener = listener;
	}
	
	public final OnItemClickListener getOnItemClickListener(){
		return mOnItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(ScrollViewMenu parent, View view, int position , long id);
	}
	
	/**
	 * Shared by all item views; the position is the view's place among the bound views.
	 */
	private View.OnClickListener mItemClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// indexOf gives -1 for a view that is no longer bound, and such a tap is ignored; the
			// id is asked from the adapter for that same position.
			int position = mUseViews.indexOf(v);
			if(mOnItemClickListener != null && position > -1){
				mOnItemClickListener.onItemClick(ScrollViewMenu.this, v, position, mMenuAdapter.getItemId(position));
			}
		}
	};
	
	// ----------------------------------
	private void initViews(){
		mRootLayout = new LinearLayout(getContext());
		mRootLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(mRootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	// ----------------------------------
	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		public void onChanged() {
			loadSubViews();
		};
	};
	
	/**
	 * This only registers the observer, so no rows are built until the adapter calls
	 * notifyDataSetChanged. Setting the same adapter again does nothing, and null just detaches
	 * the old one.
	 */
	public void setAdapter(BaseAdapter adapter){
		if(mMenuAdapter != adapter){
			if(mMenuAdapter != null){
				unRegisterDataSetObserver(mMenuAdapter);
			}
			mMenuAdapter = adapter;
			if(mMenuAdapter != null){
				mMenuAdapter.registerDataSetObserver(mDataSetObserver);
			}
		}
	}
	
	private void unRegisterDataSetObserver(BaseAdapter adapter){
		adapter.unregisterDataSetObserver(mDataSetObserver);
	}

	private void loadSubViews(){
		reset();

		if(mMenuAdapter != null){
			final int count = mMenuAdapter.getCount();
			for(int i = 0; i < count; i++){
				View convertView = createViewByIndex();
				// The parent passed to getView is null, and the view that getView returns, not the
				// offered one, is the one that gets bound.
				convertView = mMenuAdapter.getView(i, convertView, null);
				convertView.setOnClickListener(mItemClickListener);
				mUseViews.add(convertView);
				mRootLayout.addView(convertView);
			}
		}
	}
	
	private void reset(){
		mRootLayout.removeAllViews();
		// Removing from the end turns bound views [A, B, C] into idle views [C, B, A], added after
		// any views that are already idle.
		for(int i = mUseViews.size() - 1; i > -1; i--){
			mIdleViews.add(mUseViews.remove(i));
		}
	}
	
	private View createViewByIndex(){
		View v = null;

		if(mIdleViews.size() > 0){
			v = mIdleViews.remove(0);
		}
		return v;
	}
}
