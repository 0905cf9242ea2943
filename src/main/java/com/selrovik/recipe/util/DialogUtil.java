package com.selrovik.recipe.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.data.ShareItem;
import com.selrovik.recipe.data.SiteType;

/**
 * The app's dialogs. Until the caller gives a button its own listener, each button just closes
 * its dialog.
 */
public class DialogUtil {

    /**
     * A dialog with an ok button and, where its layout has them, another button, an image and
     * an input field.
     */
    public static class RecipeDialog extends Dialog implements View.OnClickListener {

        private final Button mOkButton;
        private final Button mOtherButton;
        private final ImageView mImageView;
        private final EditText mInput;

        public RecipeDialog(Context context, int layoutRes) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(layoutRes);
            mOkButton = (Button) findViewById(R.id.dialog_ok);
            mOtherButton = (Button) findViewById(R.id.dialog_other);
            mImageView = (ImageView) findViewById(R.id.dialog_image);
            mInput = (EditText) findViewById(R.id.dialog_input);
            if (mOkButton != null) {
                mOkButton.setOnClickListener(this);
            }
            if (mOtherButton != null) {
                mOtherButton.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            dismiss();
        }

        public Button getOkButton() {
            return mOkButton;
        }

        public Button getOtherButton() {
            return mOtherButton;
        }

        public ImageView getImageView() {
            return mImageView;
        }

        public EditText getInput() {
            return mInput;
        }

        public void setOkClickListener(View.OnClickListener listener) {
            mOkButton.setOnClickListener(listener);
        }
    }

    /**
     * A question with a cancel button (closes the dialog) and an ok button.
     */
    public static RecipeDialog createCommonDialog(Context context, String message, String cancel, String ok) {
        RecipeDialog dialog = new RecipeDialog(context, R.layout.dialog_common);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        dialog.getOtherButton().setText(cancel);
        dialog.getOkButton().setText(ok);
        return dialog;
    }

    public static RecipeDialog createCommonDialog(Context context, String message, int cancel, int ok) {
        return createCommonDialog(context, message, context.getString(cancel), context.getString(ok));
    }

    public static RecipeDialog createCommonDialog(Context context, int message, int cancel, int ok) {
        return createCommonDialog(context, context.getString(message), cancel, ok);
    }

    /**
     * A notice with one button, which closes it.
     */
    public static RecipeDialog createCommonOneBtnDialog(Context context, String message, String ok) {
        RecipeDialog dialog = createCommonDialog(context, message, "", ok);
        dialog.getOtherButton().setVisibility(View.GONE);
        return dialog;
    }

    /**
     * A choice of two actions, first as the ok button (id first_btn) and second as the other
     * button (id second_btn).
     */
    public static RecipeDialog createPublishDialog(Context context, int first, int second) {
        RecipeDialog dialog = new RecipeDialog(context, R.layout.dialog_common);
        dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        dialog.getOkButton().setText(first);
        dialog.getOkButton().setId(R.id.first_btn);
        dialog.getOtherButton().setText(second);
        dialog.getOtherButton().setId(R.id.second_btn);
        return dialog;
    }

    /**
     * A titled list; the adapter's views handle their own clicks.
     */
    public static RecipeDialog createListViewDialog(Context context, int title, ListAdapter adapter) {
        return createListViewDialog(context, title, adapter, null);
    }

    public static RecipeDialog createListViewDialog(Context context, int title, ListAdapter adapter,
                                                    AdapterView.OnItemClickListener listener) {
        RecipeDialog dialog = new RecipeDialog(context, R.layout.dialog_list);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        ListView listView = (ListView) dialog.findViewById(R.id.dialog_list);
        listView.setAdapter(adapter);
        if (listener != null) {
            listView.setOnItemClickListener(listener);
        }
        return dialog;
    }

    /**
     * Asks for the code shown in a picture: the image view, the input, a button for another
     * picture (other) and one to send (ok).
     */
    public static RecipeDialog createValiCodeDialog(Context context) {
        return new RecipeDialog(context, R.layout.dialog_valid_code);
    }

    /**
     * After a payment: the title and up to three lines, and a button that shares the item.
     */
    public static RecipeDialog showShareAfterPaySuccessDialog(final Activity activity, final ShareItem shareItem, String title,
                                                              String desc1, String desc2, String desc3) {
        final RecipeDialog dialog = new RecipeDialog(activity, R.layout.dialog_share_after_pay);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        ViewUtil.setViewOrGone((TextView) dialog.findViewById(R.id.dialog_desc1), desc1);
        ViewUtil.setViewOrGone((TextView) dialog.findViewById(R.id.dialog_desc2), desc2);
        ViewUtil.setViewOrGone((TextView) dialog.findViewById(R.id.dialog_desc3), desc3);
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new ShareUtil(activity, shareItem).share(SiteType.ALL);
            }
        });
        dialog.show();
        return dialog;
    }
}
