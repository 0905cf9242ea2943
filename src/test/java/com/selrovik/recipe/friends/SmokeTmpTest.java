package com.selrovik.recipe.friends;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.selrovik.recipe.*;
import com.selrovik.recipe.page.activity.CommonPageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmokeTmpTest {
    @Rule
    public ApiRule api = new ApiRule();

    private JSONObject me;
    private int applyId;

    private void seed() throws Exception {
        me = api.user("me", "pw", "Meg");
        JSONObject alice = api.user("alice", "pw", "alice");
        JSONObject bob = api.user("bob", "pw", "Bob");
        api.store.insert("sessions", new JSONObject().put("sign", "s1").put("uid", me.getInt("id")));
        RecipeApplication.settings.setLogin(me.getInt("id"), "s1", com.selrovik.stub.PassportApi.userInfo(api.store, me).toString());
        api.store.insert("friends", new JSONObject().put("uid", me.getInt("id")).put("friendUid", alice.getInt("id")));
        api.store.insert("friends", new JSONObject().put("uid", me.getInt("id")).put("friendUid", bob.getInt("id")));
        api.store.insert("follows", new JSONObject().put("uid", bob.getInt("id")).put("followUid", me.getInt("id")));
        api.store.insert("recipes", new JSONObject().put("userId", bob.getInt("id")).put("Title", "Bob soup"));
        api.store.insert("topicGroups", new JSONObject().put("code", "beanfriends").put("Title", "Bean friends"));
        api.store.insert("filters", new JSONObject().put("type", "city").put("Id", "10").put("Title", "Shanghai"));
        api.store.insert("filters", new JSONObject().put("type", "hobby").put("Id", "20").put("Title", "Baking"));
        api.store.insert("topics", new JSONObject().put("userId", bob.getInt("id")).put("Title", "Bake in SH").put("group", "beanfriends").put("city", "10").put("hobby", "20"));
        bob.put("vip", 1).put("vipType", "2");
        api.store.insert("vipTabs", new JSONObject().put("Id", "2").put("Title", "Chefs"));
        api.store.insert("fonds", new JSONObject().put("Name", "Spicy"));
        api.store.insert("fonds", new JSONObject().put("Name", "Sweet"));
        JSONObject apply = api.store.insert("friendApplies", new JSONObject().put("uid", bob.getInt("id")).put("toUid", me.getInt("id")).put("notes", "hi it's Bob").put("status", 0));
        applyId = apply.getInt("id");
        api.store.insert("videos", new JSONObject().put("userId", bob.getInt("id")).put("Title", "V1"));
        api.store.insert("videos", new JSONObject().put("userId", bob.getInt("id")).put("Title", "V2"));
        api.store.insert("videos", new JSONObject().put("userId", bob.getInt("id")).put("Title", "V3"));
        api.store.insert("feeds", new JSONObject().put("userId", bob.getInt("id")).put("Name", "made soup").put("Content", "yum").put("FormatTime", "today"));
        api.store.insert("photos", new JSONObject().put("userId", bob.getInt("id")).put("Intro", "my cake").put("FormatTime", "today"));
        api.store.insert("menus", new JSONObject().put("uid", me.getInt("id")).put("title", "Weekday dinners").put("recipeIds", new JSONArray("[1,2]")));
    }

    private void show(Intent intent) throws Exception {
        ProgramHost host = new ProgramHost();
        host.start(intent, 2000);
        Activity top = host.settle();
        System.out.println("== screen: " + top.getClass().getName() + " " + ProgramHost.texts(top));
        ProgramHost.screenshot(top, new File("target/screens"));
    }

    private Intent of(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    @Test
    public void more() throws Exception {
        seed();
        show(of(BeanFriendsActivity.class));
        show(of(VipUserActivity.class));
        show(of(FondActivity.class));
        show(of(FriendApplyActivity.class).putExtra("friend_id", String.valueOf(applyId)));
        show(of(com.selrovik.recipe.person.PersonActivity.class));
        show(of(com.selrovik.recipe.person.CommonFriendsActivity.class).putExtra("uidlist", "2,3"));
        show(of(com.selrovik.recipe.person.CommonRecipeActivity.class).putExtra("idlist", "4"));
        show(of(com.selrovik.recipe.person.CommonTopicActivity.class).putExtra("topicids", "8"));
        show(of(com.selrovik.recipe.person.VideoPeopleDoActivity.class).putExtra("ids", "13,14,15"));
        show(of(AddFriendActivity.class));
        show(of(AddFriendsApplyActivity.class).putExtra("friend_id", "2"));
        show(of(CommonPageActivity.class).putExtra("fragment", "com.selrovik.recipe.page.zone.view.ZoneFeedFragment").putExtra("uri", Uri.parse("recipeapp://recipes.example/x?suid=3")));
        show(of(CommonPageActivity.class).putExtra("fragment", "com.selrovik.recipe.page.zone.view.ZonePhotoFragment").putExtra("uri", Uri.parse("recipeapp://recipes.example/x?suid=3")));
        show(of(CommonPageActivity.class).putExtra("fragment", "com.selrovik.recipe.page.mine.view.MyMenuPageFragment"));
        show(of(CommonPageActivity.class).putExtra("fragment", "com.selrovik.recipe.fragment.VipUserListFragment").putExtra("keyWord", "2"));
    }

    @Test
    public void friends() throws Exception {
        seed();
        show(of(FriendsActivity.class));
    }

    @Test
    public void fans() throws Exception {
        seed();
        show(of(FansActivity.class));
    }

    @Test
    public void zone() throws Exception {
        seed();
        show(of(com.selrovik.recipe.zone.UserZoneV3Activity.class).putExtra("url", "recipeapp://recipes.example/api/user/zone/?suid=3"));
    }
}
