/*
 * Extends RelativeLayout so that its pressed, enabled and selected state is copied onto every
 * descendant view whenever its drawable state is refreshed. Each of the three states has its own
 * recursive walk and cached flag, and a walk runs only when the live value differs from the flag.
 * Once the walks are done, the framework refreshes this layout's own drawables.
 */
package com.dorratia.core.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RelativeLayoutExpand extends RelativeLayout {

	/**
	 * Cache of the state last propagated; enabled defaults to true and the other two to false.
	 */
	private boolean	mIsPressed	= false;
	private boolean	mIsEnabled	= true;
	private boolean	mIsSelected = false;
	
	public RelativeLayoutExpand(Context context) {
		super(context);
	}

	public RelativeLayoutExpand(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RelativeLayoutExpand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void refreshDrawableState() {
		// Children must hold the new state before super refreshes this layout, which is why these
		// calls come first.
		setSubChildPressed( this, isPressed(), true );
		setSubChildEnabled( this, isEnabled(), true );
		setSubChildSelected( this, isSelected(), true );
		super.refreshDrawableState();
	}

	private void setSubChildPressed( View parent, boolean pressed, boolean isFirst )
	{
		// When isFirst is true and the value is unchanged, nothing is pushed; recursion passes
		// false so every level below is visited. Example: the view becomes disabled, enabled goes
		// from true to false, and each descendant gets setEnabled(false).
		if( !(mIsPressed != pressed || !isFirst) ) return;
		mIsPressed = pressed;
		
		if( parent instanceof ViewGroup )
		{
			ViewGroup parentView = (ViewGroup)parent;
			int count = parentView.getChildCount();
			// A view with no children ends only its own level of the walk.
			if( count == 0 ) return;
			
			for( int index = 0; index < count; index ++ )
			{
				View v = parentView.getChildAt( index );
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
