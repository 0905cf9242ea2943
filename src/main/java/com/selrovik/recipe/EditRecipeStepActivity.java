/*
 * Lets the user write the text and pick a photo for one recipe step, then saves the step and hands
 * it back to the calling screen. Start data comes from the launching intent in onInit, and the
 * same fields are saved and restored across recreation. Tapping the image opens a
 * take-photo/choose-from-album dialog. A picked photo is size-checked and compressed, while a
 * camera shot goes through the crop screen, and each path ends up in stepImagePath. The done
 * button copies the image into the recipe's cache folder, writes the step into the cached recipe
 * JSON, and returns path, text and index as the result.
 */
package com.selrovik.recipe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.log.Logger;
import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.ImageUtil;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.SDcardUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.album.CommonEditPhotoActivity;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.RecipeInfoData;
import com.selrovik.recipe.data.RecipeStepData;
import com.selrovik.recipe.listener.InputChangeWatcher;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.PhotoUtil;
import com.selrovik.recipe.util.PublishRecipeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditRecipeStepActivity extends BaseActivity implements View.OnClickListener{

	private ImageView stepImage;
	private EditText stepText;
	private Context activityContext = this;
	/**
	 * Key for the cached recipe JSON and the per-step image cache path used when saving.
	 */
	private int recipeId;		//菜谱id
	/**
	 * Zero-based position of the step, shown to the user as stepIndex + 1 and used as the list
	 * index in the cached steps.
	 */
	private int stepIndex;		//步骤索引
	/**
	 * Set only after a gallery photo passes the size check; makes leaving the screen ask for
	 * confirmation even when the text is empty.
	 */
	boolean photoPicked;
	/**
	 * Holds the step's text from the intent, which is shown in stepText and decides whether the
	 * done button starts enabled.
	 */
	private String recipeName;
	private String cover;
	/**
	 * Image path received at start, used only to show the first preview; stepImagePath then tracks
	 * later picks.
	 */
	private String initialImagePath;
	private String stepImagePath = "";
	private DialogUtil.RecipeDialog photoDialog;
	private Button doneButton;
	private TextWatcher textWatcher;
    /**
     * Fixed crop output path, worked out once when the class loads; it is deleted before each new
     * photo request so an old crop is not reused.
     */
    private final static String dishCropPath = ApiUrls.getPhotoCacheDir()+"dish_crop.jpg";
	boolean editMode;
	private String cameraPhotoPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_step);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState == null) {   
			outState = new Bundle();
	    }
		Logger.debug("recipe onSaveInstanceState");
		outState.putInt("index", stepIndex);
		outState.putInt("recipeId", recipeId);
		// The current text is saved under "recipeName" because recipeName is the field that fills
		// stepText and enables the done button after recreation.
		outState.putString("recipeName", stepText.getText().toString().trim());
		outState.putString("cover", cover);
		outState.putString("res", stepImagePath);
		outState.putBoolean("edit", editMode);
		outState.putString("mCameraPhotoPath",cameraPhotoPath);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null) {
			Logger.debug("recipe onRestoreInstanceState");
			stepIndex = savedInstanceState.getInt("index", 0);
			recipeId = savedInstanceState.getInt("recipeId", 0);
			recipeName = savedInstanceState.getString("recipeName");
			cover = savedInstanceState.getString("cover");
			// Both image fields come from "res", so the restored preview and the pending save
			// point at the same file.
			stepImagePath = initialImagePath = savedInstanceState.getString("res");
			editMode = savedInstanceState.getBoolean("edit", false);
			cameraPhotoPath = savedInstanceState.getString("mCameraPhotoPath");
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fragment_shoplist_menu, menu);
		MenuItem doneItem = menu.findItem(R.id.edit);
		doneButton = ((Button) MenuItemCompat.getActionView(doneItem).findViewById(R.id.button));
		doneButton.setText(R.string.done);
		doneButton.setOnClickListener(this);
		// Sets the done button's first state from recipeName; after that the text watcher switches
		// it between orange/clickable and gray/disabled as the text changes.
		if (!TextUtils.isEmpty(recipeName)) { 
			doneButton.setTextColor(getResources().getColor(R.color.common_orange));
			doneButton.setClickable(true);
		} else {
			doneButton.setTextColor(getResources().getColor(R.color.common_gray));
			doneButton.setClickable(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			exitWithConfirm();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Detaches the watcher so it stops touching doneButton once the screen is gone.
		stepText.removeTextChangedListener(textWatcher);
		super.onDestroy();
	}

	@Override
	protected void onInit() {
		super.onInit();
		editMode = getIntent().getBooleanExtra("edit", false);
		
		//设置Actionbar
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setIcon(R.drawable.ic_main_logo);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			if (editMode) {
				actionBar.setTitle(getString(R.string.edit_step));
			}else {
				actionBar.setTitle(getString(R.string.add_step));
			}
		}   
		stepIndex = getIntent().getIntExtra("index", 0);
		recipeId = getIntent().getIntExtra("recipeId", 0);
		recipeName = getIntent().getStringExtra("recipeName");
		cover = getIntent().getStringExtra("cover");
		stepImagePath = initialImagePath = getIntent().getStringExtra("res");
	}


	@Override
	protected void onFindViews() {
		super.onFindViews();
		stepImage = (ImageView) findViewById(R.id.recipe_step_img);
		stepImage.requestFocus();
		((TextView) findViewById(R.id.step_index)).setText(String.valueOf(stepIndex + 1));
		stepText = (EditText) findViewById(R.id.step_text);
		
		// The null checks are needed because doneButton exists only after the options menu has
		// been inflated.
		textWatcher = new InputChangeWatcher() {
			@Override
			public void onTextEmpty(Editable s) {
				if (doneButton != null) {
					doneButton.setTextColor(getResources().getColor(R.color.common_gray));
					doneButton.setClickable(false);
				}
			}
			@Override
			public void onTextNotEmpty(Editable s) {
				if (doneButton != null) {
					doneButton.setTextColor(getResources().getColor(R.color.common_orange));
					doneButton.setClickable(true);
				}
			}
		};
		
		stepImage.setOnClickListener(this);
		
		//刷新步骤图片
		BitmapDrawable defaultImageDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.camera_big);
        // Preview falls back to the cover image when no step image was passed; with neither, the
        // camera drawable stays in place.
        if (initialImagePath != null && !initialImagePath.equals("")) {
        	ImageLoaderUtilV2.instance.setImage(stepImage, defaultImageDrawable != null ? defaultImageDrawable.getBitmap() : null, initialImagePath,0 ,0,0,0,true,null);
        } else if (cover != null && !cover.equals("")) {
        	ImageLoaderUtilV2.instance.setImage(stepImage, defaultImageDrawable != null ? defaultImageDrawable.getBitmap() : null, cover,0,0,0,0,true,null);
        }
		
		stepText.setText(recipeName);
	}

	@Override
	protected void onInitViewData() {
		super.onInitViewData();
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		stepText.addTextChangedListener(textWatcher);
	}
	
	private View.OnClickListener photoOptionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(photoDialog!=null) {
				photoDialog.dismiss();
			}
			// Each request gets a new timestamped file name, and any old file with that name or at
			// the crop path is removed first.
			cameraPhotoPath = ApiUrls.getPhotoCacheDir()+"dish_tmp"+System.currentTimeMillis()+".jpg";
			File file = new File(cameraPhotoPath);
			if (file.exists()){
				FileUtil.deleteFile(file);
			}
            File dishCrop = new File(dishCropPath);
            if (dishCrop.exists()) {
                FileUtil.deleteFile(dishCrop);
            }
			Logger.debug("this = "+this);
			switch(v.getId()) {
				case R.id.first_btn:
					// Both options need a logged-in user and an SD card; failing either shows a
					// login screen or a toast and opens nothing.
					if(!RecipeApplication.instance.isLoggedIn()) {
						IntentUtil.redirect(activityContext, LoginActivity.class, false, null);
						return;
					}
					//打开相机
					if (!SDcardUtil.sdcardExists()) {
						Toast.makeText(activityContext, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
						return;
					}

                    PhotoUtil.openCarema(EditRecipeStepActivity.this);

					break;
				case R.id.second_btn:
					if(!RecipeApplication.instance.isLoggedIn()) {
						IntentUtil.redirect(activityContext, LoginActivity.class, false, null);
						return;
					}
					//从相册中选取
					if (!SDcardUtil.sdcardExists()) {
						Toast.makeText(activityContext, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
						return;
					}

                    IntentUtil.pickPhotoFromStorage(EditRecipeStepActivity.this);

					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recipe_step_img:
			if (photoDialog == null) {
				// Created on first tap and reused afterwards, so the two button listeners are
				// attached only once.
				photoDialog = DialogUtil.createPublishDialog(activityContext,R.string.take_photo, R.string.select_from_album);
				Button	camera = photoDialog.getOkButton();
				Button	select = photoDialog.getOtherButton();
				camera.setOnClickListener(photoOptionListener);
				select.setOnClickListener(photoOptionListener);
			}
			photoDialog.show();
			break;
		case R.id.button:
			String info = stepText.getText().toString().trim();
			if (TextUtils.isEmpty(info)) {
				Toast.makeText(activityContext, R.string.input_step_text, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Reads the cached recipe only if its file exists; without it infoData stays null, no
			// file is written, and the step is still returned through the result intent.
			File cacheFile = PublishRecipeUtil.getCacheFile(recipeId+"");
			RecipeInfoData infoData = null;
			if (cacheFile.exists()) {
				infoData = JsonUtil.jsonStringToObject(Utility.fileToString(cacheFile), RecipeInfoData.class);
			}
			
			if (!TextUtils.isEmpty(stepImagePath)) {
				String cachePath = PublishRecipeUtil.getCacheRecipeStepImg(recipeId+"", stepIndex);
				// The image is copied only when it is not already at the step's cache path, so
				// saving the same step again does not copy it onto itself.
				if (!stepImagePath.equals(cachePath)) {
			        if (FileUtil.copy(stepImagePath, cachePath)) {
			        	stepImagePath = cachePath;
			        }else {
			        	// When the copy fails, the toast names the first cause found: missing
			        	// source file, unwritable external storage, or a general copy failure.
			        	// Every case returns without saving.
			        	if (!(new File(stepImagePath)).exists()) {
			        		Toast.makeText(activityContext, R.string.image_not_found, Toast.LENGTH_SHORT).show();
			        		return;
			        	}
			        	if (!Environment.getExternalStorageDirectory().canWrite()) {
			        		Toast.makeText(activityContext, R.string.check_sdcard, Toast.LENGTH_SHORT).show();
			        		return;
			        	}
			        	
			        	Toast.makeText(activityContext, R.string.image_cannot_copy, Toast.LENGTH_SHORT).show();
			        	return;
			        }
				}
			}else {
				stepImagePath = "";
			}
			
			if (infoData != null) {			//缓存信息不为空
				// If the list already has an entry at stepIndex, that step is overwritten in
				// place. Otherwise stepIndex is at or past the end, and the new step is inserted
				// at that index, which appends it when stepIndex equals the list size.
				if (infoData.getSteps().size() > stepIndex) {  //步骤已存在，更新步骤
					RecipeStepData stepData = infoData.getSteps().get(stepIndex);
					stepData.setStepImgRes(stepImagePath);
					stepData.setStepInfo(info);
					// Marking the step as not uploaded means the edited content will be sent
					// again.
					stepData.setUploadSuccess(false);

					//写入到文件
					String saveString = JsonUtil.objectToJsonString(infoData, infoData.getClass());
					Utility.stringToFile(saveString, cacheFile);
				}else {
					//步骤不存在，新添加的步骤
					RecipeStepData stepData = new RecipeStepData();
					stepData.setStepIndex(stepIndex);
					stepData.setStepInfo(info);
					stepData.setStepImgRes(stepImagePath);
					stepData.setUploadSuccess(false);
					infoData.getSteps().add(stepIndex, stepData);

					//写入到文件
					String saveString = JsonUtil.objectToJsonString(infoData, infoData.getClass());
					Utility.stringToFile(saveString, cacheFile);
				}
			}
			
			// Reuses the launching intent, so its original extras go back with the result and
			// "index" is overwritten with the same value.
			Intent intent = getIntent();
			intent.putExtra("imgPath", stepImagePath);
			intent.putExtra("imgUrl", "");
			intent.putExtra("info", info);
			intent.putExtra("index", stepIndex);

			setResult(RESULT_OK, intent);
			this.finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		exitWithConfirm();
	}
	
	/**
	 * Asks before leaving when there is typed text or a picked gallery photo; otherwise it closes
	 * at once.
	 */
	private void exitWithConfirm() {
		if(!TextUtils.isEmpty(stepText.getText().toString().trim())){
			showDiscardDialog();
		}
		else if(photoPicked){
			showDiscardDialog();
		}
		else{
			finish();
		}
	}
	
	private void showDiscardDialog() {
		String message = getString(R.string.recipe_edit_info_dismiss);
		// An empty recipeName means the step was new, so the "new step" discard message is used
		// instead of the "edit" one.
		if(TextUtils.isEmpty(recipeName)){
			message = getString(R.string.recipe_new_info_dismiss);
		}
		DialogUtil.RecipeDialog discardDialog = DialogUtil.createCommonDialog(this, message,R.string.cancel, R.string.ok);
		Button okButton = discardDialog.getOkButton();
		// Only the OK button is wired here; it closes the activity without saving anything.
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		discardDialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
		// Back is consumed here and sent to the same confirm logic as the home button, so it never
		// closes the screen directly.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			exitWithConfirm();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A finished crop is handled first, whatever the result code, and its file becomes the
		// step image directly. All other results need RESULT_OK.
		String resultPath = CommonEditPhotoActivity.getResultPath(resultCode, requestCode, data);
		if (!TextUtils.isEmpty(resultPath)) {
			stepImagePath = resultPath;
			Bitmap bitmap = BitmapFactory.decodeFile(stepImagePath);
			stepImage.setImageBitmap(bitmap);
		}else {
			if (resultCode != RESULT_OK) {
				return;
			}

			switch(requestCode) {
				case 20000 :
					//获取相册图片
					PhotoUtil.getPhotoFromStorageResult(EditRecipeStepActivity.this, data, new PhotoUtil.OnPickPhotoListener() {
						@Override
						public void onPickPhoto(File image) {
							// Gallery images over 5 * 1024 * 1024 = 5,242,880 bytes are rejected
							// before any decoding.
							if (image.length() > 5 * 1024 * 1024) {
								Toast.makeText(EditRecipeStepActivity.this, R.string.img_over_limit, Toast.LENGTH_SHORT).show();
								return;
							}
							photoPicked = true;
							String path = compressImage(image.getAbsolutePath());

							if(path != null) {
								stepImagePath = path;
								Bitmap bitmap = BitmapFactory.decodeFile(stepImagePath);
								stepImage.setImageBitmap(bitmap);
							}
						}
					});
				break;
				case 20001 :
					//打开裁切页面
					CommonEditPhotoActivity.start(EditRecipeStepActivity.this, PhotoUtil.temp_photo_path);
				break;
			}
		}
	}

	/**
	 * Returns the path of a JPEG written at quality 40 into a fixed cache file, or null with a
	 * toast when decoding fails. Each call overwrites the previous compressed file.
	 */
	String compressImage(String path) {
		String newPath = ApiUrls.getPhotoCacheDir()+"dish_compress.jpg";
		Bitmap compressedBitmap = decodeSampledBitmap(path);
		if (compressedBitmap == null) {
			Toast.makeText(activityContext, R.string.create_bitmap_fail, Toast.LENGTH_SHORT)
					.show();
			return null;
		} else {
			try {
                FileOutputStream outStream = new FileOutputStream(newPath);
                compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 40, outStream);
                // The bitmap is recycled right after compressing, so it must not be used after
                // this call.
                compressedBitmap.recycle();
                outStream.close();
            } catch (FileNotFoundException e) {
                
                e.printStackTrace();
            } catch (IOException e) {
                
                e.printStackTrace();
            }
			path = newPath;
		}
		return path;
	}
	

	/**
	 * Two-pass decode: the first pass reads only the dimensions to choose a power-free sample
	 * factor for an 800-pixel limit, and the second pass decodes at that reduced size. The result
	 * is then rotated by the EXIF angle when it is non-zero.
	 */
	Bitmap decodeSampledBitmap(String filePath) {
		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateSampleSize(options, 800, 800); // 指定求的最大宽高

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if(bitmap == null) {
		    return null;
		}

		int orientation = ImageUtil.getExifOrientation(filePath);
		if (orientation != 0) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);

			// createBitmap with the rotation matrix returns a new bitmap, which replaces the
			// sampled one.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0,
					width, height, matrix, true);
		}
		return bitmap;
	}
	
	/**
	 * Returns 1 when both sides fit within the limits; otherwise it returns the larger rounded
	 * side-to-limit ratio. Example: a 3200x2400 image with 800/800 gives round(3200/800)=4 and
	 * round(2400/800)=3, so the sample size is 4 and the image decodes at about 800x600.
	 */
	int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int width = options.outHeight;
		int height = options.outWidth;
		int inSampleSize = 1;
		
		if (width > reqHeight || height > reqWidth) {
			int widthHeigth = Math.round((float) width / (float) reqHeight);
			int widthWidth = Math.round((float) height / (float) reqWidth);
			inSampleSize = widthHeigth > widthWidth ? widthHeigth : widthWidth;
		}
		return inSampleSize;
	}
}
