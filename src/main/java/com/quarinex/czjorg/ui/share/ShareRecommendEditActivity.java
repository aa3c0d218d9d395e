/*
 * Shows a bottom-anchored, full-width editor for a recommendation text of up to 70 characters and
 * returns the edited text to the caller. launch starts it for a result, passing the current text
 * under the "recommend" extra. setupContent pre-fills the field and keeps a live "n/70" counter,
 * and the ok button sends the text back under the same key. Both buttons leave through
 * onBackPressed, which hides the soft keyboard first.
 */
package com.quarinex.czjorg.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.app.AppContext;
import com.quarinex.czjorg.base.common.BaseActivity;

public class ShareRecommendEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Also used as the result code in onClick, so the caller receives 221 as both the request code
     * and the result code rather than RESULT_OK.
     */
    public static final int REQUEST_CODE = 221;

    private EditText editText;

    @Override
    public int getLayoutId() {
        return R.layout.share_qr_code_edit_recommend;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    public static void launch(Activity activity, String recommend) {
        Intent intent = new Intent(activity, ShareRecommendEditActivity.class);
        intent.putExtra("recommend", recommend);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_qr_code_edit_recommend);

        // Setting these window attributes after setContentView pins the window to the bottom of
        // the screen and stretches it to full width.
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        setupContent();
    }

    private void setupContent() {
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);

        editText = (EditText)findViewById(R.id.edit_text);

        final TextView contentNum = (TextView)findViewById(R.id.content_num);

        String recommend = getIntent().getStringExtra("recommend");

        // Null and empty text both skip the prefill, leaving the field and the counter as the
        // layout defines them.
        if (!TextUtils.isEmpty(recommend)) {
            // A longer text is cut to its first 70 characters. For example, 85 characters prefill
            // as 70, with the counter at "70/70".
            if (recommend.length() >= 70) {
                recommend = recommend.substring(0, 70);
            }
            editText.setText(recommend);
            // Places the cursor after the last character so typing continues at the end.
            editText.setSelection(recommend.length());
            contentNum.setText(recommend.length() + "/70");

        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // The counter only reports the length. This watcher does not stop the text from
                // growing past 70.
                contentNum.setText(length + "/70");
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.cancel :
                onBackPressed();
                break;

            case R.id.ok :
                Intent intent = new Intent();
                intent.putExtra("recommend", editText.getText().toString());

                // The result is set before onBackPressed so it is attached when the activity
                // finishes.
                setResult(REQUEST_CODE, intent);
                onBackPressed();
                break;


        }

    }

    @Override
    public void onBackPressed() {
        hideSoftKeyboard(findViewById(R.id.edit_text));
        super.onBackPressed();
    }

    /**
     * Uses the application context's InputMethodManager so it can be called statically. A null
     * view is ignored, for example when the layout has no edit_text.
     */
    public static void hideSoftKeyboard(View v) {
        if (v != null) {
            AppContext app = AppContext.getInstance();
            InputMethodManager imm = (InputMethodManager)app
                    .getSystemService(app.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }


}
