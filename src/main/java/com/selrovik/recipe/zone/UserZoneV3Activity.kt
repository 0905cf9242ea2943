/*
 * Shows one user's zone page: a collapsing header with avatar, counts, profile fields and follow
 * and friend buttons, above a four-tab pager of that user's videos, recipes, articles and likes.
 * onInit reads the target user's suid from the query of the "url" intent extra, and every request
 * and every tab uses that suid. loadHeader fetches the header JSON, stores it in headerData and
 * hands it to bindHeader. bindHeader picks one of three layouts: another user's zone, the local
 * user's own zone, or a read-only view when there is no local user with a mid. Follow, unfollow,
 * friend apply and friend removal all go through the server, then either restyle the buttons in
 * place or call loadHeader again.
 */
package com.selrovik.recipe.zone

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.Space
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selrovik.common.util.DateUtil
import com.selrovik.common.util.ImageLoaderUtilV2
import com.selrovik.common.util.IntentUtil
import com.selrovik.common.util.JsonUtil
import com.selrovik.common.util.PhoneInfoUtil
import com.selrovik.common.util.Utility
import com.selrovik.recipe.BaseActivity
import com.selrovik.recipe.HopRequest
import com.selrovik.recipe.R
import com.selrovik.recipe.adapter.UserZonePagerAdapter
import com.selrovik.recipe.data.FragmentData
import com.selrovik.recipe.data.ShareItem
import com.selrovik.recipe.data.SiteType
import com.selrovik.recipe.data.UserZoneHeaderData
import com.selrovik.recipe.friends.AddFriendsApplyActivity
import com.selrovik.recipe.friends.FollowFansListActivity
import com.selrovik.recipe.listener.AppBarStateChangeListener
import com.selrovik.recipe.page.ActionSheetHelper
import com.selrovik.recipe.page.HopRequestApi
import com.selrovik.recipe.page.activity.CommonPageActivity
import com.selrovik.recipe.page.mine.view.UserInfoFragment
import com.selrovik.recipe.page.user.UserManager
import com.selrovik.recipe.page.widget.ActionSheetLayout
import com.selrovik.recipe.util.DialogUtil
import com.selrovik.recipe.util.GlideUtil
import com.selrovik.recipe.util.ScreenUtil
import com.selrovik.recipe.util.ShareUtil
import com.selrovik.recipe.util.Utils
import com.selrovik.recipe.widget.CornersImageView
import com.selrovik.recipe.zone.fragment.ArticleListFragment
import com.selrovik.recipe.zone.fragment.LikeListFragment
import com.selrovik.recipe.zone.fragment.RecipeListFragment
import com.selrovik.recipe.zone.fragment.VideoListFragment
import com.selrovik.recipe.zone.data.UserZoneTabData
import org.json.JSONObject

/**
 * Handles every clickable header and tab view itself through onClick. bindHeader later decides
 * which of the listeners set in onBindListener stay active, by clearing the others for the layout
 * it picks.
 */
class UserZoneV3Activity : BaseActivity(), View.OnClickListener {
    /**
     * Raw "url" extra from the launching intent; only its suid query parameter is used.
     */
    private var url: String? = null
    /**
     * Target user's id taken from the url. It is sent as suid, objId or friendId in requests, as
     * an empty string when absent, and compared with the local user's mid and id to decide whose
     * zone this is.
     */
    private var userSuid: String? = null
    /**
     * Latest parsed header. followFlag is changed in place after a successful follow or unfollow,
     * so the next tap picks the right action without a reload.
     */
    private var headerData: UserZoneHeaderData? = null
    /**
     * Created only when the header carries share data; until then the share buttons do nothing.
     */
    private var shareUtil: ShareUtil? = null
    /**
     * Request code for the friend-apply screen; a RESULT_OK answer under this code reloads the
     * header.
     */
    private val redirectRequestCode = 1
    /**
     * Six fallback covers used when the header has no background image, chosen by bgindex.
     */
    private val headerBgResIds = intArrayOf(
            R.drawable.user_zone_header_bg_0,
            R.drawable.user_zone_header_bg_1,
            R.drawable.user_zone_header_bg_2,
            R.drawable.user_zone_header_bg_3,
            R.drawable.user_zone_header_bg_4,
            R.drawable.user_zone_header_bg_5)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_zone_v3)
        setImmersiveMode()
        setStatusBarTittleDarkMode()
    }

    override fun onFindViews() {
        super.onFindViews()
        // Only on Lollipop and newer do the two spacers and the toolbar grow by the status bar
        // height; older versions keep the heights from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val statusBarHeight = ScreenUtil.getStatusBarHeight(this)
            findViewById<Space>(R.id.mSpaceStatusBarStub)?.layoutParams?.apply { height = statusBarHeight }
            findViewById<Space>(R.id.mSpaceStatusBar)?.layoutParams?.apply { height = statusBarHeight }
            // Toolbar height is the status bar plus 44dp. For example, a 72 px status bar at
            // density 3 gives 72 + 132 = 204 px.
            findViewById<Toolbar>(R.id.mToolbar)?.layoutParams?.apply { height = statusBarHeight + PhoneInfoUtil.dip2px(this@UserZoneV3Activity, 44f) }
        }
    }

    override fun onBindListener() {
        super.onBindListener()
        // Fades the compact title row in as the app bar collapses; state changes are ignored.
        findViewById<AppBarLayout>(R.id.mAppBarLayout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State, i: Int) {

            }

            override fun onOffsetUpdated(appBarLayout: AppBarLayout, i: Int) {
                // The offset is zero when the bar is expanded and grows negative while it
                // collapses, so negating it gives the distance scrolled.
                val position = -i
                // Alpha is the distance scrolled divided by 36dp plus 132/375 of the screen width.
                // On a 1080 px wide screen at density 3 that is 108 + 380.16 = 488.16 px, so
                // scrolling 244 px gives about 0.5.
                val alpha = position / (PhoneInfoUtil.dip2px(appBarLayout.context, 36f) + ScreenUtil.getScreenWidth(appBarLayout.context).toFloat() / 375 * 132f)
                findViewById<LinearLayout>(R.id.viewGroupTitleLayout).alpha = alpha
            }
        })
        (findViewById<View>(R.id.tvButtonAddFollowBig) as TextView).setOnClickListener(this)
        (findViewById<View>(R.id.tvButtonAddFollow) as TextView).setOnClickListener(this)
        (findViewById<View>(R.id.tvButtonAddFriendBig) as TextView).setOnClickListener(this)
        (findViewById<View>(R.id.tvButtonAddFriend) as TextView).setOnClickListener(this)
        // Counts, edit entries and profile fields get listeners here in every case; bindHeader
        // then clears the ones that must not react in the layout it chooses.
        findViewById<TextView>(R.id.tvCountFans).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCountFansName).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCountFollows).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCountFollowsName).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivButtonShareWhite).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivButtonBackWhite).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivButtonShare).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivButtonBack).setOnClickListener(this)
        // Tab headers switch the pager directly; their order must match the tab indexes built in
        // setupTabs.
        findViewById<ConstraintLayout>(R.id.viewTabVideo).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.viewTabRecipe).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.viewTabArticle).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.viewTabLike).setOnClickListener(this)
        findViewById<TextView>(R.id.tvButtonEditCover).setOnClickListener(this)
        findViewById<TextView>(R.id.tvButtonEditInfo).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUserSignature).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.viewGroupUserGender).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.viewGroupAgeConstellation).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.viewGroupUserRegion).setOnClickListener(this)
    }

    /**
     * Dispatches all listened views by id. Views whose listener bindHeader cleared never reach
     * this method.
     */
    override fun onClick(v: View) {
        when (v.id) {

            // Nothing happens until a header has loaded. followFlag 0 follows at once. Any other
            // value first asks for confirmation in a dialog made non-cancelable, so only its
            // buttons close it.
            R.id.tvButtonAddFollow, R.id.tvButtonAddFollowBig -> {
                if (headerData != null) {
                    if (headerData!!.followFlag == 0) {
                        sendFollowRequest(HopRequest.HopRequestConfig.FOLLOW_ADD.action)
                    } else {
                        val dialog = DialogUtil.createCommonDialog(this,
                                "确定不再关注？",
                                "取消", "确定")
                        // Only the OK button sends the unfollow, and it dismisses the dialog
                        // before the request goes out.
                        dialog.okButton.setOnClickListener {
                            dialog.dismiss()
                            sendFollowRequest(HopRequest.HopRequestConfig.FOLLOW_OFF.action)
                        }
                        dialog.setCancelable(false)
                        dialog.show()
                    }
                }
            }
            // friendFlag 0 opens the apply screen for a result, 1 does nothing, and 2 offers
            // removal in an action sheet; a null header matches none of these.
            R.id.tvButtonAddFriend, R.id.tvButtonAddFriendBig -> {
                if (headerData?.friendFlag == 0) {
                    val bundle = Bundle()
                    // The apply screen receives the target under the key friend_id.
                    bundle.putString("friend_id", userSuid)
                    IntentUtil.redirectForResult(this, AddFriendsApplyActivity::class.java, false, bundle, redirectRequestCode)
                } else if (headerData?.friendFlag == 1) {

                } else if (headerData?.friendFlag == 2) {
                    val childItems = ArrayList<ActionSheetLayout.ActionSheetItem>()
                    // The single sheet entry calls deleteFriend when tapped.
                    childItems.add(ActionSheetLayout.ActionSheetItem(resources.getString(R.string.delete_friend), resources.getColor(R.color.vff5a00), View.OnClickListener { deleteFriend() }))
                    ActionSheetHelper.show(this, resources.getString(R.string.delete_friend_hint), childItems)
                }

            }
            // Both follow-count views open the follow list; the call passes only the relation, not
            // the suid.
            R.id.tvCountFollows, R.id.tvCountFollowsName -> {
                FollowFansListActivity.start(this, FollowFansListActivity.UserRelation.FOLLOW)
            }
            R.id.tvCountFans, R.id.tvCountFansName -> {
                FollowFansListActivity.start(this, FollowFansListActivity.UserRelation.FANS)
            }

            R.id.tvButtonEditCover,
            R.id.tvButtonEditInfo,
            R.id.tvUserSignature,
            R.id.viewGroupUserGender,
            R.id.viewGroupAgeConstellation,
            R.id.viewGroupUserRegion -> {
                // Every editable profile entry opens the same user detail page, at the field it names.
                val field = when (v.id) { R.id.tvButtonEditCover -> "cover"; R.id.tvUserSignature -> "intro"; R.id.viewGroupUserGender -> "gender"; R.id.viewGroupAgeConstellation -> "age"; R.id.viewGroupUserRegion -> "region"; else -> "" }
                // tvButtonEditInfo falls to the else branch, so it opens the page with no field
                // name after edit=.
                CommonPageActivity.start(baseContext, Uri.parse("examplerecipe://recipe.example/api/user/my/detail/?edit=" + field), UserInfoFragment::class.java.name)
            }

            R.id.ivButtonBack,
            R.id.ivButtonBackWhite -> {
                // Both back icons behave like the system back key.
                onBackPressed()
            }

            R.id.ivButtonShareWhite,
            R.id.ivButtonShare -> {
                // Does nothing while shareUtil is null, that is, before a header with share data
                // has been bound.
                shareUtil?.share2(SiteType.ALL)
            }


            // Indexes 0 to 3 follow the tab order in setupTabs. The jump is not animated, and the
            // page listener then moves the selected tab marker.
            R.id.viewTabVideo -> {
                findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(0, false)
            }
            R.id.viewTabRecipe -> {
                findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(1, false)
            }
            R.id.viewTabArticle -> {
                findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(2, false)
            }
            R.id.viewTabLike -> {
                findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(3, false)
            }

        }
    }

    /**
     * Removes the friend on the server. On success it broadcasts action.delete.friend to other
     * receivers and reloads the header so the friend button shows the new state. On failure only
     * the base callback runs.
     */
    private fun deleteFriend() {
        val params = HashMap<String, String>()
        // An absent suid is sent as an empty friendId.
        params["friendId"] = userSuid ?: ""
        HopRequestApi.request(this,
                HopRequest.HopRequestConfig.FRIEND_FRIEND_REMOVE.action,
                params, object : HopRequestApi.ApiCallback() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val intent = Intent()
                intent.action = "action.delete.friend"
                sendBroadcast(intent)
                loadHeader()
            }
        })


    }


    /**
     * Sends a follow or unfollow for the target. On success it restyles both follow buttons in
     * place and flips followFlag, without reloading the header.
     */
    private fun sendFollowRequest(action: String) {
        val params = HashMap<String, String>()
        // Besides the target, each request carries an md5 device uuid from PhoneInfoUtil.
        params["uuid"] = PhoneInfoUtil.md5Uuid(baseContext)
        params["objId"] = userSuid ?: ""
        HopRequestApi.request(this, action,
                params, object : HopRequestApi.ApiCallback() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // On success, any action other than FOLLOW_ADD is treated as an unfollow.
                if (action == HopRequest.HopRequestConfig.FOLLOW_ADD.action) {
                    // isSelected false goes with the grey background and grey text of the followed
                    // look. true goes with the gradient and white text in the other branch,
                    // matching bindHeader.
                    findViewById<TextView>(R.id.tvButtonAddFollowBig).isSelected = false
                    findViewById<TextView>(R.id.tvButtonAddFollow).isSelected = false
                    findViewById<TextView>(R.id.tvButtonAddFollowBig).setBackgroundResource(R.drawable.bg_shape_f8f8f8_radius_3)
                    findViewById<TextView>(R.id.tvButtonAddFollow).setBackgroundResource(R.drawable.bg_shape_f8f8f8_radius_3)
                    findViewById<TextView>(R.id.tvButtonAddFollowBig).setTextColor(Color.parseColor("#999999"))
                    findViewById<TextView>(R.id.tvButtonAddFollow).setTextColor(Color.parseColor("#999999"))
                    findViewById<TextView>(R.id.tvButtonAddFollowBig).text = "已关注"
                    findViewById<TextView>(R.id.tvButtonAddFollow).text = "已关注"
                    headerData?.followFlag = 1//关注 0未 1已
                } else {
                    findViewById<TextView>(R.id.tvButtonAddFollowBig).isSelected = true
                    findViewById<TextView>(R.id.tvButtonAddFollow).isSelected = true
                    findViewById<TextView>(R.id.tvButtonAddFollowBig).setBackgroundResource(R.drawable.bg_shape_gradient_ff4d6e_ff0030_radius_3)
                    findViewById<TextView>(R.id.tvButtonAddFollow).setBackgroundResource(R.drawable.bg_shape_gradient_ff4d6e_ff0030_radius_3)
                    findViewById<TextView>(R.id.tvButtonAddFollowBig).setTextColor(Color.parseColor("#ffffff"))
                    findViewById<TextView>(R.id.tvButtonAddFollow).setTextColor(Color.parseColor("#ffffff"))
                    findViewById<TextView>(R.id.tvButtonAddFollowBig).text = "+关注"
                    findViewById<TextView>(R.id.tvButtonAddFollow).text = "+关注"
                    headerData?.followFlag = 0//关注 0未 1已
                }
            }

            override fun onFailed(code: Int, errorMsg: String) {
                super.onFailed(code, errorMsg)
                if (!TextUtils.isEmpty(errorMsg)) {
                }
            }
        })
    }

    /**
     * Only the friend-apply screen uses this request code. Other results are ignored, and a
     * cancelled apply leaves the header as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == redirectRequestCode && resultCode == Activity.RESULT_OK) {
            loadHeader()
        }
    }

    /**
     * onInitViewData depends on userSuid being set here. With no extras, url and userSuid stay
     * null and requests send an empty id.
     */
    override fun onInit() {
        super.onInit()
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            url = bundle.getString("url")
            // For example, a url whose query holds suid=abc gives userSuid "abc"; a url without
            // that parameter gives null.
            userSuid = Uri.parse(url).getQueryParameter("suid")
        }
    }

    /**
     * Starts the header request and builds the tabs at once; the tabs do not wait for the header.
     */
    override fun onInitViewData() {
        super.onInitViewData()
        loadHeader()
        setupTabs()
    }

    /**
     * Renders a loaded header. Only the background and bgindex are read from the parameter; the
     * other fields come from headerData. The local user decides which of three layouts follows:
     * another user's zone, one's own zone, or a read-only view.
     */
    @SuppressLint("SetTextI18n")
    private fun bindHeader(data: UserZoneHeaderData) {
        // Share buttons appear only when the header includes share data; the ShareUtil built here
        // is what the share clicks use.
        if (headerData?.share != null) {
            val _url = Utility.parseUrl(headerData?.share?.url)
            val shareItem = ShareItem(_url)
            shareItem.title = headerData?.share?.title
            shareItem.setDescription(headerData?.share?.desc)
            shareItem.setImageUrl(headerData?.share?.img)
            shareItem.shareUrl = headerData?.share?.shareUrl
            // Any isVideo other than 0 marks the share as video, including a missing value, since
            // null != 0 is true.
            shareItem.setHasVideo(headerData?.share?.isVideo != 0)
            shareUtil = ShareUtil(this, shareItem)
            findViewById<ImageView>(R.id.ivButtonShareWhite).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivButtonShare).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivButtonShareWhite).visibility = View.GONE
            findViewById<ImageView>(R.id.ivButtonShare).visibility = View.GONE
        }
        // A server background image takes priority; the drawable is passed as its placeholder.
        if (!TextUtils.isEmpty(data.background)) {
            GlideUtil.load(findViewById<ImageView>(R.id.ivHeaderBackground), data.background, R.drawable.user_default_header_bg)
        } else {
            var headerBgIndex = 0
            // An out-of-range bgindex falls back to the first cover. With six covers, bgindex 3
            // picks the fourth, while 6 or -1 picks index 0.
            if (data.bgindex in 0 until headerBgResIds.size) {
                headerBgIndex = data.bgindex
            }
            findViewById<ImageView>(R.id.ivHeaderBackground).setImageResource(headerBgResIds[headerBgIndex])
        }
        ImageLoaderUtilV2.instance.setImage(findViewById<View>(R.id.ivUserAvatarBig) as CornersImageView, R.drawable.userhead_default, headerData?.userAvatar)
        ImageLoaderUtilV2.instance.setImage(findViewById<View>(R.id.ivUserAvatar) as CornersImageView, R.drawable.userhead_default, headerData?.userAvatar)
        // Missing counts are passed on as 0.
        findViewById<TextView>(R.id.tvCountFollows).text = Utils.parseString(headerData?.follow ?: 0)
        findViewById<TextView>(R.id.tvCountFans).text = Utils.parseString(headerData?.fans ?: 0)
        findViewById<TextView>(R.id.tvUserNameBig).text = headerData?.userName
        findViewById<TextView>(R.id.tvUserName).text = headerData?.userName
        findViewById<TextView>(R.id.tvUserSignature).text = headerData?.intro
        // A local user with a non-empty mid is needed to tell one's own zone from another's;
        // otherwise the final else renders the read-only view.
        if (UserManager.getLocalUser() != null && !TextUtils.isEmpty(UserManager.getLocalUser().getMid())) {
            // The zone counts as one's own when suid equals either the mid or the numeric id as
            // text, e.g. id 1024 with suid "1024". Only when it matches neither is it another
            // user's zone.
            if (UserManager.getLocalUser().getMid() != userSuid && UserManager.getLocalUser().getId().toString() != userSuid) {
                // Viewing another user's zone
                findViewById<TextView>(R.id.tvButtonEditCover).visibility = View.GONE
                findViewById<TextView>(R.id.tvButtonEditInfo).visibility = View.GONE

                // For another user's zone, profile fields and counts stop responding, undoing the
                // listeners from onBindListener. Nothing in this class sets them again, so they
                // stay cleared on later reloads.
                findViewById<TextView>(R.id.tvUserSignature).setOnClickListener(null)
                findViewById<LinearLayout>(R.id.viewGroupUserGender).setOnClickListener(null)
                findViewById<LinearLayout>(R.id.viewGroupAgeConstellation).setOnClickListener(null)
                findViewById<LinearLayout>(R.id.viewGroupUserRegion).setOnClickListener(null)
                findViewById<TextView>(R.id.tvCountFans).setOnClickListener(null)
                findViewById<TextView>(R.id.tvCountFansName).setOnClickListener(null)
                findViewById<TextView>(R.id.tvCountFollows).setOnClickListener(null)
                findViewById<TextView>(R.id.tvCountFollowsName).setOnClickListener(null)

                // This branch is the only place that shows the follow and friend buttons.
                findViewById<LinearLayout>(R.id.viewGroupButtonsAction).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvButtonAddFriend).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvButtonAddFollow).visibility = View.VISIBLE
                // friendFlag 0 shows the add style, 1 the applied style and 2 the added style; any
                // other value leaves the button untouched.
                if (headerData?.friendFlag == 0) {

                    findViewById<TextView>(R.id.tvButtonAddFriendBig).text = "+好友"
                    findViewById<TextView>(R.id.tvButtonAddFriend).text = "+好友"
                    findViewById<TextView>(R.id.tvButtonAddFriendBig).isSelected = true
                    findViewById<TextView>(R.id.tvButtonAddFriend).isSelected = true
                    findViewById<TextView>(R.id.tvButtonAddFriendBig).setBackgroundResource(R.drawable.bg_shape_gradient_ff4d6e_ff0030_radius_3)
                    findViewById<TextView>(R.id.tvButtonAddFriend).setBackgroundResource(R.drawable.bg_shape_gradient_ff4d6e_ff0030_radius_3)
                    findViewById<TextView>(R.id.tvButtonAddFriendBig).setTextColor(Color.parseColor("#ffffff"))
                    findViewById<TextView>(R.id.tvButtonAddFriend).setTextColor(Color.parseColor("#ffffff"))
                } else if (headerData?.friendFlag == 1) {
                    findViewById<TextView>(R.id.tvButtonAddFriendBig).text = "已申请"
                    findViewById<TextView>(R.id.tvButtonAddFriend).text = "已申请"
                    findViewById<TextView>(R.id.tvButtonAddFriendBig).isSelected = false
                    findViewById<TextView>(R.id.tvButtonAddFriend).isSelected = false
                    findViewById<TextView>(R.id.tvButtonAddFriendBig).setBackgroundResource(R.drawable.bg_shape_f8f8f8_radius_3)
                    findViewById<TextView>(R.id.tvButtonAddFriend).setBackgroundResource(R.drawable.bg_shape_f8f8f8_radius_3)
                    findViewById<TextView>(R.id.tvButtonAddFriendBig).setTextColor(Color.parseColor("#999999"))
                    findViewById<TextView>(R.id.tvButtonAddFriend).setTextColor(Color.parseColor("#999999"))
                } else if (headerData?.friendFlag == 2) {
                    findViewById<TextView>(R.id.tvButtonAddFriendBig).text = "已添加"
                    findViewById<TextView>(R.id.tvButtonAddFriend).text = "已添加"
                    findViewById<TextView>(R.id.tvButtonAddFriendBig).isSelected = false
                    findViewById<TextView>(R.id.tvButtonAddFriend).isSelected = false
                    findViewById<TextView>(R.id.tvButtonAddFriendBig).setBackgroundResource(R.drawable.bg_shape_f8f8f8_radius_3)
                    findViewById<TextView>(R.id.tvButtonAddFriend).setBackgroundResource(R.drawable.bg_shape_f8f8f8_radius_3)
                    findViewById<TextView>(R.id.tvButtonAddFriendBig).setTextColor(Color.parseColor("#999999"))
                    findViewById<TextView>(R.id.tvButtonAddFriend).setTextColor(Color.parseColor("#999999"))
                }

                // followFlag 1 and 2 both render as followed here, just as onClick treats any
                // nonzero value as followed.
                if (headerData?.followFlag == 0) {
                    findViewById<TextView>(R.id.tvButtonAddFollowBig).text = "+关注"
                    findViewById<TextView>(R.id.tvButtonAddFollow).text = "+关注"
                    findViewById<TextView>(R.id.tvButtonAddFollowBig).isSelected = true
                    findViewById<TextView>(R.id.tvButtonAddFollow).isSelected = true
                    findViewById<TextView>(R.id.tvButtonAddFollowBig).setBackgroundResource(R.drawable.bg_shape_gradient_ff4d6e_ff0030_radius_3)
                    findViewById<TextView>(R.id.tvButtonAddFollow).setBackgroundResource(R.drawable.bg_shape_gradient_ff4d6e_ff0030_radius_3)
                    findViewById<TextView>(R.id.tvButtonAddFollowBig).setTextColor(Color.parseColor("#ffffff"))
                    findViewById<TextView>(R.id.tvButtonAddFollow).setTextColor(Color.parseColor("#ffffff"))
                } else if (headerData?.followFlag == 1 || headerData?.followFlag == 2) {
                    findViewById<TextView>(R.id.tvButtonAddFollowBig).text = "已关注"
                    findViewById<TextView>(R.id.tvButtonAddFollow).text = "已关注"
                    findViewById<TextView>(R.id.tvButtonAddFollowBig).isSelected = false
                    findViewById<TextView>(R.id.tvButtonAddFollow).isSelected = false
                    findViewById<TextView>(R.id.tvButtonAddFollowBig).setBackgroundResource(R.drawable.bg_shape_f8f8f8_radius_3)
                    findViewById<TextView>(R.id.tvButtonAddFollow).setBackgroundResource(R.drawable.bg_shape_f8f8f8_radius_3)
                    findViewById<TextView>(R.id.tvButtonAddFollowBig).setTextColor(Color.parseColor("#999999"))
                    findViewById<TextView>(R.id.tvButtonAddFollow).setTextColor(Color.parseColor("#999999"))
                }


                // gender 0 hides the row for others; 1 and 2 set the matching icon and label.
                if (headerData?.gender == 0) {
                    findViewById<LinearLayout>(R.id.viewGroupUserGender).visibility = View.GONE
                } else if (headerData?.gender == 1) {
                    findViewById<ImageView>(R.id.ivUserGender).setImageResource(R.drawable.icon_zone_gender_boy)
                    findViewById<TextView>(R.id.tvUserGender).text = "男"
                } else if (headerData?.gender == 2) {
                    findViewById<ImageView>(R.id.ivUserGender).setImageResource(R.drawable.icon_zone_gender_girl)
                    findViewById<TextView>(R.id.tvUserGender).text = "女"
                }
                // The add icons belong to the own-zone view and stay hidden here.
                findViewById<ImageView>(R.id.ivUserAgeConstellationAdd).visibility = View.GONE
                findViewById<ImageView>(R.id.ivUserRegionAdd).visibility = View.GONE
                if (!TextUtils.isEmpty(headerData?.city_code_desc)) {
                    findViewById<TextView>(R.id.tvUserRegion).text = headerData?.city_code_desc
                    // The server's region text can contain the 未设置 marker; such a value hides the
                    // row just like an empty one.
                    if (findViewById<TextView>(R.id.tvUserRegion).text.contains("未设置")) {
                        findViewById<LinearLayout>(R.id.viewGroupUserRegion).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.viewGroupUserRegion).visibility = View.VISIBLE
                    }
                } else {
                    findViewById<LinearLayout>(R.id.viewGroupUserRegion).visibility = View.GONE
                }
                // A missing birthday is passed as 0. The string DateUtil returns decides
                // visibility: an empty one hides the row.
                val ageConstellationStr = DateUtil.getAgeConstellationStr(headerData?.birthday ?: 0L)
                findViewById<TextView>(R.id.tvAgeConstellation).text = ageConstellationStr
                findViewById<LinearLayout>(R.id.viewGroupAgeConstellation).visibility = if (TextUtils.isEmpty(ageConstellationStr)) View.GONE else View.VISIBLE

            } else {
                // Viewing one's own zone
                findViewById<LinearLayout>(R.id.viewGroupButtonsAction).visibility = View.GONE
                findViewById<TextView>(R.id.tvButtonAddFriend).visibility = View.GONE
                findViewById<TextView>(R.id.tvButtonAddFollow).visibility = View.GONE

                // In one's own zone, missing values become add prompts instead of hidden rows;
                // gender 0 shows the add icon and prompt text.
                if (headerData?.gender == 0) {
                    findViewById<ImageView>(R.id.ivUserGender).setImageResource(R.drawable.icon_zone_resource_add)
                    findViewById<TextView>(R.id.tvUserGender).text = "添加性别"
                } else if (headerData?.gender == 1) {
                    findViewById<ImageView>(R.id.ivUserGender).setImageResource(R.drawable.icon_zone_gender_boy)
                    findViewById<TextView>(R.id.tvUserGender).text = "男"
                } else if (headerData?.gender == 2) {
                    findViewById<ImageView>(R.id.ivUserGender).setImageResource(R.drawable.icon_zone_gender_girl)
                    findViewById<TextView>(R.id.tvUserGender).text = "女"
                }
                val ageConstellationStr = DateUtil.getAgeConstellationStr(headerData?.birthday ?: 0L)
                // An empty age string becomes the add prompt, with its icon shown.
                if (!TextUtils.isEmpty(ageConstellationStr)) {
                    findViewById<TextView>(R.id.tvAgeConstellation).text = ageConstellationStr
                    findViewById<ImageView>(R.id.ivUserAgeConstellationAdd).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tvAgeConstellation).text = "添加年龄/星座"
                    findViewById<ImageView>(R.id.ivUserAgeConstellationAdd).visibility = View.VISIBLE
                }
                if (!TextUtils.isEmpty(headerData?.city_code_desc)) {
                    findViewById<TextView>(R.id.tvUserRegion).text = headerData?.city_code_desc
                    // A region carrying the unset marker is replaced by the add prompt in one's
                    // own zone.
                    if (findViewById<TextView>(R.id.tvUserRegion).text.contains("未设置")) {
                        findViewById<ImageView>(R.id.ivUserRegionAdd).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvUserRegion).text = "添加地区"
                    } else {
                        findViewById<ImageView>(R.id.ivUserRegionAdd).visibility = View.GONE
                    }
                } else {
                    findViewById<ImageView>(R.id.ivUserRegionAdd).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvUserRegion).text = "添加地区"
                }

                // Edit buttons are shown only here; both other layouts hide them.
                findViewById<TextView>(R.id.tvButtonEditCover).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvButtonEditInfo).visibility = View.VISIBLE

                // Follow and friend buttons are hidden here and also lose their listeners, so they
                // cannot fire in one's own zone.
                findViewById<TextView>(R.id.tvButtonAddFollowBig).setOnClickListener(null)
                findViewById<TextView>(R.id.tvButtonAddFollow).setOnClickListener(null)
                findViewById<TextView>(R.id.tvButtonAddFriendBig).setOnClickListener(null)
                findViewById<TextView>(R.id.tvButtonAddFriend).setOnClickListener(null)
            }
        } else {
            findViewById<LinearLayout>(R.id.viewGroupButtonsAction).visibility = View.GONE
            findViewById<TextView>(R.id.tvButtonAddFriend).visibility = View.GONE
            findViewById<TextView>(R.id.tvButtonAddFollow).visibility = View.GONE
            // Without a usable local user the zone is shown read-only, as for someone else's zone.
            findViewById<TextView>(R.id.tvButtonEditCover).visibility = View.GONE
            findViewById<TextView>(R.id.tvButtonEditInfo).visibility = View.GONE
            findViewById<TextView>(R.id.tvUserSignature).setOnClickListener(null)
            findViewById<LinearLayout>(R.id.viewGroupUserGender).setOnClickListener(null)
            findViewById<LinearLayout>(R.id.viewGroupAgeConstellation).setOnClickListener(null)
            findViewById<LinearLayout>(R.id.viewGroupUserRegion).setOnClickListener(null)
            findViewById<TextView>(R.id.tvCountFans).setOnClickListener(null)
            findViewById<TextView>(R.id.tvCountFansName).setOnClickListener(null)
            findViewById<TextView>(R.id.tvCountFollows).setOnClickListener(null)
            findViewById<TextView>(R.id.tvCountFollowsName).setOnClickListener(null)
            // Gender, region and age follow the same hide-when-missing rules as another user's
            // zone.
            if (headerData?.gender == 0) {
                findViewById<LinearLayout>(R.id.viewGroupUserGender).visibility = View.GONE
            } else if (headerData?.gender == 1) {
                findViewById<ImageView>(R.id.ivUserGender).setImageResource(R.drawable.icon_zone_gender_boy)
                findViewById<TextView>(R.id.tvUserGender).text = "男"
            } else if (headerData?.gender == 2) {
                findViewById<ImageView>(R.id.ivUserGender).setImageResource(R.drawable.icon_zone_gender_girl)
                findViewById<TextView>(R.id.tvUserGender).text = "女"
            }
            findViewById<ImageView>(R.id.ivUserAgeConstellationAdd).visibility = View.GONE
            findViewById<ImageView>(R.id.ivUserRegionAdd).visibility = View.GONE
            findViewById<TextView>(R.id.tvUserRegion).text = headerData?.city_code_desc
            // The region text is set first even when null or unset; the row is then hidden for an
            // empty value or one containing the unset marker.
            findViewById<LinearLayout>(R.id.viewGroupUserRegion).visibility = if (TextUtils.isEmpty(headerData?.city_code_desc) || headerData?.city_code_desc?.contains("未设置") == true) View.GONE else View.VISIBLE
            val ageConstellationStr = DateUtil.getAgeConstellationStr(headerData?.birthday ?: 0L)
            findViewById<TextView>(R.id.tvAgeConstellation).text = ageConstellationStr
            findViewById<LinearLayout>(R.id.viewGroupAgeConstellation).visibility = if (TextUtils.isEmpty(ageConstellationStr)) View.GONE else View.VISIBLE
        }
    }

    /**
     * Fetches the header for userSuid and binds it. Each call replaces headerData whole, so follow
     * flags changed in place are overwritten by the server copy.
     */
    private fun loadHeader() {
        val params = HashMap<String, String>()
        params["suid"] = userSuid ?: ""
        HopRequestApi.requestUserZone(this, params, object : HopRequestApi.ApiCallback() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                try {
                    headerData = JsonUtil.jsonStringToObject(result.toString(), UserZoneHeaderData::class.java)
                    // If parsing yields null, an empty UserZoneHeaderData is bound, but the fields
                    // read through headerData are then null and take their default branches.
                    bindHeader(headerData ?: UserZoneHeaderData())
                } catch (e: Exception) {
                    // Parse errors, and any exception thrown while binding, are only printed here,
                    // so whatever was bound before stays on screen.
                    e.printStackTrace()
                }
            }

            // Failures add nothing to the base callback's handling, so the header keeps its
            // previous content.
            override fun onFailed(code: Int, errorMsg: String) {
                super.onFailed(code, errorMsg)
            }
        })
    }

    /**
     * Builds the four tabs in a fixed order; the indexes 0 to 3 used by onClick and onPageSelected
     * depend on this order.
     */
    private fun setupTabs() {
        // All four fragments share one UserZoneTabData instance carrying the suid.
        val data = UserZoneTabData()
        data.suid = userSuid
        val tabs: MutableList<FragmentData> = ArrayList()
        tabs.add(FragmentData("视频", VideoListFragment::class.java, data))
        tabs.add(FragmentData("菜谱", RecipeListFragment::class.java, data))
        tabs.add(FragmentData("文章", ArticleListFragment::class.java, data))
        tabs.add(FragmentData("喜欢", LikeListFragment::class.java, data))
        val adapter = UserZonePagerAdapter(this, tabs, supportFragmentManager)
        // The first tab is marked by hand, since onPageSelected is not called for the initial
        // page.
        findViewById<ConstraintLayout>(R.id.viewTabVideo).isSelected = true
        findViewById<ViewPager>(R.id.mViewPager).adapter = adapter
        // With four pages, a limit of 3 keeps every page alive once created, so switching tabs
        // does not recreate pages.
        findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Exactly one tab header ends up selected for positions 0 to 3; any other position
            // would clear all four.
            override fun onPageSelected(position: Int) {
                findViewById<ConstraintLayout>(R.id.viewTabVideo).isSelected = position == 0
                findViewById<ConstraintLayout>(R.id.viewTabRecipe).isSelected = position == 1
                findViewById<ConstraintLayout>(R.id.viewTabArticle).isSelected = position == 2
                findViewById<ConstraintLayout>(R.id.viewTabLike).isSelected = position == 3
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
}
