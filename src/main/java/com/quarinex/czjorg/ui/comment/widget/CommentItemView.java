/*
 * Renders one comment row: bindData copies a CommentDetail into the inflated child views and
 * attaches click handlers that report back through CommentActionListener. The listener set with
 * setItemClick receives the comment, whether the reply button or the row was tapped, and the row
 * position; with no listener set, taps do nothing. Whether the comment has a reply decides both
 * the reply button styling and whether the reply section is shown. Tapping an image in the grid
 * opens a photo preview route at that index.
 */
package com.quarinex.czjorg.ui.comment.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.comment.model.CommentDetail;
import app.util2.DateUtils;
import app.util2.ImageLoaderUtil;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.app.AppServices;
import com.quarinex.czjorg.base.ImagePreviewActivity;

import java.util.ArrayList;

/**
 * 评测列表item
 */
public class CommentItemView extends LinearLayout {

    private View rootView;
    private ImageView avatarView;
    private TextView userNameView;
    private TextView contentView;
    private TextView timeView;

    private TextView revertView;

    private LGNineGrideView imageGrid;
    private TextView scoreView, teacherScoreView, courseScoreView, environmentScoreView;

    private TextView replyTimeView, replyContentView;
    private CommentDetail comment;
    private View replyLayout;
    /**
     * Optional; the click handlers check it for null at tap time, so it can be set before or after
     * bindData.
     */
    private CommentActionListener listener;

    public CommentActionListener getItemClick() {
        return listener;
    }

    public void setItemClick(CommentActionListener listener) {
        this.listener = listener;
    }

    public CommentItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.white));
        setOrientation(LinearLayout.VERTICAL);
        // With attachToRoot true the layout's views are added under this view, so the lookups
        // below search this view's children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.include_comment_item, this, true);
        avatarView = rootView.findViewById(R.id.avatar);
        userNameView = rootView.findViewById(R.id.userName);
        contentView = rootView.findViewById(R.id.comment_content);
        timeView = rootView.findViewById(R.id.time);
        revertView = rootView.findViewById(R.id.revert);

        imageGrid = rootView.findViewById(R.id.nineView);

        scoreView = rootView.findViewById(R.id.zong);
        teacherScoreView = rootView.findViewById(R.id.teacher);
        courseScoreView = rootView.findViewById(R.id.course);
        environmentScoreView = rootView.findViewById(R.id.envirment);
        replyTimeView = rootView.findViewById(R.id.reply_time);
        replyContentView = rootView.findViewById(R.id.reply_content);
        replyLayout = rootView.findViewById(R.id.org_reply);

    }

    /**
     * A null comment leaves every view showing whatever the last bind set.
     */
    public void bindData(CommentDetail cm, final int position) {
        this.comment = cm;
        if (comment != null) {
            ImageLoaderUtil.displayImage(avatarView, comment.getHead_image(), ImageLoaderUtil.DEFAULT_AVATAR);
            userNameView.setText(comment.getNickname());
            // created_at is an int and widens to long for formatting; rever_time below is a long.
            timeView.setText(DateUtils.formatRelativeTime(comment.getCreated_at()));
            // The grid is hidden when there are no image URLs and shown otherwise.
            if (comment.getImage_urls() == null || comment.getImage_urls().isEmpty()) {
                imageGrid.setVisibility(GONE);
            } else {
                imageGrid.setVisibility(VISIBLE);
                imageGrid.setUrls(comment.getImage_urls());
            }
            imageGrid.setUrls(comment.getImage_urls());
            contentView.setText(comment.getContent());

            // A replied comment gets plain text on a transparent background; an unreplied one gets
            // a fixed colour on the reply button background.
            if (comment.isHave_revert()) {
                revertView.setTextColor(getResources().getColor(R.color.text_color_1));
                revertView.setBackgroundResource(R.drawable.transparent);
                revertView.setText(getResources().getString(R.string.have_revert));
            } else {
                revertView.setTextColor(0xff20d278);
                revertView.setBackgroundResource(R.drawable.revert_bg);
                revertView.setText(getResources().getString(R.string.revert));
            }

            // Each score is shown after its label and followed by a unit suffix.
            scoreView.setText("总分: " + comment.getScore() + "分");
            courseScoreView.setText("课程: " + comment.getCourse_score() + "分");
            teacherScoreView.setText("教师: " + comment.getTeacher_score() + "分");
            environmentScoreView.setText("环境: " + comment.getClimate_score() + "分");

            imageGrid.setOnItemClickListener(new LGNineGrideView.NineGridItemClickListener() {
                @Override
                public void onItemClick(int index, View view) {
                    // The URL list is cast to ArrayList for the preview arguments, so it must be
                    // an ArrayList when the image is tapped.
                    AppServices
                            .openRoute(getContext(), "orgPhotoPreview",
                                    ImagePreviewActivity.buildArguments(index, (ArrayList<String>) comment.getImage_urls()));
                }
            });

            // The handlers read the comment field when tapped, so they report the latest bound
            // comment, while position is fixed at the value passed to this bind.
            revertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentAction(comment, true, position);
                    }
                }
            });

            // A tap anywhere else on the row reports isReply as false.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentAction(comment, false, position);
                    }
                }
            });

            // The reply section is shown only for replied comments, using the same relative-time
            // formatting as the comment itself.
            if (comment.isHave_revert()) {
                replyLayout.setVisibility(VISIBLE);
                replyContentView.setText(comment.getRever_content());
                replyTimeView.setText(DateUtils.formatRelativeTime(comment.getRever_time()));
            } else {
                replyLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Implemented by CommentFragment, which opens the comment detail screen with isReply passed
     * through.
     */
    public interface CommentActionListener {
        void onCommentAction(CommentDetail comment, boolean isReply, int position);
    }
}
