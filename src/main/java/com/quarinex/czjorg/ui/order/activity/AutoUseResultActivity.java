/*
 * Shows the outcome of an auto-use request for a VorderTicket passed in the intent extras.
 * createArguments packs the ticket under the "auto_use_bean" key, initView2 binds the views and
 * reads the ticket back, and initData then picks a failure or success layout from it. On success
 * the see-detail link hands the ticket's vorder id to OrderDetailActivity and closes this screen.
 */
package com.quarinex.czjorg.ui.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import model.vorder.VorderTicket;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.widget.TitleBarLayout;

public class AutoUseResultActivity extends BaseActivity {
    private TitleBarLayout titleBar;
    private ImageView statusImage;
    private TextView statusText;
    private TextView detailText;
    private TextView seeDetailText;
    private TextView allNumsText;

    private VorderTicket autoUseBean;

    /**
     * The key must match the one read in initView2; callers put the returned Bundle into their
     * Intent with putExtras.
     */
    public static Bundle createArguments(VorderTicket autoUseBean) {
        Bundle args = new Bundle();
        args.putSerializable("auto_use_bean", autoUseBean);
        return args;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_auto_use_result;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        titleBar= (TitleBarLayout) findViewById(R.id.title_bar);
        titleBar.setup(this,R.string.auto_use);

        statusImage= (ImageView) findViewById(R.id.image);
        statusText= (TextView) findViewById(R.id.status);
        detailText= (TextView) findViewById(R.id.detail);
        seeDetailText= (TextView) findViewById(R.id.see_detail);
        allNumsText= (TextView) findViewById(R.id.all_nums);
        autoUseBean = (VorderTicket) getIntent().getSerializableExtra("auto_use_bean");
    }

    @Override
    public void initData() {
        // A missing ticket, or one with an empty vorder id, counts as failure, so the see-detail
        // link is hidden because there is no id for it to open.
        if (autoUseBean == null || TextUtils.isEmpty(autoUseBean.getVorder_id())) {
            statusImage.setImageResource(R.drawable.auto_failure);
            statusText.setTextColor(getResources().getColor(R.color.main_red));
            statusText.setText(getString(R.string.auto_failure));
            seeDetailText.setVisibility(View.GONE);
            detailText.setText(getString(R.string.auto_use_failure_msg));
        } else {
            StringBuilder detailMsg = new StringBuilder();
            detailMsg.append(getString(R.string.items_code))
                    .append(" ").append(autoUseBean.getItem_codes()).append("\n")
                    .append(getString(R.string.valid_date))
                    .append(" ").append(autoUseBean.getValid_date());
            detailText.setText(detailMsg.toString());
            // The count row appears if either count is positive; e.g. surplus 0 with total 5 still
            // shows it, with the surplus number 0 as the text. With both at zero the card layout
            // is left as the layout file sets it.
            if (autoUseBean.getSurplus_num() > 0 || autoUseBean.getTotal_num() > 0) {
                findViewById(R.id.card_layout).setVisibility(View.VISIBLE);
                allNumsText.setText(autoUseBean.getSurplus_num()+"次");
            }

            seeDetailText.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent=new Intent(context,OrderDetailActivity.class);
                    intent.putExtras(OrderDetailActivity.createArguments(autoUseBean.getVorder_id()));
                    context.startActivity(intent);

                    // Finishing here means Back from the detail screen skips this result page.
                    finish();
                }
            });
        }
    }
}
