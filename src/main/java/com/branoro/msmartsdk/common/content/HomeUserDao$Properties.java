package com.branoro.msmartsdk.common.content;

import com.branoro.msmartsdk.common.externalLibs.greenDao.Property;

/**
 * Properties of entity HomeUser.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class HomeUserDao$Properties {

        /**
         * Ordinals follow the column order in HomeUserDao.createTable. Only Id is the primary key,
         * and it is stored as _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Home_id = new Property(1, long.class, "home_id", false, "HOME_ID");
        public final static Property User_id = new Property(2, long.class, "user_id", false, "USER_ID");
        public final static Property Role_id = new Property(3, int.class, "role_id", false, "ROLE_ID");
}
