/*
 * Feeds a list whose entries are either single ArticleItem rows or a List of ArticleItems shown as
 * a looping banner. The item's runtime type picks the layout, the view holder and the bind method.
 * Banner pages sit in an ArticleBannerAdapter with a dot indicator. Page changes, taps and row
 * clicks are all routed to one OnNewsViewClickListener. Click handling relies on clickable views
 * carrying their holder as a tag, so the item can be looked up by holder position.
 */
package com.dorratia.hiplayer.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorratia.core.frame.adapter.FrameAdapter;
import com.dorratia.core.frame.adapter.FrameMultiTypeAdapter;
import com.dorratia.core.frame.adapter.FramePagerAdapter;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.home.widget.ChildViewPager;
import com.cyrarel.en.R;

import java.util.LinkedList;
import java.util.List;

public class ArticleAdapter extends FrameMultiTypeAdapter {
	private OnNewsViewClickListener mOnNewsClickListener;

	public ArticleAdapter(Context context, List<?> list) {
		// The 2 matches the two layouts that getViewResId can return.
		super(context, list,2);
	}

	/**
	 * Any object that is neither an ArticleItem nor a List falls back to the article row layout.
	 */
	public int getViewResId(Object o) {
		int resId;
		if (o instanceof ArticleItem)
			resId = R.layout.item_reader_list;
		else if (o instanceof List)
			resId = R.layout.item_viewpager;
		else
			resId = R.layout.item_reader_list;
		return resId;
	}

	@Override
	protected FrameAdapter.BaseViewHolder createViewHolder(View convertView, Object o) {
		FrameAdapter.BaseViewHolder baseViewHolder = null;
		// 新闻
		if (o instanceof ArticleItem) {
			ViewNewsHolder viewHolder = new ViewNewsHolder();
			baseViewHolder = viewHolder;
			viewHolder.TitleParentView = convertView.findViewById(R.id.item_news_list_title_parent_id);
			viewHolder.MusicParentView = convertView.findViewById(R.id.item_news_list_voice_parent_id);
			// Tagging the clickable parents with the holder is what lets onClick recognise a news
			// row and find its position.
			viewHolder.TitleParentView.setTag(baseViewHolder);
			viewHolder.MusicParentView.setTag(baseViewHolder);
			viewHolder.TitleParentView.setOnClickListener(this);
			viewHolder.MusicParentView.setOnClickListener(this);
			viewHolder.TitleNameView = (TextView) convertView.findViewById(R.id.item_news_list_name_id);
			viewHolder.ContentImageView = (ImageView) convertView.findViewById(R.id.item_news_list_content_image_id);
			viewHolder.ContentNameView = (TextView) convertView.findViewById(R.id.item_news_list_content_name_id);
			viewHolder.MusicNameView = (TextView) convertView.findViewById(R.id.item_news_list_voice_name_id);
			viewHolder.FooterTimeView = (TextView) convertView.findViewById(R.id.item_news_list_footer_time_id);
			viewHolder.FooterCommontView = (TextView) convertView.findViewById(R.id.item_news_list_footer_commont_id);
			viewHolder.FooterLikeView = (TextView) convertView.findViewById(R.id.item_news_list_footer_like_id);
			viewHolder.FooterTimeParentView = convertView.findViewById(R.id.item_news_list_footer_time_parent_id);
			viewHolder.FooterCommontParentView = convertView.findViewById(R.id.item_news_list_footer_commont_parent_id);
			viewHolder.FooterLikeParentView = convertView.findViewById(R.id.item_news_list_footer_like_parent_id);
			viewHolder.FooterTimeParentView.setTag(baseViewHolder);
			viewHolder.FooterCommontParentView.setTag(baseViewHolder);
			viewHolder.FooterLikeParentView.setTag(baseViewHolder);
		}
		// 轮播图的View
		else if (o instanceof List) {
			ViewPagerHolder viewHolder = new ViewPagerHolder();
			baseViewHolder = viewHolder;
			viewHolder.ViewPager = (ChildViewPager) convertView.findViewById(R.id.item_viewpager_pager_id);
			viewHolder.NameView = (TextView) convertView.findViewById(R.id.item_viewpager_info_name_id);
			viewHolder.PositionLayout = (GridView) convertView.findViewById(R.id.item_viewpager_info_position_layout_id);
		}
		return baseViewHolder;
	}

	/**
	 * The dispatch goes by holder type, and the item is cast to match. A holder and item of
	 * different kinds would throw ClassCastException.
	 */
	public void bindView(FrameAdapter.BaseViewHolder holder, Object item) {
		if (holder instanceof ViewPagerHolder)
			bindView((ViewPagerHolder) holder, (List<?>) item);
		if (holder instanceof ViewNewsHolder)
			bindView((ViewNewsHolder) holder, (ArticleItem) item);
	}

	public void bindView(ViewPagerHolder holder,  List<?> list) {
		// A ViewPager already bound to this list is left alone, so scrolling does not rebuild the
		// banner.
		if (isBinded(holder, list))
			return;
		List<View> frames = new LinkedList<View>();
		int bannerCount = list.size();
		// An empty list returns before any pager adapter is created. This also keeps
		// ArticleBannerAdapter away from a modulo by zero.
		if (bannerCount <= 0)
			return;
		holder.NameView.setText(((ArticleItem) list.get(0)).getChineseTitle());
		for (int i = 0; i < bannerCount; i++) {
			ArticleItem newsItm = (ArticleItem) list.get(i);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each page image carries its ArticleItem. The page-change, single-touch and click
			// handlers read it back from the tag.
			imageView.setTag(newsItm);
			imageView.setOnClickListener(mOnClickBannerListener);
			frames.add(imageView);
		}
		ArticleBannerAdapter adapter = new ArticleBannerAdapter(frames);
		holder.ViewPager.setAdapter(adapter);
		holder.ViewPager.setTag(holder);
		adapter.notifyDataSetChanged();
		holder.ViewPager
				.setOnPageChangeListener(new OnImagePageChangeListener(holder));
		holder.ViewPager
				.setOnSingleTouchListener(new OnImageSingleTouchListener(
						holder.ViewPager, adapter));

		// 在迁移指标上面显示index
		ArticleBannerIndexAdapter indexAdapter = new ArticleBannerIndexAdapter(holder.PositionLayout,getContext(), list);
		holder.PositionLayout.setAdapter(indexAdapter);
		indexAdapter.notifyDataSetChanged();

		// Starting deep inside the virtual range lets the user swipe both ways. For example, 3
		// banners give 30000, and 30000 % 3 = 0, so the first banner shows. This matches the title
		// set from list.get(0) above.
		int centerPosition = 10000 * adapter.getRealCount();
		holder.ViewPager.setCurrentItem(centerPosition, false);
	}

	public void bindView(ViewNewsHolder holder, ArticleItem item) {
		holder.TitleNameView.setText(item.getChineseTitle());
		displayImage( item.getSmallImageUrl(), holder.ContentImageView);

		holder.ContentNameView.setText( item.getIntroduction());
		holder.MusicNameView.setText( item.getEnglishTitle());
		holder.FooterTimeView.setText( item.getCreateTimeString());
		holder.FooterCommontView.setText(item.getReadNum() + "");
		holder.FooterLikeView.setText( item.getSupportNum() + "");
		// Read articles get gray title and intro text. Unread ones are reset to opaque black,
		// because recycled rows may still carry the gray color.
		if( item.isReadFlag()){
			holder.TitleNameView.setTextColor( getContext().getResources().getColor( R.color.gray));
			holder.ContentNameView.setTextColor( getContext().getResources().getColor(R.color.gray));
		}else{
			holder.TitleNameView.setTextColor( Color.parseColor("#ff000000"));
			holder.ContentNameView.setTextColor( Color.parseColor("#ff000000"));
		}
	}

	public void onClick(View view) {
		// The superclass handler runs first. Only views tagged with a ViewNewsHolder go on to the
		// news listener.
		super.onClick(view);
		if (view.getTag() instanceof ViewNewsHolder) {
			onNewsClick(view, (ViewNewsHolder) view.getTag());
		}
	}

	public void onNewsClick(View view, ViewNewsHolder holder) {
		if (getOnNewsViewClickListener() != null) {
			// The item is resolved from the holder's current position at click time, not captured
			// at bind time, so recycled rows report the right article.
			Object item = getItem(getPosition(holder));
			if (view == holder.TitleParentView) {
				getOnNewsViewClickListener().onTitleClick(item);
			} else if (view == holder.MusicParentView) {
				getOnNewsViewClickListener().onMusicClick(item);
			}
		}
	}

	public void setOnNewsViewClickListener(
			OnNewsViewClickListener onNewsClickListener) {
		mOnNewsClickListener = onNewsClickListener;
	}

	public OnNewsViewClickListener getOnNewsViewClickListener() {
		return mOnNewsClickListener;
	}

	/**
	 * The list reference is replaced, not copied, and the view is then redrawn.
	 */
	public void refresh(List list) {
		mList = list;
		notifyDataSetChanged();
	}


	public class OnImagePageChangeListener extends
			FramePagerAdapter.OnSimplePageChangeListener {
		private ViewPagerHolder mParentHolder;

		public OnImagePageChangeListener(ViewPagerHolder parentHolder) {
			mParentHolder = parentHolder;
		}

		@Override
		public void onPageSelected(int position) {
			FrameAdapter adapter = (FrameAdapter) mParentHolder.PositionLayout
					.getAdapter();
			// The indicator was built from the same banner list, so its count equals the real
			// banner count. For example, page 30004 with 3 banners highlights dot 1.
			adapter.setCurrentPosition(position % adapter.getCount());
			adapter.notifyDataItemChanged();
			ArticleBannerAdapter viewAdapter = (ArticleBannerAdapter) mParentHolder.ViewPager
					.getAdapter();
			// ArticleBannerAdapter.getView reduces the virtual position modulo the real count
			// itself.
			View view = viewAdapter.getView(position);
			ArticleItem newsItm = (ArticleItem) view.getTag();
			mParentHolder.NameView.setText(newsItm.getChineseTitle());
		}
	}

	/**
	 * @Description 触摸监听
	 */
	public class OnImageSingleTouchListener implements
			ChildViewPager.OnSingleTouchListener {

		private ChildViewPager viewPager;
		private ArticleBannerAdapter adapter;

		public OnImageSingleTouchListener(ChildViewPager viewPager,
										  ArticleBannerAdapter adapter) {
			this.viewPager = viewPager;
			this.adapter = adapter;
		}

		@Override
		public void onSingleTouch() {
			// The virtual page index is reduced to a real one. For example, item 30002 with 3
			// banners is 2.
			int position = viewPager.getCurrentItem() % adapter.getRealCount();
			View imageView = adapter.getView(position);
			ArticleItem newsItem = (ArticleItem) imageView.getTag();
			if (getOnNewsViewClickListener() != null) {
				getOnNewsViewClickListener().onTitleClick(newsItem);
			}
		}

	}

	public interface OnNewsViewClickListener {
		public void onTitleClick(Object o);

		public void onMusicClick(Object o);
	}

	/**
	 * Tapping a banner image is reported the same way as tapping an article title.
	 */
	private View.OnClickListener mOnClickBannerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ArticleItem newsItm = (ArticleItem) v.getTag();
			if (getOnNewsViewClickListener() != null) {
				getOnNewsViewClickListener().onTitleClick(newsItm);
			}
		}
	};

	public class ViewPagerHolder extends FrameAdapter.BaseViewHolder {
		public ChildViewPager ViewPager;

		public TextView NameView;

		public GridView PositionLayout;
	}

	public class ViewNewsHolder extends FrameAdapter.BaseViewHolder {
		public View TitleParentView;

		public TextView TitleNameView;

		public ImageView ContentImageView;

		public TextView ContentNameView;

		public View MusicParentView;

		public TextView MusicNameView;

		public TextView FooterTimeView;
		public View FooterTimeParentView;
		public TextView FooterCommontView;
		public View FooterCommontParentView;
		public TextView FooterLikeView;
		public View FooterLikeParentView;
	}
}
