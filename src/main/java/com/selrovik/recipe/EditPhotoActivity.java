/*
 * Shows a screen-sized thumbnail of a picture file and rotates it left in 90-degree steps. It then
 * either passes the file path on to PublishPhotoActivity or saves the rotated bitmap and returns
 * the new path. parseIntent reads the path, the source, the item type and the mode flags from the
 * intent extras. loadThumbnail, rotatePhoto and saveBitmap each run an AsyncTask through TaskUtil
 * and apply its result on the UI thread. The fields task and progressDialog hold the latest load
 * or rotate work and its dialog, so that showQuitDialog can cancel it and dismissProgress can
 * close it. The back key, the home button and the reselect view all open a quit confirmation
 * instead of leaving at once.
 */
package com.selrovik.recipe;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.selrovik.common.util.ImageUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.data.FindData;
import com.selrovik.recipe.data.UploadPhotoData;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.PhotoUtil;

import java.util.ArrayList;

public class EditPhotoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;

    private UploadPhotoData photoData;

    private Const.PhotoFromType photoFromType;

    private String picPath;

    /**
     * When true, saveBitmap writes to a fresh temporary path from PhotoUtil instead of overwriting
     * the file at picPath.
     */
    private boolean createNewFile = false;

    private FindData.ViewType viewType;

    /**
     * Set to the screen size only when the thumbnail loads. They stay 0 if loading failed, and
     * publishPhoto puts them in its bundle as "width" and "height".
     */
    private int width, height;

    /**
     * Chooses the branch in publishPhoto: save the rotated bitmap and return its path, or forward
     * the unchanged path to PublishPhotoActivity.
     */
    private boolean onlyRotate = false;

    /**
     * Running sum of the successful rotations, never reduced modulo 360. For example, two left
     * turns give -180 and four give -360.
     */
    private int degree;

    /**
     * Set in the save task's onPreExecute and cleared in onSaved, so a second tap during a save
     * starts no new save.
     */
    private boolean saving;

    private String category;

    private ProgressDialog progressDialog;

    /**
     * Latest load or rotate task. It is nulled once its result is shown, so the quit dialog only
     * cancels work that is still pending.
     */
    private AsyncTask<Void, Integer, Bitmap> task;

    /**
     * Optional text for the quit dialog. When it is null, the default warning string is used
     * instead.
     */
    private String exitHint;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_photo_layout);
    }


    @Override
    protected void onInit() {
        super.onInit();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.ic_main_logo);
            actionBar.setTitle(R.string.edit_photo_title);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.hide();
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        imageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // parseIntent must run first because the thumbnail task reads picPath.
        parseIntent(getIntent());
        this.loadThumbnail();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        View back = findViewById(R.id.leftretota);
        View select = findViewById(R.id.select);
        View reselect = findViewById(R.id.reelect);
        back.setOnClickListener(this);
        select.setOnClickListener(this);
        reselect.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.activity_rotate_photo_menu, menu);
        MenuItem item = menu.findItem(R.id.done);
        View view = MenuItemCompat.getActionView(item);
        // The done button in the action view has id R.id.button, so onClick sends it to
        // publishPhoto just like the select view.
        Button button = (Button) view.findViewById(R.id.button);
        button.setOnClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clears the previous picture before the new extras are read, so the old image is not
        // shown while the new thumbnail loads.
        imageView.setImageBitmap(null);
        parseIntent(intent);
        loadThumbnail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any load or rotate dialog that is still showing when the activity goes away.
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftretota:
                this.rotatePhoto(-90);
                break;
            case R.id.button:
            case R.id.select:
                this.publishPhoto();
                break;
            case R.id.reelect:
                this.onBackPressed();
                break;
        }
    }

    /**
     * The intent must carry extras. "from" and "ItemType" are enum ordinals: a missing key reads
     * as 0 and selects the first constant, while a value out of range throws. Missing boolean keys
     * read as false.
     */
    private void parseIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        this.picPath = bundle.getString("pic");
        this.photoFromType = Const.PhotoFromType.values()[bundle.getInt("from")];
        this.photoData = (UploadPhotoData) bundle.getParcelable("photo");
        this.exitHint = bundle.getString("exit_hint");
        this.createNewFile = bundle.getBoolean("CreateNewFile", false);
        this.viewType = FindData.ViewType.values()[bundle.getInt("ItemType")];
        this.onlyRotate = bundle.getBoolean("ONLY_ROTATE", false);
        this.category = bundle.getString("category");
    }


    // Back key on a progress dialog asks whether to quit instead of just closing the dialog
    private final DialogInterface.OnKeyListener exitKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back is consumed on both key down and key up so the dialog stays open, but only key
            // down opens the quit dialog, so one press gives one dialog.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    onBackPressed();
                }
                return true;
            }
            return false;
        }
    };

    private void loadThumbnail() {
        // The dialog is indeterminate and not cancelable, so the back key reaches it only through
        // exitKeyListener.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.init_waiting), true, false);
        progressDialog.setOnKeyListener(exitKeyListener);

        task = new AsyncTask<Void, Integer, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                return createThumbnail(params);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                showThumbnail(result);
            }

            protected Bitmap createThumbnail(Void... params) {
                return ImageUtil.createThumb(picPath, RecipeApplication.instance.getScreenWidth(),
                        RecipeApplication.instance.getScreenHeight(), false);
            }

            protected void showThumbnail(Bitmap result) {
                if (result != null) {
                    width = RecipeApplication.instance.getScreenWidth();
                    height = RecipeApplication.instance.getScreenHeight();
                } else {
                    Toast.makeText(EditPhotoActivity.this, R.string.create_thumb_failed, Toast.LENGTH_SHORT).show();
                }
                // A null result is also set, which leaves the view empty. A later rotation then
                // finds no bitmap to turn.
                imageView.setImageBitmap(result);
                dismissProgress();
                task = null;
            }
        };
        TaskUtil.startTask(this, null, task);
    }

    private void rotatePhoto(final int angle) {
        // The message is picked by the sign of the angle; the -90 sent from onClick selects the
        // rotate-left text.
        progressDialog = ProgressDialog.show(this, null, getString(angle > 0 ? R.string.rotate_right_waiting : R.string.rotate_left_waiting), true, false);
        progressDialog.setOnKeyListener(exitKeyListener);
        task = new AsyncTask<Void, Integer, Bitmap>() {
            Drawable drawable;

            @Override
            protected Bitmap doInBackground(Void... params) {
                return rotateInBackground(params);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                showRotated(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The drawable is read on the UI thread before the work starts. The background
                // step only uses this captured copy and then drops it.
                drawable = imageView.getDrawable();
            }

            protected Bitmap rotateInBackground(Void... params) {
                Bitmap bitmap = null;
                if (drawable != null && (drawable instanceof BitmapDrawable)) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                }
                drawable = null;
                // bitmap is still null when the view holds no BitmapDrawable. showRotated treats
                // any null result as a failure.
                return ImageUtil.rotatePhoto(bitmap, angle);
            }

            protected void showRotated(Bitmap result) {
                if (result != null) {
                    imageView.setImageBitmap(result);
                    // degree changes only on success, so it always matches the image on screen.
                    degree += angle;
                } else {
                    Toast.makeText(EditPhotoActivity.this, R.string.rotate_failed, Toast.LENGTH_SHORT).show();
                }
                dismissProgress();
                task = null;
            }
        };
        TaskUtil.startTask(this, null, task);
    }

    private void publishPhoto() {
        Bundle bundle = new Bundle();
        bundle.putInt("from", photoFromType.ordinal());
        bundle.putString("pic", picPath);
        bundle.putParcelable("photo", photoData);
        if (viewType != null) {
            bundle.putInt("ItemType", viewType.ordinal());
        }
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        bundle.putInt("degree", degree);
        if (onlyRotate) {
            // Only a BitmapDrawable is saved. With any other drawable, or none at all, the tap
            // does nothing and the activity stays open.
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && (drawable instanceof BitmapDrawable)) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                saveBitmap(bitmap);
            }
        } else {
            ArrayList<String> contents = new ArrayList<String>();
            contents.add(picPath);
            // The list holds just this one path, and the activity finishes right after handing it
            // on.
            PublishPhotoActivity.start(this, contents);
            finish();
        }
    }

    // Saves the rotated bitmap, then broadcasts and returns its path
    private void saveBitmap(final Bitmap bitmap) {
        if (!saving) {
            final ProgressDialog dlg = new ProgressDialog(this);
            TaskUtil.startTask(this, null, new AsyncTask<Void, Integer, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    return saveInBackground(params);
                }

                @Override
                protected void onPostExecute(String result) {
                    onSaved(result);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    saving = true;
                    dlg.setMessage(getString(R.string.please_wait));
                    // Cancelling this dialog only hides it. The save keeps running, and onSaved
                    // still finishes the activity.
                    dlg.setCancelable(true);
                    dlg.setCanceledOnTouchOutside(false);
                    dlg.setIndeterminate(true);
                    dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dlg.show();
                }

                protected String saveInBackground(Void... params) {
                    if (createNewFile) {
                        // picPath is replaced here on the background thread, so the broadcast and
                        // the result intent carry the new file.
                        picPath = PhotoUtil.getTempPhotoPath();
                    }
                    boolean result = ImageUtil.saveImage2SDcard(picPath, bitmap, "jpg", 2 * 1024 * 1024L);
                    return result ? picPath : null;
                }

                protected void onSaved(String result) {
                    saving = false;
                    dlg.dismiss();
                    if (result == null) {
                        Toast.makeText(EditPhotoActivity.this, R.string.rotate_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The bitmap is recycled only after a successful write, once the ImageView no
                    // longer shows it.
                    imageView.setImageBitmap(null);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // The same intent is sent as a local broadcast and also set as the activity
                    // result. Its optional category lets receivers pick out the caller's category.
                    Intent intent = new Intent("ACTION_ADD");
                    intent.putExtra("KEY", picPath);
                    if (category != null) {
                        intent.addCategory(category);
                    }
                    LocalBroadcastManager.getInstance(EditPhotoActivity.this).sendBroadcast(intent);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private void dismissProgress() {
        // The field is reset only when a showing dialog was closed; otherwise it is left as it
        // was.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    private void showQuitDialog() {
        DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(this,
                exitHint != null? exitHint: getString(R.string.publish_photo_select_quit_warning1), R.string.no,
                R.string.yes);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels any pending load or rotate with interruption before finishing, so its
                // result is not applied.
                if (task != null) {
                    task.cancel(true);
                }
                finish();
            }
        });
        dialog.show();
    }

}
