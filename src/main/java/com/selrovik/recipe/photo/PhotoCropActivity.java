/*
 * Runs a crop screen driven by the same extras a UCrop request carries. onInitViewData reads the
 * aspect ratio, the largest result size and the input and output Uris from the launching intent
 * and sets them on the crop view. The toolbar action added in onCreateOptionsMenu calls crop(),
 * which uses mCropView as set in onInitViewData. crop() then saves the crop and hands its Uri back
 * to the caller.
 */
package com.selrovik.recipe.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.widget.ActionButtonMenu;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

/**
 * Crops one picked picture to the asked aspect ratio and largest size (a UCrop request); the
 * result carries the saved crop's Uri under UCrop.EXTRA_OUTPUT_URI.
 */
public class PhotoCropActivity extends BaseActivity {
    private GestureCropImageView mCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_crop_activity);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        Intent intent = getIntent();
        mCropView = ((UCropView) findViewById(R.id.photo_crop_view)).getCropImageView();
        float x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        // A ratio is passed only when both parts are positive, e.g. 4 and 3 give 1.333; if either
        // is missing or zero, 0 is passed and the crop view chooses the ratio.
        mCropView.setTargetAspectRatio(x > 0 && y > 0 ? x / y : 0);
        mCropView.setMaxResultImageSizeX(intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        mCropView.setMaxResultImageSizeY(intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
        // The first Uri is the picture to crop; the second is where cropAndSaveImage writes the
        // result.
        mCropView.setImageUri((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI), (Uri) intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String title = getIntent().getStringExtra(UCrop.Options.EXTRA_UCROP_TITLE_TEXT_TOOLBAR);
        // The button is labelled with the request's toolbar title when one is given and non-empty,
        // and with the done string otherwise.
        ActionButtonMenu.add(this, menu, TextUtils.isEmpty(title) ? getString(R.string.done) : title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void crop() {
        String format = getIntent().getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
        // The format extra must be the exact name of a Bitmap.CompressFormat constant such as
        // "PNG", because valueOf throws on any other name; without the extra, JPEG at quality 90
        // is used.
        mCropView.cropAndSaveImage(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                getIntent().getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90), new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropped(@NonNull Uri resultUri, int imageWidth, int imageHeight) {
                        // Only the saved Uri is returned; the cropped width and height are
                        // dropped.
                        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, resultUri));
                        finish();
                    }

                    @Override
                    public void onCropFailure(@NonNull Throwable t) {
                        // On failure the screen stays open, so the user can adjust the crop and
                        // tap again.
                        Toast.makeText(PhotoCropActivity.this, R.string.create_bitmap_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
