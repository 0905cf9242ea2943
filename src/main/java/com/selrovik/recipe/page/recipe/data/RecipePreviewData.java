/*
 * Holds a recipe draft as plain fields plus nested entry types for covers, ingredient lines and
 * steps, all implementing JsonInterface. registerObserver creates the notifier lazily. Every
 * setter except setLocalKey stores its value and then calls changed, which does nothing until an
 * observer has registered. Lists are stored and returned as given, so editing a list obtained from
 * a getter raises no notice; call the setter again to notify.
 */
package com.selrovik.recipe.page.recipe.data;

import android.text.TextUtils;

import com.selrovik.common.util.JsonInterface;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * A recipe being written in the publish wizard, kept as a JSON draft under its local key. Every
 * setter tells the registered observers.
 */
public class RecipePreviewData implements JsonInterface {

    public static class CoverData implements JsonInterface {
        private String local;
        private String fid;

        public CoverData() {
        }

        public CoverData(String local) {
            this.local = local;
        }

        public String getLocal() {
            return local;
        }

        public void setLocal(String local) {
            this.local = local;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }
    }

    public static class StuffData implements JsonInterface {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * An ingredient line counts only when both name and value are non-empty; TextUtils.isEmpty
         * treats null and "" alike.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(value);
        }
    }

    public static class StepData implements JsonInterface {
        private String intro;
        private String image;
        private String imageFid;
        private String cost;
        private String tips;

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setImageFid(String imageFid) {
            this.imageFid = imageFid;
        }

        public String getCost() {
            return cost;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        /**
         * A step is empty when intro, image and tips are all null or ""; cost and imageFid are not
         * considered.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(intro) && TextUtils.isEmpty(image) && TextUtils.isEmpty(tips);
        }

        public boolean isValid() {
            return invalidReason() == null;
        }

        /**
         * Returns the first problem as a message, checking the image before the intro, or null
         * when both are present; tips are optional. For example, a step with only an intro fails
         * on the image.
         */
        public String invalidReason() {
            if (TextUtils.isEmpty(image)) {
                return "没有图片";
            }
            if (TextUtils.isEmpty(intro)) {
                return "没有描述";
            }
            return null;
        }
    }

    /**
     * java.util.Observable notifies observers only after setChanged, which is protected, so this
     * subclass is needed. notifyObservers clears the flag again after each call.
     */
    private static class ChangeNotifier extends Observable {
        void notifyChange() {
            setChanged();
            notifyObservers();
        }
    }

    /**
     * The draft's key until setLocalKey replaces it; changing it notifies no observers.
     */
    private String localKey = "not_save_recipe";
    private List<CoverData> cover;
    private String title;
    private String intro;
    private String difficulty;
    private String cost;
    private List<StuffData> mainStuffs;
    private List<StuffData> otherStuffs;
    private List<StepData> steps;
    private String tips;
    private List<String> tags;

    /**
     * Null until the first registerObserver call.
     */
    private transient ChangeNotifier mNotifier;

    public void registerObserver(Observer observer) {
        if (mNotifier == null) {
            mNotifier = new ChangeNotifier();
        }
        // Observable skips an observer that was already added, so each observer is told once per
        // change. A null observer throws NullPointerException.
        mNotifier.addObserver(observer);
    }

    private void changed() {
        // Without a notifier there are no observers, so setters called before registration notify
        // no one. Otherwise observers are called synchronously on the setter's thread.
        if (mNotifier != null) {
            mNotifier.notifyChange();
        }
    }

    public String getLocalKey() {
        return localKey;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public List<CoverData> getCover() {
        return cover;
    }

    public void setCover(List<CoverData> cover) {
        this.cover = cover;
        changed();
    }

    public void setTitle(String title) {
        this.title = title;
        changed();
    }

    public void setIntro(String intro) {
        this.intro = intro;
        changed();
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
        changed();
    }

    public void setCost(String cost) {
        this.cost = cost;
        changed();
    }

    public List<StuffData> getMainStuffs() {
        return mainStuffs;
    }

    public void setMainStuffs(List<StuffData> mainStuffs) {
        this.mainStuffs = mainStuffs;
        changed();
    }

    public List<StuffData> getOtherStuffs() {
        return otherStuffs;
    }

    public void setOtherStuffs(List<StuffData> otherStuffs) {
        this.otherStuffs = otherStuffs;
        changed();
    }

    public List<StepData> getSteps() {
        return steps;
    }

    public void setSteps(List<StepData> steps) {
        this.steps = steps;
        changed();
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
        changed();
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
        changed();
    }
}
