/*
 * Backs the picker's grid. The shown items live in the inherited list, and the picked ones are
 * held separately in mSelected in the order they were picked. The methods that change mSelected
 * also set each item's selected flag. The tick's click handler reports each pick or unpick to the
 * listener so the screen can refresh its counter. None of the list-changing methods refresh the
 * view, so callers call notifyDataSetChanged afterwards.
 */
package com.selrovik.recipe.photo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.selrovik.common.adapter.DataListAdapter;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of pictures to pick from: a tap on a picture's tick picks it or gives it back, up to
 * the most that may be picked; the picked ones keep the order they were picked in.
 */
public class PhotoAdapter extends DataListAdapter<PhotoLoadTask.PhotoItem> {

    public interface OnPhotoSelectionChangeListener {
        void onPhotoSelected(int position);

        void onPhotoDeselected(int position);
    }

    /**
     * This is the live pick list. getSelectedPhotos hands out this same object, and
     * setSelectedPhotos replaces it with the caller's list.
     */
    private ArrayList<PhotoLoadTask.PhotoItem> mSelected = new ArrayList<PhotoLoadTask.PhotoItem>();
    /**
     * Stays at one pick until setMaxCount is called.
     */
    private int mMaxCount = 1;
    private OnPhotoSelectionChangeListener mListener;

    public PhotoAdapter() {
        super(new ArrayList<PhotoLoadTask.PhotoItem>());
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    public void setOnPhotoSelectionChangeListener(OnPhotoSelectionChangeListener listener) {
        mListener = listener;
    }

    public void setPhotos(List<PhotoLoadTask.PhotoItem> photos) {
        list.clear();
        if (photos != null) {
            list.addAll(photos);
        }
    }

    /**
     * A picture just taken goes first; picked already when it says so.
     */
    public void addPhoto(PhotoLoadTask.PhotoItem photo) {
        // Inserting at 0 shifts every other item's position by one. The max count is not checked
        // here; the caller decides whether the photo arrives selected.
        list.add(0, photo);
        if (photo.selected && !mSelected.contains(photo)) {
            mSelected.add(photo);
        }
    }

    public ArrayList<PhotoLoadTask.PhotoItem> getSelectedPhotos() {
        return mSelected;
    }

    public void setSelectedPhotos(ArrayList<PhotoLoadTask.PhotoItem> selected) {
        // Only items in the shown list get their flag reset; an item is marked picked when the new
        // list contains it.
        for (PhotoLoadTask.PhotoItem photo : list) {
            photo.selected = selected.contains(photo);
        }
        mSelected = selected;
    }

    public void clearSelection() {
        for (PhotoLoadTask.PhotoItem photo : mSelected) {
            photo.selected = false;
        }
        mSelected.clear();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_choose_item, parent, false);
        }
        final PhotoLoadTask.PhotoItem photo = getItem(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.photo_img);
        // The last argument is true while the grid carries the list_scrolling tag, which the
        // screen sets only while it counts the grid as scrolling.
        ImageLoaderUtilV2.instance.setImagePerformance(image, R.drawable.default_medium, photo.path,
                parent.getTag(R.id.list_scrolling) != null);
        ImageView check = (ImageView) convertView.findViewById(R.id.photo_check);
        // Recycled views are reused, so the tick state is set on every bind, not only on inflate.
        check.setSelected(mSelected.contains(photo));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns true only when the photo was picked, so one tap unpicks it.
                // Otherwise, with mMaxCount 3 and three picked, a fourth tap shows the limit toast
                // and changes nothing.
                if (mSelected.remove(photo)) {
                    photo.selected = false;
                    if (mListener != null) {
                        mListener.onPhotoDeselected(position);
                    }
                } else if (mSelected.size() >= mMaxCount) {
                    Toast.makeText(v.getContext(), v.getContext().getString(R.string.photo_max_count, mMaxCount), Toast.LENGTH_SHORT).show();
                } else {
                    photo.selected = true;
                    mSelected.add(photo);
                    if (mListener != null) {
                        mListener.onPhotoSelected(position);
                    }
                }
            }
        });
        return convertView;
    }
}
