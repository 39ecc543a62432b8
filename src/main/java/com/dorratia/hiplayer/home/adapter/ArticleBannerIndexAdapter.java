/*
 * Draws the banner's position dots, one per list entry. All dots sit in a single grid row, and the
 * current one is shown in the focus drawable. The current position is pushed in from outside
 * through setCurrentPosition. ArticleAdapter's page-change listener does this and then asks for a
 * redraw.
 */
package com.dorratia.hiplayer.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorratia.core.frame.adapter.FrameAdapter;
import com.dorratia.core.frame.util.SystemUtil;
import com.cyrarel.en.R;

import java.util.List;

public class ArticleBannerIndexAdapter extends FrameAdapter {
	
	public ArticleBannerIndexAdapter(GridView gridView,Context context, List<?> list) {
		// The 0 resource id is harmless because createView builds each cell in code and never
		// inflates a layout.
		super(context, list,0);
		// Using one column per item keeps every dot on one row. The count is taken from the list
		// passed in at construction.
		gridView.setNumColumns(getCount());
	}

	public View createView(int position, int resId, ViewGroup parent, boolean attachToRoot) {
		LinearLayout layout = new LinearLayout( getContext());
		layout.setOrientation( LinearLayout.VERTICAL);
		ImageView image = new ImageView( getContext());
		image.setScaleType( ImageView.ScaleType.FIT_XY);
		image.setImageResource( R.drawable.bg_position_unfocus);
		image.setClickable( true);
		image.setAdjustViewBounds( true);
		image.setBackgroundResource( android.R.color.transparent);
		// Each dot is 12 by 12 in the units SystemUtil.toPixel converts from, giving the same size
		// at every screen density.
		int width = SystemUtil.toPixel( 12, getContext());
		int height = SystemUtil.toPixel( 12, getContext());
		layout.addView( image, new android.widget.LinearLayout.LayoutParams( width, height));
		return layout;
	}

	protected BaseViewHolder createViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		// This relies on createView placing the dot image as the layout's first and only child.
		viewHolder.ImageView = (ImageView) ((LinearLayout) convertView).getChildAt(0);
		return viewHolder;
	}

	@Override
	public void bindView(BaseViewHolder baseViewHolder, Object item) {
		ViewHolder viewHolder = (ViewHolder) baseViewHolder;
		// Only the cell whose holder matches the current position is drawn focused. Every other
		// cell is reset to the unfocused image.
		if (isCurrentPosition(viewHolder)) {
			viewHolder.ImageView.setImageResource(R.drawable.bg_position_focus);
		} else {
			viewHolder.ImageView.setImageResource(R.drawable.bg_position_unfocus);
		}
	}
	
	public class  ViewHolder extends BaseViewHolder {
		public ImageView ImageView;
	}
}
