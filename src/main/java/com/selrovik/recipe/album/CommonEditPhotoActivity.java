/*
 * Displays a photo given by path, lets the user turn it left in 90-degree steps, and writes the
 * shown bitmap back over the same file before returning that path to the caller. Callers open it
 * through start() and read the outcome through getResultPath(), both tied to request code 100.
 * Loading and each rotation run as background tasks that share progressDialog and currentTask, so
 * the quit dialog can cancel whichever one is tracked. Every back route, including the Back key on
 * a progress dialog, goes through a confirmation dialog before finishing.
 */
package com.selrovik.recipe.album;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.selrovik.common.log.Logger;
import com.selrovik.common.util.ImageUtil;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.util.DialogUtil;

public class CommonEditPhotoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView photoView;
	private String photoPath;
	/**
	 * Sum of the degrees of rotations that succeeded; two left turns give -180. It only changes in
	 * showRotated.
	 */
	private int rotation;
	/**
	 * Set to the screen size, not the decoded bitmap's size, once a thumbnail loads; stays 0 if
	 * loading fails.
	 */
	private int thumbWidth;
	private int thumbHeight;
	/**
	 * True from the save task's onPreExecute until finishSave, so repeated confirm taps in that
	 * span start no second save.
	 */
	private boolean saving;

	private ProgressDialog progressDialog;
	private AsyncTask<Void, Integer, Bitmap> currentTask;
	
	/**
	 * Attached to the load and rotate dialogs so Back opens the quit dialog; key-down and key-up
	 * are both consumed, but only key-down triggers it, so one press gives one dialog.
	 */
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean handled = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {// 屏蔽返回键
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					onBackPressed();
				}
				handled = true;
			}
			return handled;
		}
	};

	/**
	 * The "path" extra is what readPath reads, and 100 must match the request code checked in
	 * getResultPath.
	 */
	public static void start(Context context, String photoPath) {
		Bundle bundle = new Bundle();
		bundle.putString("path", photoPath);
		IntentUtil.redirectForResult(context, CommonEditPhotoActivity.class, false, bundle, 100);
	}

	/**
	 * Gives the saved path only for a successful result of request 100; (RESULT_OK, 100) returns
	 * the "path" extra, while a quit, a failed save or another request code returns null.
	 */
	public static String getResultPath(int resultCode, int requestCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 100) {
			return data.getStringExtra("path");
		}
		return null;
	}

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
			// The bar is configured but hidden, so its home and Done items only take effect if it
			// is shown again.
			actionBar.hide();
		}
	}

	@Override
	protected void onFindViews() {
		super.onFindViews();
		photoView = (ImageView) findViewById(R.id.image);
	}

	@Override
	protected void onInitViewData() {
		super.onInitViewData();
		// The path must be read before loadThumb, whose task decodes photoPath.
		readPath(getIntent());
		loadThumb();
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		final View rotateLeft = findViewById(R.id.leftretota);
		final View select = findViewById(R.id.select);
		final View reselect = findViewById(R.id.reelect);

		rotateLeft.setOnClickListener(this);
		select.setOnClickListener(this);
		reselect.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_rotate_photo_menu, menu);

		final MenuItem next = menu.findItem(R.id.done);
		// The Done item's action view holds a button with id R.id.button, which onClick routes to
		// confirmEdit just like the select button.
		final Button button = (Button) MenuItemCompat.getActionView(next).findViewById(R.id.button);
		button.setOnClickListener(this);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				onBackPressed();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Clears the old image first so the previous photo is not shown while the new path loads.
		final ImageView photoView = this.photoView;

		photoView.setImageBitmap(null);
		readPath(intent);
		loadThumb();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a progress dialog still showing if the activity goes away while a task runs.
		dismissProgress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only a left-turn control exists, so rotate always receives -90.
			case R.id.leftretota: {
				rotate(-90);
				break;
			}
			case R.id.select:
			case R.id.button: {
				confirmEdit();
				break;
			}
			case R.id.reelect: {
				onBackPressed();
				break;
			}
			default:
				break;
		}
	}

	private void readPath(Intent intent) {
		// Needs extras carrying a "path" string, as start() supplies.
		final Bundle bundle = intent.getExtras();
		photoPath = bundle.getString("path");
	}

	private void loadThumb() {
		// Indeterminate and not cancelable; Back on it is handled by keyListener.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.init_waiting), true, false);
		progressDialog.setOnKeyListener(keyListener);

		currentTask = new AsyncTask<Void, Integer, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return createThumb();
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				showThumb(bitmap);
			}

			protected Bitmap createThumb() {
				final RecipeApplication config = RecipeApplication.instance;

				// Decodes the photo scaled against the screen size taken from the application
				// instance.
				return ImageUtil.createThumb(photoPath, config.getScreenWidth(), config.getScreenHeight(), false);
			}

			protected void showThumb(Bitmap result) {
				// On failure a toast is shown and the view is given null; the dialog is dismissed
				// and currentTask reset either way.
				if (result != null) {
					final RecipeApplication config = RecipeApplication.instance;

					thumbWidth = config.getScreenWidth();
					thumbHeight = config.getScreenHeight();
				} else {
					Toast.makeText(CommonEditPhotoActivity.this, R.string.create_thumb_failed, Toast.LENGTH_SHORT).show();
				}

				photoView.setImageBitmap(result);
				dismissProgress();
				currentTask = null;
			}
		};

		TaskUtil.startTask(this, null, currentTask);
	}

	private void rotate(final int degrees) {
		// A positive angle picks the right-turn message, a negative one the left-turn message.
		progressDialog = ProgressDialog.show(this, null, getString(degrees > 0 ? R.string.rotate_right_waiting : R.string.rotate_left_waiting), true, false);
		progressDialog.setOnKeyListener(keyListener);

		currentTask = new AsyncTask<Void, Integer, Bitmap>() {
			Drawable drawable;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Reads the drawable on the UI thread before the background step, so
				// doInBackground never touches the view.
				drawable = photoView.getDrawable();
			}
			@Override
			protected Bitmap doInBackground(Void... params) {
				return rotateBitmap();
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				showRotated(bitmap);
			}

			protected Bitmap rotateBitmap() {
				Bitmap bitmap = null;
				// A drawable that is not a BitmapDrawable leaves bitmap null, and that null is
				// what goes to rotatePhoto.
				if(drawable != null && drawable instanceof BitmapDrawable) {
					 bitmap = ((BitmapDrawable) drawable).getBitmap(); 
				} 
				
				drawable = null; // 解开引用
				return ImageUtil.rotatePhoto(bitmap, degrees);
			}

			protected void showRotated(Bitmap result) {
				// The angle is added only when a rotated bitmap comes back, keeping rotation in
				// step with what the view shows.
				if (result != null) {
					photoView.setImageBitmap(result);
					rotation += degrees;
				} else {
					Toast.makeText(CommonEditPhotoActivity.this, R.string.rotate_failed, Toast.LENGTH_SHORT).show();
				}
				dismissProgress();
				currentTask = null;
			}
		};

		TaskUtil.startTask(this, null, currentTask);
	}

	private void confirmEdit() {
		final Bundle bundle = new Bundle();
		bundle.putString("pic", photoPath);
		bundle.putInt("width", thumbWidth);
		bundle.putInt("height", thumbHeight);
		bundle.putInt("degree", rotation);
		
		// Saves only when the view holds a BitmapDrawable; otherwise the tap does nothing.
		Drawable drawable = photoView.getDrawable();
		if(drawable != null && drawable instanceof BitmapDrawable){
			saveAndFinish(((BitmapDrawable) drawable).getBitmap());
		}
	}

	private void saveAndFinish(final Bitmap bitmap) {
		if(!saving){
			// Created outside the task so onPreExecute and finishSave show and dismiss the same
			// dialog.
			final ProgressDialog progress = new ProgressDialog(this);
			
			TaskUtil.startTask(this, null, new AsyncTask<Void, Integer, String>() {
				@Override
				protected String doInBackground(Void... params) {
					return saveImage();
				}

				@Override
				protected void onPostExecute(String result) {
					finishSave(result);
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					saving = true;

					progress.setMessage(getString(R.string.please_wait));
					// Unlike the load and rotate dialogs, this one can be closed with Back, which
					// hides the spinner but leaves the save running.
					progress.setCancelable(true);
					progress.setCanceledOnTouchOutside(false);
					progress.setIndeterminate(true);
					progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progress.show();
				}

				protected String saveImage() {
					Logger.log("edit photo doInBackground");
					// Overwrites the file at photoPath with the bitmap as JPEG; a false return
					// becomes a null result.
					if (!ImageUtil.saveImage2SDcard(photoPath, bitmap, "jpg", 2097152L)) {
						return null;
					}

					// The path is returned only when the save succeeded, so the caller receives
					// RESULT_OK only then.
					return photoPath;
				}

				protected void finishSave(String result) {
					Logger.log("edit photo onPostExecute");
					saving = false;
					progress.dismiss();

					if (result != null) {
						// Detaches the bitmap from the view before recycling it, so the view never
						// draws a recycled bitmap.
						photoView.setImageBitmap(null);
						if ((bitmap != null) && !bitmap.isRecycled()) {
							bitmap.recycle();
						}

						Intent data = new Intent();
						data.putExtra("path", photoPath);
						setResult(RESULT_OK, data);
					} else {
						setResult(RESULT_CANCELED);
					}
					// Finishes whether or not the save worked; a failure reaches the caller as
					// RESULT_CANCELED, for which getResultPath returns null.
					finish();
				}
			});
		}
	}

	private void dismissProgress() {
		// progressDialog is nulled only when it was showing; an already hidden dialog keeps its
		// reference until the next task replaces it.
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onBackPressed() {
        showQuitDialog();
	}

    private void showQuitDialog() {
        final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(this, getString(R.string.publish_photo_select_quit_warning_common), R.string.cancel, R.string.ok);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(true) may interrupt a running load or rotation; no result is set, so the
                // caller receives RESULT_CANCELED.
                if (currentTask != null) {
                    currentTask.cancel(true);
                }
                finish();
            }
        });
        dialog.show();
    }
}
