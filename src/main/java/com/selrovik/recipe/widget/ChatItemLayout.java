/*
 * Writes one chat message into this row each time showData is called, finding the avatar, text and
 * time views by id. Nothing is cached between calls, so a reused row shows only the data it was
 * last given.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.ChatItemData;

/**
 * One message of a chat: the writer's avatar, the text and its time.
 */
public class ChatItemLayout extends LinearLayout {

    public ChatItemLayout(Context context) {
        super(context);
    }

    public ChatItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showData(ChatItemData data, boolean scrolling) {
        ImageView avatar = (ImageView) findViewById(R.id.chat_avatar);
        // scrolling is passed on as the loader's performance flag, so while the list moves the
        // avatar may stay at default_avatar until a later bind.
        ImageLoaderUtilV2.instance.setImagePerformance(avatar, R.drawable.default_avatar, data.getAvatar(), scrolling);
        ((TextView) findViewById(R.id.chat_msg)).setText(data.getMsg());
        ((TextView) findViewById(R.id.chat_time)).setText(data.getCreateTime());
    }
}
