/*
 * Picks an address either from text search or from a device location fix. Typed text asks the
 * suggestion list for matches in the city held by locationData; that city comes from the
 * application, a location fix or a ChangeCityActivity pick. A successful fix fills locationData
 * and calls finishWithResult, which by type either opens AddressFullEditActivity or broadcasts the
 * data as JSON and finishes. The broadcast receiver and LocationClient set up in onInit are
 * released in onDestroy. onFindViews hands the type, action, url and params read in onInit to the
 * suggestion list and the fragment.
 */
package com.selrovik.recipe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selrovik.common.log.Logger;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.SoftInputUtil;
import com.selrovik.common.widget.LoadingLayout;
import com.selrovik.recipe.data.City;
import com.selrovik.recipe.data.LocationData;
import com.selrovik.recipe.fragment.AddressSearchFragment;
import com.selrovik.recipe.widget.SearchAddressSuggestListView;

import java.util.HashMap;

public class SearchAddressActivity extends BaseActivity implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    private SearchAddressSuggestListView suggestListView;
    private TextView cityNameView;
    private LoadingLayout loadingLayout;
    private SearchView searchView;
    /**
     * Time in ms of the last suggestion request sent while typing. It starts at 0, so the first
     * change is always sent.
     */
    private long lastQueryTime;
    private LinearLayout locationView;
    private TextView locationTextView;
    private LocationClient locationClient;
    private BDLocationListener locationListener;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Address built up for the result. The city comes from the application or a city pick, and the
     * rest comes from a location fix.
     */
    private LocationData locationData = new LocationData();
    /**
     * Result mode: 1 opens the full edit screen and 0 broadcasts the address, while any other
     * value makes finishWithResult do nothing. The default 1 is kept only when the intent has no
     * extras, because a Bundle without the id key yields 0.
     */
    private int type = 1;
    private String action;
    private String url;
    private HashMap<String, String> params;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_search_address);
        Logger.log("SearchAddressActivity onCreate");
    }

    @Override
    protected void onInit() {
        super.onInit();

        Bundle localBundle = getIntent().getExtras();
        if (localBundle != null) {
            this.type = localBundle.getInt("id");
            this.action = localBundle.getString("key");
            this.url = localBundle.getString("url");
            // params is read as a serialized HashMap of strings and passed unchanged to the list,
            // the fragment and AddressFullEditActivity.
            this.params = ((HashMap<String, String>) localBundle.getSerializable("params"));
        }
        this.broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
                // An action_detail_edit broadcast closes this screen, closing the soft keyboard
                // first.
                if (paramAnonymousIntent.getAction().equals("action_detail_edit")) {
                    SoftInputUtil.closeSoftInput(SearchAddressActivity.this);
                    SearchAddressActivity.this.finish();
                }
            }
        };
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("action_detail_edit");
        if (!TextUtils.isEmpty(this.action)) {
            // When the caller gave an action, the filter also lists it as a category.
            localIntentFilter.addCategory(this.action);
        }
        registerReceiver(this.broadcastReceiver, localIntentFilter);
        // The client is only configured here, and locating starts when the location row is tapped.
        initLocation();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        this.suggestListView = ((SearchAddressSuggestListView) findViewById(R.id.suggestListView));
        // The list gets the same type, action, url and params that addFragment gives the fragment.
        this.suggestListView.setType(this.type);
        this.suggestListView.setAction(this.action);
        this.suggestListView.setUrl(this.url);
        this.suggestListView.setParams(this.params);
        this.cityNameView = ((TextView) findViewById(R.id.city_name_tv));
        this.searchView = ((SearchView) findViewById(R.id.search_view));
        this.searchView.setQueryHint(getString(R.string.search_address_hint));
        // onActionViewExpanded and setIconified(false) keep the inline field open instead of
        // showing it as an icon.
        this.searchView.onActionViewExpanded();

        this.locationView = ((LinearLayout) findViewById(R.id.location_view));
        this.locationTextView = ((TextView) findViewById(R.id.location_tv));
        this.loadingLayout = ((LoadingLayout) findViewById(R.id.loading_frame));
        // The loading overlay starts hidden and is handed to the suggestion list below.
        this.loadingLayout.stopLoading();

        this.suggestListView.setLoadingLayout(this.loadingLayout);
        this.searchView.setIconifiedByDefault(true);
        this.searchView.setOnQueryTextListener(this);
        this.searchView.setFocusable(true);
        this.searchView.setIconified(false);
        this.searchView.requestFocusFromTouch();
        addFragment();
        // The city held by the application sets the search city. When it is empty, a default city
        // name and its id are set instead.
        String str = RecipeApplication.instance.getCity();
        if (TextUtils.isEmpty(str)) {
            // no stored city yet, default to Beijing
            this.locationData.setCity("北京");
            this.locationData.setCityId("2");
            this.cityNameView.setText(this.locationData.getCity());
            return;
        }
        this.locationData.setCity(str);
        // Only the city name is set on this path, and the city id is left as it was.
        this.cityNameView.setText(str);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        this.locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                // Tapping the row asks for a new fix if the client is running, or starts it
                // otherwise. Each fix arrives in LocationResultListener.onReceiveLocation.
                if (SearchAddressActivity.this.locationClient != null)
                    if (SearchAddressActivity.this.locationClient.isStarted())
                        SearchAddressActivity.this.locationClient.requestLocation();
                    else
                        SearchAddressActivity.this.locationClient.start();
            }
        });

        this.cityNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                // Request code 100 ties the city pick to onActivityResult.
                IntentUtil.redirectForResult(SearchAddressActivity.this, ChangeCityActivity.class, false, null, 100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK, so any other result, such as a cancelled pick, leaves the city
        // unchanged. The city id is stored as a string: an id of 12 becomes "12".
        if ((resultCode == -1) && (requestCode == 100)) {
            City city = (City) data.getParcelableExtra("city");
            this.cityNameView.setText(city.getCityName());
            this.locationData.setCityId("" + city.getCityId());
            this.locationData.setCity(city.getCityName());
            this.locationData.setProvinc(city.Provinc);
        }
    }

    private void addFragment() {
        FragmentTransaction localFragmentTransaction = getSupportFragmentManager().beginTransaction();
        AddressSearchFragment localAddressSearchFragment = new AddressSearchFragment();
        localAddressSearchFragment.setType(this.type);
        localAddressSearchFragment.setAction(this.action);
        localAddressSearchFragment.setUrl(this.url);
        localAddressSearchFragment.setParams(this.params);
        // The fragment goes into search_fragment_layout with the same four values as the
        // suggestion list.
        localFragmentTransaction.add(R.id.search_fragment_layout, localAddressSearchFragment);
        localFragmentTransaction.commit();
    }

    @Override
    public boolean onClose() {
        // Returning true overrides the SearchView's default close, so closing neither clears nor
        // collapses the field.
        return true;
    }

    private void initLocation() {
        this.locationClient = new LocationClient(getApplicationContext());
        this.locationListener = new LocationResultListener();
        this.locationClient.registerLocationListener(this.locationListener);
        LocationClientOption localLocationClientOption = new LocationClientOption();
        // Asks for a high-accuracy fix in bd09ll coordinates with an address and direction. The
        // address is what lets getAddrStr, getCity, getProvince and getDistrict be filled in the
        // listener.
        localLocationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        localLocationClientOption.setCoorType("bd09ll");
        localLocationClientOption.setScanSpan(100);
        localLocationClientOption.setIsNeedAddress(true);
        localLocationClientOption.setNeedDeviceDirect(true);
        this.locationClient.setLocOption(localLocationClientOption);
    }

    private void finishWithResult() {
        // Type 1 passes the address on to AddressFullEditActivity without calling finish here.
        if (this.type == 1) {
            AddressFullEditActivity.start(this, this.locationData, this.action, this.url, this.params);
        } else if (this.type == 0) {
            Intent localIntent = new Intent();
            // Type 0 serializes locationData to JSON under data_key, broadcasts it as
            // action_area_edit with the caller's action as category, then finishes.
            localIntent.putExtra("data_key", JsonUtil.objectToJsonString(this.locationData, this.locationData.getClass()));
            localIntent.setAction("action_area_edit");
            localIntent.addCategory(this.action);
            sendBroadcast(localIntent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The location row is made tappable again whenever the screen returns.
        this.locationView.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.locationClient != null) {
            // Stopping the client and removing the listener keeps fixes from arriving after the
            // activity is gone. The receiver registered in onInit is unregistered to match.
            this.locationClient.stop();
            this.locationClient.unRegisterLocationListener(this.locationListener);
        }
        unregisterReceiver(this.broadcastReceiver);
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        boolean bool;
        // 4 is the back key, so the screen finishes at once and the event is consumed.
        if (paramInt == 4) {
            finish();
            bool = true;
        } else {
            bool = super.onKeyDown(paramInt, paramKeyEvent);
        }
        return bool;
    }

    @Override
    public boolean onQueryTextChange(String paramString) {
        Logger.log("Search onQueryTextChange " + paramString);
        if (!TextUtils.isEmpty(paramString)) {
            // Example with changes at 1000, 1200 and 1350 ms: the first is sent because
            // lastQueryTime is 0. The second is dropped because 200 is not over 300, and the third
            // is sent because 350 is.
            long l = System.currentTimeMillis();
            // throttle suggestion requests while typing
            if (l - this.lastQueryTime > 300L) {
                this.suggestListView.setVisibility(0);
                // Suggestions are searched within the city currently in locationData.
                this.suggestListView.search(paramString, this.locationData.getCity());
                this.lastQueryTime = l;
            }
        } else {
            this.suggestListView.setVisibility(8);
        }

        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String paramString) {
        // A submit is never throttled: non-empty text always searches and empty text hides the
        // list.
        if (!TextUtils.isEmpty(paramString)) {
            this.suggestListView.setVisibility(0);
            this.suggestListView.search(paramString, this.locationData.getCity());
        } else {
            this.suggestListView.setVisibility(8);
        }

        return false;
    }

    /**
     * Receives fixes from the LocationClient, and any fix with an address becomes the result at
     * once through finishWithResult.
     */
    private class LocationResultListener implements BDLocationListener {
        private LocationResultListener() {
        }

        @Override
        public void onReceiveLocation(BDLocation paramBDLocation) {
            String str1 = paramBDLocation.getAddrStr();
            // An empty address string counts as a failed fix. A message is shown, the row is
            // re-enabled, and locationData is left as it was.
            if (TextUtils.isEmpty(str1)) {
                SearchAddressActivity.this.locationTextView.setText(R.string.location_failed);
                SearchAddressActivity.this.locationView.setEnabled(true);
                return;
            }
            // The fix is stored in the application settings before it is copied into locationData.
            RecipeApplication.settings.setLocation(paramBDLocation);
            String str2 = paramBDLocation.getCity();
            double d1 = paramBDLocation.getLatitude();
            double d2 = paramBDLocation.getLongitude();
            // Coordinates are kept as decimal strings, so 39.9 becomes "39.9".
            String str3 = Double.toString(d1);
            String str4 = Double.toString(d2);
            Log.e("loaction", "定位成功");
            // The fix names no city id, so the id of a city picked before goes when the city
            // changes; the province is the fix's.
            if (!TextUtils.equals(str2, SearchAddressActivity.this.locationData.getCity())) {
                SearchAddressActivity.this.locationData.setCityId(null);
            }
            SearchAddressActivity.this.locationData.setProvinc(paramBDLocation.getProvince());
            SearchAddressActivity.this.locationData.setCity(str2);
            // The address string is used as both the name and the index address.
            SearchAddressActivity.this.locationData.setName(str1);
            SearchAddressActivity.this.locationData.setIndexAddress(str1);
            SearchAddressActivity.this.locationData.setLatintude(str3);
            SearchAddressActivity.this.locationData.setLongitude(str4);
            SearchAddressActivity.this.locationData.setDistrict(paramBDLocation.getDistrict());
            SearchAddressActivity.this.cityNameView.setText(str2);
            SearchAddressActivity.this.locationTextView.setText(paramBDLocation.getAddrStr());
            SearchAddressActivity.this.finishWithResult();
        }
    }
}
