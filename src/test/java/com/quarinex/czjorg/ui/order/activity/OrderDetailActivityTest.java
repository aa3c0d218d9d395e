/*
 * Checks the order detail screen against the seeded orders. It covers the fields and price
 * formatting, and adding remarks through AddRemarkActivity. It also covers the hand-offs to the
 * full remark list, the dialer and the verification screen. Finally, it checks how status, class
 * type and pay type hide or change sections. open builds the intent with
 * OrderDetailActivity.createArguments, records the controller and waits until the order number
 * shows. After each test, every recorded controller is destroyed and the list cleared.
 */
package com.quarinex.czjorg.ui.order.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.ui.usermanager.activity.AddRemarkActivity;
import com.quarinex.czjorg.ui.usermanager.activity.RemarkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    /**
     * Static so the static open helper can register controllers; tearDown empties it so no screen
     * outlives its test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        AppRun.resetBackend();
        AppRun.login();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();  // leaves the EventBus
        opened.clear();
    }

    static OrderDetailActivity open(String vorderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtras(OrderDetailActivity.createArguments(vorderId));
        ActivityController<OrderDetailActivity> controller = AppRun.open(OrderDetailActivity.class, intent);
        opened.add(controller);
        OrderDetailActivity detail = controller.get();
        // The order number appearing shows that the detail request has answered.
        AppRun.until(() -> vorderId.equals(AppRun.text(detail, R.id.order_bh)));
        return detail;
    }

    private static boolean shown(OrderDetailActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the detail text of the remark at row in the remark container, or null when that row
     * does not exist.
     */
    private static String remark(OrderDetailActivity a, int row) {
        View item = ((LinearLayout) a.findViewById(R.id.remark_main)).getChildAt(row);
        return item == null ? null : ((TextView) item.findViewById(R.id.detail)).getText().toString();
    }

    /**
     * Clicks the given add button and opens the started AddRemarkActivity, then saves text. It
     * waits until that screen finishes and the new remark sits first in the detail.
     */
    private static void addRemark(OrderDetailActivity detail, int button, String text) {
        AppRun.click(detail, button);
        Intent intent = AppRun.started();
        assertEquals(AddRemarkActivity.class.getName(), intent.getComponent().getClassName());
        AddRemarkActivity add = AppRun.open(AddRemarkActivity.class, intent).get();
        ((EditText) add.findViewById(R.id.edit)).setText(text);
        AppRun.click(add, R.id.save);
        // Requiring the new text at row 0 means remarks are listed newest first.
        AppRun.until(() -> add.isFinishing() && text.equals(remark(detail, 0)));
    }

    @Test
    public void showsTheOrderAndItsRemarksAndHandsOnEachAction() {
        OrderDetailActivity detail = open("V2024001");
        assertEquals("少儿钢琴启蒙班（春季）", AppRun.text(detail, R.id.title));
        assertEquals("班课", AppRun.text(detail, R.id.class_type));
        // The original 1980.00 less the 100.00 coupon gives the 1880.00 price.
        assertEquals("¥1980.00", AppRun.text(detail, R.id.original_price));
        assertEquals("¥1880.00", AppRun.text(detail, R.id.price));
        assertEquals("新生立减券", AppRun.text(detail, R.id.coupon_name));
        assertEquals("-¥100.00", AppRun.text(detail, R.id.coupon_price));
        assertEquals("13911110001", AppRun.text(detail, R.id.phone));
        assertEquals("钢琴启蒙A班", AppRun.text(detail, R.id.class_name));
        assertEquals("剩余4次", AppRun.text(detail, R.id.card_num));
        // With no remarks yet, the empty hint and the first add button are both visible.
        assertTrue(shown(detail, R.id.empty) && shown(detail, R.id.add_remark1));

        addRemark(detail, R.id.add_remark1, "第一次试听已约");
        addRemark(detail, R.id.add_remark, "家长要求周末上课");
        addRemark(detail, R.id.add_remark, "已发上课提醒");
        // After three remarks only two rows are shown: the newest, then the one before it.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.remark_main)).getChildCount());
        assertEquals("家长要求周末上课", remark(detail, 1));

        AppRun.click(detail, R.id.all_remark);
        Intent all = AppRun.started();
        assertEquals(RemarkActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("V2024001", all.getStringExtra("vorder_id"));
        AppRun.click(detail, R.id.call_phone);
        assertEquals("tel:13911110001", AppRun.started().getDataString());
        // For an unused order, the sure button leads to the manual verification screen.
        AppRun.click(detail, R.id.sure);
        assertEquals(OrderAutoUseActivity.class.getName(), AppRun.started().getComponent().getClassName());
    }

    @Test
    public void statusClassTypeAndPayTypeDecideWhatIsShown() {
        OrderDetailActivity used = open("V2024003");
        // A used order shows 已核销 on a disabled button and hides both the refund and coupon
        // sections.
        assertEquals("已核销", AppRun.text(used, R.id.sure));
        assertFalse(used.findViewById(R.id.sure).isEnabled());
        assertFalse(shown(used, R.id.refund_layout) || shown(used, R.id.coupon_layout));

        OrderDetailActivity refund = open("V2024004");
        assertEquals("退款申请中", AppRun.text(refund, R.id.refund_status));
        assertEquals("时间安排不开", AppRun.text(refund, R.id.refund_reason));
        // A refund in progress shows its status and reason, hides the verify button and class
        // info, and still lists its remark.
        assertFalse(shown(refund, R.id.sure) || shown(refund, R.id.class_info));
        assertEquals("家长申请退款，已电话确认原因", remark(refund, 0));

        OrderDetailActivity points = open("V2024009");
        // A points order shows its price in points and is of the virtual class type; it offers
        // neither verification nor a refund section.
        assertEquals("500积分", AppRun.text(points, R.id.price));
        assertEquals("虚拟", AppRun.text(points, R.id.class_type));
        assertFalse(shown(points, R.id.sure) || shown(points, R.id.refund_layout));
    }
}
