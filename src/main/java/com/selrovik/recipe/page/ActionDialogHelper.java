package com.selrovik.recipe.page;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.widget.ActionSheetLayout;

import java.util.List;

/**
 * The pages' dialogs: sheets of actions at the bottom of the screen, an input dialog, and the
 * popup layer a page shows over its content.
 */
public class ActionDialogHelper {

    /**
     * Hears the input dialog's buttons; onConfirm passes on to onSubmit. The checked flag tells
     * whether its check box was ticked.
     */
    public abstract static class InputDialogListener {
        public void onCancel(String text, DialogInterface dialog) {
        }

        public void onConfirm(String text, boolean checked, DialogInterface dialog) {
            onSubmit(text, checked, dialog);
        }

        public void onSubmit(String text, boolean checked, DialogInterface dialog) {
        }
    }

    /**
     * A sheet of actions under the title.
     */
    public static Dialog showActionSheet(Context context, String title, List<? extends ActionSheetLayout.Action> actions) {
        return showActionMenu(context, title, actions, R.layout.action_sheet_item);
    }

    public static Dialog show(Context context, String title, List<? extends ActionSheetLayout.Action> actions) {
        return showActionSheet(context, title, actions);
    }

    /**
     * A sheet whose rows are made from itemLayout: its "title" text and "icon" image.
     */
    public static Dialog showActionMenu(Context context, String title, List<? extends ActionSheetLayout.Action> actions, int itemLayout) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActionSheetLayout sheet = new ActionSheetLayout(context);
        sheet.setTitle(title);
        sheet.setActions(actions, itemLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(sheet);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    public static Dialog show(Context context, String title, List<? extends ActionSheetLayout.Action> actions, int itemLayout) {
        return showActionMenu(context, title, actions, itemLayout);
    }

    /**
     * A dialog to type a text into, starting with text; showCheck adds a check box, cancelable
     * lets a touch outside close it.
     */
    public static Dialog showInputDialog(Context context, String title, String text, boolean showCheck, boolean cancelable,
                                         final InputDialogListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_input, null);
        ((TextView) view.findViewById(R.id.action_input_title)).setText(title);
        final EditText input = (EditText) view.findViewById(R.id.action_input_text);
        input.setText(text);
        final CheckBox check = (CheckBox) view.findViewById(R.id.action_input_check);
        check.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.action_input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(input.getText().toString(), dialog);
            }
        });
        view.findViewById(R.id.action_input_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(input.getText().toString().trim(), check.isChecked(), dialog);
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    public static Dialog show(Context context, String title, String text, boolean showCheck, boolean cancelable,
                              InputDialogListener listener) {
        return showInputDialog(context, title, text, showCheck, cancelable, listener);
    }

    /**
     * Shows the page's popup layer, sliding up.
     */
    public static void showPopup(ViewGroup popupLayout) {
        popupLayout.setVisibility(View.VISIBLE);
        popupLayout.startAnimation(AnimationUtils.loadAnimation(popupLayout.getContext(), R.anim.page_popup_in));
    }

    /**
     * Hides the popup layer and takes its views away; animate slides it down first.
     */
    public static void hidePopup(final ViewGroup popupLayout, boolean animate) {
        if (!animate) {
            popupLayout.setVisibility(View.GONE);
            popupLayout.removeAllViews();
            return;
        }
        Animation out = AnimationUtils.loadAnimation(popupLayout.getContext(), R.anim.page_popup_out);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popupLayout.setVisibility(View.GONE);
                popupLayout.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        popupLayout.startAnimation(out);
    }

    /**
     * Hides the popup layer that shows the fragment, and removes the fragment.
     */
    public static void hidePopup(ViewGroup popupLayout, FragmentManager fragmentManager, Fragment fragment, boolean animate) {
        if (fragment != null && fragment.isAdded()) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        hidePopup(popupLayout, animate);
    }
}
