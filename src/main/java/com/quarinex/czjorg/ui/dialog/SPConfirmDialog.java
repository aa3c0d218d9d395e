/*
 * Builds a confirm dialog with an optional title, a message and OK and cancel buttons, where each
 * text is given either as a string resource id or as a string. Every factory ends in
 * createWithAllRes or createFull, which put the texts into the fragment's argument Bundle and keep
 * the two click listeners in fields. onCreate turns the arguments into four strings, onViewCreated
 * writes them into the layout and hides the unused parts, and onClick calls the matching listener
 * and then dismisses. onStart sizes the window to a share of the display width.
 */
package com.quarinex.czjorg.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.util2.ScreenUtil;

import com.quarinex.component.dialog.KidDialogFragment;
import com.quarinex.czjorg.R;

/**
 * 通用确认提示弹出框，只会弹出确定取消框，提示文字以及弹窗标题
 */
public class SPConfirmDialog extends KidDialogFragment implements View.OnClickListener {

    /**
     * Resource ids read from the arguments, where 0 means no text and becomes null in onCreate.
     */
    private int titleRes;
    private int messageRes;
    private int posRes;
    private int negRes;
    private String title;
    private String message;
    private String posText;
    private String negText;

    private DialogInterface.OnClickListener posListener;
    private DialogInterface.OnClickListener negListener;

    private TextView cancelBtn;
    private TextView okBtn;
    private TextView titleView;
    private EditText messageEdit;
    private TextView messageTv;

    /**
     * This flag is read only in onViewCreated, so setCancelHidden must be called before the view
     * is built to take effect.
     */
    private boolean cancelHidden = false;

    public static SPConfirmDialog createWithMessageResButtons(int messageRes, int posRes, DialogInterface.OnClickListener posListener, int negRes, DialogInterface.OnClickListener negListener) {
        // Passing 0 as titleRes leaves the dialog without a title.
        return createWithAllRes(0, messageRes, posRes, posListener, negRes, negListener);
    }

    /**
     * Only the ids go into the Bundle; the listeners are plain fields and are not part of the
     * arguments.
     */
    public static SPConfirmDialog createWithAllRes(int titleRes, int messageRes, int posRes, DialogInterface.OnClickListener posListener, int negRes, DialogInterface.OnClickListener negListener) {
        Bundle args = new Bundle();
        args.putInt("titleRes", titleRes);
        args.putInt("messageRes", messageRes);
        args.putInt("posRes", posRes);
        args.putInt("negRes", negRes);
        SPConfirmDialog dialog = new SPConfirmDialog();
        dialog.setArguments(args);
        dialog.setPosListener(posListener);
        dialog.setNegListener(negListener);
        return dialog;
    }

    public static SPConfirmDialog createWithMessagePosRes(int messageRes, int posRes, DialogInterface.OnClickListener posListener) {
        // A negRes of 0 with a null listener leaves the cancel button with the layout's own label,
        // and a click on it only dismisses.
        return createWithMessageResButtons(messageRes, posRes, posListener, 0, null);
    }

    public static SPConfirmDialog createWithResPos(int titleRes, int messageRes, int posRes, DialogInterface.OnClickListener posListener) {
        return createWithAllRes(titleRes, messageRes, posRes, posListener, 0, null);
    }

    public static SPConfirmDialog createWithPosNegRes(int posRes, DialogInterface.OnClickListener posListener, int negRes, DialogInterface.OnClickListener negListener) {
        return createWithMessageResButtons(0, posRes, posListener, negRes, negListener);
    }

    public static SPConfirmDialog createWithPosRes(int posRes, DialogInterface.OnClickListener posListener) {
        return createWithResPos(0, 0, posRes, posListener);
    }

    public static SPConfirmDialog createWithPos(String posText, DialogInterface.OnClickListener posListener) {
        return createWithTitleMessagePos(null, null, posText, posListener);
    }

    public static SPConfirmDialog createWithMessagePos(String message, String posText, DialogInterface.OnClickListener posListener) {
        return createWithMessagePosNeg(message, posText, posListener, null, null);
    }

    public static SPConfirmDialog createWithTitleMessagePos(String title, String message, String posText, DialogInterface.OnClickListener posListener) {
        return createWithPosNeg(title, message, posText, posListener, null, null);
    }

    /**
     * isShowMessageTv shows the message in a read-only TextView instead of the EditText; the other
     * string factories pass false, and the resource factories never set the key, so getBoolean
     * returns false for them.
     */
    public static SPConfirmDialog createFull(String title, String message, String posText, DialogInterface.OnClickListener posListener, String negText, DialogInterface.OnClickListener negListener,boolean isShowMessageTv) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("pos", posText);
        args.putString("neg", negText);
        args.putBoolean("isShowMessageTv", isShowMessageTv);
        SPConfirmDialog dialog = new SPConfirmDialog();
        dialog.setArguments(args);
        dialog.setPosListener(posListener);
        dialog.setNegListener(negListener);
        return dialog;
    }

    public static SPConfirmDialog createWithPosNeg(String title, String message, String posText, DialogInterface.OnClickListener posListener, String negText, DialogInterface.OnClickListener negListener) {
        return createFull(title, message, posText, posListener, negText, negListener,false);
    }

    public static SPConfirmDialog createWithMessagePosNeg(String message, String posText, DialogInterface.OnClickListener posListener, String negText, DialogInterface.OnClickListener negListener) {
        return createWithPosNeg(null, message, posText, posListener, negText, negListener);
    }

    public static SPConfirmDialog createWithMessagePosNegFlag(String message, String posText, DialogInterface.OnClickListener posListener, String negText, DialogInterface.OnClickListener negListener,boolean isShowMessageTv) {
        return createFull(null, message, posText, posListener, negText, negListener,isShowMessageTv);
    }

    /**
     * Copied from the arguments in onCreate; true shows messageTv and hides messageEdit.
     */
    private boolean showMessageTv = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogNoFrame);

        Bundle args = getArguments();
        title = args.getString("title");
        message = args.getString("message");
        posText = args.getString("pos");
        negText = args.getString("neg");
        showMessageTv = args.getBoolean("isShowMessageTv");

        // String arguments win: the resource ids are read only when all four strings are empty, as
        // they are for dialogs from createWithAllRes, which puts no strings. If any string is
        // present, the ids are ignored.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message) && TextUtils.isEmpty(posText) && TextUtils.isEmpty(negText)) {
            titleRes = args.getInt("titleRes");
            messageRes = args.getInt("messageRes");
            posRes = args.getInt("posRes");
            negRes = args.getInt("negRes");

            // An id of 0 becomes null, e.g. createWithPosRes leaves title, message and negText
            // null and resolves only posText.
            title = titleRes == 0 ? null : getString(titleRes);
            message = messageRes == 0 ? null : getString(messageRes);
            posText = posRes == 0 ? null : getString(posRes);
            negText = negRes == 0 ? null : getString(negRes);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The window width is 86% of the display width, truncated, e.g. 1080 px gives 928 px;
            // the height wraps the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.86), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setPosListener(DialogInterface.OnClickListener posListener) {
        this.posListener = posListener;
    }

    public void setNegListener(DialogInterface.OnClickListener negListener) {
        this.negListener = negListener;
    }

    public void setCancelHidden(boolean hidden){
        this.cancelHidden = hidden;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_base_confirm, container, false);
        // The root view's minimum width is four fifths of ScreenUtil's screen width, e.g. 1080
        // gives 864.
        view.setMinimumWidth(ScreenUtil.getScreenWidth() * 4 / 5);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelBtn = (TextView) view.findViewById(R.id.cacel_btn);
        okBtn = (TextView) view.findViewById(R.id.ok_btn);
        titleView = (TextView) view.findViewById(R.id.title);
        messageEdit = (EditText) view.findViewById(R.id.message);
        messageTv = (TextView)view.findViewById(R.id.messageTv);

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // The message goes into both views; the showMessageTv check below decides which one is
        // visible.
        titleView.setText(title);
        messageEdit.setText(message);
        messageTv.setText(message);

        // An empty text keeps the label the layout defines for the button.
        if (!TextUtils.isEmpty(posText)) {
            okBtn.setText(posText);
        }

        if (!TextUtils.isEmpty(negText)) {
            cancelBtn.setText(negText);
        }

        // A null or empty title removes the title view from the layout with GONE.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        if (cancelHidden) {
            cancelBtn.setVisibility(View.GONE);
        }

        if(showMessageTv){
            messageTv.setVisibility(View.VISIBLE);
            messageEdit.setVisibility(View.GONE);
        }else{
            messageTv.setVisibility(View.GONE);
            messageEdit.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok_btn) {
            if (posListener != null) {
                // Both listeners receive the current Dialog and 0 as the which argument, so that
                // argument alone does not tell the buttons apart.
                posListener.onClick(getDialog(), 0);
            }
            // This runs after the listener, whether or not one is set; dismissAllowingStateLoss
            // closes the dialog even after the host has saved its state, where dismiss would
            // throw.
            dismissAllowingStateLoss();
        } else if (id == R.id.cacel_btn) {
            if (negListener != null) {
                negListener.onClick(getDialog(), 0);
            }
            dismissAllowingStateLoss();
        }
    }
}
