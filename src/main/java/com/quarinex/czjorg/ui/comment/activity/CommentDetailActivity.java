/*
 * Shows one comment in full with its replies and lets the user post a reply to it. initView2 reads
 * the comment id and reply flags from the intent and wires the views, and initData adds the
 * send-key listener before calling super.initData. loadData fetches the comment, and showComment
 * binds it, offering the reply entry only when no reply has type 2. A successful submitReply
 * appends a locally built reply to the loaded comment, refreshes the list and count, posts a
 * ReplyEvent and scrolls down through the shared handler. onDestroy cancels the api and clears
 * that handler.
 */
package com.quarinex.czjorg.ui.comment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import account.AccountManager;

import app.comment.adapter.ReplyAdapter;

import app.comment.model.Comment;
import app.comment.model.CommentUser;
import app.comment.model.CourseInfo;
import app.comment.model.Reply;

import app.comment.api.CommentApi;

import app.util2.ToastUtil;
import app.util2.DateUtils;
import app.util2.ImageLoaderUtil;
import app.util2.KeyboardUtil;

import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.ScrollCommonActivity;
import com.quarinex.czjorg.base.common.ApiResponse;
import com.quarinex.czjorg.base.common.DataResponse;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.czjorg.event.ReplyEvent;
import com.quarinex.czjorg.ui.comment.widget.LGNineGrideView;
import com.quarinex.czjorg.ui.comment.widget.ScoreLayout;
import com.quarinex.czjorg.widget.EmptyViewLayout;
import com.quarinex.czjorg.widget.TitleBarLayout;
import com.quarinex.framework.exception.KidException;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  评论详情
 */

public class CommentDetailActivity extends ScrollCommonActivity {
    private CommentApi commentService;
    private Comment comment;
    private String commentId;
    /**
     * Starts from the "have_reply" extra but is recomputed from the loaded replies in showComment.
     */
    private boolean haveReply;
    /**
     * When true and the comment has no type-2 reply, the reply input opens as soon as the comment
     * is shown.
     */
    private boolean isReply;
    /**
     * Indexed by sub-score minus one in showComment, so a score of 3 picks the third name.
     */
    private String[] schoolScoreNames;
    /**
     * Created in initData and used only for the delayed scroll after a reply; onDestroy removes
     * its pending callbacks.
     */
    private Handler handler;

    private TitleBarLayout titleBar;
    private TextView extendText;
    private ListView replyList;
    private TextView otherScoreText;
    private TextView contentText;
    private TextView goodTimesText;
    private TextView commentTimesText;
    private TextView replyText;
    private EditText replyInput;
    private View replyLayout;
    private TextView userNameText;
    private View moreButton;
    private TextView timeText;
    private ImageView avatarImage;
    private ScoreLayout scoreLayout;
    private LGNineGrideView imageGrid;
    private NestedScrollView scrollView;

    private ReplyAdapter replyAdapter;


    /**
     * Keys match those read in initView2; "have_reply" is not set here, so it defaults to false.
     */
    public static Bundle createArguments(String comment_id, boolean isReply) {
        Bundle args = new Bundle();
        args.putString("comment_id", comment_id);
        args.putBoolean("reply", isReply);
        return args;
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_detail;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        schoolScoreNames = getResources().getStringArray(R.array.comment_arrays);
        commentId = getIntent().getStringExtra("comment_id");
        // A route opened from a URL carries "reply" as the string "true".
        isReply = getIntent().getBooleanExtra("reply", false) || "true".equals(getIntent().getStringExtra("reply"));
        haveReply = getIntent().getBooleanExtra("have_reply", false);
        commentService = new CommentApi();

        titleBar = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBar.setTitle(this, R.string.commemt_details);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        emptyViewLayout = (EmptyViewLayout) findViewById(R.id.empty_view);
        extendText = (TextView) findViewById(R.id.extend);
        avatarImage = (ImageView) findViewById(R.id.avatar);
        userNameText = (TextView) findViewById(R.id.userName);
        contentText = (TextView) findViewById(R.id.comment_content);
        timeText = (TextView) findViewById(R.id.time);

        scoreLayout = (ScoreLayout) findViewById(R.id.score);
        imageGrid = (LGNineGrideView) findViewById(R.id.nineView);

        otherScoreText = (TextView) findViewById(R.id.other_score);
        goodTimesText = (TextView) findViewById(R.id.good_times);
        commentTimesText = (TextView) findViewById(R.id.comment_times);
        moreButton = findViewById(R.id.more_button);   // 更多按钮
        replyList = (ListView) findViewById(R.id.reply_list);
        scrollView = (NestedScrollView) findViewById(R.id.scrollview);
        replyText = (TextView) findViewById(R.id.reply_text);
        replyInput = (EditText) findViewById(R.id.edit);
        replyLayout = findViewById(R.id.comment);
        replyAdapter = new ReplyAdapter(this);
        replyList.setAdapter(replyAdapter);
        // Any touch on the scroll area collapses an open reply box; returning false leaves the
        // touch to the scroll view.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (replyLayout.getVisibility() == View.VISIBLE) {  // 当点击下面的空白处，回复框消失
                    replyLayout.setVisibility(View.GONE);
                    replyText.setVisibility(View.VISIBLE);
                    KeyboardUtil.hideKeyboard(replyInput);
                }
                return false;
            }
        });
        replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplyInput();
            }
        });
    }

    @Override
    public void initData() {
        handler = new Handler();
        // Only IME_ACTION_SEND submits, and it returns false so the default send handling still
        // runs; every other action is reported as handled.
        replyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = true;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    handled = false;
                    submitReply(replyInput.getText().toString(), commentId);
                }
                return handled;
            }
        });
        super.initData();
    }

    @Override
    public void loadData(boolean refresh) {
        // A failure, an unsuccessful response or null data all end in the empty state; a relogin
        // response first reports -1 for this host.
        commentService.loadDetail(commentId, new SimpleRequestCallback<DataResponse<Comment>>() {
            @Override
            public void onFailure(KidException error) {
                showEmptyState();
            }

            @Override
            public void onSuccess(DataResponse<Comment> response) {
                if (response.isSuccess()) {
                    comment = response.getData();
                    if (comment != null) {
                        showContent();
                        showComment();
                    } else {
                        showEmptyState();
                    }
                } else {
                    if (response.isReloginRequired()) {
                        onRequestResult(getHostId(), -1);
                        showEmptyState();
                    } else {
                        showEmptyState();
                    }
                }
            }
        });
    }

    private void showComment() {
        // Three outcomes: a type-2 reply hides both the prompt and the input, none plus isReply
        // opens the input, and none otherwise shows only the prompt.
        haveReply = hasMerchantReply(comment.getReplies());
        if (!haveReply) {
            if (isReply) {
                showReplyInput();
            } else {
                replyText.setVisibility(View.VISIBLE);
                replyLayout.setVisibility(View.GONE);
            }
        } else {
            replyText.setVisibility(View.GONE);
            replyLayout.setVisibility(View.GONE);
        }
        if (comment.getUser() != null) {
            ImageLoaderUtil.load(avatarImage, comment.getUser().getPhoto(), ImageLoaderUtil.DEFAULT_AVATAR);
            userNameText.setText(comment.getUser().getNickname());
        }
        // created_at must be a numeric string, since Long.valueOf throws NumberFormatException
        // otherwise.
        timeText.setText(DateUtils.formatRelativeTime(Long.valueOf(comment.getCreated_at())));
        scoreLayout.setStars(comment.getScore());
        if (comment.getImage_urls() == null || comment.getImage_urls().isEmpty()) {
            imageGrid.setVisibility(View.GONE);
        } else {
            imageGrid.setVisibility(View.VISIBLE);
            imageGrid.setUrls(comment.getImage_urls());
        }
        goodTimesText.setText(getResources().getString(R.string.zan_c,
                String.valueOf(comment.getUp_num())));
        // A null reply list counts as 0.
        int replySum = comment.getReplies() != null ? comment.getReplies().size() : 0;
        commentTimesText.setText(getResources().getString(R.string.comment_c, String.valueOf(replySum)));
        contentText.setText(comment.getContent());
        CourseInfo info = comment.getExtend();
        if (info != null) {
            // Joins type and stage with one space only when both are present: type "A" and stage
            // "B" give "A B", stage alone gives "B". When both are empty, extendText keeps its
            // layout visibility.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(info.getKcType())) {
                sb.append(info.getKcType());
            }
            if (!TextUtils.isEmpty(info.getKcStage())) {
                if (!TextUtils.isEmpty(info.getKcType())) {
                    sb.append(" ");
                }
                sb.append(info.getKcStage());
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                extendText.setVisibility(View.VISIBLE);
                extendText.setText(sb.toString());
            }
        }
        // A sub-score outside 1 to schoolScoreNames.length throws. A score of 0 indexes -1, and
        // the catch then hides the whole line.
        try {
            otherScoreText.setVisibility(View.VISIBLE);
            otherScoreText.setText(getResources().getString(R.string.comment_school_score,
                    schoolScoreNames[comment.getScore1() - 1],
                    schoolScoreNames[comment.getScore2() - 1],
                    schoolScoreNames[comment.getScore3() - 1]));
        } catch (Exception e) {
            otherScoreText.setVisibility(View.GONE);
        }
        // A null or empty reply list leaves the adapter as it was.
        if (comment.getReplies() != null && comment.getReplies().size() > 0) {
            replyAdapter.getList().clear();
            replyAdapter.addAll(comment.getReplies());
            replyAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 显示回复框
     */
    private void showReplyInput() {
        replyText.setVisibility(View.GONE);
        replyLayout.setVisibility(View.VISIBLE);
        // Focusable flags are set before requestFocus so the request can take effect.
        replyInput.setFocusable(true);
        replyInput.setFocusableInTouchMode(true);
        replyInput.requestFocus();
        KeyboardUtil.showKeyboard();
    }

    @Override
    public EmptyViewLayout getEmptyViewLayout() {
        return emptyViewLayout;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * 发送回复
     */
    private void submitReply(final String content, String id) {
        // Whitespace-only text shows a toast and sends nothing; content must not be null, because
        // trim is called on it.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.showToast(getString(R.string.reply));
            return;
        }
        // onStart calls resumeHelper, and every terminal branch below calls onRequestFinished.
        commentService.replyComment(id, content, new SimpleRequestCallback<ApiResponse>() {
            @Override
            public void onStart() {
                resumeHelper();
            }

            @Override
            public void onFailure(KidException error) {
                onRequestFinished();
                ToastUtil.showToast(error.getMessage());
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {
                    // Both the prompt and the input are hidden, as showComment does once a type-2
                    // reply exists.
                    replyLayout.setVisibility(View.GONE);
                    replyText.setVisibility(View.GONE);
                    replyInput.setText("");
                    KeyboardUtil.hideKeyboard(replyInput);
                    ToastUtil.showToast("回复成功!");
                    // Carries the host id, this comment's id and the text so other screens can
                    // react without reloading.
                    EventBusHelper.post(new ReplyEvent(getHostId(), commentId, content));
                    // Appends the reply locally, creating the list when it is null, so the list
                    // and count update without another request.
                    if (comment.getReplies() == null) {
                        List<Reply> list = new ArrayList<>();
                        list.add(buildLocalReply(content));
                        comment.setReplies(list);
                    } else {
                        comment.getReplies().add(buildLocalReply(content));
                    }
                    // The adapter is cleared and refilled from the comment's whole list rather
                    // than adding one row.
                    replyAdapter.clear();
                    replyAdapter.addAll(comment.getReplies());
                    replyAdapter.notifyDataSetChanged();
                    commentTimesText.setText(getResources().getString(R.string.comment_c, String.valueOf(comment.getReplies().size())));

                    // Scrolls to the bottom after 500 ms to bring the new reply into view;
                    // onDestroy drops this runnable if it is still pending.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN); // 改变滚动条的位置
                        }
                    }, 500);
                    onRequestFinished();
                } else {
                    if (response.isReloginRequired()) {
                        onRequestFinished();
                        // A relogin response reports -100 for this host instead of showing a
                        // message.
                        onRequestResult(getHostId(), -100);
                    } else {
                        onRequestFinished();
                        ToastUtil.showToast(response.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Builds a reply for display only: the comment author's nickname (null when there is no user),
     * the current time in whole seconds as a string (12345678 ms gives "12345"), and a user with
     * the fixed merchant label and the account's org icon.
     */
    private Reply buildLocalReply(String replyContent) {
        String user = comment.getUser() != null ? comment.getUser().getNickname() : null;
        Reply reply = new Reply(replyContent, "", user, System.currentTimeMillis() / 1000 + "");
        CommentUser commentUser = new CommentUser();
        commentUser.setNickname("商家回复");
        commentUser.setPhoto(AccountManager.getInstance().getAccount().getOrg_icon());
        reply.setUser(commentUser);
        return reply;
    }

    /**
     * 是否有商家回复
     */
    private boolean hasMerchantReply(List<Reply> replyList) {
        // Returns true at the first reply whose type is 2; a null or empty list gives false.
        if (replyList == null || replyList.isEmpty()) {
            return false;
        }
        for (int i = 0, count = replyList.size(); i < count; i++) {
            Reply reply = replyList.get(i);
            if (reply.getType() == 2) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding requests and removes every handler callback (null token) so no
        // response or scroll runs after destruction.
        super.onDestroy();
        if (commentService != null) {
            commentService.cancel();
            commentService = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
