package com.selrovik.recipe.data;

import android.view.View;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An entry of a user feed: who did what (Type) to which item, with its likes and first comments.
 * A kind of entry with its own fields and layouts is a subclass listed in {@link Type}; the
 * entry's Type names it.
 */
public class FeedData implements JsonInterface {

    /**
     * Tells the list that an entry changed, so it is drawn again.
     */
    public interface DataChangeCallback {
        void onDataChanged(FeedData data);
    }

    /**
     * The kinds of entries that have their own class and layouts; an entry whose Type equals a
     * kind's name (ignoring case) is read as that class.
     */
    public enum Type {
        FEED(FeedData.class, R.layout.feed_data_item);

        public static final Map<Class<? extends FeedData>, Type> MAP = new HashMap<Class<? extends FeedData>, Type>();

        static {
            for (Type type : values()) {
                MAP.put(type.cls, type);
            }
        }

        public final Class<? extends FeedData> cls;
        public final List<Integer> layoutResList;

        Type(Class<? extends FeedData> cls, Integer... layoutRes) {
            this.cls = cls;
            this.layoutResList = Collections.unmodifiableList(Arrays.asList(layoutRes));
        }
    }

    private String FeedId;
    @SerializedName("Type")
    private String mType;
    private int UserId;
    private String Nick;
    private String Avatar;
    private String Name;
    private String Content;
    private boolean ShowAllContents;
    private String Pic;
    private String CreateTime;
    public String FormatTime;
    private String ItemId;
    private String TopicUrl;
    private String TopicType;
    private String WebUrl;
    private int FromComentCount;
    private boolean IsDigg;
    private int DiggCnt;
    private int CommentCnt;
    private ArrayList<CommentInfo> Comment = new ArrayList<CommentInfo>();

    /**
     * The class this entry is read as: the one of the kind its Type names, else FeedData.
     */
    public Class<? extends FeedData> getRealClass() {
        for (Type type : Type.values()) {
            if (type.name().equalsIgnoreCase(mType)) {
                return type.cls;
            }
        }
        return FeedData.class;
    }

    /**
     * Which of its kind's layouts this entry uses (an index into layoutResList).
     */
    public int getLayoutType() {
        return 0;
    }

    /**
     * Shows the entry in a view made from its kind's layout; a kind overrides it.
     */
    public void show(View view, int position, boolean payloads, DataChangeCallback callback) {
        View title = view.findViewById(R.id.feed_title);
        if (title instanceof TextView) {
            ((TextView) title).setText(Nick + " " + (Name == null ? "" : Name));
            ((TextView) view.findViewById(R.id.feed_content)).setText(Content);
        }
    }

    public String getFeedId() {
        return FeedId;
    }

    public String getType() {
        return mType;
    }

    public int getUserId() {
        return UserId;
    }

    public String getNick() {
        return Nick;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getName() {
        return Name;
    }

    public String getContent() {
        return Content;
    }

    public boolean isShowAllContents() {
        return ShowAllContents;
    }

    public String getPic() {
        return Pic;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getFormatTime() {
        return FormatTime;
    }

    public String getItemId() {
        return ItemId;
    }

    public String getTopicUrl() {
        return TopicUrl;
    }

    public String getTopicType() {
        return TopicType;
    }

    public String getWebUrl() {
        return WebUrl;
    }

    public int getFromComentCount() {
        return FromComentCount;
    }

    public boolean isIsDigg() {
        return IsDigg;
    }

    public int getDiggCnt() {
        return DiggCnt;
    }

    public int getCommentCnt() {
        return CommentCnt;
    }

    public void setDigg(boolean isDigg, int diggCnt) {
        IsDigg = isDigg;
        DiggCnt = diggCnt;
    }

    public void addComment(CommentInfo comment) {
        Comment.add(comment);
        CommentCnt++;
    }

    public ArrayList<CommentInfo> getComment() {
        return Comment;
    }
}
