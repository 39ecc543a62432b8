/*
 * Shows a banner list as a seemingly endless pager. The count reported to the pager is
 * Integer.MAX_VALUE, and every virtual position maps back onto the real pages by modulo. Each page
 * starts with a placeholder drawable, and then the item's large image is loaded into it.
 */
package com.dorratia.hiplayer.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorratia.core.frame.adapter.FramePagerAdapter;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrarel.en.R;

import java.util.List;

/**
 * 循环轮播图的Adapter
 */
public class ArticleBannerAdapter extends FramePagerAdapter {

	public ArticleBannerAdapter( List<?> objects) {
		super(objects);
	}

	public int getCount() {
		// The huge virtual count is what allows endless swiping. Callers needing the number of
		// banners must use getRealCount.
		return Integer.MAX_VALUE;
	}

	public int getRealCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position) {
		// An empty list would make this a modulo by zero, which throws ArithmeticException.
		position %= getRealCount();
		return super.getView(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = (ImageView) super.instantiateItem(container,
				position);
		ArticleItem newsItem = (ArticleItem) imageView.getTag();
		// The placeholder is set before loading, so a recycled image never briefly shows another
		// banner.
		imageView.setImageResource(R.drawable.slidedefault);
		ImageLoader.getInstance().displayImage( newsItem.getBigImageUrl(), imageView);
		return imageView;
	}
}
