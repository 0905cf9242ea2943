/*
 * Shows one recipe category as a list with sort tabs and filter tabs. onInit reads title, id and
 * exprs from the intent and creates the adapter, and onInitViewData then calls loadData. That
 * request fetches the page setup, lets the adapter parse the first module it accepts, merges the
 * intent values into the adapter's parameters and starts the list load. The first list response
 * builds both tab rows through bindTabs. After that, each tab selection writes sortType or exprs
 * into adapter.currentParams and reloads the list. The adapter and the firstLoad flag are the
 * state shared by these steps.
 */
package com.selrovik.recipe.category

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.widget.Space
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.baidu.mobstat.StatService
import com.google.gson.Gson
import com.selrovik.common.util.IntentUtil
import com.selrovik.common.util.JsonInterface
import com.selrovik.common.util.JsonUtil
import com.selrovik.common.util.PhoneInfoUtil
import com.selrovik.recipe.BaseActivity
import com.selrovik.recipe.R
import com.selrovik.recipe.data.DataSetItem
import com.selrovik.recipe.menu.callback.MenuParameterCallback
import com.selrovik.recipe.page.HopRequestApi
import com.selrovik.recipe.page.widget.DataRecycledLayout
import com.selrovik.recipe.page.widget.PureDataWidget
import com.selrovik.recipe.SearchActivity
import com.selrovik.recipe.vms.PageDataRequest
import com.selrovik.recipe.vms.VmsItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

/**
 * The adapter created in onInit must exist before loadData runs. Every adapter call here uses a
 * safe call, so a null adapter makes those steps do nothing without any error.
 */
class CategoryDetailNewActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the intent in onInit. Any missing extra stays null and becomes "" when it is
     * copied into the page parameters.
     */
    private var title: String? = null
    private var id: String? = null
    private var exprs: String? =null

    /**
     * tags and cates are filled by bindTabs from the first list response. Each parsed object is
     * also attached to its tab.
     */
    private var tags: List<Tag>? = null
    private var cates:List<Cate>?=null

    private var adapter: CategoryListAdapter? = null

    override fun useOriginalTheme() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_category_detail_new)
        setImmersiveMode()
        setStatusBarTittleDarkMode()
    }

    override fun onResume() {
        super.onResume()
        // The title fills the format string, with " " used when it is null. onPause builds the
        // identical string, so each page start is paired with a matching page end.
        StatService.onPageStart(this, String.format(getString(R.string.statistics_recipe_category_detail), title ?: " "))
    }

    override fun onPause() {
        super.onPause()
        StatService.onPageEnd(this, String.format(getString(R.string.statistics_recipe_category_detail), title ?: " "))
    }

    override fun onInit() {
        super.onInit()

        title = intent?.getStringExtra("title")
        id = intent?.getStringExtra("id")
        exprs = intent?.getStringExtra("exprs")

        adapter = CategoryListAdapter(this)
    }

    override fun onFindViews() {
        super.onFindViews()

        // The spacer is sized to the status bar height only from Lollipop on, so the title bar
        // sits below the status bar in immersive mode.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<Space>(R.id.spaceStatusBar)?.layoutParams?.height = com.selrovik.recipe.util.ScreenUtil.getStatusBarHeight(this)
        }

        // 12.25dp is converted to pixels once and applied to all four sides of the search button.
        PhoneInfoUtil.dip2px(this, (12.25f)).let {
            findViewById<ImageView>(R.id.viewButtonRight).setPadding(it,it,it,it)
        }

        findViewById<ImageView>(R.id.viewButtonRight).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.viewButtonRight).setImageResource(R.drawable.icon_search_title_button_black)
        findViewById<TextView>(R.id.tvTextTitle).text = title ?: ""

        //初始化空白页
        initEmptyView()
    }

    /**
     * Builds the view that DataRecycledLayout shows when the list is empty. The hint text is
     * cleared, so only the rocket icon is shown.
     */
    private fun initEmptyView(){
        val view = View.inflate(this, R.layout.fragment_inner_empty_view, null)
        val emptyIcon: ImageView = view.findViewById(R.id.iv_empty_icon)
        val emptyHint: TextView = view.findViewById(R.id.tv_empty_text)

        emptyIcon.setImageResource(R.drawable.img_empty_rocket)
        emptyHint.setTextColor(Color.parseColor("#B3B3B3"))
        emptyHint.textSize = 12f
        emptyHint.text = ""

        findViewById<DataRecycledLayout>(R.id.data_recycled_layout).setEmptyView(view)
    }

    override fun onBindListener() {
        super.onBindListener()
        findViewById<ImageView>(R.id.viewButtonRight).setOnClickListener(this)
        findViewById<ImageView>(R.id.viewButtonBack).setOnClickListener(this)

        // 排序 切换
        findViewById<TabLayout>(R.id.tabLayoutSort).addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val indicatorV = tab?.customView?.findViewById<View>(R.id.viewIndicator)
                val title = tab?.customView?.findViewById<TextView>(R.id.tvTabTitle)

                indicatorV?.visibility = View.INVISIBLE
                title?.paint?.isFakeBoldText = false
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val indicatorV = tab?.customView?.findViewById<View>(R.id.viewIndicator)
                val title = tab?.customView?.findViewById<TextView>(R.id.tvTabTitle)

                indicatorV?.visibility = View.VISIBLE
                title?.paint?.isFakeBoldText = true

                // The tag is the Tag object attached in bindTabs. A tab without one leaves params
                // null, and null is then written as sortType.
                val params: Tag? = tab?.tag as? Tag
                //更新排序值
                adapter?.currentParams?.put("sortType", params?.sortType)

                // The loading layout is shown before the reload and is hidden again in bindItem
                // when an item is bound.
                findViewById<DataRecycledLayout>(R.id.data_recycled_layout).let {
                    //发起动画
                    it.loadingLayout.visibility = View.VISIBLE
                    //网络重载
                    findViewById<DataRecycledLayout>(R.id.data_recycled_layout).reload()
                }

            }

        })

        // 二级筛选项
        findViewById<TabLayout>(R.id.tabLayoutSubtitle).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val title = tab?.customView?.findViewById<TextView>(R.id.tvTabTitle)

                title?.setBackgroundResource(R.color.transparent)
                title?.setTextColor(Color.parseColor("#333333"))
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val title = tab?.customView?.findViewById<TextView>(R.id.tvTabTitle)

                title?.setBackgroundResource(R.drawable.bg_shape_ff5500_radio_20)
                title?.setTextColor(Color.WHITE)

                val cate = tab?.tag as? Cate
                //更新条件筛选
                adapter?.currentParams?.put("exprs", Gson().toJson(listOf(cate?.expr)))

                findViewById<DataRecycledLayout>(R.id.data_recycled_layout).let {
                    //发起动画
                    it.loadingLayout.visibility = View.VISIBLE
                    //网络重载
                    findViewById<DataRecycledLayout>(R.id.data_recycled_layout).reload()
                }
            }

        })
    }

    /**
     * Search opens SearchActivity and back behaves like the system back key. Clicks from any other
     * view are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.viewButtonRight -> {
                IntentUtil.redirect(this, SearchActivity::class.java, false, null);
            }
            R.id.viewButtonBack -> {
                onBackPressed()
            }
        }
    }

    override fun onInitViewData() {
        super.onInitViewData()

        with(findViewById<DataRecycledLayout>(R.id.data_recycled_layout)){
            this.recycledView.layoutManager = LinearLayoutManager(this@CategoryDetailNewActivity)
            findViewById<DataRecycledLayout>(R.id.data_recycled_layout).let {
                it.recycledView.isVerticalScrollBarEnabled = false
                // A cache size of 0 keeps no extra off-screen item views. setHasFixedSize tells
                // RecyclerView that its own size does not depend on the adapter contents.
                it.recycledView.setItemViewCacheSize(0)
                it.recycledView.setHasFixedSize(true)
            }
            findViewById<DataRecycledLayout>(R.id.data_recycled_layout).setRefreshEnabled(true)
        }

        //加载数据
        loadData()
    }

    private fun applyEmptyState(){
    }

    /**
     * Called once, from the first list response. Each tab carries its Tag or Cate as its tag, so
     * the listeners from onBindListener can read sortType or expr. In the support TabLayout the
     * first tab added is selected, which fires onTabSelected and reloads the list with that tab's
     * value.
     */
    private fun bindTabs(obj: JSONObject){
        //上方的排序结构
        if (obj.optJSONArray("tags") != null){
            tags = JsonUtil.jsonArrayStringToList(obj.optJSONArray("tags").toString(), Tag::class.java)

            tags?.forEach { tag ->
                findViewById<TabLayout>(R.id.tabLayoutSort).newTab()
                    .setText(tag.name).let { newTab ->
                        val tabView = LayoutInflater.from(findViewById<TabLayout>(R.id.tabLayoutSubtitle).context).inflate(R.layout.tab_item_category_sort, null)

                        tabView?.findViewById<TextView?>(R.id.tvTabTitle)?.apply {
                            textSize = 13f
                            text = tag.name
                            paint.isFakeBoldText = false
                            setTextColor(Color.parseColor("#555555"))
                        }

                        newTab.customView = tabView
                        newTab.tag = tag

                        findViewById<TabLayout>(R.id.tabLayoutSort).addTab(newTab)
                    }

            }
        }

        //下方的二级结构
        if (obj.optJSONArray("cate") != null){
            cates = JsonUtil.jsonArrayStringToList(obj.optJSONArray("cate").toString(), Cate::class.java)

            cates?.forEach { cate ->
                findViewById<TabLayout>(R.id.tabLayoutSubtitle).newTab()
                    .setText(cate.vn).let { newTab ->
                        val tabView = LayoutInflater.from(findViewById<TabLayout>(R.id.tabLayoutSubtitle).context).inflate(R.layout.tab_item_category_subtitle, null)

                        tabView?.findViewById<TextView?>(R.id.tvTabTitle)?.apply {
                            textSize = 12f
                            text = cate.vn
                            setBackgroundResource(R.color.transparent)
                            setTextColor(Color.parseColor("#333333"))
                        }

                        newTab.customView = tabView
                        newTab.tag = cate

                        findViewById<TabLayout>(R.id.tabLayoutSubtitle).addTab(newTab)
                    }

            }
        } else{
            // A response without a "cate" array hides the filter row. The sort row is never
            // hidden, even when "tags" is absent.
            findViewById<TabLayout>(R.id.tabLayoutSubtitle).visibility = View.GONE
        }
    }

    private fun loadData(){
        val header = HashMap<String, String>().apply {
            // The header carries this fixed page id, not the id taken from the intent.
            this["id"] = "5d6e54c9e5a9d50090652ce2"
        }

        HopRequestApi.getPageData(this@CategoryDetailNewActivity, header ,object: HopRequestApi.ApiCallback(){
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)

                val dataSet = result.optJSONArray("dataset")
                // An absent or empty dataset goes to applyEmptyState, and the list is never
                // attached.
                if (dataSet == null || dataSet.length() == 0){
                    applyEmptyState()
                }else{
                    dataSet.let {
                        // Null entries are skipped, and the loop stops at the first module that
                        // parseModule accepts. For [null, A, B] with A accepted, B is never
                        // parsed.
                        for (index in 0 until it.length()){
                            if(!it.isNull(index)){
                                val dayMenu = it.optJSONObject(index)
                                if (adapter?.parseModule(dayMenu) == true){
                                    break
                                }
                            }
                        }
                    }

                    // The adapter's actionParams are copied first, and then title, id and exprs
                    // overwrite any keys of the same name, so the intent values win.
                    val sameParams = HashMap<String, String>()
                    adapter?.actionParams?.let {
                        for ((k,v) in it) {
                            sameParams[k] = v
                        }
                    }

                    sameParams["title"] = title ?: ""
                    sameParams["id"] = id ?: ""
                    sameParams["exprs"] = exprs ?: ""

                    adapter?.setPageParameterCallback(
                        listOf(PureDataWidget.Parameter(adapter?.dynamicAction, sameParams, MenuParameterCallback()))
                    )

                    // The adapter is attached only after its parameter callback is set, and load()
                    // then starts the list request.
                    findViewById<DataRecycledLayout>(R.id.data_recycled_layout).let {
                        it.adapter = adapter
                        it.load()
                    }
                }
            }

            override fun onFailed(code: Int, errorMsg: String) {
                super.onFailed(code, errorMsg)
                applyEmptyState()
            }
        })
    }

    /**
     * One sort option from the "tags" array. sortType is the value sent when its tab is selected.
     */
    private inner class Tag : Serializable, JsonInterface{
        //排序字段
        var sortType:String? = null
        var name:String? = null
        var isView: Int = 0
    }

    /**
     * One filter option from the "cate" array. vn is the tab label and expr is the expression sent
     * when the tab is selected.
     */
    private inner class Cate:Serializable, JsonInterface{
        //筛选项显示名
        var vn:String? = null
        //筛选表达式
        var expr:String? = null
    }

    /**
     * Starts with an empty parameter map. The tab listeners later add sortType and exprs to
     * currentParams.
     */
    private inner class CategoryListAdapter(context: Context) : PageDataRequest(context, HashMap()){

        override fun showData(convertView: View?, data: Any?, viewType: Int, enable: Boolean) {
            bindItem(convertView, data as VmsItem<*>?, viewType, enable)
        }

        override fun getParameterCallback(): PureDataWidget.ParameterCallback? = null

        /**
         * Hides the loading layout and copies the adapter's dynamicAction, actionParams and isBI
         * onto each item before the default binding. A non-null item must be a DataSetItem,
         * because the cast is unchecked.
         */
        override fun bindItem(convertView: View?, data: VmsItem<*>?, viewType: Int, enable: Boolean) {
            //停止loading动画
            findViewById<DataRecycledLayout>(R.id.data_recycled_layout).let {
                it.loadingLayout.visibility = View.GONE
            }

            if (data?.item != null){
                val actionData = data?.item as DataSetItem
                actionData.dynamicAction = dynamicAction
                actionData.actionParams = actionParams
                actionData.isBI = isBI
            }

            super.bindItem(convertView, data, viewType, enable)
        }

        /**
         * Wraps the response's dataset in a single module entry. For example, {"dataset":[x,y]}
         * becomes {"dataset":[{"module":{"code":code},"dataset":[x,y]}]}. On a JSONException the
         * stack trace is printed, and resultJson is returned in whatever state it reached.
         */
        override fun transformResult(resultJson: JSONObject): JSONObject {
            try {
                val item = JSONObject()
                    .apply {
                        put("code", code)
                    }
                val dataSet = resultJson.optJSONArray("dataset")

                //重新包装成全局的数据结构
                resultJson.put(
                    "dataset", JSONArray().apply {
                        put(
                            JSONObject().apply {
                                put("module", item)
                                put("dataset", dataSet)
                            })
                    }
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return resultJson
        }

        /**
         * Only the first response builds the tabs, and bindTabs is posted to the UI thread because
         * it touches views. firstLoad is cleared before the post, so later responses, including
         * the reloads caused by tab selection, never add duplicate tabs.
         */
        override fun getListDataFromResult(resultJson: JSONObject): Collection<VmsItem<*>>? {
            if (firstLoad){
                firstLoad = false
                runOnUiThread {
                    bindTabs(resultJson)
                }
            }

            return super.getListDataFromResult(resultJson)
        }
    }

    /**
     * Starts true and is cleared by the first list response that reaches getListDataFromResult.
     */
    private var firstLoad = true
}
