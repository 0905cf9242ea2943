// Stand-in for Android-PickerView's OptionsPickerView (not on Maven Central): one list of options in a dialog.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {
    private final Builder mBuilder;
    private List<String> mOptions = new ArrayList<>();

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context mContext;
        private final OnOptionsSelectListener mListener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private OptionsPickerView(Builder builder) {
        mBuilder = builder;
    }

    public void setPicker(List<String> options) {
        mOptions = options;
    }

    /**
     * A plain list dialog replaces the library's wheel picker, a tap selects at once, and the view
     * passed on is null.
     */
    public void show() {
        new AlertDialog.Builder(mBuilder.mContext)
                .setItems(mOptions.toArray(new String[mOptions.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mBuilder.mListener.onOptionsSelect(which, 0, 0, null);
                    }
                }).show();
    }
}
