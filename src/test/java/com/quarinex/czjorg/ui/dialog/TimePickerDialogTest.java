/*
 * One Robolectric test of the date-range dialog opened from the customer-management screen's time
 * sort. A start date after the end date brings up a toast, and the dialog stays open with the
 * screen's time label unchanged. A range whose start and end are the same day is accepted: the
 * dialog closes and the label shows that day as "y/m/d-y/m/d".
 */
package com.quarinex.czjorg.ui.dialog;

import android.widget.DatePicker;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.ui.usermanager.activity.UserManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TimePickerDialogTest {

    /**
     * Sets the date on the picker with the given id inside the dialog's view.
     */
    private static void pick(TimePickerDialog dialog, int id, Calendar day) {
        ((DatePicker) dialog.getView().findViewById(id)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void aStartAfterTheEndIsRefusedWithAToastWhileOneDayPasses() {
        AppRun.resetBackend();
        AppRun.login();
        UserManagerActivity customers = AppRun.open(UserManagerActivity.class).get();
        // The label before any pick, used to show that a refused range leaves it alone.
        String allTime = AppRun.text(customers, R.id.time_txt);
        AppRun.click(customers, R.id.time_sort);
        TimePickerDialog dialog = AppRun.shown(customers, TimePickerDialog.class);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add carries across month and year boundaries, so "yesterday" is valid on any
        // run day.
        yesterday.add(Calendar.DATE, -1);

        pick(dialog, R.id.start, today);
        pick(dialog, R.id.end, yesterday);
        dialog.getView().findViewById(R.id.sure).performClick();
        assertEquals("起始时间不能大于结束时间!", ShadowToast.getTextOfLatestToast());
        AppRun.idle(20);
        // The dialog is still shown after the refusal, so the user can correct the dates.
        assertNotNull(AppRun.shown(customers, TimePickerDialog.class));
        assertEquals(allTime, AppRun.text(customers, R.id.time_txt));

        // Only the start is changed, to match the end, so a one-day range is accepted.
        pick(dialog, R.id.start, yesterday);
        dialog.getView().findViewById(R.id.sure).performClick();
        AppRun.idle(20);
        assertNull(AppRun.shown(customers, TimePickerDialog.class));
        // Calendar.MONTH counts from 0, hence the +1, and the label uses no zero padding. For
        // example, month index 2 and day 5 give ".../3/5".
        String day = yesterday.get(Calendar.YEAR) + "/" + (yesterday.get(Calendar.MONTH) + 1) + "/" + yesterday.get(Calendar.DAY_OF_MONTH);
        assertEquals(day + "-" + day, AppRun.text(customers, R.id.time_txt));
    }
}
