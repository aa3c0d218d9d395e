/*
 * Builds a two-button confirmation dialog whose texts come either as strings or as string resource
 * ids. The static factories put those values into the fragment arguments and attach the click
 * listeners directly. onCreate turns the arguments into four display strings, onViewCreated binds
 * them to the confirm_dialog layout and hides empty parts, and onClick runs the matching listener
 * and dismisses. Listeners live only in fields, not in the arguments, so a dialog the framework
 * rebuilds from its arguments shows the same texts but its buttons only dismiss.
 */
package com.quarinex.component.dialog;

import com.quarinex.czjorg.R;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

public class ConfirmDialog extends KidDialogFragment implements View.OnClickListener {

    private String title;
    private String message;
    private String posText;
    private String negText;
    private int titleRes;
    private int messageRes;
    private int posRes;
    private int negRes;
    private TextView cancelButton;
    private TextView okButton;
    private TextView titleView;
    private EditText messageView;
    private DialogInterface.OnClickListener posListener;
    private DialogInterface.OnClickListener negListener;
    private View lineView;

    /**
     * Empty public constructor, which the fragment framework needs to re-create the dialog;
     * content is supplied through the factories below.
     */
    public ConfirmDialog() {

    }

    /**
     * Message and one button: chains through the five-argument overload, which passes 0 as
     * titleRes, so no title or divider is shown.
     */
    public static ConfirmDialog createWithResources(int messageRes,
                                                    int posRes,
                                                    DialogInterface.OnClickListener posListener) {
        return createWithResources(messageRes, posRes, posListener, 0, null);
    }

    public static ConfirmDialog createWithResources(int titleRes,
                                                    int messageRes,
                                                    int posRes,
                                                    DialogInterface.OnClickListener posListener) {
        return createWithResources(titleRes, messageRes, posRes, posListener, 0, null);
    }

    public static ConfirmDialog createWithResources(int messageRes,
                                                    int posRes,
                                                    DialogInterface.OnClickListener posListener, int negRes, DialogInterface.OnClickListener negListener) {
        return createWithResources(0, messageRes, posRes, posListener, negRes, negListener);
    }

    /**
     * Buttons only: reaches the five-argument overload with messageRes 0 and then titleRes 0, so
     * onCreate leaves both title and message null.
     */
    public static ConfirmDialog createWithResources(int posRes,
                                                    DialogInterface.OnClickListener posListener, int negRes, DialogInterface.OnClickListener negListener) {
        return createWithResources(0, posRes, posListener, negRes, negListener);
    }

    /**
     * A single button with no title or message, through the four-argument overload with 0 for
     * both.
     */
    public static ConfirmDialog createWithResources(int posRes,
                                                    DialogInterface.OnClickListener posListener) {
        return createWithResources(0, 0, posRes, posListener);
    }

    /**
     * All resource overloads end here. Only int keys go into the arguments, so onCreate finds
     * every string key absent and falls back to these ids, where 0 means the part is left out.
     * Example: createWithResources(msg, ok, l) stores titleRes 0, messageRes msg, posRes ok and
     * negRes 0, giving a message with a single ok button.
     */
    public static ConfirmDialog createWithResources(int titleRes,
                                                    int messageRes,
                                                    int posRes,
                                                    DialogInterface.OnClickListener posListener, int negRes,
                                                    DialogInterface.OnClickListener negListener) {
        Bundle args = new Bundle();
        args.putInt("titleRes", titleRes);
        args.putInt("messageRes", messageRes);
        args.putInt("posRes", posRes);
        args.putInt("negRes", negRes);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        dialog.setPosListener(posListener);
        dialog.setNegListener(negListener);
        return dialog;
    }

    public static ConfirmDialog create(String message, String posText,
                                       DialogInterface.OnClickListener posListener) {
        return create(message, posText, posListener, null, null);
    }

    /**
     * A single button with no title or message, through the four-argument overload with nulls.
     */
    public static ConfirmDialog create(String posText,
                                       DialogInterface.OnClickListener posListener) {
        return create(null, null,posText, posListener);
    }

    public static ConfirmDialog create(String title,String message, String posText,
                                       DialogInterface.OnClickListener posListener) {
        return create(title,message, posText, posListener, null, null);
    }

    /**
     * All string overloads end here. If every one of the four texts is null or empty, onCreate
     * looks for resource ids that were never stored, reads 0 for each, and the dialog shows no
     * text at all.
     */
    public static ConfirmDialog create(String title,String message, String posText, DialogInterface.OnClickListener posListener,
                                       String negText, DialogInterface.OnClickListener negListener) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("pos", posText);
        args.putString("neg", negText);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        dialog.setPosListener(posListener);
        dialog.setNegListener(negListener);
        return dialog;
    }

    public static ConfirmDialog create(String message, String posText, DialogInterface.OnClickListener posListener,
                                       String negText, DialogInterface.OnClickListener negListener){
        return create(null,message, posText, posListener,negText, negListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before DialogFragment builds its dialog, which happens after
        // onCreate.
        setStyle(STYLE_NO_FRAME,R.style.DialogNoFrame);
        // Every factory sets arguments; a dialog made with the bare constructor has none.
        Bundle args = getArguments();
        title = args.getString("title");
        message = args.getString("message");
        posText = args.getString("pos");
        negText = args.getString("neg");
        // String arguments win: the resource ids are read only when all four strings are null or
        // empty, so a non-empty string hides any ids stored beside it. An id of 0 becomes null
        // instead of being passed to getString.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message) && TextUtils.isEmpty(posText) && TextUtils.isEmpty(negText)) {
            titleRes = args.getInt("titleRes");
            messageRes = args.getInt("messageRes");
            posRes = args.getInt("posRes");
            negRes = args.getInt("negRes");
            title = titleRes == 0 ? null : getString(titleRes);
            message = messageRes == 0 ? null : getString(messageRes);
            posText = posRes == 0 ? null : getString(posRes);
            negText = negRes == 0 ? null : getString(negRes);
        }
    }

    /**
     * May be null or set after creation; with no listener a click on that button only dismisses.
     */
    public void setPosListener(DialogInterface.OnClickListener posListener) {
        this.posListener = posListener;
    }

    public void setNegListener(DialogInterface.OnClickListener negListener) {
        this.negListener = negListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.confirm_dialog,container,false);
        // Integer arithmetic on the screen width in pixels: a 1080-pixel-wide display gives 1080 *
        // 4 / 5 = 864 as the minimum width.
        contentView.setMinimumWidth(getActivity().getResources().getDisplayMetrics().widthPixels * 4 / 5);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The casts must match the confirm_dialog layout; the message view there is an EditText.
        cancelButton = (TextView) view.findViewById(R.id.cacel_btn);
        okButton = (TextView) view.findViewById(R.id.ok_btn);
        titleView = (TextView) view.findViewById(R.id.title);
        messageView = (EditText) view.findViewById(R.id.message);
        lineView = view.findViewById(R.id.line);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        titleView.setText(title);
        messageView.setText(message);
        okButton.setText(posText);
        cancelButton.setText(negText);
        // The divider follows the title, so both are hidden together when the title is empty. The
        // cancel button is hidden when there is no negative text, while the ok button stays
        // visible even with null text.
        titleView.setVisibility(TextUtils.isEmpty(title)? View.GONE:View.VISIBLE);
        lineView.setVisibility(TextUtils.isEmpty(title)? View.GONE:View.VISIBLE);
        cancelButton.setVisibility(TextUtils.isEmpty(negText) ? View.GONE : View.VISIBLE);
        // Runs after the default texts and visibilities are applied, so a subclass override can
        // change any of them; the default does nothing.
        bindContent(negText, okButton, titleView, messageView, cancelButton);
    }

    protected void bindContent(String negText, TextView okButton, TextView titleView, TextView messageView, TextView cancelButton) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok_btn) {
            if (posListener != null) {
                // Both buttons pass 0 as the which argument, so a listener shared by the two
                // cannot tell them apart by that value.
                posListener.onClick(getDialog(),0);
            }
            // Allowing state loss keeps the dismiss from throwing if the click arrives after the
            // host saved its state; the dialog closes whether or not a listener was set.
            dismissAllowingStateLoss();

        } else if (id == R.id.cacel_btn) {
            if (negListener != null) {
                negListener.onClick(getDialog(),0);
            }
            dismissAllowingStateLoss();
        }
    }

}
