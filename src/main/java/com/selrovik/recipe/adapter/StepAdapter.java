/*
 * Binds StepItem cells for the publish-steps grid and sends taps back to
 * PublishRecipeStepsActivity by position. The add cell calls startAddStep; a step calls
 * startEditStep on tap and showDeleteStepDialog on long press. Step cells load their picture from
 * a path through ImageLoaderUtilV2, while the add cell uses a drawable resource.
 */
package com.selrovik.recipe.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.adapter.DataListAdapter;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.PublishRecipeStepsActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.StepItem;

import java.util.List;

/**
 * The cells of the steps grid: each step's picture, number and text, and last the "add" cell. A
 * tap on a step edits it, a long press offers to delete it, a tap on "add" adds a step there.
 */
public class StepAdapter extends DataListAdapter<StepItem> {
    private final PublishRecipeStepsActivity mActivity;

    public StepAdapter(PublishRecipeStepsActivity activity, List<StepItem> items, int recipeId) {
        super(items);
        mActivity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.step_grid_item, parent, false);
        }
        final StepItem item = getItem(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.step_img);
        TextView text = (TextView) convertView.findViewById(R.id.step_text);
        // Only real steps are numbered, one-based from the position: position 0 named "Wash" shows
        // "1. Wash". The add cell shows its name alone.
        text.setText(item.isAddMenu() ? item.getName() : (position + 1) + ". " + item.getName());
        if (item.isAddMenu()) {
            image.setImageResource(item.getDrawable());
        } else {
            // The res value is preferred; src is used only when res is null or empty.
            String path = TextUtils.isEmpty(item.getRes()) ? item.getSrc() : item.getRes();
            ImageLoaderUtilV2.instance.setImage(image, R.drawable.default_medium, path);
        }
        // Listeners are set again on every bind because a recycled cell would otherwise keep the
        // previous item's listener and its captured position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isAddMenu()) {
                    mActivity.startAddStep(position);
                } else {
                    mActivity.startEditStep(position);
                }
            }
        });
        // Passing null clears a long-press listener left by a step that used this recycled view
        // before, so the add cell cannot open the delete dialog.
        convertView.setOnLongClickListener(item.isAddMenu() ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mActivity.showDeleteStepDialog(position);
                // Returning true consumes the long press, so the click listener does not fire as
                // well.
                return true;
            }
        });
        return convertView;
    }
}
