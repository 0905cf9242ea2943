package com.selrovik.recipe.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.selrovik.recipe.R;

/**
 * An input sheet at the bottom of the screen for a text field: it starts with the field's text
 * and hint, and what is typed in it goes into the field as it is typed.
 */
public class ActionSheetDialog {

    public interface IInputDialogCallback {
        void onConfirm(String message, DialogInterface dialogInterface);

        /**
         * showSave: whether there is text to save.
         */
        void onInputChanged(String message, boolean showSave, DialogInterface dialogInterface);
    }

    public static Dialog show(Activity activity, final EditText target, final IInputDialogCallback callback) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_action_input);
        ((TextView) dialog.findViewById(R.id.action_input_title)).setText(target.getHint());
        dialog.findViewById(R.id.action_input_check).setVisibility(View.GONE);
        final EditText input = (EditText) dialog.findViewById(R.id.action_input_text);
        input.setFilters(target.getFilters());
        input.setText(target.getText());
        input.setSelection(input.length());
        input.addTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                target.setText(s);
                target.setSelection(target.length());
                callback.onInputChanged(s.toString(), !TextUtils.isEmpty(s.toString().trim()), dialog);
            }
        });
        dialog.findViewById(R.id.action_input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.action_input_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm(input.getText().toString(), dialog);
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }
}
