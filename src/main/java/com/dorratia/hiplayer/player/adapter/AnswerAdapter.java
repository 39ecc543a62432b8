/*
 * Binds answer items to guess-answer rows, each row a single text view. A row's look is set by
 * checks in order: whether it is the current position, whether the answer is deleted, and whether
 * any position is current while the answer is not the successful one; the last two strike the text
 * through and disable the row.
 */
package com.dorratia.hiplayer.player.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.dorratia.core.frame.adapter.FrameAdapter;
import com.dorratia.hiplayer.player.model.AnswerItem;
import com.cyrarel.en.R;

import java.util.List;

/**
 * 答案列表
 */
public class AnswerAdapter extends FrameAdapter {

	public AnswerAdapter(Context context, List<?> list) {
		super(context, list, R.layout.item_guess_answer);
	}

	@Override
	protected BaseViewHolder createViewHolder(View contentView) {
		ViewHolder holder = new ViewHolder();
		holder.NameView = (TextView) contentView.findViewById(R.id.item_guess_answer_name_id);
		return holder;
	}

	@Override
	public boolean isEnabled(int position) {
		// The list must hold only AnswerItem objects. Deleted answers report as not enabled, so
		// the list does not treat them as clickable.
		AnswerItem item = (AnswerItem) mList.get(position);
		return item.IsDelete == false;
	}
	@Override
	public void bindView(BaseViewHolder baseHolder, Object data) {
		AnswerItem item = (AnswerItem) data;
		ViewHolder holder = (ViewHolder) baseHolder;
		holder.NameView.setText(item.Name);
		if (isCurrentPosition(baseHolder)) {
			holder.NameView.setSelected(true);
		} else {
			holder.NameView.setSelected(false);
		}
		// A recycled row may have shown a struck-through answer, so each binding starts plain.
		holder.NameView.setPaintFlags(holder.NameView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		holder.NameView.setEnabled(true);
		if (item.IsDelete) {
			// Strike-through is added to the paint's flags, so anti-aliasing stays.
			holder.NameView.setPaintFlags(holder.NameView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.NameView.setEnabled(false);
		}
		// Once any position is current, every answer not marked successful is struck and disabled.
		// IsSuccess is false inside this branch, so the row always ends up disabled.
		if (getCurrentPosition() >= 0 && item.IsSuccess == false) {
			holder.NameView.setPaintFlags(holder.NameView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.NameView.setEnabled(item.IsSuccess);
		}
	}

	public class ViewHolder extends FrameAdapter.BaseViewHolder {
		public TextView NameView;

		public ViewHolder() {

		}
	}
}
