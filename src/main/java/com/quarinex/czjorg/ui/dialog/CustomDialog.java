/*
 * Shows a list of strings as a full-width sheet anchored to the bottom of the screen and reports
 * which entry was tapped. createWithData stores the list and the listener in fields, and
 * onViewCreated binds the list to an ArrayAdapter. A tap on an item hands that entry's string to
 * the listener and then closes the dialog. onCreateDialog pins the window to the bottom and lets a
 * touch outside cancel it.
 */
package com.quarinex.czjorg.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quarinex.component.dialog.KidDialogFragment;
import com.quarinex.czjorg.R;

import java.util.List;

public class CustomDialog extends KidDialogFragment {

    private ListView listView;
    private OnItemSelectedListener listener;
    private List<String> datas;

    /**
     * Both values live only in fields, so they must be set before the view is created for the
     * adapter and the click handler to use them.
     */
    public static CustomDialog createWithData(List<String> datas, OnItemSelectedListener listener) {
        CustomDialog dialog = new CustomDialog();
        dialog.setDatas(datas);
        dialog.setOnSelectedListener(listener);
        return dialog;
    }

    public void setDatas(List<String> data) {
        datas = data;
    }

    public void setOnSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onSelected(String str);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Dialog_Bottom);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_layout, null, false);
        // The minimum width equals the display width in pixels, so the sheet spans the screen,
        // e.g. 1080 on a display 1080 pixels wide.
        view.setMinimumWidth(getActivity().getResources().getDisplayMetrics().widthPixels);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter(getContext(), R.layout.text_item, R.id.item, datas));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener a tap does nothing and the dialog stays open; dismiss runs only
                // after the listener has received the string.
                if (listener != null) {
                    listener.onSelected(datas.get(position));
                    dismiss();
                }
            }
        });
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
