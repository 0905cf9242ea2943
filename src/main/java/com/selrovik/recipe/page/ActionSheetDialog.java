package com.selrovik.recipe.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.selrovik.recipe.R;

/**
 * An input dialog for a text field: it starts with the field's text under the field's hint, and
 * what is typed in it goes into the field as it is typed.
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
        final Dialog dialog = ActionDialogHelper.showInputDialog(activity, String.valueOf(target.getHint()),
                target.getText().toString(), false, true, new ActionDialogHelper.InputDialogListener() {
                    @Override
                    public void onCancel(String text, DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSubmit(String text, boolean checked, DialogInterface dialog) {
                        callback.onConfirm(text, dialog);
                    }
                });
        EditText input = (EditText) dialog.findViewById(R.id.action_input_text);
        input.setFilters(target.getFilters());
        input.setSelection(input.length());
        input.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onAfterChanged(Editable s) {
                target.setText(s);
                target.setSelection(target.length());
                callback.onInputChanged(s.toString(), !TextUtils.isEmpty(s.toString().trim()), dialog);
            }
        });
        return dialog;
    }
}
