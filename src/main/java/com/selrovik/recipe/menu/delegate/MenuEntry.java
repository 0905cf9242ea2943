package com.selrovik.recipe.menu.delegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.DateUtil;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.message.BaseNoticeAdapter;
import com.selrovik.recipe.message.NoticeItem;
import com.selrovik.recipe.util.ViewUtil;

/**
 * The row of a notice in a list: its cover, title, text, time and a mark while it is unread.
 * Other items get no layout from it, so their list's own layout stands.
 */
public class MenuEntry implements BaseNoticeAdapter.Delegate {

    @Override
    public int getItemLayout(Object item) {
        return item instanceof NoticeItem ? R.layout.item_notice_style2 : 0;
    }

    @Override
    public void bindView(View view, Object item, int position, boolean scrolling) {
        NoticeItem notice = (NoticeItem) item;
        ImageLoaderUtilV2.instance.setImagePerformance((ImageView) view.findViewById(R.id.notice_cover),
                R.drawable.default_big, notice.cover, scrolling);
        ViewUtil.setViewOrGone((TextView) view.findViewById(R.id.notice_title), notice.title);
        ViewUtil.setViewOrGone((TextView) view.findViewById(R.id.notice_desc), notice.desc != null ? notice.desc : notice.content);
        ViewUtil.setViewOrGone((TextView) view.findViewById(R.id.notice_time), DateUtil.showDate(notice.ctime));
        view.findViewById(R.id.notice_unread).setVisibility(notice.isRead == 0 ? View.VISIBLE : View.GONE);
    }
}
