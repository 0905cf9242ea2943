/*
 * Shows a preview of a ShareItem for the site chosen by a SiteType ordinal, lets the user add
 * text, and posts the share. readIntent takes the ordinal and the parcelable item, and bindData
 * fills the title, the generated share text with its web page URL removed, and a preview image.
 * The send button calls sendShare, which joins the preview text and the user's text and posts them
 * to either the invite API or the share API, closing the screen only on success.
 */
package com.selrovik.recipe;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.listener.CancelClickListener;
import com.selrovik.common.task.BaseTask;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.TaskUtil.TaskListener;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.data.ShareItem;
import com.selrovik.recipe.data.ShareType;
import com.selrovik.recipe.data.SiteType;
import com.selrovik.recipe.util.ShareUtil;

import java.io.File;
import java.util.HashMap;

public class ShareWeiboActivity extends RootActivity implements OnClickListener {
	/**
	 * Static, so Config.getInviteWeiboUserApi is read once, when the class is initialised.
	 */
	private static final String shareApiUrl = Config.getInviteWeiboUserApi();
	private Button cancelButton;
	private Button sendButton;
	private TextView contentView;
	private EditText contentEditText;
	private TextView titleView;
	private ImageView imageView;
	
	private SiteType siteType;
	private ShareItem shareItem;
	@Override
	protected void readIntent() {
		super.readIntent();
		int siteTypeInt = getIntent().getIntExtra("EXTRA_SITE_ORDINAL", 0);
		// A missing extra gives 0, which selects the first SiteType; the ordinal must be within
		// values().
		siteType = SiteType.values()[siteTypeInt];
		shareItem = getIntent().getParcelableExtra("EXTRA_SHARE_ITEM");
	}

	@Override
	protected void findViews() {
		super.findViews();
		cancelButton = (Button)findViewById(R.id.cancelButton);
		sendButton = (Button)findViewById(R.id.sendButton);
		titleView = (TextView)findViewById(R.id.shareTitle);
		imageView = (ImageView)findViewById(R.id.shareImageView);
		contentView = (TextView)findViewById(R.id.shareContentView);
		contentEditText = (EditText)findViewById(R.id.shareContentEditView);
	}

	@Override
	protected void bindData() {
		super.bindData();
		if (shareItem != null) {
			String title = shareItem.getTitle();
			titleView.setText(title==null?"":title);
			String shareContent = ShareUtil.getShareContent(this, shareItem, siteType);
			String webPageUrl = ShareUtil.getWebPageUrl(shareItem, siteType);
			// Every occurrence of the page URL is removed from the text shown to the user.
			shareContent = shareContent.replace(webPageUrl, "");
			contentView.setText(shareContent);
			Bitmap bitmap = shareItem.getImage();
			int bitmapRes = shareItem.getImageRes();
			String imagePath = shareItem.getImagePath();
			String imageUrl = shareItem.getImageUrl();
			BitmapDrawable defaultBitmap = (BitmapDrawable)getResources().getDrawable(R.drawable.head_default);
			// The image source is chosen in priority order: in-memory bitmap, non-zero resource
			// id, non-empty file path, non-empty URL (with the default head as placeholder), and
			// finally the default head.
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
			else if (bitmapRes != 0)
				imageView.setImageResource(bitmapRes);
			else if (!TextUtils.isEmpty(imagePath)){
				imageView.setImageURI(Uri.fromFile(new File(imagePath)));
			} else if (!TextUtils.isEmpty(imageUrl)) {
				ImageLoaderUtilV2.instance.setImage(imageView, defaultBitmap.getBitmap(), imageUrl);
			} else {
				imageView.setImageResource(R.drawable.head_default);
			}
		} else {
			imageView.setImageResource(R.drawable.head_default);
		}
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		cancelButton.setOnClickListener(new CancelClickListener(this));
		sendButton.setOnClickListener(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_weibo);
	}

	private void sendShare() {
		// The preview text and the user's text are joined without a separator: "Tasty" plus "try
		// it" gives "Tastytry it".
		String shareContent = contentView.getText().toString().trim();
		shareContent += contentEditText.getText().toString().trim();
		
		String url;
		HashMap<String, String> map = new HashMap<String , String>();
		if (shareItem != null) {
			map.put("itemid", shareItem.getId());
			map.put("type", String.valueOf(shareItem.getType().ordinal()));
			// INVITE items, and the case with no item, go to the invite API; all other types use
			// the share API.
			if (shareItem.getType() == ShareType.INVITE) {
				url = shareApiUrl;
			} else {
				url = Config.getShareApi();
			}
		} else {
			url = shareApiUrl;
		}
		map.put("uid", String.valueOf(RecipeApplication.userManager.getUserId()));
		map.put("sign",RecipeApplication.userManager.getSign());
		map.put("content", shareContent);
		// siteType is also required to be set by readIntent, since its id is always sent.
		map.put("siteid", String.valueOf(siteType.id));
		startTask(url, map, new TaskListener() {

			@Override
			public void onTaskSuccess(HttpJSONData data, String url,
					HashMap<String, String> args) {
				// The screen closes only on success; the failure callback is empty, so the screen
				// stays open and the user can press send again.
				finish();
			}

			@Override
			public void onTaskFailed(HttpJSONData data, String url,
					HashMap<String, String> args) {
				
			}

			@Override
			public void onTaskCancelled(BaseTask task) {
				
			}

			@Override
			public void onTaskPre(BaseTask task) {
				
			}

            @Override
            public HttpJSONData onTaskBackground(String url, HashMap<String, String> params) {
                return null;
            }
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sendButton:
			sendShare();
			break;
		}
	}
}
