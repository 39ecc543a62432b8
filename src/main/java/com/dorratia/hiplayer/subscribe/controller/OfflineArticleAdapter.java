/*
 * Binds rows for a list that holds two kinds of item. An ArticleItem becomes a row with title,
 * image, introduction, English title and a download-state footer. A List of ArticleItem becomes a
 * banner pager with a page-indicator grid. createViewHolder picks the holder by item type,
 * bindView dispatches to the typed overload, and the row overload calls resetView first so
 * subclasses can replace the footer. Title or audio clicks reach OnNewsViewClickListener with the
 * item at the holder's position, and banner image clicks are reported as title clicks.
 */
package com.dorratia.hiplayer.subscribe.controller;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorratia.core.frame.adapter.FrameAdapter;
import com.dorratia.core.frame.adapter.FrameMultiTypeAdapter;
import com.dorratia.core.frame.adapter.FramePagerAdapter;
import com.dorratia.hiplayer.OfflineArticleHelper;
import com.dorratia.hiplayer.home.adapter.ArticleBannerAdapter;
import com.dorratia.hiplayer.home.adapter.ArticleBannerIndexAdapter;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.cyrarel.en.R;

import java.util.LinkedList;
import java.util.List;

/**
 * @类名： OfflineArticleAdapter
 * 
 * @描述: 文章概览列表适配器
 * 
 */
public class OfflineArticleAdapter extends FrameMultiTypeAdapter {

	private OnNewsViewClickListener mOnNewsClickListener;

	public OfflineArticleAdapter(Context context, List<?> list) {
		super(context, list, 2);

	}

	@Override
	public int getViewResId(Object item) {
		return R.layout.item_reader_list_offline;
	}

	@Override
	protected FrameAdapter.BaseViewHolder createViewHolder(View convertView, Object item) {
		FrameAdapter.BaseViewHolder holder = null;
		if (item instanceof ArticleItem) {

			ViewNewsHolder newsHolder = new ViewNewsHolder();
			holder = newsHolder;

			newsHolder.TitleParentView = convertView
					.findViewById(R.id.item_news_list_title_parent_id);
			newsHolder.MusicParentView = convertView
					.findViewById(R.id.item_news_list_voice_parent_id);

			// Both click areas carry the holder as their tag, so onClick can find the row and its
			// position.
			newsHolder.TitleParentView.setTag(holder);
			newsHolder.MusicParentView.setTag(holder);

			// The adapter itself is the listener, and onClick below routes these clicks.
			newsHolder.TitleParentView.setOnClickListener(this);
			newsHolder.MusicParentView.setOnClickListener(this);

			newsHolder.TitleNameView = (TextView) convertView
					.findViewById(R.id.item_news_list_name_id);
			newsHolder.ContentImageView = (ImageView) convertView
					.findViewById(R.id.item_news_list_content_image_id);
			newsHolder.ContentNameView = (TextView) convertView
					.findViewById(R.id.item_news_list_content_name_id);
			newsHolder.MusicNameView = (TextView) convertView
					.findViewById(R.id.item_news_list_voice_name_id);

			newsHolder.FooterProgressBarView = (ProgressBar) convertView
					.findViewById(R.id.item_tab_list_root_progress_id);
			newsHolder.OfflineStateView = (TextView) convertView
					.findViewById(R.id.item_news_list_footer_state_id);
			newsHolder.OfferlineDeleteView = (TextView) convertView.findViewById(R.id.item_news_list_footer_delete_id);

		} else if (item instanceof List<?>) {
			ViewPagerHolder bannerHolder = new ViewPagerHolder();
			holder = bannerHolder;

			bannerHolder.ViewPager = (ViewPager) convertView
					.findViewById(R.id.item_viewpager_pager_id);
			bannerHolder.NameView = (TextView) convertView
					.findViewById(R.id.item_viewpager_info_name_id);
			bannerHolder.PositionLayout = (GridView) convertView
					.findViewById(R.id.item_viewpager_info_position_layout_id);

		}
		return holder;
	}

	@Override
	public void bindView(FrameAdapter.BaseViewHolder holder, Object item) {
		if (holder instanceof ViewPagerHolder) {
			bindView((ViewPagerHolder) holder, (List<?>) item);
		}
		if (holder instanceof ViewNewsHolder) {
			bindView((ViewNewsHolder) holder, (ArticleItem) item);
		}
	}

	/**
	 * Returns early when isBinded reports true, which keeps the existing pager. An empty list also
	 * returns before any view is touched.
	 */
	public void bindView(ViewPagerHolder holder, List<?> item) {

		boolean isBinded = isBinded(holder, item);
		if (isBinded) {
			return;
		}

		List<View> list = new LinkedList<View>();
		int count = item.size();
		if (count <= 0)
			return;

		holder.NameView.setText(((ArticleItem) item.get(0))
				.getChineseTitle());

		for (int i = 0; i < count; i++) {
			ArticleItem obj = (ArticleItem) item.get(i);

			// One page is created per article, and each is tagged with its article so that clicks
			// and page changes can read it back.
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setTag(obj);

			imageView.setOnClickListener(mOnClickBannerListener);

			list.add(imageView);

		}

		// -----设置ViewPager-----
		ArticleBannerAdapter viewPagerAdapter = new ArticleBannerAdapter(
				list);
		holder.ViewPager.setAdapter(viewPagerAdapter);
		holder.ViewPager.setTag(holder);
		viewPagerAdapter.notifyDataSetChanged();

		holder.ViewPager.setOnPageChangeListener(new OnImagePageChangeListener(
				holder));

		// -----设置ViewPager位置-----
		ArticleBannerIndexAdapter bannerAdapter = new ArticleBannerIndexAdapter(
				holder.PositionLayout, getContext(), item);

		holder.PositionLayout.setAdapter(bannerAdapter);
		bannerAdapter.notifyDataSetChanged();

		// Starts at getRealCount() * 10000. For example, 3 banners give page 30000, and since
		// 30000 % 3 is 0, onPageSelected marks the first indicator.
		holder.ViewPager.setCurrentItem(
				viewPagerAdapter.getRealCount() * 10000, false);

	}

	/**
	 * Fills the text and image first and then asks resetView. The default footer is drawn only
	 * when resetView returns false.
	 */
	public void bindView(ViewNewsHolder holder, final ArticleItem item) {

		holder.TitleNameView.setText(item.getChineseTitle());

		this.displayImage(item.getSmallImageUrl(), holder.ContentImageView);

		holder.ContentNameView.setText(item.getIntroduction());
		holder.MusicNameView.setText(item.getEnglishTitle());

		boolean flag = resetView(holder,item);

		if (!flag) {
			// The footer has three states: downloaded (bar full, delete shown), downloading, and
			// not downloaded (bar at 0, delete hidden).
			if (item.isArticleZipLoaded()) {
				holder.OfferlineDeleteView.setVisibility(View.VISIBLE);
				holder.OfflineStateView.setText("下载完成");
				// The bar runs to 1000, and 1000 is full.
				holder.FooterProgressBarView.setProgress(1000);
				holder.OfferlineDeleteView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Deleting removes the article from the offline helper and then
								// deletes its zip. The list is not refreshed here.
								OfflineArticleHelper.getInstance()
										.removeOfflineArticle(item);
								item.deleteZip();
							}
						});
			} else if (item.isArticleZipLoading()) {
				holder.OfferlineDeleteView.setVisibility(View.GONE);
				// A progress of 0 while loading shows the paused text and leaves the bar's value
				// as it was.
				if (item.getProgress() > 0) {
					holder.FooterProgressBarView
							.setProgress(item.getProgress());
					// Progress is in tenths of a percent, so 456 is shown as 45.6 followed by %.
					holder.OfflineStateView.setText("正在下载" + item.getProgress()
							/ 10.0 + "%");
				} else {
					holder.OfflineStateView.setText("暂停");
				}
			} else {
				holder.OfferlineDeleteView.setVisibility(View.GONE);
				holder.OfflineStateView.setText("未下载");
				holder.FooterProgressBarView
						.setProgress(0);
			}
		}
			
	}

	/**
	 * Called after the row's texts and image are set, so an override can also change those views.
	 */
	public boolean resetView(ViewNewsHolder holder, ArticleItem item){
		// 子类返回 true 时不再显示默认的下载状态
		
		return false;
	}
	/**
	 * Reads the article from the page's tag, which was set when the banner was bound.
	 */
	private View.OnClickListener mOnClickBannerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ArticleItem item = (ArticleItem) v.getTag();
			if (getOnNewsViewClickListener() != null) {
				getOnNewsViewClickListener().onTitleClick(item);
			}

		}
	};

	@Override
	public void onClick(View v) {
		// Only views tagged with a ViewNewsHolder (the title and audio areas) are routed further.
		super.onClick(v);
		if (v.getTag() instanceof ViewNewsHolder) {
			onNewsClick(v, (ViewNewsHolder) v.getTag());
		}
	}

	public void onNewsClick(View v, ViewNewsHolder holder) {
		if (getOnNewsViewClickListener() != null) {
			// The item comes from the holder's current position, so a recycled row reports the
			// item it shows now.
			int position = getPosition(holder);
			Object object = getItem(position);
			if (v == holder.TitleParentView) {
				getOnNewsViewClickListener().onTitleClick(object);
			} else if (v == holder.MusicParentView) {
				getOnNewsViewClickListener().onMusicClick(object);
			}
		}
	}

	public void setOnNewsViewClickListener(OnNewsViewClickListener listener) {
		mOnNewsClickListener = listener;
	}

	public OnNewsViewClickListener getOnNewsViewClickListener() {
		return mOnNewsClickListener;
	}

	/**
	 * 
	 * @类名： 提供给外部响应点击
	 *
	 */
	public interface OnNewsViewClickListener {

		public void onTitleClick(Object item);

		public void onMusicClick(Object item);

	}

	/**
	 * Holds the banner's pager, the caption showing the current article's title, and the indicator
	 * grid.
	 */
	public class ViewPagerHolder extends FrameAdapter.BaseViewHolder {
		public ViewPager ViewPager;
		public TextView NameView;
		public GridView PositionLayout;
	}

	/**
	 * Holds the row views. The three footer views are the ones that resetView overrides may
	 * change.
	 */
	public class ViewNewsHolder extends FrameAdapter.BaseViewHolder {
		public View MusicParentView;
		public View TitleParentView;
		public TextView TitleNameView;
		public ImageView ContentImageView;
		public TextView ContentNameView;
		public TextView MusicNameView;

		public ProgressBar FooterProgressBarView;
		public TextView OfflineStateView;
		public TextView OfferlineDeleteView;

	}

	public class OnImagePageChangeListener extends FramePagerAdapter.OnSimplePageChangeListener {

		private ViewPagerHolder mParentHolder;

		public OnImagePageChangeListener(ViewPagerHolder holder) {
			mParentHolder = holder;
		}

		@Override
		public void onPageSelected(int position) {
			FrameAdapter adapter = (FrameAdapter) mParentHolder.PositionLayout
					.getAdapter();
			// The pager's position is reduced modulo the indicator count, so with 3 indicators,
			// position 30004 marks indicator 1.
			adapter.setCurrentPosition(position % adapter.getCount());

			adapter.notifyDataItemChanged();
			ArticleBannerAdapter viewPagerAdapter = (ArticleBannerAdapter) mParentHolder.ViewPager
					.getAdapter();

			// Uses the raw pager position to get the page view, then shows the title of the
			// article tagged on it.
			View view = viewPagerAdapter.getView(position);
			ArticleItem item = (ArticleItem) view.getTag();
			mParentHolder.NameView.setText(item.getChineseTitle());
		}
	}

}
