/*
 * Shared logic for an editable ingredient table of name/value rows, shown in a ListView with an
 * add button. On bind, a subclass supplies a copy of its list and its StuffType. Tapping a name or
 * value opens TextCompleteActivity with the row's position and field packed as OtherData JSON,
 * under request code 20006 for main and 20007 otherwise. The subclass callback later applies the
 * result to stuffList and calls notifyDataSetChanged. isComplete and notCompleteTips both walk
 * stuffList to check every row.
 */
package com.selrovik.recipe.page.publish.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonInterface;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.complete.TextCompleteActivity;
import com.selrovik.recipe.page.complete.data.CompleteInputType;
import com.selrovik.recipe.page.complete.data.CompleteMode;
import com.selrovik.recipe.page.recipe.data.RecipePreviewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class RecipePublishStuffsData extends RecipePublishViewData{

    /**
     * Each constant holds string resources for the section title and for the hints of the name and
     * value fields.
     */
    enum StuffType{
        main(R.string.main_stuff_title, R.string.main_stuff_name_hint, R.string.main_stuff_value_hint),
        other(R.string.other_stuff_title, R.string.other_stuff_name_hint, R.string.other_stuff_value_hint);

        int titleHintRes;
        int nameHintRes;
        int valueHintRes;

        StuffType(int titleHintRes, int nameHintRes, int valueHintRes) {
            this.titleHintRes = titleHintRes;
            this.nameHintRes = nameHintRes;
            this.valueHintRes = valueHintRes;
        }
    }

    /**
     * Sent out with the text request and read back from the result, so the callback knows which
     * row and field to update.
     */
    public static class OtherData implements JsonInterface{
        int position;
        boolean isKey;

        /**
         * The no-argument constructor lets the JSON parser create the object before it fills the
         * fields.
         */
        public OtherData(){

        }

        public OtherData(int position, boolean isKey) {
            this.position = position;
            this.isKey = isKey;
        }
    }

    @Override
    public boolean isComplete() {
        // An empty table counts as incomplete, and so does any row whose isValid is false.
        if(stuffList == null || stuffList.isEmpty()){
            return false;
        }else{
            for (int i = 0; i < stuffList.size(); i++) {
                if(!stuffList.get(i).isValid()){
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String notCompleteTips() {
        if(stuffList == null || stuffList.isEmpty()){
            // For an empty table, returns the error text of the matching section from
            // PublishConfigData.
            return stuffType.equals(StuffType.main) ? PublishConfigData.instance().mainStuff.error : PublishConfigData.instance().otherStuff.error;
        }else{
            String text = stuffType.equals(StuffType.main) ? PublishConfigData.instance().mainStuff.title : PublishConfigData.instance().otherStuff.title;
            // Reports the first invalid row only, e.g. rows 0 and 2 invalid gives row 1 in the
            // message.
            for (int i = 0; i < stuffList.size(); i++) {
                if(!stuffList.get(i).isValid()){
                   // rows are numbered from 1 for the user
                   return String.format(Locale.CHINESE, "%s中的第%d行数据不完整", text, i + 1);
                }
            }
        }

        // An empty string means every row is valid.
        return "";
    }

    @Override
    public void updateWithRecipeData(View view, RecipePreviewData preViewData) {
        super.updateWithRecipeData(view, preViewData);
        ListView  listView = (ListView) view.findViewById(R.id.list);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        View v = view.findViewById(R.id.btn_add);

        // stuffType is read again on every bind, replacing the main default the field starts with.
        stuffList = getStuffList(preViewData);
        stuffType = getStuffType();
        if(stuffType != null){
            titleView.setText(stuffType.titleHintRes);
        }
        // A missing list becomes one blank row and is stored back at once, so the preview and the
        // adapter share the same list.
        if(stuffList == null){
            stuffList = new ArrayList<>();
            stuffList.add(new RecipePreviewData.StuffData());
            setStuffList(preViewData);
        }

        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a blank row at the end and redraws; the list is the same one the preview
                // may hold.
                stuffList.add(new RecipePreviewData.StuffData());
                adapter.notifyDataSetChanged();
            }
        });
    }

    protected abstract List<RecipePreviewData.StuffData> getStuffList(RecipePreviewData preViewData);

    protected abstract StuffType getStuffType();

    /**
     * Safe to call before any bind, as a null adapter is skipped.
     */
    public void notifyDataSetChanged() {
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    public void setStuffList(RecipePreviewData preViewData) {
        // Any type other than main is written to the other stuffs.
        if(stuffType.equals(StuffType.main)){
            preViewData.setMainStuffs(stuffList);
        }else{
            preViewData.setOtherStuffs(stuffList);
        }
    }

    protected transient MyAdapter adapter;
    protected transient List<RecipePreviewData.StuffData> stuffList;
    /**
     * Defaults to main until the first bind sets the subclass's type.
     */
    protected transient StuffType stuffType = StuffType.main;

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return stuffList.size();
        }

        @Override
        public Object getItem(int position) {
            return stuffList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The row is read for each bind, and the click listeners below capture it together
            // with its position.
            final RecipePreviewData.StuffData data = (RecipePreviewData.StuffData) getItem(position);
            ViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_stuff_item, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.stuff_name);
                holder.valueView = (TextView) convertView.findViewById(R.id.stuff_value);
                holder.deleteView = convertView.findViewById(R.id.btn_delete);
                // The holder is stored under a keyed tag, so recycled views reuse the fields they
                // already found.
                convertView.setTag(R.id.item_data, holder);
            }else{
                holder = (ViewHolder) convertView.getTag(R.id.item_data);
            }

            if(stuffType != null){
                holder.nameView.setHint(stuffType.nameHintRes);
                holder.valueView.setHint(stuffType.valueHintRes);
            }
            // An empty name or value shows as "" so that the hint appears.
            holder.nameView.setText(TextUtils.isEmpty(data.getName()) ? "" : data.getName());
            holder.valueView.setText(TextUtils.isEmpty(data.getValue()) ? "" : data.getValue());

            final ViewHolder finalHolder = holder;
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the current name as the starting text, plus OtherData(position, true)
                    // to mark a name edit.
                    Bundle bundle = TextCompleteActivity.buildBundle(CompleteInputType.publish_stuff, CompleteMode.publish_text, new ArrayList<>(Collections.singletonList(data.getName())), buildOtherData(position, true), finalHolder.nameView.getResources().getString(R.string.select_tag));
                    Context context = v.getContext();
                    // The code must match the subclass's callback: 20006 goes to the main section,
                    // and anything else goes to 20007.
                    int requestCode = stuffType.equals(StuffType.main) ? 20006 : 20007;
                    IntentUtil.redirectForResult(context, TextCompleteActivity.class, false, bundle, requestCode);
                }
            });

            holder.valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the name click, but sends the current value and isKey false, so the
                    // result is written to the value.
                    Bundle bundle = TextCompleteActivity.buildBundle(CompleteInputType.publish_stuff, CompleteMode.publish_text, new ArrayList<>(Collections.singletonList(data.getValue())), buildOtherData(position, false), finalHolder.nameView.getResources().getString(R.string.select_tag));
                    Context context = v.getContext();
                    int requestCode = stuffType.equals(StuffType.main) ? 20006 : 20007;
                    IntentUtil.redirectForResult(context, TextCompleteActivity.class, false, bundle, requestCode);
                }
            });

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time and redraws, which renumbers
                    // the later rows.
                    stuffList.remove(position);
                    MyAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    class ViewHolder{
        TextView nameView;
        TextView valueView;
        View deleteView;
    }

    /**
     * Serializes OtherData(position, isKey) with JsonUtil; the result is read back from the "KEYO"
     * extra of the returned intent.
     */
    private static String buildOtherData(int position, boolean isKey){
        OtherData data = new OtherData(position, isKey);
        return JsonUtil.objectToJsonString(data, data.getClass());
    }
}
