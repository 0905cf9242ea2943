/*
 * Shows the page given by the itemUrl extra in a WebView with a progress bar, and adds share,
 * favorite and comment actions to the action bar. readIntent stores the item's metadata, and
 * findViews sets the default cookie and loads the URL. bindListeners hooks page progress, the page
 * title, page completion and the back key into the screen. onCreateOptionsMenu builds the comment
 * badge and the favorite item and then calls loadFavoriteState, whose result sets the favorited
 * flag that toggleFavorite and updateFavoriteIcon share.
 */
package com.selrovik.recipe;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.browser.RootWebChromeClient;
import com.selrovik.recipe.browser.RootWebView;
import com.selrovik.recipe.browser.RootWebViewClient;
import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.data.ShareItem;
import com.selrovik.recipe.data.ShareType;
import com.selrovik.recipe.data.SiteType;
import com.selrovik.recipe.util.CookieUtil;
import com.selrovik.recipe.util.ShareUtil;
import com.selrovik.recipe.util.UserUtil;
import com.selrovik.recipe.util.UserUtil.AddFavoriteListener;
import com.selrovik.recipe.util.UserUtil.DelFavoriteListener;
import com.selrovik.recipe.util.UserUtil.GetAddFavStateListener;
import com.selrovik.recipe.widget.MessageCountView;

import org.json.JSONArray;
import org.json.JSONException;

public class TableDetailActivity extends RootActivity implements OnClickListener {

	WebView webView;
	ProgressBar progressBar;
	private TextView commentView;
	private String url;
	private String itemId;	
	private String itemDescription;	
	private String itemImageUrl;	
	private ShareUtil shareUtil;
	private String returnRequestId;
	private int commentCount;
	private MessageCountView commentCountView;
	private MenuItem favoriteItem;
	String itemTitle;
	/**
	 * Mirrors the server's favorite state: set by loadFavoriteState and by the add and cancel
	 * callbacks, and read by toggleFavorite to choose which request to send.
	 */
	boolean favorited;	
	/**
	 * Set by onPageFinished; share does nothing until it is true.
	 */
	boolean pageLoaded;
	/**
	 * Posted with a delay when progress reaches 100, and removed on every progress update so that
	 * a new load keeps the bar visible.
	 */
	Runnable hideProgressTask = new Runnable() {

        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
        }
    };
    
	@Override
	protected void readIntent() {
		super.readIntent();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(R.drawable.menu_icon);
		actionBar.setHomeButtonEnabled(true);	
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("");
		try {
			Bundle extras = getIntent().getExtras();
			url = extras.getString("itemUrl");
			itemId = extras.getString("itemId");
			itemDescription = extras.getString("itemDescription");
			itemImageUrl = extras.getString("itemImageUrl");
			itemTitle = extras.getString("itemTitle");
			returnRequestId = extras.getString("return_request_id");
			commentCount = extras.getInt("CommentCount");
			// commentCountView is assigned only in onCreateOptionsMenu, which also applies
			// commentCount, so the badge shows the count whichever of the two runs later.
			if (commentCountView != null) {
				commentCountView.setMessageCount(commentCount);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void findViews() {
		super.findViews();
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		webView = (WebView)findViewById(R.id.webView);
		commentView = (TextView)findViewById(R.id.commentInput);
		commentView.setText(R.string.built_in_table_comment);

        // The cookie is set before loadUrl so the first request already carries it.
        CookieUtil.setWebviewDefaultCookie(this, this.url);
		webView.loadUrl(url);
	}

	@Override
	protected void bindData() {
		super.bindData();

	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		commentView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				UserUtil.comment(TableDetailActivity.this, itemId, Const.CommentType.TOPIC);
			}
		});
		webView.setWebViewClient(new RootWebViewClient(this) {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pageLoaded = true;
			}
		});

		webView.setWebChromeClient(new RootWebChromeClient(this) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress is shown with a floor of 10, so a value of 4 appears as 10 and the bar
				// is never drawn empty.
				progressBar.setProgress(newProgress>10?newProgress:10);
				progressBar.removeCallbacks(hideProgressTask);
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.postDelayed(hideProgressTask, 200);
                }
			}
			
			@Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title is used only when the intent gave no itemTitle, and share
                // later uses it.
                if (TextUtils.isEmpty(itemTitle)) {
                    itemTitle = title;
                }
            }

		});
		
		webView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On key down, Back steps through the WebView's history first; returning false
				// when there is no history lets the activity handle Back.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
						webView.goBack();
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		((RecipeApplication) getApplicationContext()).addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table_detail);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.table_detail, menu);
        MenuItem comment = menu.findItem(R.id.action_comment);

        View commentButton = MenuItemCompat.getActionView(comment).findViewById(R.id.comment_button);
		commentButton.setOnClickListener(this);
		commentCountView = (MessageCountView)MenuItemCompat.getActionView(comment).findViewById(R.id.comment_count);
		commentCountView.setMessageCount(commentCount);
		favoriteItem = menu.findItem(R.id.action_favorite);
		// favoriteItem must be assigned before this call, because the success callback calls
		// updateFavoriteIcon, which uses it.
		loadFavoriteState();
		return super.onCreateOptionsMenu(menu);
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after the activity's own teardown and must not be used
		// afterward.
		webView.destroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.action_share:
			share();
			break;
		case R.id.action_favorite:
			toggleFavorite();
			break;
		case R.id.action_comment:
			UserUtil.comment(this, itemId, Const.CommentType.TOPIC);
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing and resuming the WebView follows the activity's lifecycle.
		webView.onPause();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	/**
	 * Without a login the user is sent to LoginActivity and no request is made; otherwise the
	 * current favorited value decides between cancelling and adding.
	 */
	private void toggleFavorite() {
		if (!RecipeApplication.userManager.isLogin()) {
			IntentUtil.redirect(TableDetailActivity.this,
					LoginActivity.class, false, null);
		} else {
			if (favorited) {
				cancelFavorite();
			} else {
				addFavorite();
			}
		}
	}
	
	/**
	 * Requires favoriteItem, which exists only after onCreateOptionsMenu has run.
	 */
	final void updateFavoriteIcon() {
		if (favorited) {
			favoriteItem.setIcon(R.drawable.ic_action_favorite_enable);			
		} else {
			favoriteItem.setIcon(R.drawable.ic_action_favorite);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RootWebView gets the result first; shareUtil receives it only when the WebView does not
		// handle it or is not a RootWebView.
		boolean handled = true;
		if (webView instanceof RootWebView) {
			handled = !((RootWebView) webView).handleActivityResult(
					requestCode, resultCode, data);
		}
		if (handled) {
			shareUtil.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.comment_button:
			UserUtil.comment(this, itemId, Const.CommentType.TOPIC);
			break;
		}
	}
	
	private void cancelFavorite() {
		// Uses the same "3" item type as addFavorite and loadFavoriteState, so these three calls
		// refer to the same favorite record.
		UserUtil.delFavorite(this, itemId, null,
				"3", returnRequestId,
				new DelFavoriteListener() {

					@Override
					public void onDelFavoriteSuccess(HttpJSONData data) {
						favorited = false;
						updateFavoriteIcon();
						Toast.makeText(TableDetailActivity.this,
								R.string.cancel_favorite_success,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onDelFavoriteFailed(HttpJSONData data) {
					}
				}, false);
	}

	private void addFavorite() {
		UserUtil.favorite(this, itemId, String.valueOf(3),
				returnRequestId, new AddFavoriteListener() {

					@Override
					public void onAddFavoriteSuccess(HttpJSONData data) {
						favorited = true;
						updateFavoriteIcon();
						Toast.makeText(TableDetailActivity.this,
								R.string.favorite_success, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onAddFavoriteFailed(HttpJSONData data) {
					}
				}, false);
	}
	

	private void loadFavoriteState() {
		UserUtil.getFavStates(this, itemId, "3",
				new GetAddFavStateListener() {

					@Override
					public void onGetAddFavStateFailed(HttpJSONData data) {
					}

					@Override
					public void onGetAddFavStateSuccess(JSONArray favArray) {
						// Only the first array element is read. "true" or "false" sets the flag;
						// any other value, or a read failure, leaves it unchanged, but the icon is
						// still refreshed.
						String favorite = "";
						try {
							favorite = favArray.getString(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if ("true".equals(favorite)) {
							favorited = true;
						} else if ("false".equals(favorite)) {
							favorited = false;
						}
						updateFavoriteIcon();
					}
				});
	}

	/**
	 * Does nothing until the page has loaded. shareUtil is created once and kept, so later share
	 * calls and onActivityResult use the same instance.
	 */
	private void share() {
		if (!pageLoaded) {
			return;
		}
		if (shareUtil == null) {
			shareUtil = new ShareUtil(this);
		}
		ShareItem shareItem = new ShareItem();
		shareItem.setType(ShareType.TABLE_OR_KITCHEN);
		shareItem.setTitle(itemTitle);
		shareItem.setId(itemId);
		shareItem.setDescription(itemDescription);
		shareItem.setImageUrl(itemImageUrl);
		shareUtil.setmShareItem(shareItem);
		shareUtil.share(SiteType.ALL);
	}
}
