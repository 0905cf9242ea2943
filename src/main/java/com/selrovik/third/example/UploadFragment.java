/*
 * Example fragment for picking an image from the gallery and uploading it. Tapping the path view
 * starts a pick with REQUEST_CODE_CHOOSE_IMAGE. onActivityResult turns the returned Uri into a
 * file path, writes it into the path view and previews it. Tapping upload sends whatever text the
 * path view holds to UploadUtil. The upload callbacks drive the seek bar as a progress bar:
 * current progress, 100 on success, 0 on failure, with a toast for the outcome.
 */
package com.selrovik.third.example;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.upload.UploadUtil;

import java.io.File;

public class UploadFragment extends RootFragment implements View.OnClickListener {
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_example2, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mImageView = (ImageView) mContentView.findViewById(R.id.image);
        mPath = (TextView) mContentView.findViewById(R.id.path);
        mSeekBar = (SeekBar) mContentView.findViewById(R.id.seekbar);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // Both clicks go to onClick, which tells them apart by view id.
        mContentView.findViewById(R.id.upload).setOnClickListener(this);
        mPath.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through and do nothing.
        switch (v.getId()){
            case R.id.path:
                selectPhoto();
                break;
            case R.id.upload:
                uploadImage();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the path text and the preview unchanged.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_CODE_CHOOSE_IMAGE) {
                // The gallery returns a content Uri; PathUtil resolves it to a file path that both
                // the text view and the image loader use.
                Uri uri = data.getData();
                String path = PathUtil.getPath(getActivity(),uri);
                mPath.setText(path);
                ImageLoaderUtilV2.instance.setImagePerformance(mImageView, R.drawable.default_big, path, false);
            }
        }
    }

    private void selectPhoto(){
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with the same request code.
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_IMAGE);
    }

    private void uploadImage(){
        // The path is read from the text view at the moment of the tap, so uploading before a pick
        // sends whatever text the layout shows.
        UploadUtil.upload(mPath.getText().toString(), new UploadUtil.UploadCallback() {
            @Override
            public void onProgress(File file, final int current) {
                if (isAdded()){
                    // Progress is set on the bar directly rather than posted through runOnUiThread
                    // like the toasts.
                    mSeekBar.setProgress(current);
                }
            }

            @Override
            public void onSuccess(File file, UploadUtil.UploadData data) {
                if (isAdded()){
                    // Forces the bar to full, since the last progress value may stop short of 100.
                    mSeekBar.setProgress(100);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "上传完成", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFailure(File file,final String message) {
                if (isAdded()){
                    // Resets the bar to empty, so a retry starts from zero.
                    mSeekBar.setProgress(0);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private ImageView mImageView;
    private TextView mPath;
    private SeekBar  mSeekBar;

    /**
     * Request code that matches the gallery pick to its result in onActivityResult.
     */
    public static final int REQUEST_CODE_CHOOSE_IMAGE = 10001;
}
