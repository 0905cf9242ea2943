/*
 * Lays out one tappable text row per option string and reports the tapped row's index to a single
 * listener.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;

/**
 * The ways the store can order its goods, one row each; a tap tells the listener which.
 */
public class RecommendOptionsView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClicked(View v, int position);
    }

    private OnItemClickListener mListener;

    public RecommendOptionsView(Context context) {
        this(context, null);
    }

    public RecommendOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOptions(String[] options) {
        // Earlier rows are removed, so each call replaces the option set rather than adding to it.
        removeAllViews();
        for (int i = 0; i < options.length; i++) {
            TextView option = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.goods_type_item, this, false);
            option.setText(options[i]);
            // Copied into a final local, so each row's click reports its own index, e.g. 2 for the
            // third string.
            final int position = i;
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set before or after
                    // setOptions. Taps before any listener is set are ignored.
                    if (mListener != null) {
                        mListener.onItemClicked(v, position);
                    }
                }
            });
            addView(option);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
