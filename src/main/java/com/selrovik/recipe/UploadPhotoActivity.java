/*
 * An Android screen where a signed-in user publishes one photo with a caption, a recipe title, an
 * optional topic, a location and share-target flags, then uploads it and opens the photo page. The
 * launching intent (read on creation and again in onNewIntent) supplies the photo path, rotation,
 * thumbnail size, the source type and an UploadPhotoData. The location listener, the topic adapter
 * and the share toggles each write fields that submit later reads to build the request. Before
 * sending, uploadCallback may re-encode the picture. On success, uploadResultListener finishes the
 * screen, broadcasts the upload and opens PhotoActivity.
 */
package com.selrovik.recipe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.selrovik.common.adapter.DataListAdapter;
import com.selrovik.common.log.Logger;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.ImageUtil;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.common.widget.FlowLayout;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.config.Const.PhotoFromType;
import com.selrovik.recipe.data.FindData;
import com.selrovik.recipe.data.TopicData;
import com.selrovik.recipe.data.UploadPhotoData;
import com.selrovik.recipe.photo.PhotoActivity;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.LocationHelper;
import com.selrovik.recipe.util.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPhotoActivity extends BaseActivity implements OnClickListener {
	private UploadPhotoData uploadData;
	private ImageView photoView;
	private EditText titleEdit;
	private EditText recipeTitleEdit;
	private FlowLayout topicList;
	private TextView locationView;
    private LocationHelper locationHelper;
	private ImageView sinaIcon;
	private ImageView qweiboIcon;
	private View clearView;
	/**
	 * Local file path of the chosen photo; while empty, submit refuses to upload and the preview
	 * shows a camera placeholder.
	 */
	private String photoPath;
	private boolean sinaBound;
	private boolean qweiboBound;
	private boolean sinaChecked;
	private boolean qweiboChecked;
	/**
	 * Target thumbnail size from the intent; a value of 0 is replaced with the screen size in
	 * uploadCallback before re-encoding.
	 */
	private int thumbWidth;
	private int thumbHeight;
	/**
	 * Rotation in degrees from the intent, applied both to the preview and to the uploaded file;
	 * any non-zero value forces re-encoding.
	 */
	private int degree;
	/**
	 * The checked topic chip, whose tag holds its TopicData; null means no topic parameters are
	 * sent.
	 */
	private CheckedTextView selectedTopicView;
	/**
	 * Location strings are sent as-is, so they are kept as empty strings rather than null when not
	 * located or cleared.
	 */
	private String position = "";
	private String latitude = "";
	private String longitude = "";
	private String city = "";
    private PhotoFromType fromType;
    /**
     * False until the first onResume, so the login check there skips the initial resume.
     */
    private boolean resumed;
    /**
     * False when opened from a topic, which locks the preselected topic so it cannot be unchecked.
     */
    private boolean allowTopicToggle;
    /**
     * Backing list handed to topicAdapter at construction, so it must be changed in place and
     * followed by notifyDataSetChanged.
     */
    private List<TopicData> topics = new ArrayList<TopicData>();
    private FindData.ViewType viewType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_upload_photo);
	}

	@Override
	protected void onInit() {
		super.onInit();

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setIcon(R.drawable.ic_main_logo);
			actionBar.setTitle(R.string.publish_photo_title);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);

            //如果没有登陆，返回到登陆页面
            if(!RecipeApplication.instance.isLogin()) {
                // The login check here only runs when an action bar exists; onResume later closes
                // the screen if the user is still not logged in.
                IntentUtil.redirect(this, LoginActivity.class, false, null);
            }
		}
	}

	@Override
	protected void onFindViews() {
		super.onFindViews();

		photoView = (ImageView) findViewById(R.id.iv_photo);
		titleEdit = (EditText) findViewById(R.id.et_title);
		recipeTitleEdit = (EditText) findViewById(R.id.et_recipe_title);
		topicList = (FlowLayout) findViewById(R.id.topic_list);
		locationView = (TextView) findViewById(R.id.tv_location);
		sinaIcon = (ImageView) findViewById(R.id.iv_sina);
		qweiboIcon = (ImageView) findViewById(R.id.iv_qweibo);
		clearView = findViewById(R.id.clear);
	}

	@Override
	protected void onInitViewData() {
		super.onInitViewData();

		// The adapter is attached before handleIntent fills the topic list.
		topicList.setAdapter(topicAdapter);

		// Each share toggle starts checked only when its account is already bound; these same
		// codes are sent in siteid.
		sinaBound = RecipeApplication.instance.isAccountBound(3);
		qweiboBound = RecipeApplication.instance.isAccountBound(2);
		if (sinaBound) {
			sinaChecked = true;
			sinaIcon.setImageResource(R.drawable.icon_share2_sina_on);
		} else {
			sinaChecked = false;
			sinaIcon.setImageResource(R.drawable.icon_share2_sina);
		}
		if (qweiboBound) {
			qweiboChecked = true;
			qweiboIcon.setImageResource(R.drawable.icon_share2_qweibo_on);
		} else {
			qweiboChecked = false;
			qweiboIcon.setImageResource(R.drawable.icon_share2_qweibo);
		}

        locationHelper = new LocationHelper(this, new LocationReceiver());
		// Location lookup starts as soon as the screen opens.
		locateIfNeeded();

		// Runs last because it needs the views, the adapter and the location helper set up above.
		handleIntent(getIntent());
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();

		photoView.setOnClickListener(this);
		locationView.setOnClickListener(this);
		clearView.setOnClickListener(this);
		sinaIcon.setOnClickListener(this);
		qweiboIcon.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fragment_shoplist_menu, menu);
		// The publish button is a custom action view inside the menu item; its id R.id.button
		// routes the tap through onClick to submit.
		Button button = (Button) MenuItemCompat
				.getActionView(menu.findItem(R.id.edit)).findViewById(R.id.button);
		button.setText(R.string.publish);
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
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // getIntent方法返回的总是第一次调用onCreate方法时的intent
        setIntent(intent);

        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// Topics are rebuilt only when the source type changes; on the first call fromType is
		// null, so the list is always built once.
		PhotoFromType beforeFromType = fromType;
        // "from" and "ItemType" are enum ordinals; an index outside the enum throws
        // ArrayIndexOutOfBoundsException.
        fromType = PhotoFromType.values()[extras.getInt("from")];
        Logger.debug("mFrom = " + fromType);
		uploadData = extras.getParcelable("photo");

		viewType = FindData.ViewType.values()[extras.getInt("ItemType")];

        if(fromType != beforeFromType) {
            topics.clear();
            selectedTopicView = null;
            // From a topic, the list holds just that one preselected topic, and no request is
            // made; the tid must parse as an integer.
            if (fromType == PhotoFromType.TOPIC) {
                allowTopicToggle = false;
                if (uploadData != null && !TextUtils.isEmpty(uploadData.getTname())) {
                    TopicData topicData = new TopicData();
                    topicData.setId(Integer.parseInt(uploadData.getTid()));
                    topicData.setTitle(uploadData.getTname());
                    topicData.setSelect(true);
                    topics.add(topicData);
                    topicAdapter.notifyDataSetChanged();
                }
            } else {
                allowTopicToggle = true;
                loadTopics();
            }
        }

        // From a recipe, the title field is locked but still filled from uploadData.
        if (fromType == PhotoFromType.RECIPE) {
			recipeTitleEdit.setEnabled(false);
		}
		recipeTitleEdit.setText(uploadData != null ? uploadData.getRtitle() : "");
		
		photoPath = extras.getString("pic");
		thumbWidth = extras.getInt("width", 0);
		thumbHeight = extras.getInt("height", 0);
		degree = extras.getInt("degree", 0);

		// Deferred with post so the view is laid out and getWidth/getHeight give the real size to
		// scale the thumbnail to.
		photoView.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = TextUtils.isEmpty(photoPath) ? 
							BitmapFactory.decodeResource(getResources(), R.drawable.upload_camera) : 
							ImageUtil.rotatePhoto(ImageUtil.createThumb(photoPath, 
									photoView.getWidth(), photoView.getHeight(), false), degree);
				photoView.setImageBitmap(bitmap);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back always asks for confirmation; the screen closes only when OK is pressed in the
		// dialog.
		showQuitDialog();
	}

	private void showQuitDialog() {
		final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(this, 
				getString(R.string.publish_photo_quit_warning), R.string.cancel, R.string.ok);
		dialog.getOkButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

    private HttpTask topicTask;

    private void loadTopics() {
        // Any earlier request is cancelled so a late response cannot overwrite the newer list.
        cancelTopicTask();
        topicTask = new HttpTask().setHttpRequestListener(new HttpTask.HttpRequestListener() {
            @Override
            public void success(HttpJSONData jsonData) {
                // The list is replaced only on status 200; a missing "list" key makes optString
                // return "", leaving the list empty.
                if (jsonData.getStatus() == 200) {
                    String json = jsonData.getResult().optString("list");
                    topics.clear();
                    if (!TextUtils.isEmpty(json)) {
                        topics.addAll(JsonUtil.jsonArrayStringToList(json, TopicData.class));
                    }
                    topicAdapter.notifyDataSetChanged();
                }
            }
        });

        TaskUtil.startTask(this, null, TaskUtil.Type.other_ui, topicTask, ApiUrls.getTopicListUrl());
    }

    private void cancelTopicTask() {
        if (topicTask != null) {
            topicTask.cancel(true);
        }
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_photo: {
				UserUtil.uploadPhoto(this, null);
				break;
			}
			case R.id.tv_location: {
				// Tapping the location text retries locating unless a lookup is already waiting.
				locateIfNeeded();
				break;
			}
			case R.id.clear: {
				clearLocation();
				break;
			}
			case R.id.iv_sina: {
				toggleSina();
				break;
			}
			case R.id.iv_qweibo: {
				toggleQweibo();
				break;
			}
			case R.id.button: {
				submit();
				break;
			}
			default:
				break;
		}
	}
	
	private void toggleSina() {
		// For an unbound account the tap opens SnsActivity instead of toggling the checked state.
		if (!sinaBound) {
			IntentUtil.redirect(this, SnsActivity.class, false, null);
		} else {
			if (sinaChecked) {
				sinaChecked = false;
				sinaIcon.setImageResource(R.drawable.icon_share2_sina);
			} else {
				sinaChecked = true;
				sinaIcon.setImageResource(R.drawable.icon_share2_sina_on);
			}
		}
	}
	
	private void toggleQweibo() {
		if (!qweiboBound) {
			IntentUtil.redirect(this, SnsActivity.class, false, null);
		} else {
			if (qweiboChecked) {
				qweiboChecked = false;
				qweiboIcon.setImageResource(R.drawable.icon_share2_qweibo);
			} else {
				qweiboChecked = true;
				qweiboIcon.setImageResource(R.drawable.icon_share2_qweibo_on);
			}
		}
	}

	private void locateIfNeeded() {
		// The waiting text marks a lookup in progress, so comparing against it prevents starting a
		// second one.
		if (!TextUtils.equals(getString(R.string.location_waiting), locationView.getText())) {
			startLocating();
		}
	}

	private void clearLocation() {
		locationView.setText("");
		position = "";
		latitude = "";
		longitude = "";
		city = "";
		clearView.setVisibility(View.GONE);
	}
	
	private void submit() {
		if (TextUtils.isEmpty(photoPath)) {
			Toast.makeText(this, R.string.no_photo_warning, Toast.LENGTH_SHORT).show();
			return;
		}
		// Builds the share codes: both checked gives "3,2", only the first gives "3,", only the
		// second gives "2", neither gives "".
		StringBuilder siteid = new StringBuilder();
		if (sinaChecked) {
			siteid.append(3);
			siteid.append(",");
		}
		if (qweiboChecked) {
			siteid.append(2);
		}
		
		String Url = ApiUrls.getUploadPhotoUrl();
		HashMap<String, String> params = new HashMap<String, String>();
		// Without a recipe id, "0" is sent.
		params.put("id", uploadData != null && uploadData.getRid() != null ? uploadData.getRid() : String.valueOf(0));
		params.put("rtitle", recipeTitleEdit.getText().toString().trim());
		params.put("siteid", siteid.toString());
		params.put("uuid", PhoneInfoUtil.md5Uuid(this));
		params.put("intro", titleEdit.getText().toString().trim());
		params.put("position", position);
		params.put("lat", latitude);
		params.put("lng", longitude);
		params.put("city", city);
        params.put("from", "1");
		// The topic comes from the chip's tag, so only a topic the adapter has bound can be sent.
		if (selectedTopicView != null) {
			TopicData topicData = (TopicData) selectedTopicView.getTag();
			params.put("topicname", topicData.getTitle());
			params.put("topicid", String.valueOf(topicData.getId()));
		}
		
		ArrayList<String> picList = new ArrayList<String>();
		// uploadCallback reads this list at params[3] and may swap its one entry for a re-encoded
		// file.
		picList.add(photoPath);
		
		// Pending image loads are halted before the upload begins.
		ImageLoaderUtilV2.instance.forceStopLoading();
		commitChange(Url, params, "pic", picList, uploadCallback, uploadResultListener, false);
	}

    class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // An empty address is treated as failure and all location fields are reset so stale
            // values are not sent.
            position = location.getAddrStr();
            if (TextUtils.isEmpty(position)) {
                position = "";
                latitude = "";
                longitude = "";
                city = "";
                locationView.setText(R.string.location_failed);
            } else {
                // On success the fix is also stored in app settings and the label shows province
                // followed by city.
                RecipeApplication.settings.setLocation(location);
                city = location.getCity();
                latitude = Double.toString(location.getLatitude());
                longitude = Double.toString(location.getLongitude());
                locationView.setText(String.format("%s%s", location.getProvince(), location.getCity()));
                clearView.setVisibility(View.VISIBLE);
            }
            // Stopped after the first result in either case, so each lookup yields one fix.
            locationHelper.stopLocation();
        }
    }

	private void startLocating() {
		// The clear button stays hidden until a location arrives.
		clearView.setVisibility(View.GONE);
		locationView.setText(R.string.location_waiting);
        locationHelper.startLocation();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the topic request and stops location updates so neither calls back into a
        // destroyed screen.
        cancelTopicTask();
        locationHelper.stopLocation();
    }

	private String buildUploadPath(String fileName){
		// The timestamp makes each re-encoded upload file name distinct in the image directory.
		return ApiUrls.getImageDir()+ "upload_"+System.currentTimeMillis() + "_" + ImageLoaderUtilV2.getDiskCacheImageName(fileName, 0, 0);
	}
	
	// 上传前对需要旋转或过大的图片重新生成缩略图，返回 true 表示取消上传
	private TaskCallback uploadCallback = new SimpleTaskCallback() {
		@Override
		public boolean beforeExecute(HttpTask httpTask, Object... params) {
			@SuppressWarnings("unchecked")
			ArrayList<String> picList = ((ArrayList<String>) params[3]);
			String path = picList.get(0);
			File file = new File(path);
			if (degree == 0 && file.length() < 3 * 1024 * 1024) {
				return false;
			} else {
				String newPath = buildUploadPath(path);
				if (thumbWidth == 0) {
					thumbWidth = RecipeApplication.instance.getScreenWidth();
				}
				if (thumbHeight == 0) {
					thumbHeight = RecipeApplication.instance.getScreenHeight();
				}
				Bitmap bitmap = ImageUtil.rotatePhoto(ImageUtil.createThumb(path, thumbWidth, thumbHeight, false), degree);
				if (bitmap == null) {
					showToastWithoutMainThread(R.string.create_thumb_failed);
					return true;
				} else {
					// Saves the rotated thumbnail as JPEG with a 3 MB limit; a failed thumbnail or
					// save shows a toast and cancels the upload.
					boolean success = ImageUtil.saveImage2SDcard(newPath, bitmap, "jpg", (long) 3 * 1024 * 1024);
					if (!success) {
						showToastWithoutMainThread(R.string.save_image_to_sdcard_failed);
						return true;
					} else {
						// Checked before swapping the path, so a cancelled task stops here without
						// changing picList.
						if (httpTask.isCancelled()) {
							return true;
						} else {
							// Replaced in place so the upload sends the new file rather than the
							// original.
							picList.remove(0);
							picList.add(0, newPath);
							return false;
						}
					}
				}
			}
		}
	};
	
	private ResultCallback uploadResultListener = new ResultCallback() {
		@Override
		public void onResult(JSONObject json, int status) {
			// Only status 200 leads on; the id and name passed on come from the recipe, the topic
			// or the current user depending on the source type.
			if (status == 200) {
                try {
                    Bundle bundle = new Bundle();
                    if (fromType == PhotoFromType.RECIPE) {
                        bundle.putString("id", uploadData.getRid());
                        bundle.putString("name", uploadData.getRtitle());
                    } else if(fromType == PhotoFromType.TOPIC){
                        bundle.putString("id", uploadData.getTid());
                        bundle.putString("name", uploadData.getTname());
                    } else {
                        bundle.putString("id", String.valueOf(RecipeApplication.instance.getUserId()));
                        bundle.putString("name", RecipeApplication.instance.getUserName());
                    }

                    bundle.putInt("type", fromType.ordinal());
                    bundle.putString("pid", json.getString("pid"));
                    // ItemType is sent as the value REVERSAL_MAP gives for the view type.
                    bundle.putString("ItemType", FindData.ViewType.REVERSAL_MAP.get(viewType));

                    // The screen closes, the success broadcast goes out, then PhotoActivity opens;
                    // if "pid" is missing, the JSONException skips all three and the screen stays.
                    finish();

                    sendBroadcast(new Intent("com.selrovik.recipe.action.UPLOAD_PHOTO_SUCCESS"));

                    IntentUtil.redirect(UploadPhotoActivity.this, PhotoActivity.class, false, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
				
			}
		}
	};
	
	/**
	 * Renders each topic as a CheckedTextView and keeps at most one selected.
	 */
	private DataListAdapter<TopicData> topicAdapter = new DataListAdapter<TopicData>(topics) {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TopicData data = list.get(position);
			
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.theme_item, parent, false);
			}
			
			CheckedTextView textView = (CheckedTextView) convertView;
			textView.setText(data.getTitle());
			textView.setChecked(data.isSelect());
			textView.setTag(data);
			if (data.isSelect()) {
				// Recording the selected view while binding lets a topic preselected from the
				// intent be sent without a tap.
				selectedTopicView = textView;
			}
			
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckedTextView view = (CheckedTextView) v;
					// A locked selection ignores taps on itself; otherwise the old selection is
					// cleared first, tapping it again leaves none, and tapping another selects
					// that one.
					if (view == selectedTopicView && !allowTopicToggle) {
						return;
					}
					if (selectedTopicView != null) {
						toggleSelection(selectedTopicView);
					}
					if (view == selectedTopicView) {
						selectedTopicView = null;
					} else {
						toggleSelection(view);
						selectedTopicView = view;
					}
				}
			});
			
			return convertView;
		}

		private void toggleSelection(CheckedTextView textView) {
			TopicData data = (TopicData) textView.getTag();
			// Flips both the model flag and the view so a later rebind shows the same state.
			data.setSelect(!data.isSelect());
			textView.toggle();
		}
	};

    @Override
    protected void onResume() {
        super.onResume();

        // Later resumes, such as returning from the login screen, close the page if the user is
        // still not logged in.
        if(!resumed) {
            //第一次不做任何事情
            resumed = true;
        } else {
            //如果没登陆则关闭页面
            if (!RecipeApplication.instance.isLogin()) {
                finish();
            }
        }
    }
}
