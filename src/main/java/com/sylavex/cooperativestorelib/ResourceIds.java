package com.sylavex.cooperativestorelib;

/**
 * The task screen's layouts and views; a value of 0 or less stands for a resource the host does not have.
 */
public class ResourceIds {

    public static final class layout {
        public static int task_list_view = R.layout.task_list_view;
        public static int load_loading_layout = R.layout.load_loading_layout;
        public static int load_end_layout = R.layout.load_end_layout;
    }

    public static final class id {
        public static int web_view = R.id.web_view;
        public static int web_view_desc = R.id.web_view_desc;
        public static int progress_circular = R.id.progress_circular;
        public static int tv_title = R.id.tv_title;
        public static int lv_hh_stay = R.id.lv_hh_stay;
        public static int tv_back = R.id.tv_back;
        public static int recyclerview = R.id.recyclerview;
        public static int tv_task_config = R.id.tv_task_config;
    }
}
