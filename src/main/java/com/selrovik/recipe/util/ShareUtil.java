/*
 * Hands one ShareItem to the chosen site. share() sends a single site straight to shareTo; for ALL
 * it lists every other SiteType in a dialog and routes the tapped one. shareTo then goes to Weibo
 * through a separate screen, to WeChat through the WeChat SDK, or to QQ and Qzone through the
 * Tencent SDK. The item must be set, by constructor or setmShareItem, before share(), and the host
 * activity passes its results into onActivityResult so QQ outcomes reach the toasts.
 */
package com.selrovik.recipe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.data.ShareItem;
import com.selrovik.recipe.data.ShareType;
import com.selrovik.recipe.data.SiteType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares an item: to WeChat and QQ through their apps, and to Weibo with the user's own text
 * through the app's server (ShareWeiboActivity). SiteType.ALL first lets the user pick the site
 * in a sheet.
 */
public class ShareUtil {
    /**
     * The Weibo screen is named by a string, so renaming or moving that class is not caught at
     * compile time and fails only when startActivity finds no such activity.
     */
    private static final String WEIBO_SHARE_ACTIVITY = "com.selrovik.recipe.ShareWeiboActivity";

    private final Context mContext;
    private ShareItem mShareItem;
    /**
     * One listener serves both QQ and Qzone shares and the results routed through
     * onActivityResult, turning each into a done or not-done toast.
     */
    private final IUiListener mQQListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Toast.makeText(mContext, R.string.share_done, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(mContext, R.string.share_not_done, Toast.LENGTH_SHORT).show();
        }
    };

    public ShareUtil(Context context) {
        mContext = context;
    }

    public ShareUtil(Context context, ShareItem shareItem) {
        mContext = context;
        mShareItem = shareItem;
    }

    public void setmShareItem(ShareItem shareItem) {
        mShareItem = shareItem;
    }

    /**
     * Shares the item to the site, or, for ALL, to the site the user picks.
     */
    public void share(SiteType siteType) {
        if (mShareItem == null) {
            return;
        }
        if (siteType != SiteType.ALL) {
            shareTo(siteType);
            return;
        }
        // sites and titles are filled together and both skip ALL, so a row's position in the
        // dialog is also its index in sites.
        final List<SiteType> sites = new ArrayList<SiteType>();
        List<String> titles = new ArrayList<String>();
        for (SiteType site : SiteType.values()) {
            if (site != SiteType.ALL) {
                sites.add(site);
                titles.add(mContext.getString(site.titleRes));
            }
        }
        final DialogUtil.RecipeDialog[] dialog = new DialogUtil.RecipeDialog[1];
        dialog[0] = DialogUtil.createListViewDialog(mContext, R.string.share_to,
                new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, titles),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog[0].dismiss();
                        shareTo(sites.get(position));
                    }
                });
        dialog[0].show();
    }

    public void share2(SiteType siteType) {
        share(siteType);
    }

    /**
     * Hands a QQ result back to the QQ listener.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // QQ results arrive through the activity result; the host activity calls this so that
        // mQQListener receives them.
        Tencent.onActivityResultData(requestCode, resultCode, data, mQQListener);
    }

    private void shareTo(SiteType siteType) {
        // Any site not listed here falls to default, and nothing is shared.
        switch (siteType) {
            case SINA_WEIBO:
                shareToWeibo(siteType);
                break;
            case WEIXIN:
            case WEIXIN_FRIENDS:
                shareToWeixin(siteType);
                break;
            case QQ:
            case QZONE:
                shareToQQ(siteType);
                break;
            default:
                break;
        }
    }

    private void shareToWeibo(SiteType siteType) {
        // A logged-out user is sent to log in and this share is dropped, so it has to be started
        // again afterwards.
        if (!RecipeApplication.instance.isLogin()) {
            IntentUtil.redirect(mContext, LoginActivity.class, false, null);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(mContext, WEIBO_SHARE_ACTIVITY);
        // The site goes as its enum ordinal, so the value depends on SiteType's declaration order.
        intent.putExtra("EXTRA_SITE_ORDINAL", siteType.ordinal());
        intent.putExtra("EXTRA_SHARE_ITEM", mShareItem);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the start.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    private void shareToWeixin(SiteType siteType) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
        // Without WeChat installed, the user gets a toast instead of a request.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, R.string.share_weixin_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = getWebPageUrl(mShareItem, siteType);
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = mShareItem.getTitle();
        message.description = getShareContent(mContext, mShareItem.getType(), mShareItem.getTitle());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // WEIXIN_FRIENDS posts to the timeline (Moments); WEIXIN sends to a chat session.
        req.scene = siteType == SiteType.WEIXIN_FRIENDS ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // sendReq reports only whether the request reached WeChat, not whether the user finished
        // sharing; a false result gives the not-done toast.
        if (!api.sendReq(req)) {
            Toast.makeText(mContext, R.string.share_not_done, Toast.LENGTH_SHORT).show();
        }
    }

    private void shareToQQ(SiteType siteType) {
        // The Tencent share calls need an Activity, so from any other context QQ and Qzone shares
        // quietly do nothing.
        if (!(mContext instanceof Activity)) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("title", mShareItem.getTitle());
        params.putString("summary", getShareContent(mContext, mShareItem.getType(), mShareItem.getTitle()));
        params.putString("targetUrl", getWebPageUrl(mShareItem, siteType));
        params.putString("imageUrl", mShareItem.getImageUrl());
        Tencent tencent = Tencent.createInstance(null, mContext);
        if (siteType == SiteType.QZONE) {
            tencent.shareToQzone((Activity) mContext, params, mQQListener);
        } else {
            tencent.shareToQQ((Activity) mContext, params, mQQListener);
        }
    }

    /**
     * The text that goes with sharing an item of the type with this title.
     */
    public static String getShareContent(Context context, ShareType type, String title) {
        // A null title becomes an empty string, so the placeholder does not print the word null.
        return context.getString(type.contentRes, title == null ? "" : title);
    }

    /**
     * The text posted to the site: the item's description (else its type's text), then the link.
     */
    public static String getShareContent(Context context, ShareItem item, SiteType siteType) {
        // A non-empty description is used as is; an empty or null one falls back to the type's
        // text with the title.
        String text = TextUtils.isEmpty(item.getDescription())
                ? getShareContent(context, item.getType(), item.getTitle()) : item.getDescription();
        String url = getWebPageUrl(item, siteType);
        // The link is added after one space only when it is non-empty; with no link, the text
        // stands alone.
        return TextUtils.isEmpty(url) ? text : text + " " + url;
    }

    /**
     * The page the share links to ("" without one).
     */
    public static String getWebPageUrl(ShareItem item, SiteType siteType) {
        // A null share URL becomes an empty string, so callers can test it with TextUtils.isEmpty,
        // as the text builder above does.
        return item.getShareUrl() == null ? "" : item.getShareUrl();
    }
}
