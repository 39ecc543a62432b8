/*
 * Extends the music player into a translation challenge screen that writes a matching community
 * translation and its author onto each lyric line. The translation request is sent when views are
 * registered, and sent again whenever a child view controller is destroyed, so coming back from a
 * paragraph page refreshes the lines. Both onResult and onLrcCompeleted lead into dealResult,
 * which does nothing until the translation reply has been handled, so whichever of the lyric data
 * and the translations arrives last performs the merge. Tapping a line opens the shared comment
 * view for that paragraph, and a three-button menu changes the font size or toggles playback.
 */
package com.dorratia.hiplayer.player.controller;

import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dorratia.core.frame.FrameDataController;
import com.dorratia.core.frame.FrameViewController;
import com.dorratia.core.frame.adapter.FrameAdapter;
import com.dorratia.core.frame.model.FrameMessage;
import com.dorratia.hiplayer.home.HomeAction;
import com.dorratia.hiplayer.home.model.CommonArticleModel;
import com.dorratia.hiplayer.home.model.CommonItem;
import com.dorratia.hiplayer.home.model.CommonPackage;
import com.dorratia.hiplayer.main.model.TabAdapter;
import com.dorratia.hiplayer.main.model.TabModel;
import com.dorratia.hiplayer.player.adapter.LRCItemAdapter;
import com.dorratia.hiplayer.player.model.LRCItem;
import com.dorratia.hiplayer.player.model.LRCItemPackage;
import com.dorratia.hiplayer.share.ShareUtil;
import com.dorratia.hiplayer.wrapper.TitleViewWrapper;
import com.cyrarel.en.R;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class TranslateMusicPlayerController extends MusicPlayerController {
    /**
     * This listener is attached to the lyric adapter in onLrcCompeleted. The paragraph number sent
     * in arg1 is 1-based (position 0 gives 1), which is the same numbering dealItemResult matches
     * against CommonItem.Arg.
     */
    private LRCItemAdapter.OnItemClickLRCItemListener mOnAutorListener = new LRCItemAdapter.OnItemClickLRCItemListener() {
        @Override
        public void onClickAuthor(FrameAdapter sender, View item,
                                  LRCItem data, int position) {
            FrameMessage para = new FrameMessage();
            para.setArg1(position + 1);
            para.setObj(mItem);
            CommonArticleModel artItem = new CommonArticleModel();
            // position indexes mLrcModel directly, so the adapter rows must stay in the same order
            // as the model items. The plain Name and the HTML NameSpanned carry the same line
            // text.
            artItem.Name = "段落原文\n" + mLrcModel.getItems().get(position).MusicContent;
            String content = "段落原文<br>&nbsp;&nbsp;&nbsp;&nbsp;<font color=\"#00008f\">" + mLrcModel.getItems().get(position).MusicContent + "</font>";
            artItem.NameSpanned = Html.fromHtml(content);
            artItem.UserName = null;
            artItem.CreateTime = null;
            artItem.SweatNum = 10;
            artItem.LikeNum = 20;
            artItem.RemarkName = "同学们的翻译";
            artItem.RemarkNum = 218;
            para.setTag(artItem);
            para.getArgs().putBoolean(FLAG_BOOL_STACK, true);
            para.getArgs().putBoolean(FLAG_BOOL_ANIMATION, true);
            startController(HomeAction.ACTION_COMMON_VIEW, para);
        }
    };

    /**
     * mIsInitCommonItem becomes true once the translation reply has been handled, whether it
     * succeeded or failed, and it gates every merge. mCommonItem holds the last successful package
     * and stays null after a failure.
     */
    protected boolean mIsInitCommonItem;
    protected CommonPackage mCommonItem;


    @Override
    protected void onFindViews(View contentView, FrameMessage para) {
        super.onFindViews(contentView, para);
        getStorage().putBoolean("1003", true);
        initArticleMenus();
    }

    @Override
    protected void onInitViews(View contentView, FrameMessage para) {
        super.onInitViews(contentView, para);
        // The right title button shows the share icon, and mOnTitleListener opens the share dialog
        // for it.
        mTitleWrapper.show();
        mTitleWrapper.setTitle("挑战翻译");
        mTitleWrapper.setOnTitleClickListener(mOnTitleListener);
        mTitleWrapper.setRightImage(R.drawable.bg_title_share);
        mNameView.setText(mItem.getEnglishTitle());
    }

    /**
     * Only the right button reports the click as handled by returning true. The left and center
     * buttons return false.
     */
    private TitleViewWrapper.OnTitleClickListener mOnTitleListener = new TitleViewWrapper.OnTitleClickListener() {
        @Override
        public boolean onClickRight(TitleViewWrapper sender) {
            ShareUtil shareUtil = new ShareUtil(getActivity());
            shareUtil.showShareDialog();
            return true;
        }

        @Override
        public boolean onClickLeft(TitleViewWrapper sender) {
            return false;
        }

        @Override
        public boolean onClickCenter(TitleViewWrapper sender) {
            return false;
        }
    };

    /**
     * Runs after super.onFindViews and replaces the menu adapter on mMenuGridView with three
     * buttons: font up, play/pause and font down. updateMemuState runs before the notify so the
     * first drawing already shows the stored state.
     */
    private void initArticleMenus() {
        List<TabModel> data = new LinkedList<TabModel>();
        TabModel item = new TabModel();
        item.setId(TabModel.ID_FONT_ADD);
        item.setResId(R.drawable.icon_music_fontup);
        data.add(item);

        item = new TabModel();
        item.setId(TabModel.ID_PLAY);
        item.setResId(R.drawable.icon_music_playpause);
        data.add(item);

        item = new TabModel();
        item.setId(TabModel.ID_FONT_SUB);
        item.setResId(R.drawable.icon_music_fontdown);
        data.add(item);

        mMenuGridAdapter = new TabAdapter(getActivity(), data);
        mMenuGridView.setAdapter(mMenuGridAdapter);
        mMenuGridView.setNumColumns(3);
        updateMemuState();
        mMenuGridAdapter.notifyDataSetChanged();
        mMenuGridView.setOnItemClickListener(this);
    }

    @Override
    protected void onRegisterViews(View contentView, FrameMessage para) {
        super.onRegisterViews(contentView, para);
        startRequestTranslation();
    }

    /**
     * The reply comes back through onResult carrying the same KEY_ARTICLE_BAST_COMMON request
     * type, which is how onResult recognises it.
     */
    private void startRequestTranslation() {
        FrameMessage para = new FrameMessage();
        para.setType(HomeAction.KEY_ARTICLE_BAST_COMMON);
        para.setObj(mItem.getId());
        startDataController(HomeAction.ACTION_HOME_DATA, para);
    }

    @Override
    public void onMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        TabModel item = (TabModel) parent.getItemAtPosition(position);

        // The id checks are separate ifs, but only one can match per tap. The ID_CH and ID_EN
        // toggles read their flag with a default of true, so the first tap stores false.
        if (item.getId() == TabModel.ID_PLAY) {
            mMusicController.doPauseResume();
        }
        if (item.getId() == TabModel.ID_CH) {
            boolean flag = getStorage().getBoolean("" + item.getId(), true);
            getStorage().putBoolean("" + item.getId(), !flag);
            mMusicLrcAdapter.notifyDataSetChanged();
        }
        if (item.getId() == TabModel.ID_EN) {
            boolean flag = getStorage().getBoolean("" + item.getId(), true);
            getStorage().putBoolean("" + item.getId(), !flag);
            mMusicLrcAdapter.notifyDataSetChanged();
        }
        // font size is kept under "1007"; the limits are read from the button's own key
        if (item.getId() == TabModel.ID_FONT_ADD) {
            // Size moves in steps of 2 and starts from FONT_MIN when nothing is stored. For
            // example, with 14 stored and an upper limit of 20, successive taps give 16, 18 and
            // 20, and then the size stops changing.
            int FontSize = getStorage().getInt("1007", FONT_MIN);
            if (FontSize < getStorage().getInt("" + item.getId(), FONT_MAX)) {
                getStorage().putInt("1007", FontSize + 2);
                mMusicLrcAdapter.notifyDataSetChanged();
            }
        }
        if (item.getId() == TabModel.ID_FONT_SUB) {
            int FontSize = getStorage().getInt("1007", FONT_MIN);
            // The decrease uses the lower limit stored under this button's own key, which defaults
            // to FONT_MIN, so the size cannot go below the starting value through this button.
            if (FontSize > getStorage().getInt("" + item.getId(), FONT_MIN)) {
                getStorage().putInt("1007", FontSize - 2);
                mMusicLrcAdapter.notifyDataSetChanged();
            }
        }

        // ID_COMMON opens the comment view for the whole article, using its Chinese title, its
        // author and the current time.
        if (item.getId() == TabModel.ID_COMMON) {
            FrameMessage para = new FrameMessage();
            para.setObj(mItem);
            CommonArticleModel artItem = new CommonArticleModel();
            artItem.Name = mItem.getChineseTitle();
            artItem.UserName = mItem.getAuthor();
            artItem.CreateTime = new Date();
            artItem.SweatNum = 10;
            artItem.LikeNum = 20;
            artItem.RemarkName = "评论";
            artItem.RemarkNum = 218;
            para.setTag(artItem);
            para.getArgs().putBoolean(FLAG_BOOL_STACK, true);
            para.getArgs().putBoolean(FLAG_BOOL_ANIMATION, true);
            startController(HomeAction.ACTION_COMMON_VIEW, para);
        }
        // Runs after every tap so that icons whose state just changed, such as play/pause, are
        // redrawn.
        updateMemuState();
        mMenuGridAdapter.notifyDataItemChanged();
    }


    @Override
    public void onResult(FrameDataController sender, FrameMessage request,
                         FrameMessage result) {
        if (isDestoryed()) {
            return;
        }
        // The superclass handles its own requests first. The translation reply sets the flag on
        // either outcome. A failure merges with null, so every line gets the placeholder author.
        // Any other reply merges again with the cached package, so lyric data loaded by the
        // superclass picks up translations that have already arrived.
        super.onResult(sender, request, result);
        if (request.getType() == HomeAction.KEY_ARTICLE_BAST_COMMON) {
            mIsInitCommonItem = true;
            if (result != null && result.getObj() instanceof CommonPackage) {
                Log.d("DEBUG", "AAA:onresult OK");
                mCommonItem = (CommonPackage) result.getObj();
                dealResult(mLrcModel, mCommonItem);
            } else {
                Log.d("DEBUG", "AAA:onresult ERROR");
                dealResult(mLrcModel, null);
            }
        } else {
            dealResult(mLrcModel, mCommonItem);
        }
    }

    @Override
    public void onViewControllerDestory(FrameViewController sender) {
        // Any pushed controller closing triggers a fresh request, so translations added on the
        // paragraph page appear after returning.
        startRequestTranslation();
    }


    @Override
    protected void onLrcCompeleted() {
        // Merges first and then attaches the tap listener. The adapter may not exist yet, hence
        // the null check.
        super.onLrcCompeleted();
        Log.d("DEBUG", "AAA:onresult lrc");
        dealResult(mLrcModel, mCommonItem);
        if (mMusicLrcAdapter != null) {
            mMusicLrcAdapter.setOnItemClickAuthorListener(mOnAutorListener);
        }
    }

    /**
     * Every caller passes mLrcModel as lrcPackage. The merge needs both the translation reply and
     * a lyric list; if either is missing, the lines are left untouched.
     */
    private void dealResult(LRCItemPackage lrcPackage, CommonPackage commonPackage) {
        if (mIsInitCommonItem && lrcPackage != null
                && mLrcModel.getItems() != null) {
            int count = mLrcModel.getItems().size();
            for (int i = 0; i < count; i++) {
                LRCItem lrcItem = mLrcModel.getItems().get(i);
                dealItemResult(lrcItem, i, commonPackage);
            }
            if (mMusicLrcAdapter != null) {
                mMusicLrcAdapter.notifyDataItemChanged();
            }
        }
    }

    private void dealItemResult(LRCItem lrcItem, int index, CommonPackage commonPackage) {
        if (null != commonPackage) {
            int count = commonPackage.getData().size();
            for (int i = 0; i < count; i++) {
                CommonItem commonItem = commonPackage.getData().get(i);
                if (commonItem.Arg == index + 1) {
                    lrcItem.ChineseContent = commonItem.Content;
                    lrcItem.Author = commonItem.UserName;
                    return;
                }
            }
            lrcItem.Author = "your translation here";
        } else {
            lrcItem.Author = "your translation here";
        }
    }
}
