/*
 * A compound layout for attaching one video to the list held in a BaseMediaInterface: the user
 * picks a video, it is uploaded, and its thumbnail is then uploaded as the cover. Tapping the
 * default cover opens the video chooser. The owner must forward results to onActivityResult, which
 * leads to onVideoPicked, then startUpload, whose success stores the returned medias and
 * currentMedia before calling uploadCover. setMediaData must run before choosing or deleting,
 * because those paths read mediaData without a null check. isBusy combines the video and cover
 * upload flags, and deleteMedia clears the server list and resets the view.
 */
package com.selrovik.recipe.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.aanewpage.CustomProgressBar;
import com.selrovik.recipe.aanewpage.bean.VideoBean;
import com.selrovik.recipe.aanewpage.sql.BaseMediaInterface;
import com.selrovik.recipe.aanewpage.sql.Media;
import com.selrovik.recipe.page.MediaListApi;
import com.selrovik.recipe.release.MediaUploadTask;
import com.selrovik.recipe.release.VideoChooseActivity;
import com.selrovik.recipe.release.VideoThumbPickerActivity;
import com.selrovik.recipe.upload.UploadUtil;
import com.selrovik.recipe.util.ArrayUtil;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.GlideUtil;
import com.branoro.msmartsdk.common.externalLibs.gson.JsonArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditVideoView extends RelativeLayout {
    /**
     * Shared record this view writes into: the cover URL and change flag via setters, and the
     * medias list through getMlInfo().
     */
    private BaseMediaInterface mediaData;
    @BindView(R.id.tvEditCover)
    TextView tvEditCover;
    @BindView(R.id.ivDelete)
    ImageView ivDelete;
    @BindView(R.id.ivCover)
    ImageView ivCover;
    @BindView(R.id.ivDefaultCover)
    ImageView ivDefaultCover;
    @BindView(R.id.progress_bar_progress)
    CustomProgressBar progressBarProgress;
    @BindView(R.id.iv_upload_fail)
    ImageView ivUploadFail;
    @BindView(R.id.clCover)
    View clCover;

    /**
     * Most recent upload task; each startUpload call, including a retry, replaces it with a new
     * one.
     */
    private MediaUploadTask uploadTask;
    /**
     * Set only when a video upload succeeds and cleared on delete; it gates the cover picker and
     * lets uploadCover drop results that belong to an earlier video.
     */
    private Media currentMedia;

    private boolean isUploading = false;
    private boolean isUploadingCover = false;

    /**
     * True while either the video or its cover is still uploading, so the caller can wait before
     * saving.
     */
    public boolean isBusy() {
        return isUploading || isUploadingCover;
    }

    /**
     * Passed unchanged to VideoChooseActivity.open; 120000 is used unless setMaxDuration is called
     * first.
     */
    private long maxDuration = 120000;


    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public EditVideoView(Context context) {
        this(context, null);
    }

    public EditVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated with attachToRoot true, so the bound views are children of this
     * layout; ButterKnife.bind has to come after inflation or the lookups would fail.
     */
    public EditVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.edit_video_view_layout, this, true);
        ButterKnife.bind(this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditVideoView);
        if (a != null) {
            // Index 0 is the first attribute of the EditVideoView styleable; when it is set, that
            // drawable replaces the layout's default cover.
            Drawable cover = a.getDrawable(0);
            if (cover != null) {
                ivDefaultCover.setImageDrawable(cover);
            }
            a.recycle();


        }
    }

    /**
     * The cover is shown only when the stored media has a non-empty url; in that case coverUrl is
     * loaded even if it is null.
     */
    public void setMediaData(BaseMediaInterface mediaData) {
        this.mediaData = mediaData;
        String coverUrl = null;
        if (mediaData.getMlInfo() != null && mediaData.getMlInfo().mediaCover != null && mediaData.getMlInfo().mediaCover.mediaInfo != null) {
            coverUrl = mediaData.getMlInfo().mediaCover.mediaInfo.cover;
        }
        // 已有视频地址时显示封面
        if (mediaData.getMlInfo() != null && mediaData.getMlInfo().mediaCover != null && mediaData.getMlInfo().mediaCover.mediaInfo != null && !TextUtils.isEmpty(mediaData.getMlInfo().mediaCover.mediaInfo.url)) {
            ivDefaultCover.setVisibility(GONE);
            clCover.setVisibility(VISIBLE);
            ivDelete.setVisibility(VISIBLE);
            GlideUtil.load(ivCover, coverUrl);
        } else {
            ivDefaultCover.setVisibility(VISIBLE);
            clCover.setVisibility(INVISIBLE);
            ivDelete.setVisibility(INVISIBLE);
        }
        // A non-null mid hides both the edit-cover label and the progress bar, while a null mid
        // shows them.
        if (mediaData.getMid() != null) {
            tvEditCover.setVisibility(GONE);
            progressBarProgress.setVisibility(GONE);
        } else {
            tvEditCover.setVisibility(VISIBLE);
            progressBarProgress.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initData();
        setListeners();

    }

    public void setDefaultCover(int id) {
        ivDefaultCover.setImageResource(id);
    }


    private void initViews() {
    }

    private void initData() {

    }

    private void setListeners() {
        ivCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentMedia supplies the file path and the trim range, so taps are ignored
                // until a video upload has succeeded.
                if (mediaData == null || currentMedia == null) {
                    return;
                }
                //进入封面选择界面
                VideoThumbPickerActivity.open(getContext(), currentMedia.getFilePath(), currentMedia.getStartTime(), currentMedia.getEndTime());
            }
        });

        ivDefaultCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseVideo();
            }
        });
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion only happens after the user confirms in this dialog.
                DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(getContext(), "确定删除么？", R.string.cancel, R.string.ok);
                dialog.setOkClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deleteMedia();

                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Sends the list id with an empty JSON array ("[]") as medias, which clears the list on the
     * server; the local state is reset only if that call succeeds.
     */
    private void deleteMedia() {
        Map<String, String> param = new HashMap<>();
        param.put("mlUuid", mediaData.getMediaListId());
        param.put("medias", new JsonArray().toString());
        MediaListApi.updateMediaList(getContext(), param, new MediaListApi.JsonCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                super.onSuccess(obj);
                ivDefaultCover.setVisibility(VISIBLE);
                clCover.setVisibility(INVISIBLE);
                ivDelete.setVisibility(INVISIBLE);
                mediaData.setCover(null);
                // The cover is set to null and marked as changed, so a later save clears the cover
                // as well.
                mediaData.setChangeCover(1);
                tvEditCover.setVisibility(INVISIBLE);
                ivCover.setEnabled(false);
                progressBarProgress.setProgress(0.0F);
                // Clearing currentMedia disables the cover picker and makes any cover upload still
                // in flight discard its URL.
                currentMedia = null;
                mediaData.getMlInfo().medias = null;
                if (uploadTask != null) {
                    uploadTask.reset();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                // On failure the view keeps its current state and only shows the server message.
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void chooseVideo() {
        VideoChooseActivity.open(getContext(), maxDuration);
    }

    /**
     * The busy flag is raised before the task exists, so isBusy is already true when execute is
     * called.
     */
    private void startUpload(final Media media) {
        isUploading = true;
        uploadTask = new MediaUploadTask(getContext(), media, new MediaUploadTask.UploadCallback() {
            @Override
            public void onProgress(int progress) {
                progressBarProgress.setVisibility(VISIBLE);
                ivUploadFail.setVisibility(GONE);
                ivUploadFail.setEnabled(true);
                ivCover.setEnabled(false);
                progressBarProgress.setProgress(progress);
                ivDelete.setVisibility(INVISIBLE);
                tvEditCover.setVisibility(INVISIBLE);
                // Set again here because a retry starts with the flag cleared by onFailed.
                isUploading = true;

            }

            @Override
            public void onFailed(final String s) {
                progressBarProgress.setVisibility(GONE);
                ivDelete.setVisibility(VISIBLE);
                ivUploadFail.setVisibility(VISIBLE);
                ivUploadFail.setEnabled(true);
                ivCover.setEnabled(false);
                // A retry disables the icon so repeated taps don't start parallel tasks, then
                // re-uploads the same Media object.
                ivUploadFail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ivUploadFail.setEnabled(false);
                        startUpload(media);

                    }
                });
                isUploading = false;
                // The toast is shown only for a non-empty message and a BaseActivity context, and
                // it is posted through runOnUiThread.
                if (!TextUtils.isEmpty(s) && (getContext() instanceof BaseActivity)) {
                    (( BaseActivity) getContext()).runOnUiThread(new Runnable() { @Override public void run() { (( BaseActivity) getContext()).showToastNotRepeat(s); }});
                }
            }

            @Override
            public void onSuccess(JSONObject object, Media media) {
                progressBarProgress.setVisibility(GONE);
                ivUploadFail.setVisibility(GONE);
                ivUploadFail.setEnabled(true);
                ivCover.setEnabled(true);
                ivDelete.setVisibility(VISIBLE);
                tvEditCover.setVisibility(VISIBLE);

                //上传成功
                JSONArray mediasJson = object.optJSONArray("medias");
                // A missing or empty "medias" array still yields an empty list, never null.
                ArrayList<String> medias = new ArrayList<String>();
                if (!ArrayUtil.isEmpty(mediasJson)) {
                    for (int i = 0; i < mediasJson.length(); i++) {
                        medias.add(mediasJson.optString(i));
                    }
                }

                mediaData.getMlInfo().medias = medias;
                // currentMedia must be assigned before uploadCover, because uploadCover captures
                // it as the owner of the cover upload.
                currentMedia = media;
                isUploading = false;
                uploadCover(media.getThumbPath());
            }

        });
        uploadTask.execute();
    }

    public void cancelUpload() {
        if (uploadTask != null) {
            if (!uploadTask.isCancelled()) {
                uploadTask.cancel(true);
            }
            uploadTask.release();

        }
    }

    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Both request codes are handled as a video pick; any other code, or a result
                // other than RESULT_OK, is ignored.
                case 305:
                case 801://选择视频
                    if (data == null) return;
                    final VideoBean bean = (VideoBean) data.getSerializableExtra("data");
                    onVideoPicked(bean);
                    break;
                case 34953://选择封面
                    if (data == null) return;
                    //修改视频封面
                    final VideoBean videoBean = (VideoBean) data.getSerializableExtra("data");
                    // The new thumbnail is shown at once, before its upload finishes.
                    GlideUtil.load(ivCover, videoBean.getThumbPath());
                    uploadCover(videoBean.getThumbPath());


                    break;
            }
        }
    }

    /**
     * The Media is tagged with the list id before startUpload runs, so the upload goes to this
     * list.
     */
    private void onVideoPicked(VideoBean bean) {
        Media media = Media.create(bean);
        media.setMediaGroupId(mediaData.getMediaListId());
        //开始上传
        startUpload(media);
        //设置封面
        GlideUtil.load(ivCover, bean.getThumbPath());
        ivDefaultCover.setVisibility(GONE);
        clCover.setVisibility(VISIBLE);
        progressBarProgress.setVisibility(VISIBLE);
        ivUploadFail.setVisibility(INVISIBLE);
        tvEditCover.setVisibility(INVISIBLE);


    }

    /**
     * An empty path returns without raising the busy flag. The owner capture works like this: if a
     * delete sets currentMedia to null mid-upload, owner no longer matches, so the URL is dropped.
     */
    private void uploadCover(String path) {
        if (TextUtils.isEmpty(path)) return;
        isUploadingCover = true;
        final Media owner = currentMedia;
        UploadUtil.upload(path, new UploadUtil.FileUploadCallback() {
            @Override
            public void onProgress(File file, int progress) {
                isUploadingCover = true;
            }

            @Override
            public void onSuccess(File file, UploadUtil.UploadData data) {
                final String url = data.getUrl();
                // A result for a video that has since been replaced or deleted only clears the
                // flag and leaves the cover alone.
                if (owner != currentMedia) {
                    isUploadingCover = false;
                    return;
                }
                mediaData.setCover(url);
                isUploadingCover = false;

            }

            @Override
            public void onFailed(File file, String message) {
                // On failure the previous cover value is kept; only the busy flag is cleared.
                isUploadingCover = false;
            }
        });
    }


}
