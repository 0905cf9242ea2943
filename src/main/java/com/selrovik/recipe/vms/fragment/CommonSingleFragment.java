/*
 * Hosts a single child fragment whose class comes from the pageType query parameter of the "url"
 * argument, passing that URL's pageId and the parsed Uri to the child as its arguments. A child
 * already in fragment_container is reused; otherwise one is built and added. The child then
 * receives forwarded activity results and, when it is a RootFragment, back presses.
 */
package com.selrovik.recipe.vms.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.util.PageTypeRedirect;
import com.tencent.tauth.Tencent;

public class CommonSingleFragment extends RootFragment {
    private Fragment mFragment;
    private String mUrl;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_page_activity, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Without arguments mUrl stays null.
        if (getArguments() != null) {
            this.mUrl = getArguments().getString("url");
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // Picks up a child already in the container, such as one restored from saved state. It is
        // kept, and no new one is built below.
        this.mFragment = getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        if (this.mFragment != null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Uri url = Uri.parse(this.mUrl);
        String pageType = url.getQueryParameter("pageType");
        String pageId = url.getQueryParameter("pageId");
        // An unknown pageType, or a class that cannot be instantiated, lands in the catch below,
        // and no child is added.
        PageTypeRedirect.PageType pageTypeObj = PageTypeRedirect.getPageType(pageType);
        try {
            Bundle bundle = new Bundle();
            bundle.putString("pageId", pageId);
            bundle.putParcelable("uri", url);
            // Fragment.instantiate builds the class through its no-argument constructor and sets
            // bundle as its arguments, so the child can read "pageId" and "uri" from
            // getArguments().
            this.mFragment = Fragment.instantiate(getActivity(), pageTypeObj.getClazz().getName(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.mFragment != null) {
            transaction.replace(R.id.fragment_container, this.mFragment);
            // Allowing state loss lets the commit go through after the host has saved its state
            // instead of throwing.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Tencent SDK sees every result first, with no listener, before it is forwarded to the
        // child.
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
        if (this.mFragment != null) {
            this.mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The child's handling wins; the base class decides only when the child does not consume
        // the press or is not a RootFragment.
        boolean isProcess = false;
        if (this.mFragment instanceof RootFragment) {
            isProcess = ((RootFragment) this.mFragment).onBackPressed();
        }
        if (!isProcess) {
            return super.onBackPressed();
        }
        return isProcess;
    }
}
