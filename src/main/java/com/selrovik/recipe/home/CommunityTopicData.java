/*
 * Holds the community topic page's data as read from JSON: lists of ads, hot topics, topic groups
 * and today's stars, with their sections' titles and links. HotItem, GroupItem and ExtraAdItem are
 * rows of the page's list, each filling a row view through show and showing the section title only
 * on the first row of its kind. ExtraAdItem fetches its own ad and shows it in the last view it
 * was shown in, whether the ad or the view comes first.
 */
package com.selrovik.recipe.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.R;
import com.selrovik.recipe.TopicListActivity;
import com.selrovik.recipe.data.AdsItemForAll;
import com.selrovik.recipe.util.AdsUtil;
import com.selrovik.recipe.util.OpenUrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The community's topic page: its ads, hot topics, topic groups and today's stars.
 */
public class CommunityTopicData implements JsonInterface {
    /**
     * The lists start empty, so a new object has no null lists.
     */
    public List<AdItem> ad = new ArrayList<>();
    public List<HotItem> hot = new ArrayList<>();
    public List<GroupItem> group = new ArrayList<>();
    public List<TodayStarItem> todayStar = new ArrayList<>();
    public String hotTitle;
    public String hotUrl;
    public String groupTitle;
    public String todayStarTitle;
    public String todayStarUrl;

    /**
     * A row of the list; the first row of its kind shows the section title (isTypeChange).
     */
    public abstract static class ListItem implements JsonInterface {
        /**
         * Sets every shown field on each call, so a view reused for another item shows only this
         * one's data.
         */
        public abstract void show(View view, boolean isTypeChange, boolean isSelected);

        static void showTitle(View view, boolean isTypeChange) {
            View title = view.findViewById(R.id.title_layout);
            // Row layouts without a title_layout are left as they are.
            if (title != null) {
                title.setVisibility(isTypeChange ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static class HotItem extends ListItem {
        public String Title;
        public String Url;
        public String UserName;
        public int CommentCount;

        @Override
        public void show(View view, boolean isTypeChange, boolean isSelected) {
            showTitle(view, isTypeChange);
            ((TextView) view.findViewById(R.id.name)).setText(Title);
            ((TextView) view.findViewById(R.id.count)).setText(String.valueOf(CommentCount));
            // A tap on the row's item view opens the topic's Url.
            OpenUrlUtil.attachToOpenUrl(view.findViewById(R.id.item), Url);
        }
    }

    public static class GroupItem extends ListItem {
        public String Id;
        public String Title;
        public String Intro;
        public String Img;
        public String Url;
        public int TopicCount;

        @Override
        public void show(View view, boolean isTypeChange, boolean isSelected) {
            showTitle(view, isTypeChange);
            ((TextView) view.findViewById(R.id.name)).setText(Title);
            ((TextView) view.findViewById(R.id.content)).setText(Intro);
            ((TextView) view.findViewById(R.id.count)).setText(String.valueOf(TopicCount));
            // default_low is the placeholder image handed to the loader.
            ImageLoaderUtilV2.instance.setImage((ImageView) view.findViewById(R.id.image), R.drawable.default_low, Img);
            // The topic list screen gets the group's id and title as "id" and "name".
            Bundle extras = new Bundle();
            extras.putString("id", Id);
            extras.putString("name", Title);
            OpenUrlUtil.attachToOpenClass(view.findViewById(R.id.item), TopicListActivity.class, extras, false);
        }
    }

    /**
     * The ad row between the hot topics and the groups; empty until its ad has come.
     */
    public static class ExtraAdItem extends ListItem {
        /**
         * The last fetched ad and the last view the row went into; whichever of the two arrives
         * second makes the ad show.
         */
        private AdsItemForAll mAd;
        private ViewGroup mShownIn;

        public void loadAD() {
            // Asks for the ad at the hot position; a failure leaves the row empty.
            AdsUtil.load(null, null, AdsUtil.AdsPos.REAL_HOT, new AdsUtil.RequestCallBack() {
                @Override
                public void onSuccess(AdsItemForAll data) {
                    mAd = data;
                    if (mShownIn != null) {
                        // post runs the show on the view's UI thread rather than in the callback.
                        mShownIn.post(new Runnable() {
                            @Override
                            public void run() {
                                // Reads both fields when it runs, so a view set in the meantime
                                // gets the ad.
                                AdsUtil.show(mAd, mShownIn, null, true);
                            }
                        });
                    }
                }

                @Override
                public void onFailed(AdsItemForAll data) {
                }
            });
        }

        @Override
        public void show(View view, boolean isTypeChange, boolean isSelected) {
            // Kept so an ad that arrives later goes into this view.
            mShownIn = (ViewGroup) view;
            if (mAd != null) {
                // An ad that came before the view shows at once.
                AdsUtil.show(mAd, mShownIn, null, true);
            }
        }
    }

    /**
     * AdItem and TodayStarItem are plain data read from JSON, not rows with a show method.
     */
    public static class AdItem implements JsonInterface {
        public String Img;
        public String Url;
    }

    public static class TodayStarItem implements JsonInterface {
        public String UserName;
        public String Avatar;
        public String Url;
    }
}
