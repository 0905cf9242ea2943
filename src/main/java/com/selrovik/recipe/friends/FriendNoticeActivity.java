/*
 * Shows a content page for a friend notice inside a fragment container. onInit reads a Uri extra
 * and takes title, pageId and sessionId from its query string. A non-empty sessionId triggers a
 * notice request for that session with no callback. onFindViews puts the title in the title bar.
 * onInitViewData builds a page target from pageId and places a newly configured IndexInnerFragment
 * in the container.
 */
package com.selrovik.recipe.friends;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.home.IndexInnerFragment;
import com.selrovik.recipe.page.HopRequestApi;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.widget.TitleBarNew;

import java.util.HashMap;

public class FriendNoticeActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBarNew titleBar;
    /**
     * Uri from the uri extra. Its query parameters supply title, pageId and sessionId.
     */
    private Uri uri;
    /**
     * Each of these three is null when the Uri has no parameter of that name.
     */
    private String title;
    private String pageId;
    private String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_notice);
        setImmersiveDarkMode();
    }

    @Override
    protected void onInit() {
        super.onInit();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uri = bundle.getParcelable("uri");
            title = uri.getQueryParameter("title");
            pageId = uri.getQueryParameter("pageId");
            sessionId = uri.getQueryParameter("sessionId");
            if (!TextUtils.isEmpty(sessionId)) {
                markSessionRead();
            }
        }
    }

    /**
     * Sends only the session id through requestNotice with a null callback, so nothing here reacts
     * to the reply.
     */
    private void markSessionRead() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("sessionId", sessionId);
        HopRequestApi.requestNotice(this, paramMap, null);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        ButterKnife.bind(this);
        // The title shown is the one read from the Uri query in onInit.
        titleBar.init()
                .setTitleBg(TitleBarNew.TitleBg.WHITE.colorRes)
                .setTitle(title, R.color.black)
                .setLeftImg(TitleBarNew.LeftImg.BACK_BLACK.imgRes)
                .setDividerVisible(false)
                .setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        CommonData data = new CommonData();
        // The fragment loads its page from this target; for example, pageId 42 gives a target
        // ending in inner?id=42.
        data.target = "haodourecipe://selrovik.com/vms/inner?id=" + pageId;
        IndexInnerFragment fragment = new IndexInnerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        // IndexInnerFragment reads these flags under these exact keys, so renaming one on either
        // side silently drops it.
        bundle.putBoolean("lazy_load", false);
        bundle.putBoolean("refresh", true);
        bundle.putBoolean("subscribe_friend", true);
        fragment.setArguments(bundle);
        // replace removes any fragment already in the container. commitAllowingStateLoss lets the
        // transaction run even after state has been saved, but then it may not survive a restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
    }
}
