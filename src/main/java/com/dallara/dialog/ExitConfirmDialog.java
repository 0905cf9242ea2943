/*
 * Builds a title-less dialog from its layout and wires two buttons: cancel only dismisses, and
 * confirm dismisses and then calls the given listener with the clicked view.
 */
package com.dallara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.sylavex.cooperativestorelib.R;

/**
 * Asks before a task is left unfinished; the confirm button runs the given listener.
 */
public class ExitConfirmDialog extends Dialog {

    public ExitConfirmDialog(Context context, final View.OnClickListener confirmListener) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fls_dialog_exit_confirm);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when the listener runs.
                dismiss();
                confirmListener.onClick(v);
            }
        });
    }
}
