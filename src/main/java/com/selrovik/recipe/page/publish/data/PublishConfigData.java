/*
 * Holds the fixed text, option lists and limits that each recipe publish section reads, with one
 * nested holder per section. Callers reach it through instance(), which creates one shared default
 * object on first use under a class lock. No method here replaces or resets that object, so each
 * call returns the same one. Each error string is built from its section's title when the holder
 * is constructed.
 */
package com.selrovik.recipe.page.publish.data;

import com.selrovik.common.util.JsonInterface;

import java.util.Arrays;
import java.util.List;

public class PublishConfigData implements JsonInterface {

    public Cover cover = new Cover();
    public Title title = new Title();
    public Intro intro = new Intro();
    public Taste taste = new Taste();
    public Process process = new Process();
    public Cost cost = new Cost();
    public Difficulty difficulty = new Difficulty();
    public MainStuff mainStuff = new MainStuff();
    public OtherStuff otherStuff = new OtherStuff();
    public Step step = new Step();
    public Tips tips = new Tips();
    public Tags tags = new Tags();

    /**
     * Shared instance. It stays null until the first instance() call creates it.
     */
    private static PublishConfigData INSTANCE;

    private static PublishConfigData getDefaultConfig() {
        return new PublishConfigData();
    }

    /**
     * Locks on the class object, so concurrent first calls create exactly one instance. Later
     * calls still take the lock before returning the cached object.
     */
    public static PublishConfigData instance() {
        synchronized (PublishConfigData.class) {
            if (null == INSTANCE) {
                INSTANCE = getDefaultConfig();
            }
            return INSTANCE;
        }
    }

    public static class Cover implements JsonInterface {
        public String title = "封面";
        public String hint = "添加封面";

        /**
         * Upper bound on cover images. The cover pager uses it to cap its page count, and the
         * photo picker uses it for its maxCount.
         */
        public int maxSize = 3;
        public float ratio = 1f;
        /**
         * Concatenated from title when this holder is constructed. Assigning a new title later
         * leaves error unchanged.
         */
        public String error = title + "不能为空";
    }

    public static class Title implements JsonInterface {
        public String title = "菜谱名称";
        public String hint = "菜谱名称";

        public String error = title + "不能为空";
    }

    public static class Intro implements JsonInterface {
        public String title = "简介";
        public String hint = "分享美食背后的故事";

        public String error = title + "不能为空";
    }

    public static class Taste implements JsonInterface {
        public String title = "口味选择";
        public String hint = "请选择";

        public String error = title + "不能为空";

        /**
         * Marks the first list entry as a placeholder. The cost and difficulty sections turn a
         * pick at index 0 into an empty value.
         */
        public boolean firstInvalid = true;
        public List<String> list = Arrays.asList("请选择", "葱香味", "麻酱味", "香辣味");
    }

    public static class Process implements JsonInterface {
        public String title = "制作工艺";
        public String hint = "请选择";

        public String error = title + "不能为空";

        public boolean firstInvalid = true;
        public List<String> list = Arrays.asList("请选择", "5分钟", "10分钟", "15分钟", "30分钟", "60分钟", "90分钟");
    }

    public static class Cost implements JsonInterface {
        public String title = "制作时间";
        public String hint = "请选择";

        public String error = title + "不能为空";

        public boolean firstInvalid = true;
        public List<String> list = Arrays.asList("请选择", "5分钟", "10分钟", "15分钟", "30分钟", "60分钟", "90分钟");
    }

    public static class Difficulty implements JsonInterface {
        public String title = "制作难度";
        public String hint = "请选择";

        public String error = title + "不能为空";

        public boolean firstInvalid = true;
        /**
         * Index 0 is the placeholder, so real choices start at 1.
         */
        public List<String> list = Arrays.asList("请选择", "容易", "一般", "较难", "难");
    }

    public static class MainStuff implements JsonInterface {
        public String title = "食材";
        public String error = title + "不能为空";

        /**
         * Limit on ingredient entries for this section.
         */
        public int maxSize = 128;
    }

    public static class OtherStuff implements JsonInterface {
        public String title = "配料";
        public String error = title + "不能为空";

        public int maxSize = 128;
    }

    public static class Step implements JsonInterface {
        public String title = "步骤";
        public String hint = "添加步骤";

        public int maxSize = 128;
        public float ratio = 0.56f;
        public String error = "步骤不能为空";
    }

    public static class Tips implements JsonInterface {
        public String title = "小贴士";
        public String hint = "添加小贴士，丰富您的劳作哦～";

        public int maxSize = 128;
        public String error = title + "不能为空";
    }

    public static class Tags implements JsonInterface {
        public String title = "请选择标签";
        public String hint = "";

        public String error = "标签不能为空";
    }
}
