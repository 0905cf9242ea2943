package com.selrovik.recipe.config;

import com.selrovik.common.util.ValueKeyUtil;

/**
 * Kinds of things the server tells apart; their order is the number the server uses.
 */
public class Const {

    /** What a comment is on; value is its number as text. */
    public enum CommentType {
        RECIPE, TOPIC, VIDEO, FEED, PHOTO;

        public final String value = String.valueOf(ordinal());
    }

    /** What a like is on. */
    public enum DiggType {
        RECIPE, PHOTO, FEED, VIDEO
    }

    public enum DiggOperationType {
        DIGG, UNDIGG
    }

    /** Where a photo being edited comes from; the order is the "from" number screens pass. */
    public enum PhotoFromType {
        RECIPE, TOPIC, ALBUM
    }

    /** What an upload is reported as in the statistics. */
    public enum StatisticUploadPhotoFromType implements ValueKeyUtil.EnumValue<String> {
        VIDEO("1"), FEED("2"), ALBUM("3");

        private final String mValue;

        StatisticUploadPhotoFromType(String value) {
            mValue = value;
        }

        @Override
        public String getValue() {
            return mValue;
        }
    }

    /** What a report is about. */
    public enum ReportType {
        MSG
    }

    /** What a favorite is. */
    public enum FavoriteType implements ValueKeyUtil.EnumValue<String> {
        RECIPE("1"), MENU("2"), TABLE("3"), VIDEO("4");

        private final String mValue;

        FavoriteType(String value) {
            mValue = value;
        }

        @Override
        public String getValue() {
            return mValue;
        }
    }
}
