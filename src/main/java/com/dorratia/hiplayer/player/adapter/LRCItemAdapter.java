/*
 * Binds lyric items to list rows and reads display preferences from the supplied ValueStorage on
 * every bind, so a changed setting shows on rows bound after the change. The current row is drawn
 * in blue and the others in black. An author strip appears only when the author is not empty by
 * StringUtil's test. Clicks on that strip reach a listener registered with the base adapter, which
 * passes the clicked item on to an optional OnItemClickLRCItemListener.
 */
package com.dorratia.hiplayer.player.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dorratia.core.frame.adapter.FrameAdapter;
import com.dorratia.core.frame.util.StringUtil;
import com.dorratia.core.frame.util.ValueStorage;
import com.dorratia.hiplayer.player.model.LRCItem;
import com.cyrarel.en.R;

import java.util.List;

/**
 * 歌词列表适配器
 */
public class LRCItemAdapter extends FrameAdapter {
	private ValueStorage mStoarge;
	private OnItemClickLRCItemListener mOnItemClickAuthorListener;
	public LRCItemAdapter(Context context, List<?> list, ValueStorage store) {
		super(context, list, R.layout.item_music_list_lrc);
		mStoarge = store;
		// mOnAuthorListener is a field initializer, which Java runs before this constructor body,
		// so it is already non-null when registered here.
		setOnItemViewClickListener(R.id.item_music_list_lrc_by_user_parent_id, mOnAuthorListener);
	}

	@Override
	protected BaseViewHolder createViewHolder(View contentView) {
		ViewHolder holder = new ViewHolder();
		holder.Content = (TextView) contentView.findViewById(R.id.item_music_list_lrc_content_id);
		holder.AuthorLayoutView=contentView.findViewById(R.id.item_music_list_lrc_by_user_parent_id);
		holder.AuthorView =(TextView) contentView.findViewById(R.id.item_music_list_lrc_by_user_name_id);
		return holder;
	}

	@Override
	public void bindView(BaseViewHolder holder, Object data) {
		ViewHolder vh = (ViewHolder) holder;
		LRCItem item = (LRCItem) data;
		// "1002": show the Chinese translation line, "1007": lyric font size
		if (mStoarge.getBoolean("1002", true) && StringUtil.isNullOrEmptyOrSpace(item.ChineseContent) == false) {
			// Example: with the translation setting on, a row holding both texts shows the
			// original line above the translation; a blank translation falls back to the original
			// line alone.
			vh.Content.setText(item.MusicContent + "\n" + item.ChineseContent);
		} else {
			vh.Content.setText(item.MusicContent);
		}
		
		// The size is applied in scaled pixels and defaults to 12 when the key is missing.
		int fontSize = mStoarge.getInt("1007", 12);
		vh.Content.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		
		// Color is set on both branches so a recycled row never keeps the highlight of the row it
		// last showed.
		if (isCurrentPosition(holder)) {
			vh.Content.setTextColor(Color.parseColor("#0033ff"));
		} else {
			vh.Content.setTextColor(Color.parseColor("#000000"));
		}
		// Visibility is likewise set both ways, so a reused row without an author hides the strip
		// left from an earlier binding.
		if(StringUtil.isNullOrEmptyOrSpace(item.Author)) {
			vh.AuthorLayoutView.setVisibility(View.GONE);
		} else {
			vh.AuthorLayoutView.setVisibility(View.VISIBLE);
			vh.AuthorView.setText(item.Author);
		}
		
	}

	public class ViewHolder extends BaseViewHolder {
		public TextView Content;
		public View AuthorLayoutView;
		public TextView AuthorView;
		public ViewHolder() {
		}
	}

	public interface OnItemClickLRCItemListener{
		void onClickAuthor(FrameAdapter adapter, View parentView,LRCItem item,int position);
	}
	
	private OnItemViewClickListener mOnAuthorListener=new OnItemViewClickListener() {
		@Override
		public void onItemClick(FrameAdapter adapter, View parentView,
				View itemView, int position, long id) {
			// The listener is read at click time, so it may be set after construction; with none
			// set, the click is ignored.
			if(getOnItemClickAuthorListener()!=null){
				getOnItemClickAuthorListener().onClickAuthor(adapter, parentView, (LRCItem)getItem(position), position);
			}
		}
	};

	public OnItemClickLRCItemListener getOnItemClickAuthorListener() {
		return mOnItemClickAuthorListener;
	}

	public void setOnItemClickAuthorListener(
			OnItemClickLRCItemListener listener) {
		this.mOnItemClickAuthorListener = listener;
	}
	
	
}
