/*
 * Lets the user pick a start date and an end date on two DatePickers and reports the range, or
 * reports that no limit was chosen. onCreateView finds the views, recolors the pickers' dividers
 * through reflection, presets the start date to one month back, and sets today as the latest date
 * on both pickers. onClick builds slash-separated date texts and timestamps in seconds. It rejects
 * a start after the end with a toast, and otherwise calls the listener and dismisses.
 */
package com.quarinex.czjorg.ui.dialog;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.util2.DateUtils;
import app.util2.ScreenUtil;
import app.util2.ToastUtil;

import com.quarinex.component.dialog.KidDialogFragment;
import com.quarinex.czjorg.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class TimePickerDialog extends KidDialogFragment implements View.OnClickListener{
    private DatePicker startPicker;
    private DatePicker endPicker;
    private TextView sureBtn;
    private TextView noLimitBtn;
    /**
     * This must be set before a button is clicked; with no listener set, both buttons do nothing
     * and the dialog stays open.
     */
    private DateSelectListener dateSelectListener;

    @Override
    public void onClick(View v) {
        if(v == sureBtn){
            // DatePicker months are zero-based, hence the +1, e.g. a picker on month index 2, day
            // 5 gives the text year/3/5.
            String start = startPicker.getYear()+"/"+(startPicker.getMonth()+1)+"/"+startPicker.getDayOfMonth();
            String end = endPicker.getYear()+"/"+(endPicker.getMonth()+1)+"/"+endPicker.getDayOfMonth();
            if(dateSelectListener != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth());
                // The Calendar still carries the current time of day from getInstance; the value
                // goes through DateUtils.startOfDayMillis and is divided by 1000 into seconds.
                long st = DateUtils.startOfDayMillis(calendar.getTimeInMillis(), null) / 1000;
                calendar.set(endPicker.getYear(),endPicker.getMonth(),endPicker.getDayOfMonth());
                // Adding one day moves the end past the chosen end date, so equal start and end
                // dates still give st below et and pass the check below.
                calendar.add(Calendar.DATE,1);
                long et = DateUtils.startOfDayMillis(calendar.getTimeInMillis(), null) / 1000;
                // Only a start date later than the end date reaches this branch; the toast is
                // shown and the dialog stays open.
                if(st>=et){
                    ToastUtil.show("起始时间不能大于结束时间!");
                }else {
                    dateSelectListener.onDateRangeSelected(start, end, st, et);
                    dismiss();
                }
            }
        }else if(v == noLimitBtn){
            if(dateSelectListener != null){
                dateSelectListener.onNoLimitSelected();
                dismiss();
            }
        }
    }

    public interface DateSelectListener{
        /**
         * 选择时间段时触发
         * @param startTimeStr 起始时间
         * @param endTimeStr 结束时间
         * @param startTimestamp 起始时间戳
         * @param endTimestamp 结束时间戳
         */
        void onDateRangeSelected(String startTimeStr, String endTimeStr,long startTimestamp,long endTimestamp);

        /**
         * 不限时间时触发
         */
        void onNoLimitSelected();
    }

    public void setDateSelectListener(DateSelectListener dateSelectListener){
        this.dateSelectListener = dateSelectListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogNoFrame);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.time_select_layout, container, false);
        view.setMinimumWidth(ScreenUtil.getScreenWidth() * 5/6);
        startPicker = (DatePicker)view.findViewById(R.id.start);
        endPicker = (DatePicker)view.findViewById(R.id.end);
        sureBtn = (TextView)view.findViewById(R.id.sure);
        noLimitBtn = (TextView)view.findViewById(R.id.no_limit);

        sureBtn.setOnClickListener(this);
        noLimitBtn.setOnClickListener(this);

        tuneDividers(startPicker);
        tuneDividers(endPicker);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH,-1);
        startPicker.updateDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        // Both pickers stop at the current moment, so no future date can be chosen, while the
        // start picker opens one month before today.
        startPicker.setMaxDate(System.currentTimeMillis());
        endPicker.setMaxDate(System.currentTimeMillis());

        return view;
    }

    // Recolors the selection divider of each NumberPicker inside the DatePicker via reflection
    private void tuneDividers(DatePicker picker) {
        // This assumes the picker's first child is a LinearLayout whose first child is a
        // LinearLayout holding only NumberPickers; any other view hierarchy fails with a
        // ClassCastException at these casts.
        LinearLayout llFirst = (LinearLayout)((LinearLayout)picker.getChildAt(0)).getChildAt(0);

        for(int i =0;i < llFirst.getChildCount();i++){
            NumberPicker numberPicker = (NumberPicker)llFirst.getChildAt(i);

            // NumberPicker's private field is looked up by name; if no field has that name, the
            // loop ends and the picker is left unchanged.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pickerField : pickerFields) {
                if (pickerField.getName().equals("mSelectionDivider")) {
                    pickerField.setAccessible(true);
                    try {
                        // Exceptions from setting the field are printed, and the remaining pickers
                        // are still processed.
                        pickerField.set(numberPicker, new ColorDrawable(Color.parseColor("#cccccc")));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }

        }
    }

}
