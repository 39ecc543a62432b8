/*
 * Pushes this layout's pressed, enabled and selected state down to every descendant each time its
 * drawable state is refreshed, so nested children draw in step with the container.
 * refreshDrawableState runs three recursive walks, one per state, and then lets the framework
 * refresh this view's own drawables. Each walk is guarded by a cached flag, so an unchanged state
 * is not pushed again.
 */
package com.dorratia.core.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * FrameLayout 中的子控件的触摸响应（点击、长按按压等）将父控件拦截，
 * 使子控件对触摸失去响应。该类将本身触摸响应事件传递给子控件，同时让子控件的子控件递归响应。
 */
public class FrameLayoutExpand extends FrameLayout {

	/**
	 * Last values pushed to the children. Enabled starts true, so an enabled container makes no
	 * walk on its first refresh.
	 */
	private boolean	mIsPressed	= false;
	private boolean	mIsEnabled	= true;
	private boolean	mIsSelected	= false;
	
	public FrameLayoutExpand(Context context) {
		super(context);
	}

	public FrameLayoutExpand(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FrameLayoutExpand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void refreshDrawableState() {
		// Children are set before super runs, so they already hold the new state when this view's
		// drawables refresh.
		setSubChildPressed( this, isPressed(), true );
		setSubChildEnabled( this, isEnabled(), true );
		setSubChildSelected( this, isSelected(), true );
		super.refreshDrawableState();
	}

	private void setSubChildPressed( View parent, boolean pressed, boolean isFirst )
	{
		// Only the top-level call can stop here, and only when the state equals the cache;
		// recursive calls pass isFirst false and always go on. Example: the cache is false and a
		// press makes isPressed() true, so the walk runs and the cache becomes true; a second
		// refresh while still pressed pushes nothing.
		if( !(mIsPressed != pressed || !isFirst) ) return;
		mIsPressed = pressed;
		
		if( parent instanceof ViewGroup )
		{
			ViewGroup parentView = (ViewGroup)parent;
			int count = parentView.getChildCount();
			if( count == 0 ) return;
			
			for( int index = 0; index < count; index ++ )
			{
				View v = parentView.getChildAt( index );
				// Depth-first: each child is set and then its own subtree is walked before the
				// next sibling.
				v.setPressed( pressed );
				setSubChildPressed( v, pressed, false );
			}
		}
	}
	
	private void setSubChildEnabled( View parent, boolean enabled, boolean isFirst )
	{
		if( !(mIsEnabled != enabled || !isFirst) ) return;
		mIsEnabled = enabled;
		
		if( parent instanceof ViewGroup )
		{
			ViewGroup parentView = (ViewGroup)parent;
			int count = parentView.getChildCount();
			if( count == 0 ) return;
			
			for( int index = 0; index < count; index ++ )
			{
				View v = parentView.getChildAt( index );
				v.setEnabled( enabled );
				setSubChildEnabled( v, enabled, false );
			}
		}
	}
	
	private void setSubChildSelected( View parent, boolean selected, boolean isFirst )
	{
		if( !(mIsSelected != selected || !isFirst) ) return;
		mIsSelected = selected;
		
		if( parent instanceof ViewGroup )
		{
			ViewGroup parentView = (ViewGroup)parent;
			int count = parentView.getChildCount();
			if( count == 0 ) return;
			
			for( int index = 0; index < count; index ++ )
			{
				View v = parentView.getChildAt( index );
				v.setSelected( selected );
				setSubChildSelected( v, selected, false );
			}
		}
	}
}
