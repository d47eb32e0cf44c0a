/*
 * Asks the user for one piece of extra information text in a frameless dialog and hands the result
 * to a subclass. The opener supplies the heading, message, button labels and starting text through
 * the arguments bundle, and show applies the style before the dialog is built. onCreateView fills
 * the layout, strips blocked characters as they are entered, and routes the cancel button and Back
 * to onDialogDismiss and a non-blank submit to onSubmit. The Context given to the constructor is
 * used for the keyboard service and the toast.
 */
package com.galtarix.AadhaarCardReader.others;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtarix.AadhaarCardReader.R;

public abstract class ExtraInfoDialog extends DialogFragment {

    private Context mContext;
    private Activity mActivity;
    /**
     * These characters are removed from anything typed or pasted into the field, and the same set
     * is spelled out in the note shown to the user, so the two must change together.
     */
    private String blockCharacterSet = "<&>'\"";
    /**
     * Drops the characters of blockCharacterSet from inserted text. A single typed "<" is
     * dropped, and a pasted "a<b" becomes "ab".
     */
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source != null) {
                String kept = source.subSequence(start, end).toString().replaceAll("[" + blockCharacterSet + "]", "");
                // Returning null tells the framework to accept the insertion unchanged, so
                // filtered text is returned only when something was removed; ordinary typing such
                // as "abc" keeps 3 of 3 characters and passes through as typed.
                if (kept.length() < end - start) return kept;
            }
            return null;
        }
    };

    /**
     * mContext serves the keyboard service and the toast, while mActivity is only checked for null
     * in onCreate.
     */
    public ExtraInfoDialog(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    /**
     * Used by the framework when it recreates the dialog after the app was restarted. The
     * recreated dialog has lost the screen that opened it, so it closes in onCreate.
     */
    public ExtraInfoDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity == null) {
            dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A DialogFragment style takes effect only if it is set before the dialog is created,
        // which is why it comes ahead of super.show.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Alert);

        super.show(manager, tag);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.extra_text_info_dialog_layout, null);

        EditText extraInfoMessageEditText = (EditText) v.findViewById(R.id.extraInfoMessageEditText);
        extraInfoMessageEditText.setFilters(new InputFilter[]{filter});
        // Text and labels come from the arguments bundle under the keys extraInfo, heading,
        // message, btnStr1 and btnStr2, so arguments must be set before the dialog is shown or
        // getArguments returns null here.
        extraInfoMessageEditText.setText(getArguments().getString("extraInfo"));
        // Places the cursor after the starting text so new typing is appended to it.
        extraInfoMessageEditText.setSelection(extraInfoMessageEditText.length());

        TextView heading = (TextView) v.findViewById(R.id.heading);
        heading.setText(getArguments().getString("heading"));

        TextView note = (TextView) v.findViewById(R.id.noticeTextView);
        note.setText("Note : Some special character( <, &, >, \", ' ) are not allowed!");

        TextView message = (TextView) v.findViewById(R.id.message);
        message.setText(getArguments().getString("message"));

        TextView cancelBtnTxt = (TextView) v.findViewById(R.id.cancelTxt);
        cancelBtnTxt.setText(getArguments().getString("btnStr1"));

        TextView submitBtnTxt = (TextView) v.findViewById(R.id.submitTxt);
        submitBtnTxt.setText(getArguments().getString("btnStr2"));

        RelativeLayout cancelBtn = (RelativeLayout) v.findViewById(R.id.cancelLayout);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not close the dialog itself; whatever onDialogDismiss does decides
                // that.
                onDialogDismiss();
            }
        });

        RelativeLayout submitBtn = (RelativeLayout) v.findViewById(R.id.submitLayout);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard belongs to the dialog's own window, where the text field is.
                manager.hideSoftInputFromWindow(extraInfoMessageEditText.getWindowToken(), 0);

                // Text made only of spaces counts as empty: a toast appears and the dialog stays
                // open. Otherwise the trimmed text goes to onSubmit, which is likewise left to
                // close the dialog.
                if (!extraInfoMessageEditText.getText().toString().trim().isEmpty()) {
                    onSubmit(extraInfoMessageEditText.getText().toString().trim());
                } else {
                    Toast.makeText(mContext, "Please enter info", Toast.LENGTH_SHORT).show();
                }
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Back acts once, when the key is released, and is consumed both times.
                        if (event.getAction() != KeyEvent.ACTION_UP) return true;
                        InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(extraInfoMessageEditText.getWindowToken(), 0);
                        onDialogDismiss();
                        return true;
                }
                // Other keys go on to their default handling.
                return false;
            }
        });

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Receives the trimmed, non-empty text from the field.
     */
    protected abstract void onSubmit(String reportString);

    /**
     * Called for both the cancel button and Back; the dialog stays shown unless the implementation
     * dismisses it.
     */
    protected abstract void onDialogDismiss();
}
