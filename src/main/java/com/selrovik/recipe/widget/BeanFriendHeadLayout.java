/*
 * Looks up the header's child views once inflation has finished and keeps them in public fields
 * for the owner to fill and listen on. Every field is null before onFinishInflate, and a view
 * missing from the layout leaves its field null.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;

/**
 * The head of the bean-friends board: the topic group's head, and the filter bar with the city and
 * hobby tabs (a text and an arrow each).
 */
public class BeanFriendHeadLayout extends LinearLayout {
    public HttopicHeadLayout headView;
    public View filterBar;
    public View cityLayout;
    public TextView cityText;
    public ImageView cityArrow;
    public View hobbyLayout;
    public TextView hobbyText;
    public ImageView hobbyArrow;

    public BeanFriendHeadLayout(Context context) {
        // Sends a null AttributeSet to the two-argument constructor, so both paths share one
        // setup.
        this(context, null);
    }

    public BeanFriendHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The children exist only after inflation, so the lookups go after super. findViewById
        // searches every descendant, and a view of another type than its cast throws
        // ClassCastException.
        super.onFinishInflate();
        headView = (HttopicHeadLayout) findViewById(R.id.bean_friend_head);
        filterBar = findViewById(R.id.bean_friend_filter_bar);
        cityLayout = findViewById(R.id.bean_friend_city);
        cityText = (TextView) findViewById(R.id.bean_friend_city_text);
        cityArrow = (ImageView) findViewById(R.id.bean_friend_city_arrow);
        hobbyLayout = findViewById(R.id.bean_friend_hobby);
        hobbyText = (TextView) findViewById(R.id.bean_friend_hobby_text);
        hobbyArrow = (ImageView) findViewById(R.id.bean_friend_hobby_arrow);
    }
}
