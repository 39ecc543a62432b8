/*
 * Makes every descendant of this linear layout follow its pressed, enabled and selected state. On
 * each drawable-state refresh it walks the whole child tree once per state, then hands over to the
 * framework's own refresh. A cached flag per state skips a walk when the value has not changed
 * since the last one.
 */
package com.dorratia.core.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LinearLayoutExpand extends LinearLayout {

	/**
	 * Values most recently pushed down; they are compared with the live state to decide whether a
	 * walk is needed.
	 */
	private boolean	mIsPressed	= false;
	private boolean	mIsEnabled	= true;
	private boolean	mIsSelected	= false;
	
	public LinearLayoutExpand(Context context) {
		super(context);
	}

	public LinearLayoutExpand(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void refreshDrawableState() {
		// The three walks are independent, and all of them finish before
		// super.refreshDrawableState().
		setSubChildPressed( this, isPressed(), true );
		setSubChildEnabled( this, isEnabled(), true );
		setSubChildSelected( this, isSelected(), true );
		super.refreshDrawableState();
	}
	
	private void setSubChildPressed( View parent, boolean pressed, boolean isFirst )
	{
		// Returns only for the first call when nothing changed; nested calls with isFirst false
		// always continue. Example: after a release the cache holds false, and a new press gives
		// true, so the press is pushed through the tree.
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
				// The child is updated first, then its own children are reached by the recursive
				// call.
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
