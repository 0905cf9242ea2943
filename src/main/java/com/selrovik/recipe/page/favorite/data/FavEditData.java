package com.selrovik.recipe.page.favorite.data;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.data.ListItemData;
import com.selrovik.recipe.util.OpenUrlUtil;

/**
 * A row of the favorite folders or of a folder's recipes. Its screen's EditCallback says whether
 * the list is in edit mode and which rows are selected, and hears what the row's controls do.
 */
public abstract class FavEditData extends ListItemData {

    public interface EditCallback {
        boolean isInEdit();

        boolean isSelected(FavEditData item);

        boolean isSelectedAll();

        void onSelect(FavEditData item, boolean selected);

        void onSelectAll(boolean selectAll);

        void onChangeEdit();

        void startMove(View view);

        void onDelete(FavEditData item);
    }

    protected transient EditCallback mCallback;

    public void setCallback(EditCallback callback) {
        mCallback = callback;
    }

    protected boolean isInEdit() {
        return mCallback != null && mCallback.isInEdit();
    }

    /**
     * Fills the cover, title and text, and the edit controls of an EditableItem: in edit mode a
     * click selects the row and its handle drags it, else a click opens the row's link.
     */
    @Override
    public void show(final View view, boolean fling) {
        ImageView cover = (ImageView) view.findViewById(R.id.cover);
        if (cover != null) {
            ImageLoaderUtilV2.instance.setImagePerformance(cover, R.drawable.default_content_image, getSafeImg(0), fling);
        }
        setText(view, R.id.title, title);
        setText(view, R.id.desc, desc);
        final boolean editable = this instanceof EditableItem && isInEdit();
        final View check = view.findViewById(R.id.check_icon);
        if (check != null) {
            check.setVisibility(editable ? View.VISIBLE : View.GONE);
            check.setSelected(editable && mCallback.isSelected(this));
        }
        View drag = view.findViewById(R.id.drag);
        if (drag != null) {
            drag.setVisibility(editable ? View.VISIBLE : View.GONE);
            drag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isInEdit()) {
                        mCallback.startMove(view);
                        return true;
                    }
                    return false;
                }
            });
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FavEditData.this instanceof EditableItem && isInEdit()) {
                    boolean selected = !mCallback.isSelected(FavEditData.this);
                    mCallback.onSelect(FavEditData.this, selected);
                    if (check != null) {
                        check.setSelected(mCallback.isSelected(FavEditData.this));
                    }
                } else if (!isInEdit()) {
                    OpenUrlUtil.gotoOpenUrl(v.getContext(), url);
                }
            }
        });
    }
}
