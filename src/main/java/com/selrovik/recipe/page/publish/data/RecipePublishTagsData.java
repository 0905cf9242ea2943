/*
 * Tags row of the publish form: the text is a blank placeholder, and the chosen tags are shown as
 * chips in a FlowLayout. A tap on the select view opens TextCompleteActivity in tag mode with a
 * copy of the current tags, under request code 20010. The returned list replaces tags and is
 * stored in the preview, and the chips are redrawn on the view's message queue. Each chip's delete
 * button removes that tag from the shared tags list.
 */
package com.selrovik.recipe.page.publish.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.widget.FlowLayout;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.complete.TextCompleteActivity;
import com.selrovik.recipe.page.complete.data.CompleteInputType;
import com.selrovik.recipe.page.complete.data.CompleteMode;
import com.selrovik.recipe.page.recipe.data.RecipePreviewData;

import java.util.ArrayList;
import java.util.List;

public class RecipePublishTagsData extends RecipePublishSelectData{

    /**
     * Not transient, unlike the view fields, so the tag list stays part of the object's serialized
     * state.
     */
    private List<String> tags;

    private transient MyAdapter adapter;

    private void onDataChange(View view, final List<String> tags){
        // Posted so the change runs on the view's message queue, after the current callback has
        // returned.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Before any bind there is no adapter, and the result is then dropped.
                if(adapter != null){
                    RecipePublishTagsData.this.tags = tags;
                    getPreViewData().setTags(RecipePublishTagsData.this.tags);
                    // A single space fills the text when tags exist, which hides the hint; an
                    // empty list shows the hint again.
                    mDescView.setText(tags == null || tags.isEmpty() ? "" : " ");
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public RootFragment.ActivityResultCallback getActivityResultCallback() {
        return new RootFragment.ActivityResultCallback() {
            @Override
            public int getRequestCode() {
                // Must match the code sent by the select click in updateWithRecipeData.
                return 20010;
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ArrayList<String> datas = data.getStringArrayListExtra("KEY");
                // An empty result is ignored, so the current tags stay and cannot be cleared this
                // way.
                if(datas != null && !datas.isEmpty() && getPreViewData() != null && getView() != null){
                    onDataChange(getView(), datas);
                }
            }
        };
    }

    @Override
    protected String getTitle() {
        return PublishConfigData.instance().tags.title;
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public String notCompleteTips() {
        return PublishConfigData.instance().tags.error;
    }

    @Override
    protected String getHint() {
        return PublishConfigData.instance().tags.hint;
    }

    @Override
    protected int getIconResId() {
        // Returning 0 makes the base class hide the left icon.
        return 0;
    }

    @Override
    public void updateWithRecipeData(View view, RecipePreviewData preViewData) {
        super.updateWithRecipeData(view, preViewData);
        // Reloads tags from the preview on every bind, replacing any earlier list.
        tags = preViewData.getTags();

        View selectView = view.findViewById(R.id.publish_recipe_select);
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen gets a copy, or null when there are no tags, so its edits don't reach
                // tags until a result is returned.
                ArrayList<String> datas = null;
                if(tags != null ){
                    datas = new ArrayList<>();
                    datas.addAll(tags);
                }
                Bundle bundle = TextCompleteActivity.buildBundle(CompleteInputType.publish_tags, CompleteMode.publish_tag, datas);

                IntentUtil.redirectForResult(v.getContext(), TextCompleteActivity.class, false, bundle, 20010);
            }
        });

        mDescView.setText(tags == null || tags.isEmpty() ? "" : " ");

        adapter = new MyAdapter();
        FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.tags);
        flowLayout.setAdapter(adapter);
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Null tags count as zero chips.
            return tags == null ? 0 : tags.size();
        }

        @Override
        public Object getItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;
            if(convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_tag_result, parent, false);
                holder = new MyViewHolder();
                holder.tagView = (TextView) convertView.findViewById(R.id.tag);
                holder.deleteView = convertView.findViewById(R.id.btn_delete);
                // The holder is stored under a keyed tag so a recycled chip can reuse it.
                convertView.setTag(R.id.view, holder);
            }else{
                holder = (MyViewHolder) convertView.getTag(R.id.view);
            }

            final String tag = (String) getItem(position);
            holder.tagView.setText(tag);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            // Removes the first tag equal to this text, not the one by position,
                            // and only redraws the chips; the description text is left as it is.
                            tags.remove(tag);
                            notifyDataSetChanged();
                        }
                    });
                }
            });

            return convertView;
        }
    }

    private class MyViewHolder{
        TextView tagView;
        View deleteView;
    }
}
