/*
 * Fills the other-ingredients section of the publish form from the shared stuffs logic in
 * RecipePublishStuffsData. It works like the main section but reads and writes the preview's
 * other-stuffs list and answers request code 20007. A returned string goes into the name or value
 * of the row given by the "KEYO" JSON, and the list is then stored back and redrawn. It also hides
 * the section's divider after the shared binding.
 */
package com.selrovik.recipe.page.publish.data;

import android.content.Intent;
import android.view.View;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.recipe.data.RecipePreviewData;

import java.util.ArrayList;
import java.util.List;

public class RecipePublishOtherStuffsData extends RecipePublishStuffsData {

    @Override
    public RootFragment.ActivityResultCallback getActivityResultCallback() {
        return new RootFragment.ActivityResultCallback() {
            @Override
            public int getRequestCode() {
                // Must equal the code the stuffs adapter sends for any type other than main, which
                // here means StuffType.other.
                return 20007;
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ArrayList<String> datas = data.getStringArrayListExtra("KEY");
                if(getPreViewData() != null && datas != null && !datas.isEmpty()){
                    OtherData otherData = JsonUtil.jsonStringToObject(data.getStringExtra("KEYO"), OtherData.class);
                    // A null or short list drops the result, so a stale position cannot index past
                    // the end.
                    if(otherData != null && stuffList != null && otherData.position < stuffList.size()){
                        RecipePreviewData.StuffData stuffData = stuffList.get(otherData.position);
                        if(otherData.isKey){
                            stuffData.setName(datas.get(0));
                        }else{
                            stuffData.setValue(datas.get(0));
                        }

                        // Hands the edited list back as the other stuffs, so the preview and this
                        // section hold the same list.
                        getPreViewData().setOtherStuffs(stuffList);
                        notifyDataSetChanged();
                    }
                }
            }
        };
    }

    @Override
    protected List<RecipePreviewData.StuffData> getStuffList(RecipePreviewData preViewData) {
        List<RecipePreviewData.StuffData> stuffDatas = preViewData.getOtherStuffs();
        // A null list is passed through, and the base class then turns it into a single blank row.
        return stuffDatas == null ? null : new ArrayList<>(stuffDatas);
    }

    @Override
    protected StuffType getStuffType() {
        return StuffType.other;
    }

    @Override
    public void updateWithRecipeData(View view, RecipePreviewData preViewData) {
        super.updateWithRecipeData(view, preViewData);
        // Runs after super so the divider stays hidden, whatever the shared binding did to the
        // view.
        view.findViewById(R.id.divider).setVisibility(View.GONE);
    }
}
