/*
 * Shows an update message and drives an APK download from the OK button, whose label and
 * background serve as the progress display. The dialog registers with the event bus in onCreate
 * and unregisters in onDestroy; between those calls onEventMainThread receives UpdateEvent values
 * and switches the button between progress, failure and success states. When cancelOnly is true
 * the dialog is a plain confirm. When it is false, OK starts download mode, cancel finishes the
 * host activity, and a finished download turns OK into an installer launch.
 */
package com.quarinex.czjorg.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quarinex.component.dialog.KidDialogFragment;
import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.app.AppContext;
import com.quarinex.czjorg.event.UpdateEvent;
import com.quarinex.czjorg.update.DownloadService;

import java.io.File;

/**
 * 有 确定、取消 按钮，并带有更新下载逻辑
 * 下载进度通过 UpdateEvent 事件更新
 */
public class UpdateConfirmDialog extends KidDialogFragment implements View.OnClickListener{
    private String message;

    private DialogInterface.OnClickListener posListener;
    private DialogInterface.OnClickListener negListener;

    private View cancelBtn;
    private TextView okBtn;
    private EditText messageEdit;
    private View frameView;

    private ClipDrawable progressDrawable;
    private String apkPath;

    /**
     * False selects download mode; the value is read from the "neg" argument in onCreate.
     */
    private boolean cancelOnly = true;

    public static UpdateConfirmDialog createDialog(String message, DialogInterface.OnClickListener posListener,boolean cancelOnly, DialogInterface.OnClickListener negListener){
        Bundle args = new Bundle();
        args.putString("message",message);
        args.putBoolean("neg",cancelOnly);
        UpdateConfirmDialog dialog = new UpdateConfirmDialog();
        dialog.setArguments(args);
        dialog.setPosListener(posListener);
        dialog.setNegListener(negListener);
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events are delivered only between these two
        // calls.
        EventBusHelper.register(this);
        setStyle(STYLE_NO_FRAME, R.style.DialogNoFrame);

        Bundle args = getArguments();
        message = args.getString("message");
        cancelOnly = args.getBoolean("neg");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBusHelper.unregister(this);
    }

    public void setPosListener(DialogInterface.OnClickListener posListener) {
        this.posListener = posListener;
    }

    public void setNegListener(DialogInterface.OnClickListener negListener) {
        this.negListener = negListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.update_confirm_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelBtn = view.findViewById(R.id.cancel_btn);
        okBtn = (TextView) view.findViewById(R.id.ok_btn);
        messageEdit = (EditText) view.findViewById(R.id.message);
        frameView = view.findViewById(R.id.frame);

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        messageEdit.setText(message);

        if(!cancelOnly){
            // Reopening the dialog during a download (progress 1 to 99) restores the progress
            // style and posts an UpdateEvent built from the stored progress, which
            // onEventMainThread then draws on the button.
            if(DownloadService.downloadProgress > 0 && DownloadService.downloadProgress < 100) {
                frameView.setBackgroundResource(R.drawable.store_drawable);
                okBtn.setTextColor(0xFF23CD77);
                okBtn.setBackgroundResource(R.drawable.clip_store_drawable);
                progressDrawable = (ClipDrawable) okBtn.getBackground();
                EventBusHelper.post(new UpdateEvent(-1,DownloadService.downloadProgress));
            }else if(DownloadService.downloadProgress == 100){
                // -2 is the value onEventMainThread treats as finished, and the event carries
                // DownloadService.apkPath so that the OK button can install it.
                UpdateEvent updateEvent = new UpdateEvent(-1,-2);
                updateEvent.setApkfile(DownloadService.apkPath);
                EventBusHelper.post(updateEvent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok_btn) {
            // The button text doubles as the state: OK installs only after onEventMainThread has
            // set the success label and an APK path; otherwise it starts the download again.
            if("下载成功".equals(okBtn.getText()) && !TextUtils.isEmpty(apkPath)){
                installApk();
            }else {
                if (posListener != null) {
                    posListener.onClick(getDialog(), 0);
                }
                if (!cancelOnly) {
                    okBtn.setText("开始下载");
                    frameView.setBackgroundResource(R.drawable.store_drawable);
                    okBtn.setTextColor(0xFF23CD77);
                    okBtn.setBackgroundResource(R.drawable.clip_store_drawable);
                    progressDrawable = (ClipDrawable) okBtn.getBackground();
                    // Level 0 clips the whole background, and the disabled button ignores taps
                    // until an event re-enables it after success or failure.
                    progressDrawable.setLevel(0);
                    okBtn.setEnabled(false);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        } else if (id == R.id.cancel_btn) {
            if (!cancelOnly) {
                // In download mode, cancel finishes the host activity and negListener is not
                // called.
                getActivity().finish();
            } else {
                if (negListener != null) {
                    negListener.onClick(getDialog(), 0);
                }
                dismissAllowingStateLoss();
            }
        }
    }

    private void installApk() {
        File file = new File(apkPath);
        // A missing file makes the call return without any message.
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(AppContext.getInstance(), "com.quarinex.czjorj.fileprovider", file);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.parse("file://" + file.toString());
        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        startActivity(intent);
    }

    public void onEventMainThread(UpdateEvent updateEvent){
        // Only -2 and -1 are special values; any other value is taken as a percentage and drawn on
        // the views found in onViewCreated.
        if(updateEvent.getProgress() == -2){
            okBtn.setText("下载成功");
            apkPath = updateEvent.getApkfile();
            frameView.setBackgroundResource(R.drawable.update_bg);
            okBtn.setTextColor(0xFFFFFFFF);
            okBtn.setBackgroundResource(R.drawable.transparent);
            okBtn.setEnabled(true);
        }else if(updateEvent.getProgress() == -1){
            okBtn.setText("下载失败,请重试");
            frameView.setBackgroundResource(R.drawable.update_bg);
            okBtn.setTextColor(0xFFFFFFFF);
            okBtn.setBackgroundResource(R.drawable.transparent);
            okBtn.setEnabled(true);
        }else {
            if (progressDrawable != null) {
                // ClipDrawable levels run from 0 to 10000, so progress from 0 to 100 is scaled by
                // 100, e.g. 37 gives level 3700 and the label 37%.
                progressDrawable.setLevel(updateEvent.getProgress() * 100);
            }
            okBtn.setText(updateEvent.getProgress() + "%");
            okBtn.setEnabled(false);
        }
    }

}
