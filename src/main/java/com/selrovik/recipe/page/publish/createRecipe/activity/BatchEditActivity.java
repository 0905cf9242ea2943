/*
 * Base screen for editing one list of a recipe in place. A subclass supplies the entries
 * (readList), the text of each row (label), the request that stores the list (save) and the result
 * it hands back (finishWithList). onInit copies the entries into mList and onInitViewData draws
 * them. Each delete or move-up tap changes mList, sets mChanged and redraws every row. The done
 * button calls save only when mChanged is set, and it finishes through finishWithList only after
 * the request succeeds.
 */
package com.selrovik.recipe.page.publish.createRecipe.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.api.ApiRawCallback;
import com.selrovik.recipe.R;
import com.selrovik.third.ThirdRootActivity;

import java.util.ArrayList;

/**
 * Edits a list of a recipe ("datalist" of recipe "rid") as a whole: entries are moved up or
 * removed, and "完成" sends the list as it now stands; unchanged, it just closes.
 */
public abstract class BatchEditActivity<T> extends ThirdRootActivity {
    /**
     * Working copy that the rows, save and finishWithList all read. It starts empty, so a null
     * from readList gives an empty screen instead of a null list.
     */
    protected ArrayList<T> mList = new ArrayList<>();
    protected String mRid;
    /**
     * Set by any delete or move and never cleared, so moving an entry up and then back down still
     * counts as a change.
     */
    private boolean mChanged;
    private LinearLayout mContainer;

    /**
     * Called once from onInit, after mRid is read, and may return null.
     */
    protected abstract ArrayList<T> readList();

    /**
     * position is the entry's current index, so any label built from it renumbers after each
     * redraw.
     */
    protected abstract String label(int position, T item);

    protected abstract void save(ApiRawCallback callback);

    /**
     * Runs only after save succeeds; it is expected to set the result and finish.
     */
    protected abstract void finishWithList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_edit_list);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mRid = getIntent().getStringExtra("rid");
        ArrayList<T> list = readList();
        if (list != null) {
            mList.addAll(list);
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mContainer = (LinearLayout) findViewById(R.id.batch_list);
        ((TextView) findViewById(R.id.ab_left_tv)).setText("取消");
        TextView done = (TextView) findViewById(R.id.ab_left_right);
        done.setText("完成");
        done.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        findViewById(R.id.ab_left_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ab_left_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing changed, the screen closes without a request and without setting a
                // result.
                if (!mChanged) {
                    finish();
                    return;
                }
                save(new ApiRawCallback() {
                    @Override
                    public void onResponse(String result, boolean fromCache) {
                        finishWithList();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // The screen stays open with the edits still in mList, so tapping done
                        // again retries the save.
                        showToast("保存失败" + message);
                    }
                });
            }
        });
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        showList();
    }

    private void showList() {
        // Every row is rebuilt on each change, so the position each listener captures always
        // matches mList at the time of the tap.
        mContainer.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            final int position = i;
            ViewGroup row = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_batch_edit, mContainer, false);
            ((TextView) row.findViewById(R.id.batch_name)).setText(label(i, mList.get(i)));
            row.findViewById(R.id.batch_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mList.remove(position);
                    mChanged = true;
                    showList();
                }
            });
            row.findViewById(R.id.batch_up).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position > 0) {
                        // Swaps the entry with the one above it. For example, [a, b, c] at
                        // position 2 removes c and inserts it at 1, giving [a, c, b]. On the top
                        // row (position 0) the tap does nothing and leaves mChanged unset.
                        mList.add(position - 1, mList.remove(position));
                        mChanged = true;
                        showList();
                    }
                }
            });
            mContainer.addView(row);
        }
    }
}
