/*
 * Fills one row per ImageFolder held by the DataListAdapter base, reusing a recycled row when the
 * list offers one. The cover, title and count are all worked out from the folder's image list and
 * name each time the row is bound.
 */
package com.selrovik.recipe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.adapter.DataListAdapter;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.ImageFolder;

import java.util.List;

/**
 * Rows of picture folders: cover, name and how many pictures.
 */
public class ImageFolderAdapter extends DataListAdapter<ImageFolder> {
    private final Context mContext;

    public ImageFolderAdapter(Context context, List<ImageFolder> folders) {
        super(folders);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.image_folder_item, parent, false);
        }
        ImageFolder folder = getItem(position);
        // The cover is the folder's first image; an empty folder passes a null path, so the
        // default_medium placeholder is what the loader gets to show.
        ImageLoaderUtilV2.instance.setImage((ImageView) convertView.findViewById(R.id.folder_cover), R.drawable.default_medium,
                folder.images.isEmpty() ? null : folder.images.get(0).path);
        ((TextView) convertView.findViewById(R.id.folder_name)).setText(folder.name == null ? mContext.getString(R.string.photo_all_folder) : folder.name);
        ((TextView) convertView.findViewById(R.id.folder_count)).setText(String.valueOf(folder.images.size()));
        return convertView;
    }
}
