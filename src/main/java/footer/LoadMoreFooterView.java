/*
 * Builds a horizontal, centred footer row in code: a 20dp progress spinner followed by a 13sp
 * caption, with vertical padding and a small gap between the two. The constructor ends by calling
 * setState(STATE_LOADING), so a new footer shows the spinner until a caller switches it to
 * STATE_NO_MORE.
 */
package footer;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarinex.czjorg.R;

/**
 * 列表底部“加载更多”视图：加载中显示进度圈，没有更多时只显示文字。
 */
public class LoadMoreFooterView extends LinearLayout implements StatefulFooter {

    private ProgressBar progressBar;
    private TextView textView;

    public LoadMoreFooterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Sizes are given in dp and converted to pixels by screen density; for example, at density
        // 3.0, 12dp becomes 36px, and the caption's left margin (padding / 2) becomes 18px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int size = (int) (20 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(size, size));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(getResources().getColor(R.color.text_color_2));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding / 2;
        addView(textView, textParams);

        setState(STATE_LOADING);
    }

    @Override
    public void setState(int state) {
        // Only STATE_NO_MORE hides the spinner; STATE_LOADING and any other value show it with the
        // loading caption.
        if (state == STATE_NO_MORE) {
            progressBar.setVisibility(GONE);
            textView.setText("没有更多了");
        } else {
            progressBar.setVisibility(VISIBLE);
            textView.setText("正在加载...");
        }
    }
}
