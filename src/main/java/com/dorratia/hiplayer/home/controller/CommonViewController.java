/*
 * Runs the comment screen for one article: a header row, the article's comments, an input box for
 * a new comment, and like taps. onInitViews takes the article from the opening message's object
 * and the header model from its tag, then builds the adapter holding just that header.
 * onRegisterViews asks for the comments, and each CommonPackage reply is appended below what is
 * already shown. Loading, posting and liking all go through the same home data action with
 * different types.
 */
package com.dorratia.hiplayer.home.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorratia.core.frame.FrameDataController;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.adapter.FrameAdapter;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.core.frame.util.ListViewUtil;
import com.dorratia.core.frame.util.SoftKeyboardUtil;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.home.adapter.CommonAdapter;
import com.dorratia.hiplayer.home.model.ArticleItem;
import com.dorratia.hiplayer.home.model.CommonArticleModel;
import com.dorratia.hiplayer.home.model.CommonItem;
import com.dorratia.hiplayer.home.model.CommonPackage;
import com.dorratia.hiplayer.home.model.CommonPara;
import com.dorratia.hiplayer.wrapper.TitleBackViewWrapper;
import com.cyrarel.en.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 首页 评论管理
 */
public class CommonViewController extends FrameViewController {
    private TitleBackViewWrapper mTitleWrapper;
    private ListView mListView;
    private CommonAdapter mCommonAdapter;
    private EditText mInputView;
    private View mSubmitView;

    /**
     * Its id is sent with the load request and with each new comment.
     */
    private ArticleItem mItem;// 文章内容
    private CommonArticleModel mCommonTitleItem; // 标题

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, FrameMessage msg) {
        return inflater.inflate(R.layout.layout_remark, null);
    }

    @Override
    protected void onFindViews(View view, FrameMessage message) {
        mTitleWrapper = new TitleBackViewWrapper(this, view);

        mListView = (ListView) view.findViewById(R.id.layout_listview_title_list_id);
        mInputView = (EditText) view.findViewById(R.id.layout_webview_input_id);
        mSubmitView = view.findViewById(R.id.layout_webview_btn_id);
    }

    @Override
    protected void onInitViews(View view, FrameMessage message) {
        ListViewUtil.setDefaultSetting(mListView, false);

        // Both casts assume the opener put an ArticleItem in obj and a CommonArticleModel in tag.
        mItem = (ArticleItem) message.getObj();
        mCommonTitleItem = (CommonArticleModel) message.getTag();
        mTitleWrapper.setTitle("评论");

        initAdapterHeader();
    }

    private void initAdapterHeader() {
        // The list starts with the header alone, so it sits at position 0 and the comments
        // appended later follow it.
        List<Object> list = new LinkedList<Object>();
        list.add(mCommonTitleItem);
        mCommonAdapter = new CommonAdapter(getActivity(), list);
        mCommonAdapter.setOnCommonItemClickListener(mOnCommonListener);
        mListView.setAdapter(mCommonAdapter);
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRegisterViews(View view, FrameMessage message) {
        mSubmitView.setOnClickListener(this);

        FrameMessage args = new FrameMessage();
        args.setType(HomeAction.KEY_ARTICLE_COMMON);
        // mItem must already be set by onInitViews, or getId() throws a NullPointerException.
        args.setObj(mItem.getId());
        // Carries the opening message's arg1, as each new comment does through CommonPara.Arg.
        args.setArg1(getMessage().getArg1());
        startDataController(HomeAction.ACTION_HOME_DATA, args);
    }

    @Override
    public void onResult(FrameDataController task, FrameMessage request, FrameMessage result) {
        if (result.getObj() instanceof CommonPackage) {
            CommonPackage pack = (CommonPackage) result.getObj();
            dealData(pack);
        }
    }

    private void dealData(CommonPackage pack) {
        // Rows are appended and never cleared, so every CommonPackage reply adds to the end of the
        // list.
        mCommonAdapter.addItems(pack.getData());
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view == mSubmitView) {
            // 发表
            if (mInputView.getText().toString() == null) {
                return;
            }
            // Text that is empty or only whitespace is not sent, and the untrimmed text is what
            // gets posted.
            if ("".equals(mInputView.getText().toString().trim())) {
                return;
            }

            CommonPara item = new CommonPara();
            item.ArticleId = mItem.getId();
            item.Arg = getMessage().getArg1();
            item.Content = mInputView.getText().toString();

            FrameMessage args = new FrameMessage();
            args.setType(HomeAction.KEY_ARTICLE_COMMON);
            args.setObj(item);
            startDataController(HomeAction.ACTION_HOME_DATA, args);
            // The keyboard is hidden and the box cleared right after sending, without waiting for
            // a reply.
            SoftKeyboardUtil.hideSoftKeyword(getActivity(), mInputView);
            mInputView.setText("");
        }
    }

    private CommonAdapter.OnCommonItemViewClickListener mOnCommonListener = new CommonAdapter.OnCommonItemViewClickListener() {
        @Override
        public void onItemLikeClick(FrameAdapter adapter, View parent, View view, int position, long id) {
            // 喜欢
            if (adapter.getItem(position) == null) {
                return;
            }
            if (!(adapter.getItem(position) instanceof CommonItem)) {
                return;
            }

            CommonItem item = (CommonItem) adapter.getItem(position);
            // 加1 Like
            FrameMessage args = new FrameMessage();
            args.setType(HomeAction.KEY_ARTICLE_COMMON_LIKE);
            args.setObj(item.Id);
            startDataController(HomeAction.ACTION_HOME_DATA, args);
            // The count is raised locally as soon as the request is sent and the list is redrawn,
            // so 4 becomes 5 without waiting for a reply, and each repeated tap adds one more.
            item.LikeCount += 1;
            adapter.notifyDataItemChanged();
        }
    };
}
