package com.selrovik.recipe.data;

import com.selrovik.recipe.R;

/**
 * Where something can be shared. ALL means "let the user pick"; id is the site's number on the
 * app's server, and screens pass a site by its ordinal.
 */
public enum SiteType {
    ALL(0, R.string.share_site_all),
    SINA_WEIBO(3, R.string.share_site_weibo),
    WEIXIN(8, R.string.share_site_weixin),
    WEIXIN_FRIENDS(9, R.string.share_site_weixin_friends),
    QQ(2, R.string.share_site_qq),
    QZONE(10, R.string.share_site_qzone);

    public final int id;
    public final int titleRes;

    SiteType(int id, int titleRes) {
        this.id = id;
        this.titleRes = titleRes;
    }
}
