package com.branoro.msmartsdk.common.content;

import com.branoro.msmartsdk.common.externalLibs.greenDao.Property;

/**
 * Properties of entity Push.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class PushDao$Properties {

        /**
         * Ordinals follow the column order in PushDao.createTable. Id alone is the primary key,
         * stored as _id. The boolean columns hold INTEGER 0 or 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
        public final static Property Msg = new Property(2, String.class, "msg", false, "MSG");
        public final static Property Receive_time = new Property(3, String.class, "receive_time", false, "RECEIVE_TIME");
        public final static Property Is_read = new Property(4, boolean.class, "is_read", false, "IS_READ");
        public final static Property Is_accept = new Property(5, boolean.class, "is_accept", false, "IS_ACCEPT");
}
