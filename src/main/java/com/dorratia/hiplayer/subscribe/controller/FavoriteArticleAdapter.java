/*
 * Reuses the offline article rows for favorites. resetView hides the progress bar, overwrites the
 * state text, and turns the delete control into an unfavorite action. Because it returns true, the
 * base adapter skips its own download-state footer.
 */
package com.dorratia.hiplayer.subscribe.controller;

import android.content.Context;
import android.view.View;

import com.dorratia.hiplayer.home.model.ArticleItem;

import java.util.List;

/**
 * @类名： FavoriteArticleAdapter
 * 
 * @描述: 收藏
 * 
 */
public class FavoriteArticleAdapter extends OfflineArticleAdapter {
	private ArticleAdapterListener mAdapterListener;
	public FavoriteArticleAdapter(Context context, List<?> list) {
		super(context, list);

	}
	@Override
	public boolean resetView(ViewNewsHolder holder,final ArticleItem item){
		super.resetView(holder, item);
		// 重新赋值
		holder.OfflineStateView.setText("2014-08-16");
		holder.FooterProgressBarView.setVisibility(View.GONE);
		// A click clears the favorite flag and removes the row locally. It then passes the article
		// id to the listener so the controller can send a delete request.
		holder.OfferlineDeleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setFavFlag(false);
				removeItem(item);
				notifyDataSetChanged();
				if(mAdapterListener != null){
					mAdapterListener.onItemClick(item.getId());
				}
			}
		});
		return true;
	}

	
	public interface ArticleAdapterListener {
		public void onItemClick(int id);
	}
	
	public void setAdapterListener(ArticleAdapterListener listener) {
		mAdapterListener = listener;
	}

}
