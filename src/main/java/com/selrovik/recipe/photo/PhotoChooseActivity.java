/*
 * Runs a photo picker: photos and folders load off the UI thread into a grid, the user selects up
 * to maxCount of them, and the selected photos are then processed one at a time before their
 * output paths are returned. With an aspect ratio set, each photo goes through the crop screen
 * under request 20002. Without one, each photo is loaded into the hidden crop view and saved
 * straight away. Both paths end in onFinishCropPhoto, which moves mCurrentCrop to the next
 * selected photo until all are done. A full-screen preview returns its selection under 20003, and
 * a local broadcast from returnSelected can end the picker early with ready-made paths.
 */
package com.selrovik.recipe.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.util.Md5Util;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.adapter.ImageFolderAdapter;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.data.ImageFolder;
import com.selrovik.recipe.page.widget.PageCommonHeader;
import com.selrovik.recipe.widget.FolderPopupWindow;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Picks photos from the device's folders: the options (buildBundleByOptions(options()...)) say how
 * many and how they are cropped; the result holds the picked photos' paths under ACTION_KEY
 * (getResult). A preview that commits its own pick ends the picker with it (returnSelected).
 */
public class PhotoChooseActivity extends RootActivity implements View.OnClickListener {
    /**
     * Local-broadcast action that returnSelected sends and mReturnReceiver listens for.
     */
    private static final String ACTION_RETURN_SELECTED = "photo_choose_return_selected";
    public static final String ACTION_KEY = "KEY";
    /**
     * Bundle key under which buildBundleByOptions stores the options and onInitViewData reads them
     * back.
     */
    private static final String KEY = "key";
    private PageCommonHeader mPageCommonHeader;
    private TextView mSelectText;
    private boolean mListScrolling;

    /**
     * Every photo from the loader; preview indices and selection merges refer to positions in this
     * list.
     */
    private ArrayList<PhotoLoadTask.PhotoItem> mAllPhotoList;
    private GridView mGridView;
    private PhotoAdapter mAdapter;

    private PhotoChooseActivity.PhotoOptions mOptions;
    private UCropView mUCropView;
    private GestureCropImageView mGestureCropImageView;
    private FrameLayout framelayout_container;
    private FolderPopupWindow mFolderPopupWindow;
    private List<ImageFolder> imageFolders;
    /**
     * The chosen folder's photos, or null while the grid still shows mAllPhotoList; onItemClick
     * uses it to map grid positions.
     */
    private List<PhotoLoadTask.PhotoItem> mShownPhotoList;
    /**
     * Target file for the next camera capture; a new name is made after each capture result so the
     * next one gets its own file.
     */
    private String mTempPhotoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_choose_activity);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReturnReceiver, new IntentFilter(ACTION_RETURN_SELECTED));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReturnReceiver);
        super.onDestroy();
    }

    private final BroadcastReceiver mReturnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the broadcast's path list through unchanged as this picker's result; every
            // picker registered at that moment gets it and finishes.
            Intent data = new Intent().putStringArrayListExtra(ACTION_KEY, intent.getStringArrayListExtra(ACTION_KEY));
            PhotoChooseActivity.this.setResult(RESULT_OK, data);
            finish();
        }
    };

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        framelayout_container = (FrameLayout) findViewById(R.id.framelayout_container);
        mSelectText = (TextView) findViewById(R.id.select);
        mPageCommonHeader = (PageCommonHeader) findViewById(R.id.page_common_header);
        mGridView = (GridView) findViewById(R.id.grid);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Reads back what buildBundleByOptions stored under KEY; without extras the defaults
            // below apply (one photo, quality 100, no crop screen).
            mOptions = (PhotoChooseActivity.PhotoOptions) bundle.getParcelable(KEY);
        }
        if (mOptions == null) {
            mOptions = new PhotoChooseActivity.PhotoOptions();
        }
        mTempPhotoName = generateTempFile();

        mPageCommonHeader.setIsBackText(true);
        // Stays disabled until updateView sees at least one selected photo.
        mPageCommonHeader.setNextEnabled(false);

        // Without the crop screen, the next button ends the pick directly, so it is labelled done.
        if (!mOptions.useUCrop)
            mPageCommonHeader.setNextText(getString(R.string.done));

        mPageCommonHeader.setTitleText("选择胶卷");
        mPageCommonHeader.setTitleIcon(R.drawable.photo_pick_icon,
                PhoneInfoUtil.dip2px(this, 14.0f), PhoneInfoUtil.dip2px(this, 8.0f));
        mPageCommonHeader.setTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup exists only once onFoldersLoaded has run, so taps before then do
                // nothing.
                if (mFolderPopupWindow != null) {
                    mFolderPopupWindow.showAsDropDown(mPageCommonHeader);
                }
            }
        });
        mAdapter = new PhotoAdapter();
        mAdapter.setMaxCount(mOptions.maxCount);
        // Shows the selected count against maxCount; updateView and onFolderSelected refresh it
        // with the same format.
        mSelectText.setText(getString(R.string.photo_select_text_fmt, mAdapter.getSelectedPhotos().size(), mOptions.maxCount));
        mGridView.setAdapter(mAdapter);

        mUCropView = (UCropView) findViewById(R.id.ucrop);
        mGestureCropImageView = mUCropView.getCropImageView();

        mGestureCropImageView.setImageResource(R.drawable.default_big);
        // The listener drives the no-crop path: a completed load is saved at once and counted as a
        // finished crop.
        mGestureCropImageView.setTransformImageListener(mImageListener);

        loadPhoto();


    }

    /**
     * Does nothing when either Uri is null; an exception thrown while loading ends the screen
     * with RESULT_CANCELED.
     */
    private void setImageData(Uri inputUri, Uri outputUri) {
        if (inputUri != null && outputUri != null) {
            try {
                mGestureCropImageView.setImageUri(inputUri, outputUri);
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private String generateTempFile() {
        // The name has one-second resolution: 1700000000123 ms gives selrovik_1700000000.jpg. The
        // fixed locale keeps the number format independent of the device locale.
        return String.format(Locale.CHINESE, "%shaodou_%d.jpg", AppConfig.getImageDir(), System.currentTimeMillis() / 1000);
    }

    private String generateCropOutFile(String path) {
        // The output name is the MD5 of the source path inside the image directory, so one source
        // always maps to the same output file; onFinishCropAllPhoto relies on this to rebuild the
        // result paths.
        return String.format("%s%s", AppConfig.getImageDir(), Md5Util.MD5Encode(path));
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mPageCommonHeader.setBackClickListener(this);
        mPageCommonHeader.setNextClickListener(this);
        mSelectText.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts a grid position into an index in mAllPhotoList, which the preview works
                // with. With no folder chosen, the grid shows mAllPhotoList, so the position
                // already is that index.
                int index = mShownPhotoList != null ? mAllPhotoList.indexOf(mShownPhotoList.get(position)) : position;
                PhotoBigChooseActivity.showActivityForResult(PhotoChooseActivity.this, mAllPhotoList, mAdapter.getSelectedPhotos(), mOptions.maxCount, index);
            }
        });

        mAdapter.setOnPhotoSelectionChangeListener(new PhotoAdapter.OnPhotoSelectionChangeListener() {
            @Override
            public void onPhotoSelected(int position) {
                updateView();
            }

            @Override
            public void onPhotoDeselected(int position) {
                updateView();
            }
        });

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                boolean scrolling = false;
                // From API 14 only a fling counts as scrolling; on older versions any non-idle
                // state does.
                if (Build.VERSION.SDK_INT >= 14) {
                    scrolling = scrollState == SCROLL_STATE_FLING;
                } else {
                    scrolling = scrollState != SCROLL_STATE_IDLE;
                }
                // Stores true while scrolling and null otherwise on the list itself, so anything
                // holding the view can check the state without a reference to this activity.
                view.setTag(R.id.list_scrolling, scrolling ? true : null);

                // When a scroll ends, the rows are refreshed once; idle-to-idle and
                // scroll-to-scroll changes do not trigger a refresh.
                if (mAdapter != null && mListScrolling && !scrolling) {
                    mAdapter.notifyDataSetChanged();
                }

                mListScrolling = scrolling;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Keeps the count label and the next button's enabled state in line with the adapter's
     * selection, then redraws the grid.
     */
    private void updateView() {
        mSelectText.setText(getString(R.string.photo_select_text_fmt, mAdapter.getSelectedPhotos().size(), mOptions.maxCount));

        if (mAdapter.getSelectedPhotos().isEmpty()) {
            mPageCommonHeader.setNextEnabled(false);
        } else {
            mPageCommonHeader.setNextEnabled(true);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored, so a cancelled crop, capture or preview leaves
        // the selection as it was.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 20001:
                    onFinishTakePhoto(mTempPhotoName);
                    mTempPhotoName = generateTempFile();
                    break;
                case 20002:
                    onFinishCropPhoto();
                    break;
                case 20003:
                    // The preview returns its selected items as parcelables under ACTION_KEY.
                    onFinishBigSelect(data.<PhotoLoadTask.PhotoItem>getParcelableArrayListExtra(ACTION_KEY));
                    break;
            }

        }
    }


    /**
     * Index into the selected photos of the one being processed; -1 means no run is in progress.
     * onFinishSelect starts it at 0.
     */
    private int mCurrentCrop = -1;

    /**
     * Runs after each photo is processed. With two selected photos, the first result raises 0 to
     * 1, and 1 < 2 starts the second photo. The next result raises it to 2, which ends the run and
     * resets the index to -1.
     */
    private void onFinishCropPhoto() {
        mCurrentCrop++;
        if (mCurrentCrop < mAdapter.getSelectedPhotos().size()) {
            startCropPhoto();
        } else {
            onFinishCropAllPhoto();
            mCurrentCrop = -1;
        }
    }

    private void onFinishCropAllPhoto() {

        ArrayList<String> resultList = new ArrayList<>();
        // Rebuilds each output path from its source path instead of reading the crop results, so
        // the list keeps selection order.
        for (PhotoLoadTask.PhotoItem photo : mAdapter.getSelectedPhotos()) {
            resultList.add(generateCropOutFile(photo.path));
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra(ACTION_KEY, resultList);
        setResult(RESULT_OK, intent);
        finish();

    }

    private void onFinishTakePhoto(String path) {
        try {
            // Adds the capture to the media store; if the file cannot be found this is only
            // logged, and the photo is still added to the grid.
            MediaStore.Images.Media.insertImage(getContentResolver(), path, getString(R.string.app_name), "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The new photo starts selected only if there is room: with maxCount 3, two selected
        // photos leave room, but three do not.
        boolean isSelected = mOptions.maxCount > mAdapter.getSelectedPhotos().size();
        PhotoLoadTask.PhotoItem photoItem = new PhotoLoadTask.PhotoItem(path, "", 0L, isSelected);

        mAdapter.addPhoto(photoItem);
        mAdapter.notifyDataSetChanged();
    }

    private void onFinishBigSelect(ArrayList<PhotoLoadTask.PhotoItem> selectPhotos) {
        // Puts each returned item in place of its equal in mAllPhotoList so its state carries
        // over. Items not found are left out: if the preview returns A, B and X and only A and B
        // are in the list, the selection becomes A and B.
        ArrayList<PhotoLoadTask.PhotoItem> cacheList = new ArrayList<>();
        for (PhotoLoadTask.PhotoItem photoItem : selectPhotos) {
            int index = mAllPhotoList.indexOf(photoItem);
            if (index >= 0) {
                mAllPhotoList.set(index, photoItem);
                cacheList.add(photoItem);
            }
        }
        mAdapter.setSelectedPhotos(cacheList);
        mAdapter.notifyDataSetChanged();
        updateView();

    }


    /**
     * The argument is not read; the run always works from the adapter's current selection,
     * starting at the first photo.
     */
    private void onFinishSelect(ArrayList<PhotoLoadTask.PhotoItem> selectPhotos) {
        mCurrentCrop = 0;
        startCropPhoto();
    }

    private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onScale(float currentScale) {

        }

        @Override
        public void onRotate(float currentAngle) {

        }

        // Saves the loaded image at once and treats the save as a finished crop.
        @Override
        public void onLoadComplete() {
            // once the image is loaded, save it straight away and continue as if it had been cropped
            mGestureCropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, mOptions.quality, new BitmapCropCallback() {
                @Override
                public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY) {
                    Intent retData = new Intent()
                            .putExtra("com.yalantis.ucrop.OutputUri", resultUri)
                            .putExtra("com.yalantis.ucrop.ImageWidth", offsetX)
                            .putExtra("com.yalantis.ucrop.ImageHeight", offsetY);
                    // Sends the save through the same 20002 path as the crop screen, so both paths
                    // advance the run in onFinishCropPhoto.
                    onActivityResult(20002, RESULT_OK, retData);
                }

                @Override
                public void onCropFailure(@NonNull Throwable t) {
                    Log.e("TTTTT", t.getMessage(), t);
                    // A failed save or load cancels the whole pick, including any photos already
                    // processed.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    /**
     * The no-crop path: loads the photo into the hidden crop view, and mImageListener then saves
     * it to output with the chosen quality.
     */
    private void compressImage(Uri original, Uri output) {
        setImageData(original, output);
    }


    private void startCropPhoto() {

        // Returns without doing anything when the index is past the selection or there is nothing
        // to process, so a stray call cannot read outside the list.
        if (mCurrentCrop >= mAdapter.getSelectedPhotos().size() || mAdapter.getCount() == 0 || mAdapter.getSelectedPhotos().isEmpty()) {
            return;
        }

        PhotoLoadTask.PhotoItem photoItem = mAdapter.getSelectedPhotos().get(mCurrentCrop);

        Uri original = Uri.fromFile(new File(photoItem.path));
        Uri output = Uri.fromFile(new File(generateCropOutFile(photoItem.path)));

        if (!mOptions.useUCrop) {
            compressImage(original, output);
        } else {

            UCrop ucrop = UCrop.of(original, output);
            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setCompressionQuality(mOptions.quality);
            // The last photo's title reads done and the others read next photo: with three photos,
            // indices 0 and 1 show next and index 2 shows done.
            options.setToolbarTitle(getString(mCurrentCrop + 1 == mAdapter.getSelectedPhotos().size() ? R.string.done : R.string.next_photo));

            // A size of -1 is replaced by the photo's pixel size, measured from its bounds only
            // without decoding the pixels. The measured value is written into mOptions, so later
            // photos in the same run use it as a fixed size.
            if (mOptions.cropWidth == -1 || mOptions.cropHeight == -1) {
                BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
                bitmapOption.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(photoItem.path, bitmapOption);
                if (mOptions.cropWidth == -1) {
                    mOptions.cropWidth = bitmapOption.outWidth;
                }

                if (mOptions.cropHeight == -1) {
                    mOptions.cropHeight = bitmapOption.outHeight;
                }
            }

            // The crop screen reports back under 20002, and onActivityResult then moves the run
            // on.
            ucrop.withMaxResultSize(mOptions.cropWidth, mOptions.cropHeight).
                    withAspectRatio(mOptions.aspectX, mOptions.aspectY).
                    withOptions(options).
                    start(PhotoChooseActivity.this, PhotoCropActivity.class, 20002);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.next:
                // Starts processing the selected photos; this button is enabled only while
                // updateView has seen a selection.
                onFinishSelect(mAdapter.getSelectedPhotos());
                break;
            case R.id.select:
                // The count label starts processing only when something is selected.
                if (mAdapter.getSelectedPhotos().size() > 0) {
                    onFinishSelect(mAdapter.getSelectedPhotos());
                }
                break;
            case R.id.back:
                // Finishing without setResult leaves the default RESULT_CANCELED, so getResult
                // returns null to the caller.
                finish();
                break;
        }
    }

    /**
     * 加载本地资源图片
     */
    public void loadPhoto() {
        final ProgressDialog progressDialog = new ProgressDialog(PhotoChooseActivity.this);
        new PhotoLoadTask(new PhotoLoadTask.LoadCallback() {

            @Override
            public void onStart() {
                // The task's callbacks may arrive on a worker thread; runOnUiThread makes sure the
                // dialog and views are touched only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMessage(getString(R.string.please_wait));
                        progressDialog.setCancelable(true);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                    }
                });
            }

            @Override
            public void onPhotosLoaded(final ArrayList<PhotoLoadTask.PhotoItem> objList) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If no photos are found, the picker shows a toast and closes; otherwise
                        // the full list becomes both mAllPhotoList and the grid's contents.
                        if (null == objList || objList.size() == 0) {
                            progressDialog.dismiss();
                            Toast.makeText(PhotoChooseActivity.this, R.string.no_photo, Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            progressDialog.dismiss();
                            mAllPhotoList = objList;
                            mAdapter.setPhotos(mAllPhotoList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });


            }

            @Override
            public void onFoldersLoaded(final List<ImageFolder> objList) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mFolderPopupWindow = new FolderPopupWindow(PhotoChooseActivity.this, new FolderPopupWindow.OnFolderSelectListener() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onFolderSelected(ImageFolder folder) {
                                // Clears the selection on each folder change, so selections never
                                // span folders, and resets the label and next button to match.
                                mAdapter.clearSelection();
                                mSelectText.setText(getString(R.string.photo_select_text_fmt, mAdapter.getSelectedPhotos().size(), mOptions.maxCount));
                                mPageCommonHeader.setNextEnabled(false);

                                mShownPhotoList = folder.images;
                                mAdapter.setPhotos(folder.images);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                        ImageFolderAdapter mImageFolderAdapter = new ImageFolderAdapter(PhotoChooseActivity.this, objList);
                        mFolderPopupWindow.setAdapter(mImageFolderAdapter);
                    }
                });
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getContentResolver());
    }

    @Nullable
    public static ArrayList<String> getResult(@NonNull Intent data, int resultCode) {
        // Any result other than RESULT_OK gives null; otherwise the path list under ACTION_KEY is
        // returned, which may itself be null if that extra is missing.
        if (resultCode != RESULT_OK) {
            return null;
        }

        return data.getStringArrayListExtra(ACTION_KEY);
    }

    public static Bundle buildBundleByOptions(PhotoChooseActivity.PhotoOptions options) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY, options);
        return bundle;
    }

    /**
     * Writes the options into a bundle the caller already has; a null bundle is ignored.
     */
    public static void buildBundleByOptions(Bundle bundle, PhotoChooseActivity.PhotoOptions options) {
        if (bundle != null)
            bundle.putParcelable(KEY, options);
    }

    public static Options options() {
        return new Options();
    }

    /**
     * Lets the user pick up to maxCount photos; they come back to the activity as 20003.
     */
    public static void launch(Activity activity, int maxCount) {
        Intent intent = new Intent(activity, PhotoChooseActivity.class);
        intent.putExtras(buildBundleByOptions(options().setMaxCount(maxCount)));
        activity.startActivityForResult(intent, 20003);
    }

    /**
     * Ends the picker that is open with these paths as its result.
     */
    public static void returnSelected(Context context, ArrayList<String> paths) {
        // Local broadcasts stay inside the app's process; any picker alive at that moment receives
        // this and finishes with these paths.
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent(ACTION_RETURN_SELECTED).putStringArrayListExtra(ACTION_KEY, paths));
    }

    /**
     * How many photos may be picked, their crop size (-1: the photo's own) and aspect (an aspect
     * ratio crops them on the crop screen), and the JPEG quality.
     */
    public static class PhotoOptions implements Parcelable {
        /**
         * Defaults: one photo, JPEG quality 100, the photo's own size, and no crop screen.
         */
        public int maxCount = 1;
        /**
         * True only after setAspectRatio; it chooses the crop screen over the direct save in
         * startCropPhoto.
         */
        public boolean useUCrop;
        public int quality = 100;
        public int cropWidth = -1;
        public int cropHeight = -1;
        public float aspectX;
        public float aspectY;
        public int requestCode;

        public PhotoOptions() {
        }

        /**
         * Reads fields in the same order writeToParcel writes them; a field added to one method
         * must be added at the same position in the other.
         */
        PhotoOptions(Parcel in) {
            maxCount = in.readInt();
            useUCrop = in.readInt() != 0;
            quality = in.readInt();
            cropWidth = in.readInt();
            cropHeight = in.readInt();
            aspectX = in.readFloat();
            aspectY = in.readFloat();
            requestCode = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(maxCount);
            dest.writeInt(useUCrop ? 1 : 0);
            dest.writeInt(quality);
            dest.writeInt(cropWidth);
            dest.writeInt(cropHeight);
            dest.writeFloat(aspectX);
            dest.writeFloat(aspectY);
            dest.writeInt(requestCode);
        }

        /**
         * Rebuilds a PhotoOptions from a parcel written by writeToParcel.
         */
        public static final Creator<PhotoOptions> CREATOR = new Creator<PhotoOptions>() {
            @Override
            public PhotoOptions createFromParcel(Parcel in) {
                return new PhotoOptions(in);
            }

            @Override
            public PhotoOptions[] newArray(int size) {
                return new PhotoOptions[size];
            }
        };
    }

    /**
     * The options as options() builds them.
     */
    public static class Options extends PhotoOptions {

        public Options() {
        }

        /**
         * Uses the parent's read order, since Options adds no fields of its own.
         */
        Options(Parcel in) {
            super(in);
        }

        /**
         * Sets an exact result size; -1 in either dimension means the photo's own size, measured
         * when its crop starts.
         */
        public Options setSize(int width, int height) {
            cropWidth = width;
            cropHeight = height;
            return this;
        }

        public Options setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Options maxCount(int maxCount) {
            return setMaxCount(maxCount);
        }

        public Options setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Options setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * The only setter that turns on the crop screen; any aspect ratio given here enables it.
         */
        public Options setAspectRatio(float x, float y) {
            aspectX = x;
            aspectY = y;
            useUCrop = true;
            return this;
        }

        public Options ratio(float x, float y) {
            return setAspectRatio(x, y);
        }

        /**
         * Its own CREATOR lets an Options put in a bundle come back as an Options, not a plain
         * PhotoOptions.
         */
        public static final Creator<Options> CREATOR = new Creator<Options>() {
            @Override
            public Options createFromParcel(Parcel in) {
                return new Options(in);
            }

            @Override
            public Options[] newArray(int size) {
                return new Options[size];
            }
        };
    }

    /**
     * Dates as the picker's callers show them.
     */
    public static class DateUtil {
        /**
         * Wraps the milliseconds in a Date and formats it with the shared date helper using the
         * given pattern.
         */
        public static String format(long time, String pattern) {
            return com.selrovik.common.util.DateUtil.format(new Date(time), pattern);
        }
    }

}
