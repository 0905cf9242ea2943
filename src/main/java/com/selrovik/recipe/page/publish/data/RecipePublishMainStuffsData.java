/*
 * Fills the main-ingredient section of the publish form from the shared stuffs logic in
 * RecipePublishStuffsData. It takes its rows from the preview's main list and answers request code
 * 20006. When the text screen returns, it writes the first returned string into the name or value
 * of the row named by the "KEYO" JSON. It then stores the list as the preview's main stuffs and
 * redraws the list.
 */
package com.selrovik.recipe.page.publish.data;

import android.content.Intent;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.recipe.data.RecipePreviewData;

import java.util.ArrayList;
import java.util.List;

public class RecipePublishMainStuffsData extends RecipePublishStuffsData{

    @Override
    public RootFragment.ActivityResultCallback getActivityResultCallback() {
        return new RootFragment.ActivityResultCallback() {
            @Override
            public int getRequestCode() {
                // Must equal the code the stuffs adapter sends for StuffType.main, or this
                // callback is never matched.
                return 20006;
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ArrayList<String> datas = data.getStringArrayListExtra("KEY");
                if(getPreViewData() != null && datas != null && !datas.isEmpty()){
                    // "KEYO" holds the OtherData JSON built by buildOtherData when the row was
                    // tapped, so it carries that row's position and whether the name or the value
                    // was edited.
                    OtherData otherData = JsonUtil.jsonStringToObject(data.getStringExtra("KEYO"), OtherData.class);
                    // The size check skips a result whose row no longer exists, e.g. position 3
                    // after a delete left three rows.
                    if(otherData != null && stuffList != null && otherData.position < stuffList.size()){
                        RecipePreviewData.StuffData stuffData = stuffList.get(otherData.position);
                        if(otherData.isKey){
                            // Only the first returned string is used; any others are ignored.
                            stuffData.setName(datas.get(0));
                        }else{
                            stuffData.setValue(datas.get(0));
                        }

                        getPreViewData().setMainStuffs(stuffList);
                        notifyDataSetChanged();
                    }
                }
            }
        };
    }

    @Override
    protected List<RecipePreviewData.StuffData> getStuffList(RecipePreviewData preViewData) {
        List<RecipePreviewData.StuffData> stuffDatas = preViewData.getMainStuffs();
        // A shallow copy: stuffList is a separate list, but its StuffData rows are the same
        // objects the preview holds.
        return stuffDatas == null ? null : new ArrayList<>(stuffDatas);
    }

    @Override
    protected StuffType getStuffType() {
        return StuffType.main;
    }

}
