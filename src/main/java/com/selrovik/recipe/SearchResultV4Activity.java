/*
 * Runs a combined search for a keyword and/or tag and shows recipes, albums and topics in three
 * list sections, plus an optional food card. readIntent takes the query inputs and scene from the
 * launching intent. findViews wires each list view to an adapter backed by recipeList, albumList
 * or topicList and then starts the first request through doSearch. On success, handleSearchResult
 * refills those lists from the JSON, notifies the adapters and sets which titles and "more" links
 * are visible. The "more" links open per-type result screens, and when searchable is set an
 * action-bar search view can submit a new keyword, which runs doSearch again.
 */
package com.selrovik.recipe;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnCloseListener;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrovik.common.task.BaseTask;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.util.SoftInputUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.common.widget.ListScrollView;
import com.selrovik.common.widget.LoadingLayout;
import com.selrovik.recipe.collect.CollectSearchResultActivity;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.data.AlbumData;
import com.selrovik.recipe.data.AttachedImageItemData;
import com.selrovik.recipe.data.RecipeListItemData;
import com.selrovik.recipe.data.TopicListItemData;
import com.selrovik.recipe.topic.TopicSearchResultActivity;
import com.selrovik.recipe.util.StarUtil;
import com.selrovik.recipe.widget.SearchSuggestListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the three "more" links and as the query and close listener for
 * the action-bar search view; the scroll callbacks are implemented with empty bodies.
 */
public class SearchResultV4Activity extends RootActivity implements  OnCloseListener,
                                                    OnQueryTextListener,
                                                    OnClickListener,
                                                    OnScrollListener{
	private SearchSuggestListView suggestListView;
	/**
	 * Total number of albums the server reports, which can be larger than albumList.size(); the
	 * gap between the two decides whether albumMoreView is shown.
	 */
	private int albumCount;
	/**
	 * When false, onCreateOptionsMenu adds no search view, so the keyword can only come from the
	 * intent.
	 */
	private boolean searchable;
	private TextView recipeMoreView;
	private TextView albumMoreView;
	private TextView topicMoreView;
	private ImageView foodCover;
	private LinearLayout foodView;
	private RelativeLayout foodLayout;
	private TextView foodName;
	private TextView foodIntro;
	private LinearLayout foodContainer;
	private int topicCount;
	/**
	 * Stays null unless the intent has a "scene" extra or the user submits a query; doSearch sends
	 * it only when it is non-null.
	 */
	private SearchResultV4Activity.Scene scene;
	String keyword ;
	private TextView foodTitleView;
	private TextView recipeTitleView;
	private TextView albumTitleView;
	private TextView topicTitleView;
	private ListView recipeListView;
	private ListView albumListView;
	private ListView topicListView;
	/**
	 * Sent as ""+tagId, so a missing id goes out as the text "null" rather than as an empty value.
	 */
	private String tagId;
	private int recipeCount;
	LoadingLayout loadingLayout;
	/**
	 * Added to the request only when it is non-empty.
	 */
	private String returnRequestId;
	private ListScrollView scrollView;
	private SearchView searchView;
	
	String lastQuery;
	LinearLayout contentLayout;
	BaseAdapter recipeAdapter;
	BaseAdapter topicAdapter;
	BaseAdapter albumAdapter;
	/**
	 * The same map is reused by every doSearch call, so a key from an earlier call (scene,
	 * return_request_id) stays in it unless it is overwritten.
	 */
	HashMap<String, String> searchParams = new HashMap<String, String>();
	/**
	 * The adapters and item click listeners read these three lists by position, so they are
	 * changed only in place (clear, then add) and each change is followed by notifyDataSetChanged.
	 */
	List<RecipeListItemData> recipeList = new ArrayList<RecipeListItemData>();
	List<TopicListItemData> topicList = new ArrayList<TopicListItemData>();
	List<AlbumData> albumList = new ArrayList<AlbumData>();
	
	/**
	 * onClick passes these ordinals as the "type" int, so reordering the constants changes the
	 * numbers the target screens receive.
	 */
	public static enum SearchResultType{
		TYPE_RECIPES,
		TYPE_COLLECTS,
		TYPE_TOPICS;
	}
	
	/**
	 * readIntent picks a constant by its ordinal from the int "scene" extra, so the declaration
	 * order is part of the intent contract; value is the string sent as the scene request
	 * parameter.
	 */
	public static enum Scene {
	    SEARCH_VIEW_KEYWORD("k1"),
	    RECIPE_LIST_KEYWORD("k2"),
	    RECIPE_DETAIL_KEYWORD("k3"),
	    CATEGORY_TAG("t1"),
	    HOME_TAG("t2");
	    
	    public final String value;

	    private Scene(String value) {
	        this.value = value;
	    }
	}
	
	@Override
	protected void readIntent() {
		super.readIntent();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(R.drawable.menu_icon);
		actionBar.setHomeButtonEnabled(true);	
		actionBar.setDisplayHomeAsUpEnabled(true);
		Bundle extras = getIntent().getExtras();
		// If the intent has no extras, getExtras returns null and the first call throws; the catch
		// leaves every field below at its default (null or false).
		try {
			tagId = extras.getString("id");
			keyword = extras.getString("keyword");
			if (extras.containsKey("scene")) {
			    // The int is an index into values(): for example, 3 selects CATEGORY_TAG. Valid
			    // values are 0 to 4.
			    scene = Scene.values()[extras.getInt("scene")];
			}
			searchable = extras.getBoolean("searchable");
			returnRequestId = extras.getString("return_request_id");
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// The action bar shows the keyword only when one was passed; otherwise the title set above
		// is kept.
		if (keyword != null) {
			actionBar.setTitle(keyword);
		}
		if (!searchable) {
			
		}
		
	}
	
	/**
	 * Stops the loading state and shows the content before parsing. The three sections are rebuilt
	 * only when the status is 200; any other status shows the failure state. A JSONException stops
	 * partway, so sections parsed before the bad field keep their new data.
	 */
	protected void handleSearchResult(HttpJSONData data) {
		loadingLayout.stopLoading();
		contentLayout.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.VISIBLE);
		try {
			int status = data.getStatus();
			JSONObject jsonResult = data.getResult();
			if (status == 200) {
				// getJSONObject throws when a key is missing, so "recipe", "album" and "topic"
				// must all be present before any section is updated.
				JSONObject recipeCountObj = jsonResult.getJSONObject("recipe");
				JSONObject collectCountObj = jsonResult.getJSONObject("album");
				JSONObject topicCountObj = jsonResult.getJSONObject("topic");
				//recipes
				recipeList.clear();
				// count is the server's total, while list holds only the first batch. For example,
				// a count of 25 with 10 items leaves recipeList.size() < recipeCount, so the
				// "more" link is shown.
				recipeCount = recipeCountObj.getInt("count");
				recipeMoreView.setText(getString(R.string.show_more_recipe, recipeCount));
				JSONArray recipeArray = recipeCountObj.getJSONArray("list");				
				for (int i = 0; i < recipeArray.length(); i++) {
					RecipeListItemData recipeItem = (RecipeListItemData)JsonUtil.jsonStringToObject(recipeArray.getJSONObject(i).toString(), RecipeListItemData.class);
					recipeList.add(recipeItem);	
				}	
				recipeAdapter.notifyDataSetChanged();
				if (recipeList.size() < recipeCount) {
					recipeMoreView.setVisibility(View.VISIBLE);
				} else {
					recipeMoreView.setVisibility(View.GONE);
				}
				
				// The section title depends on the items actually listed, not on the count, so a
				// positive count with an empty list hides the title.
				recipeTitleView.setVisibility(recipeList.size() > 0 ? View.VISIBLE : View.GONE);
				
				//collects
				albumList.clear();
				albumCount = collectCountObj.getInt("count");
				// The album list is read only when the count is positive, so a zero count with a
				// non-empty list shows no albums. Unlike the other two sections, the "more" text
				// is also left unchanged in that case.
				if (albumCount > 0) {
					albumMoreView.setText(getString(R.string.show_more_collects,  albumCount));
					JSONArray albumArray = collectCountObj.getJSONArray("list");
					for (int i = 0;i < albumArray.length();i++) {
						AlbumData album = (AlbumData)JsonUtil.jsonStringToObject(albumArray.getJSONObject(i).toString(), AlbumData.class);
						albumList.add(album);
					}
				}
				albumAdapter.notifyDataSetChanged();
				if (albumList.size() < albumCount) {
					albumMoreView.setVisibility(View.VISIBLE);
				} else {
					albumMoreView.setVisibility(View.GONE);
				}
				albumTitleView.setVisibility(albumList.size() > 0 ? View.VISIBLE : View.GONE);
				
				//topics
				topicList.clear();
				topicCount = topicCountObj.getInt("count");
				topicMoreView.setText(getString(R.string.show_more_topics, topicCount));
				JSONArray topicArray = topicCountObj.getJSONArray("list");
				for (int i = 0; i < topicArray.length(); i++) {
					TopicListItemData topicItem = (TopicListItemData)JsonUtil.jsonStringToObject(topicArray.getJSONObject(i).toString(), TopicListItemData.class);
					topicList.add(topicItem);
				}
				topicAdapter.notifyDataSetChanged();
				if (topicList.size() < topicCount) {
					topicMoreView.setVisibility(View.VISIBLE);
				} else {
					topicMoreView.setVisibility(View.GONE);
				}
				topicTitleView.setVisibility(topicList.size() > 0 ? View.VISIBLE : View.GONE);
				
				// When all three totals are zero, the whole scroll view is hidden.
				if (recipeCount + albumCount + topicCount == 0) {
					scrollView.setVisibility(View.GONE);
				}
				// Clearing the container first stops food cards from piling up over repeated
				// searches; a new card is inflated for each result.
				foodContainer.removeAllViews();
				if (jsonResult.has("food")) {
					foodTitleView.setVisibility(View.VISIBLE);
					// Inflated with attachToRoot false so the container's layout params apply,
					// then added explicitly below.
					foodView = (LinearLayout)getLayoutInflater().inflate(R.layout.search_result_food, foodContainer,false);
					foodLayout = (RelativeLayout)foodView.findViewById(R.id.foodLayout);
					foodName = (TextView)foodLayout.findViewById(R.id.recipeName);
					foodIntro = (TextView)foodLayout.findViewById(R.id.albumName);
					foodCover = (ImageView)foodLayout.findViewById(R.id.foodCover);
					foodContainer.addView(foodView);
					
					JSONObject foodObj = jsonResult.getJSONObject("food");
					final int foodId = foodObj.getInt("Id");
					final String foodNameStr = foodObj.getString("Name");
					String foodCoverStr = foodObj.getString("Cover");
					String foodIntroStr = foodObj.getString("Intro");
					// A non-positive Id counts as no food, so the title and card are hidden even
					// though the "food" key is present.
					if (foodId <= 0) {
						foodTitleView.setVisibility(View.GONE);
						foodLayout.setVisibility(View.GONE);
						foodLayout.postInvalidate();
					} else {
						foodTitleView.setVisibility(View.VISIBLE);
						foodLayout.setVisibility(View.VISIBLE);
						foodName.setText(foodNameStr);
						foodIntro.setText(foodIntroStr);
						BitmapDrawable defaultBitmap = (BitmapDrawable)getResources().getDrawable(R.drawable.recipe_defult);
						ImageLoaderUtilV2.instance.setImage(foodCover, defaultBitmap.getBitmap(),foodCoverStr);
					}
					
					
					// foodId and foodNameStr are captured as finals, so each card opens the recipe
					// detail for the result that built it.
					foodLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putInt("RecipeId", foodId);
							bundle.putString("RecipeName", foodNameStr);
							IntentUtil.redirect(SearchResultV4Activity.this,
									RecipeDetailActivity.class, false, bundle);
						}
					});
				} else {
					foodTitleView.setVisibility(View.GONE);
				}
			} else {
				// Any status other than 200 replaces the content with the loading layout's failure
				// state, from which the reload button retries.
				loadingLayout.failedLoading();	
				contentLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Views and adapters must exist before doSearch runs, because handleSearchResult writes to
	 * these views and notifies the adapters; that is why doSearch is called last.
	 */
	@Override
	protected void findViews() {
		super.findViews();

		scrollView = (ListScrollView)findViewById(R.id.scrollView);
		contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
		recipeListView = (ListView)findViewById(R.id.recipeListView);
		albumListView = (ListView)findViewById(R.id.albumListView);
		topicListView = (ListView)findViewById(R.id.topicListView);
		recipeListView.setOnItemClickListener(recipeItemClickListener);
		albumListView.setOnItemClickListener(albumItemClickListener);
		topicListView.setOnItemClickListener(topicItemClickListener);
		
		recipeTitleView = (TextView)findViewById(R.id.recipesTitle);
		albumTitleView = (TextView)findViewById(R.id.albumTitle);
		topicTitleView = (TextView)findViewById(R.id.topicTitle);
		foodTitleView = (TextView)findViewById(R.id.foodTitle);
		
		recipeMoreView = (TextView)findViewById(R.id.recipeMoreView);
		albumMoreView = (TextView)findViewById(R.id.albumMoreView);
		topicMoreView = (TextView)findViewById(R.id.topicMoreView);
		
		
		recipeMoreView.setOnClickListener(this);
		albumMoreView.setOnClickListener(this);
		topicMoreView.setOnClickListener(this);

		foodContainer = (LinearLayout)findViewById(R.id.foodContainer);
		
		// Rows are recycled through convertView, so every field of the row is reset on each call
		// to avoid showing an earlier item's data.
		recipeAdapter = new BaseAdapter() {
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = LayoutInflater.from(SearchResultV4Activity.this).inflate(R.layout.search_result_row_recipe, parent, false);
					}
					final RecipeListItemData recipeItem = recipeList.get(position);
					TextView titleView = (TextView)convertView.findViewById(R.id.recipeTitle);
					TextView countView = (TextView)convertView.findViewById(R.id.recipeCount);
					TextView summeryView = (TextView)convertView.findViewById(R.id.recipeSummery);
					ImageView avatarView = (ImageView)convertView.findViewById(R.id.recipeAvatar);
					LinearLayout starLayout = (LinearLayout)convertView.findViewById(R.id.starLayout);
					titleView.setText(recipeItem.getName());
					summeryView.setText("by  "+recipeItem.getUserName()+"     "+recipeItem.getUpdateTime());
					// Builds the counts line from the recipe's image count and comment count.
					countView.setText(String.valueOf(recipeItem.getImageCount()+"张 / "+recipeItem.getCommentCount()+"评"));
					// The default drawable's bitmap is shown as a placeholder while
					// ImageLoaderUtilV2 fetches the URL.
					BitmapDrawable defaultBitmap = (BitmapDrawable)getResources().getDrawable(R.drawable.recipe_defult);
					ImageLoaderUtilV2.instance.setImage(avatarView, defaultBitmap.getBitmap(), recipeItem.getImageUrl());
					
					StarUtil.SetRatingNums(starLayout, recipeItem.getStar());
					return convertView;
				}
				
				@Override
				public long getItemId(int position) {
					// Item ids are just positions, so they change whenever the list is refilled.
					return position;
				}
				
				@Override
				public Object getItem(int position) {
					return recipeList.get(position);
				}
				
				@Override
				public int getCount() {
					return recipeList.size();
				}
			};
			
		recipeListView.setAdapter(recipeAdapter);
		albumAdapter = new BaseAdapter() {
					
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(SearchResultV4Activity.this).inflate(R.layout.search_result_row_album, null ,false);
				}
				final AlbumData album = albumList.get(position);
				TextView titleView = (TextView)convertView.findViewById(R.id.recipeName);
				TextView countView = (TextView)convertView.findViewById(R.id.recipeSiteName);
				ImageView avatarView = (ImageView)convertView.findViewById(R.id.recipeCover);
				titleView.setText(album.getTitle());
				countView.setText("共" + album.getRecipes() + "道");
				BitmapDrawable defaultBitmap = (BitmapDrawable)getResources().getDrawable(R.drawable.recipe_defult);
				ImageLoaderUtilV2.instance.setImage(avatarView, defaultBitmap.getBitmap(), album.getCover());
				
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return albumList.get(position);
			}
			
			@Override
			public int getCount() {
				return albumList.size();
			}
		};
			
		albumListView.setAdapter(albumAdapter);
		topicAdapter = new BaseAdapter() {
					
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(SearchResultV4Activity.this).inflate(R.layout.search_result_row_topic, parent, false);
				}
				final TopicListItemData topic = topicList.get(position);
				TextView topicTitleView = (TextView)convertView.findViewById(R.id.topicTitle);
				TextView topicContentView = (TextView)convertView.findViewById(R.id.topicSummery);
				ImageView image1View = (ImageView)convertView.findViewById(R.id.imageView1);
				ImageView image2View = (ImageView)convertView.findViewById(R.id.imageView2);
				List<AttachedImageItemData> imgList = topic.getImageList();
				topicTitleView.setText(topic.getTitle());
				topicContentView.setText(topic.getContent());
				BitmapDrawable defaultBitmap = (BitmapDrawable)getResources().getDrawable(R.drawable.recipe_defult);
				// A topic shows up to two images. Each slot is shown only when its entry is
				// non-null and its URL is not blank, and it is set to GONE otherwise, so a
				// recycled row never keeps an image from an earlier topic.
				if (!imgList.isEmpty()) {
					if (imgList.get(0) != null && !imgList.get(0).getImage_url().trim().equals("")) {
						ImageLoaderUtilV2.instance.setImage(image1View, defaultBitmap.getBitmap(), imgList.get(0).getImage_url());
						image1View.setVisibility(View.VISIBLE);
					} else {
						image1View.setVisibility(View.GONE);
					}
					// The size check guards get(1), so a topic with exactly one image hides the
					// second slot.
					if (imgList.size() > 1 && imgList.get(1) != null && !imgList.get(1).getImage_url().trim().equals("")) {
						ImageLoaderUtilV2.instance.setImage(image2View, defaultBitmap.getBitmap(), imgList.get(1).getImage_url());
						image2View.setVisibility(View.VISIBLE);
					} else {
						image2View.setVisibility(View.GONE);
					}
				} else {
					image1View.setVisibility(View.GONE);
					image2View.setVisibility(View.GONE);
				}
				return convertView;
			}
					
			@Override
			public long getItemId(int position) {
				return position;
			}
					
			@Override
			public Object getItem(int position) {
				return topicList.get(position);
			}
					
			@Override				
			public int getCount() {
				return topicList.size();
			}
		};
		topicListView.setAdapter(topicAdapter);
		
		loadingLayout = (LoadingLayout)findViewById(R.id.loadingLayout);
		// The reload button repeats the same request with the current searchParams.
		loadingLayout.getReloadButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch();
			}
		});	
		suggestListView = (SearchSuggestListView)findViewById(R.id.searchResultSuggest);
		doSearch();
	}

	@Override
	protected void bindData() {
		super.bindData();

	}

	@Override
	protected void bindListeners() {
		super.bindListeners();

	}
	
	/**
	 * Builds the request parameters and starts an asynchronous task. onTaskPre hides the content
	 * and shows the loading state, success hands the data to handleSearchResult, and failure shows
	 * the failure state. It reads tagId, keyword, scene and returnRequestId, so it relies on
	 * readIntent having filled them first.
	 */
	protected void doSearch() {
		recipeListView.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 100) ;
		String url = Config.getSearchIndexApi();
		if (!TextUtils.isEmpty(returnRequestId)) {
			searchParams.put("return_request_id", returnRequestId);
		}
		
		// A device identifier from PhoneInfoUtil.md5Uuid is sent with every search.
		searchParams.put("uuid", PhoneInfoUtil.md5Uuid(this));
		searchParams.put("tagid", ""+tagId);
		// keyword may be null here; HashMap accepts a null value.
		searchParams.put("keyword", keyword);
		if (scene != null) {
		    searchParams.put("scene", scene.value);
		}
		TaskUtil.startTask(new TaskUtil.TaskListener() {
			
			@Override
			public void onTaskSuccess(HttpJSONData data, String url,
					HashMap<String, String> args) {
				handleSearchResult(data);
			}
			
			@Override
			public void onTaskPre(BaseTask bt) {
				scrollView.setVisibility(View.GONE);
				contentLayout.setVisibility(View.GONE);
				loadingLayout.startLoading();
			}
			
			@Override
			public void onTaskFailed(HttpJSONData data, String url,
					HashMap<String, String> args) {
				loadingLayout.failedLoading();	
				contentLayout.setVisibility(View.GONE);
			}
			
			@Override
			public void onTaskCancelled(BaseTask bt) {
				
			}

            @Override
            public HttpJSONData onTaskBackground(String url, HashMap<String, String> params) {
                return null;
            }
		}, url, searchParams);

	}
	
	/**
	 * position indexes recipeList directly, which works because each list view holds only adapter
	 * rows; the detail screen receives RecipeId and RecipeName.
	 */
	private AdapterView.OnItemClickListener recipeItemClickListener = new  AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle = new Bundle();
			RecipeListItemData recipeItem = recipeList.get(position);
			bundle.putInt("RecipeId",recipeItem.getRecipeId());
			bundle.putString("RecipeName", recipeItem.getName());
			IntentUtil.redirect(SearchResultV4Activity.this, RecipeDetailActivity.class, false, bundle);
		}
	}; 
	
	/**
	 * Passes the topic and its author's ids and names; if building the bundle throws a
	 * NullPointerException, the screen still opens with whatever was put before the failure.
	 */
	private AdapterView.OnItemClickListener topicItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TopicListItemData topicItem =  topicList.get(position);
			Bundle bundle = new Bundle();
			try {
				bundle.putInt("UserId", topicItem.getUserId());
				bundle.putString("UserName", topicItem.getUserName());
				bundle.putInt("TopicId", topicItem.getId());
				bundle.putString("title", topicItem.getTitle());
			} catch(NullPointerException e) {
				e.printStackTrace();
			}
			IntentUtil.redirect(SearchResultV4Activity.this, TopicDetailV2Activity.class, false, bundle);
			
		}
	};

	/**
	 * Opens the album detail with its id and title.
	 */
	private AdapterView.OnItemClickListener albumItemClickListener = new  AdapterView.OnItemClickListener() {
	 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		AlbumData album = albumList.get(position);
		bundle.putInt("id",album.getId());
		bundle.putString("title", album.getTitle());
		IntentUtil.redirect(SearchResultV4Activity.this, CollectDetailsActivity.class, false, bundle);
        }
	}; 
	/**
	 * Each "more" link passes the keyword, the total count, the type ordinal and under "default"
	 * the number already listed. For example, 25 recipes with 10 shown sends count 25 and default
	 * 10.
	 */
	@Override
	public void onClick(View view) {
		Bundle bundle = new Bundle();
		switch (view.getId()) {
			case R.id.recipeMoreView:
					bundle.putString("keyword", keyword);
					bundle.putInt("type", SearchResultType.TYPE_RECIPES.ordinal());
					bundle.putInt("count", recipeCount);
					bundle.putInt("default", recipeList.size());
					IntentUtil.redirect(this, SearchResultMoreActivity.class, false, bundle);
					break;
			case R.id.albumMoreView:
					bundle.putString("keyword", keyword);
					bundle.putInt("count", albumCount);
					bundle.putInt("type", SearchResultType.TYPE_COLLECTS.ordinal());
					bundle.putInt("default", albumList.size());
					IntentUtil.redirect(this, CollectSearchResultActivity.class, false, bundle);
					break;
			case R.id.topicMoreView:
					bundle.putString("keyword", keyword);
					bundle.putInt("count", topicCount);
					bundle.putInt("type", SearchResultType.TYPE_TOPICS.ordinal());
					bundle.putInt("default", topicList.size());
					IntentUtil.redirect(this, TopicSearchResultActivity.class, false, bundle);
					break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result_v4);
		
	}


	/**
	 * The search view is added only when searchable was set in the intent; otherwise the menu
	 * comes from the parent alone.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (searchable) {
			MenuInflater menuInflater = getMenuInflater();
			menuInflater.inflate(R.menu.search_main, menu);
			MenuItem searchItem = menu.findItem(R.id.action_search);
			searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
			searchView.setIconifiedByDefault(true);	
			searchView.setOnQueryTextListener(this);
			searchView.setOnCloseListener(this);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public boolean onClose() {
		return false;
	}

	/**
	 * Typing filters the suggestion list, and clearing the text hides it; returning false leaves
	 * the SearchView's default handling in place.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		if (!TextUtils.isEmpty(newText)) {
			suggestListView.setVisibility(View.VISIBLE);
			suggestListView.setFilterText(newText);
		} else {
			suggestListView.setVisibility(View.GONE);
		}
		return false;
	}

	/**
	 * A submitted query replaces keyword and marks the scene as SEARCH_VIEW_KEYWORD, and that
	 * scene value then stays in searchParams for later searches. The suggestions and soft keyboard
	 * are hidden after the request starts.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		suggestListView.setVisibility(View.GONE);
		keyword = query;
		scene = Scene.SEARCH_VIEW_KEYWORD;
		doSearch();
		SoftInputUtil.closeSoftInput(this);
		return false;
	}
}
