/*
 * Lets the user pick an amount and a unit for one ingredient or seasoning and saves it to a recipe
 * over the API. The intent gives the item and recipe ids, display data and, when an existing entry
 * is being edited, its saved id and settings. getMaterial loads the item's calorie data and unit
 * list and sets up either the horizontal ruler or a no-amount unit. Ruler scrolls are turned into
 * an amount and a calorie estimate. The selected state of the save button marks whether there is
 * something to save, and the back press reads that flag. Saving posts a new entry, or an update
 * when an id is present, and then finishes with RESULT_OK.
 */
package com.selrovik.recipe.page.publish.createRecipe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrovik.api.ApiObjectCallback;
import com.selrovik.api.ApiRawCallback;
import com.selrovik.api.ApiStringCallback;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.publish.createRecipe.activity.SearchMaterialActivity;
import com.selrovik.recipe.page.publish.createRecipe.widget.MyHorizontalScrollView;
import com.selrovik.recipe.page.publish.createRecipe.widget.RuleView;
import com.selrovik.recipe.page.publish.model.AddFoodModel;
import com.selrovik.recipe.page.publish.model.UnitBean;
import com.selrovik.third.ThirdRootActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFoodActivity extends ThirdRootActivity implements View.OnClickListener{

    private ImageView foodImage;
    String name;
    String energy;
    String photoUrl;
    private TextView weightTv;
    private TextView energyTv;
    private RecyclerView unitRecycler;
    private TextView nameTv;
    private List<UnitBean> unitList = new ArrayList<>();
    private UnitAdapter adapter;
    private RuleView ruleView;
    private RelativeLayout rule_layout;
    private MyHorizontalScrollView horizontalScrollView;
    /**
     * Index into unitList of the chosen unit; the save requests send the unit at this index.
     */
    private int position = 0;
    /**
     * Ruler step size for the chosen unit. Zero, together with a zero amount, marks a unit that
     * takes no amount.
     */
    private double precision = 1;
    /**
     * -1 means no amount has been set yet; getMaterial raises it to 0 before showing it.
     */
    private double amount =-1 ;
    private String selectUnit;
    /**
     * Ruler range for the saved unit, read from the intent in edit mode.
     */
    private int max=0;
    /**
     * Id of an existing recipe entry. When it is set, the screen is in edit mode and saving goes
     * through updata instead of save.
     */
    private String id;
    private TextView abSave;
    private ImageView abBack;
    private TextView abTitle;
    String weightUnit;
    AddFoodModel model;
    private String mid;
    private String rid;
    /**
     * "1" selects the ingredient endpoints; any other value selects the seasoning endpoints.
     */
    private String type = "1";
    /**
     * Measure of the saved unit from the intent; used instead of the unit list's measure for the
     * first calorie figure in edit mode.
     */
    private double oriMeasure = 0;
    /**
     * oriAmount and oriUtil keep the saved amount and unit, so an edit that changes nothing counts
     * as unsaved-free.
     */
    private double oriAmount;
    private String oriUtil;
    /**
     * Calories per measure, from calorie / measure of the first nutrition record. It stays 0 until
     * getMaterial succeeds, and while it is 0 the calorie text stays empty.
     */
    private double bili = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_food);
    }

    @Override
    protected void onInit() {
        super.onInit();
        model = new AddFoodModel();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // The left text item is hidden and the back icon shown; the right text item serves as the
        // save button.
        findViewById(R.id.ab_left_tv).setVisibility(View.GONE);
        abBack = (ImageView) findViewById(R.id.ab_left_iv);
        abBack.setVisibility(View.VISIBLE);
        abTitle = (TextView) findViewById(R.id.ab_title);
        abSave = (TextView) findViewById(R.id.ab_left_right);
        abSave.setText("保存");
        abTitle.setText("添加食材");
        abSave.setVisibility(View.VISIBLE);
        foodImage = (ImageView) findViewById(R.id.addfood_iamge);
        weightTv = (TextView) findViewById(R.id.addfood_weight);
        energyTv = (TextView) findViewById(R.id.addfood_energy);
        unitRecycler = (RecyclerView) findViewById(R.id.addfood_unit);
        ruleView = (RuleView) findViewById(R.id.rule_view);
        nameTv = (TextView) findViewById(R.id.addfood_name);
        rule_layout = (RelativeLayout) findViewById(R.id.rule_layout);

        horizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.hor_scrollview);
        horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The ruler is given the scroll view so it can work out its value from the scroll offset.
        ruleView.setHorizontalScrollView(horizontalScrollView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        unitRecycler.setLayoutManager(linearLayoutManager);
        adapter = new UnitAdapter();
        unitRecycler.setAdapter(adapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onInitViewData(intent);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        onInitViewData(getIntent());
    }

    /**
     * Reads the extras, sets the title by type, and in edit mode parses the saved settings before
     * loading the material. selectUnit is cleared first so an earlier selection does not carry
     * over to a reused activity.
     */
    protected void onInitViewData(Intent intent) {
        name = intent.getStringExtra("name");
        energy = intent.getStringExtra("eneryg");
        photoUrl = intent.getStringExtra("photoUrl");
        type = intent.getStringExtra("type");
        if("1".equals(type)){
            abTitle.setText("添加食材");
        }else{
            abTitle.setText("添加配料");
        }

        selectUnit = null;
        mTagIdList= intent.getStringArrayListExtra("tagIdList");
        mid = intent.getStringExtra("foodid");
        if(intent.getStringExtra("rid")!=null){
            rid=intent.getStringExtra("rid");
        }
        if(intent.getStringExtra("id")!=null){
            id=intent.getStringExtra("id");
            weightUnit=intent.getStringExtra("selectUnit");
            // The saved setting must have exactly five comma-separated fields: amount, unit label,
            // max, precision and measure. For example, "2.5,cup,10,0.5,1" gives amount 2.5, unit
            // "cup", max 10, precision 0.5 and measure 1. Any other field count leaves the
            // defaults in place.
            if (weightUnit!=null&&weightUnit.split(",").length==5) {
                amount = Double.valueOf(weightUnit.split(",")[0]);
                selectUnit = weightUnit.split(",")[1];
                max = Integer.valueOf(weightUnit.split(",")[2]);
                precision = Double.valueOf(weightUnit.split(",")[3]);
                oriMeasure = Double.valueOf(weightUnit.split(",")[4]);
                oriAmount =  amount;
                oriUtil = selectUnit;
            }
        }
        // Without a food id nothing can be loaded, so the screen closes right away.
        if(mid == null){
            showToast("食材id信心为空");
            finish();
        }else{
            if(!TextUtils.isEmpty(energy)){
                name = name+" "+energy;
            }
            nameTv.setText(name);
            ImageLoaderUtilV2.instance.setImagePerformance(foodImage, R.drawable.default_big, photoUrl, false);
            getMaterial();
        }
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        abBack.setOnClickListener(this);
        findViewById(R.id.food_layout).setOnClickListener(this);
        abSave.setOnClickListener(this);

        // Scroll offsets are passed on to the ruler, which reports them back as values through the
        // listener below.
        horizontalScrollView.setOnScrollListener(new MyHorizontalScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int dx, int dy, int oldl, int oldt) {
                ruleView.onScrollChanged(dx, dy, oldl, oldt);
            }
        });

        final DecimalFormat decimalFormat = new DecimalFormat("0.0");//构造方法的字符格式这里如果小数不足1位,会以0补足.
        ruleView.setOnValueChangeListener(new RuleView.ValueChangeListener() {
            @Override
            public void onValueChanged(float value) {
                // The ruler value is scaled by 10 and by the step size. For example, value 1.5
                // with precision 2 gives amount 30. Negative values are clamped to 0.
                amount =value*10 * precision;
                if(amount<0){
                    amount = 0;
                }
                String p = decimalFormat.format(amount);//format 返回的是字符串
                String address = "" + p;
                weightTv.setText(address+"  "+selectUnit);
                // Calories are the unit's measure times bili times the amount, rounded. With
                // measure 1, bili 2 and amount 30 this gives 60.
                int e =(int)Math.round(unitList.get(position).getMeasure() * bili*amount);
                if(e>0) {
                    energyTv.setText(e+"卡");
                }else{
                    energyTv.setText("");
                }
                // For a new entry, saving is allowed when there is a positive amount or when the
                // ruler is hidden for a no-amount unit. In edit mode it is also disabled when both
                // the amount and the unit match the saved ones.
                if(TextUtils.isEmpty(id)) {
                    if (amount > 0 || rule_layout.getVisibility() == View.INVISIBLE) {
                        abSave.setSelected(true);
                    } else {
                        abSave.setSelected(false);
                    }
                }else{
                    //修改食材，没有数据是不能保存
                    if (amount > 0 || rule_layout.getVisibility() == View.INVISIBLE) {
                        if(oriAmount==amount&&selectUnit.equals(oriUtil)){
                            abSave.setSelected(false);
                        }else {
                            abSave.setSelected(true);
                        }
                    } else {
                        abSave.setSelected(false);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ab_left_iv:
                onBackPressed();
                break;
            case R.id.ab_left_right:
                if(TextUtils.isEmpty(id)) {
                    save();
                }else{
                    updata();
                }
                break;
            case R.id.food_layout:
                Intent intent = new Intent(AddFoodActivity.this,SearchMaterialActivity.class);
                // The type, recipe id and tag ids are passed on so the search screen can pick a
                // replacement item of the same kind. Request code 200.
                intent.putExtra("type",""+type); 
                intent.putExtra("rid",rid); 
                intent.putExtra("tagIdList",mTagIdList);
                startActivityForResult(intent,200);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The save button's selected state is the unsaved-changes flag; without it the back press
        // just closes the screen.
        if(abSave.isSelected()){
            new AlertDialog.Builder(this)
                    .setMessage("返回前是否保存修改")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Leaving without saving resets bili and finishes with no result set.
                            bili = 0;
                            finish();
                        }
                    })
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saving from the dialog only closes the screen when the request
                            // succeeds; on failure a toast is shown and the screen stays open.
                            if(TextUtils.isEmpty(id)) {
                            save();
                        }else{
                            updata();
                        }
                        }
                    }).show();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * 保存 添加食材列表
     */
    private void save(){
        // No request is sent when the ruler is visible and the amount is not positive. Units
        // without a ruler are sent without an amount.
        if (amount <= 0 && rule_layout.getVisibility() != View.INVISIBLE) {
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        map.put("rid",""+rid);
        map.put("mid",mid);
        if (rule_layout.getVisibility() != View.INVISIBLE)
            map.put("amount",""+amount);
        map.put("unit",""+unitList.get(position).getUnit());
        if("1".equals(type)) {
            model.addFood(map, new ApiObjectCallback<AddFoodModel.SaveResponse>() {
                @Override
                public void onSuccess(AddFoodModel.SaveResponse data, boolean fromCache) {
                    super.onSuccess(data, fromCache);
                    setResult(RESULT_OK);
                    if(CreateRecipeActivity.activity!=null){
                    }
                    finish();
                }

                @Override
                public void onFailure(int code, String raw) {
                    showToast("保存失败" + raw);
                }
            });
        }else{
            model.addSeasoning(map, new ApiObjectCallback<AddFoodModel.SaveResponse>() {
                @Override
                public void onSuccess(AddFoodModel.SaveResponse data, boolean fromCache) {
                    super.onSuccess(data, fromCache);
                    setResult(RESULT_OK);
                    if(CreateRecipeActivity.activity!=null){
                    }
                    finish();
                }

                @Override
                public void onFailure(int code, String raw) {
                    showToast("保存失败" + raw);
                }
            });
        }
    }

    /**
     * 修改食材，保存已有数据
     */
    private void updata(){
        // Besides the zero-amount check, nothing is sent when the amount and unit still equal the
        // saved ones. Units without a ruler send an amount of 0.
        if (amount <= 0 && rule_layout.getVisibility() != View.INVISIBLE) {
            return;
        }else if(oriAmount==amount&&selectUnit.equals(oriUtil)){
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        map.put("rid",""+rid);
        map.put("id",id);
        map.put("mid",mid);
        if (rule_layout.getVisibility() != View.INVISIBLE)
        map.put("amount",""+amount);
        else
            map.put("amount",""+0);
        map.put("unit",""+unitList.get(position).getUnit());
        if("1".equals(type)){
            model.updateFood(map, new ApiStringCallback() {

                @Override
                public void onSuccess(String data, boolean fromCache) {
                    super.onSuccess(data, fromCache);
                    setResult(RESULT_OK);
                    if(CreateRecipeActivity.activity!=null){
                    }
                    finish();
                }

                @Override
                public void onFailure(int code, String raw) {
                    showToast("保存失败" + raw);
                }
            });
        }else{
            model.updateSeasoning(map, new ApiStringCallback() {

                @Override
                public void onSuccess(String data, boolean fromCache) {
                    super.onSuccess(data, fromCache);
                    setResult(RESULT_OK);
                    if(CreateRecipeActivity.activity!=null){
                    }
                    finish();
                }

                @Override
                public void onFailure(int code, String raw) {
                    showToast("保存失败" + raw);
                }
            });
        }
    }

    /**
     * Requests the item with its id wrapped in brackets, e.g. mid 42 is sent as "[42]". A missing
     * response, a nonzero error code, missing data or any exception during parsing or setup shows
     * a failure toast and closes the screen.
     */
    private void getMaterial(){
        HashMap<String,String> map = new HashMap<>();
        map.put("ids","["+mid+"]");
        model.requestMaterial(map, new ApiRawCallback() {
            @Override
            public void onResult(String data, boolean fromCache) {
                try {
                    AddFoodModel.MaterialResponse t = JsonUtil.jsonStringToObject(data, AddFoodModel.MaterialResponse.class);
                    if (t == null || t.getE().getCode()!=0 || t.getData() == null) {
                        showToast("获取信息失败");
                        finish();
                        return;
                    }
                    if(t.getData()!=null){
                        if(t.getData().size() > 0){
                            AddFoodModel.MaterialResponse.DataBean.NutritionsBean nutritions = t.getData().get(0).getNutritions();
                             // bili is taken only from the first returned item; for example,
                             // calorie 200 over measure 100 gives 2.
                             bili = nutritions.getCalorie()/nutritions.getMeasure();
                        }
                    }
                    if (t.getData()!= null) {
                        Map<String, UnitBean> units_map = t.getData().get(0).getUnits_map();
                        unitList.clear();
                        // The unit list is rebuilt in the map's iteration order, and the adapter
                        // is refreshed before the selection below is resolved.
                        for (Map.Entry<String ,UnitBean > entry:units_map.entrySet() ) {
                            UnitBean v = entry.getValue();
                            unitList.add(v);
                        }
                        adapter.notifyDataSetChanged();
                        // Edit mode: the ruler uses the saved max and precision, and position is
                        // set to the unit whose Chinese label matches the saved one. With no
                        // match, position keeps its earlier value.
                        if(!TextUtils.isEmpty(selectUnit)){
                            if(amount < 0 ){
                                amount = 0;
                            }
                            weightTv.setText(amount+"  "+selectUnit);
                            ruleView.setScale(max,precision);

                            for(int i = 0; i<unitList.size();i++){
                                if(selectUnit.equals(unitList.get(i).getUnit_cn())){
                                    position = i;
                                    break;
                                }
                            }
                            // A zero amount with zero precision is how a saved no-amount unit is
                            // stored, so the ruler is hidden and only the unit label is shown.
                            if(amount == 0 && precision ==0){
                                weightTv.setText(selectUnit);
                                energyTv.setText("");
                                rule_layout.setVisibility(View.INVISIBLE);
                            }else {
                                // The 300 ms delay gives the ruler time to measure after setScale,
                                // because its width is needed to compute the scroll position.
                                unitRecycler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        double cer=max/precision;
                                        // amount / (max / precision) / precision reduces to amount
                                        // / max. For example, amount 150 with max 500 gives 0.3,
                                        // so a scroll range of 3000 - 1080 = 1920 pixels lands at
                                        // 576.
                                        double scr = amount / cer/ precision;
                                        int i = ruleView.getMeasuredWidth() - getResources().getDisplayMetrics().widthPixels;
                                        horizontalScrollView.scrollTo((int) (i * scr), 0);
                                        int e = (int) Math.round(oriMeasure * bili * amount);
                                        if (e > 0) {
                                            energyTv.setText(e + "卡");
                                        } else {
                                            energyTv.setText("");
                                        }
                                    }
                                }, 300);
                            }
                        }else{
                            // New entry: the first unit is selected and the ruler is scrolled back
                            // to the start after the same delay.
                            toSelect(0);
                            unitRecycler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    horizontalScrollView.scrollTo((int) (0), 0);
                                }
                            }, 300);
                        }
                    }
                }catch (Exception e){
                    showToast("获取信息失败");
                    finish();
                }
            }
        });
    }

    /**
     * Selects the unit at index and sets up the view for it. Indexes past the end of the list are
     * ignored.
     */
    private void toSelect(int index){
        if (unitList != null && index < unitList.size()) {
            selectUnit = unitList.get(index).getUnit_cn();
            position = index;
            // A unit code of 0 or a precision of 0 means the unit takes no amount. The ruler is
            // hidden and saving is enabled straight away.
            if(unitList.get(index).getUnit() ==0 || unitList.get(index).getPrecision() == 0){
                weightTv.setText(unitList.get(index).getUnit_cn());
                energyTv.setText("");
                rule_layout.setVisibility(View.INVISIBLE);
                abSave.setSelected(true);
            }else{
                rule_layout.setVisibility(View.VISIBLE);
                if (unitList != null && selectUnit != null && !selectUnit.equals(unitList.get(index))) {
                    horizontalScrollView.scrollTo((int) (0), 0);
                }
                // For a ruler unit, the step size and range come from the unit, the shown amount
                // resets to 0, and saving stays disabled until the ruler reports a value.
                precision=unitList.get(index).getPrecision();
                weightTv.setText(0+"  "+selectUnit);
                ruleView.setScale(unitList.get(index).getMax(),precision);
                abSave.setSelected(false);
            }
        }
    }

    /**
     * Horizontal list of unit labels; the item whose label equals selectUnit is drawn selected.
     */
    class UnitAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AddFoodActivity.this).inflate(R.layout.unit_item, parent, false);
            UnitViewHolder holder = new UnitViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final UnitViewHolder viewHolder = (UnitViewHolder) holder;
            final UnitBean item = unitList.get(position);
            viewHolder.unitNameTv.setText(item.getUnit_cn());
            if(item.getUnit_cn().equals(selectUnit)){
                viewHolder.unitNameTv.setSelected(true);
            }else{
                viewHolder.unitNameTv.setSelected(false);
            }
            // The bound position is stored as a tag so the shared click handler knows which unit
            // was tapped.
            viewHolder.itemLayout.setTag(position);
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    toSelect(index);
                    // Rebinding every item moves the highlight to the newly selected unit.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return unitList == null ? 0: unitList.size();
        }

        class UnitViewHolder extends RecyclerView.ViewHolder{

            LinearLayout itemLayout;
            TextView unitNameTv;

            public UnitViewHolder(View itemView) {
                super(itemView);
                unitNameTv = (TextView) itemView.findViewById(R.id.unit_tv);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.item_view);
            }
        }
    }
    /**
     * Tag ids from the intent, passed on unchanged to the search screen.
     */
    private ArrayList<String> mTagIdList = new ArrayList<String>();
}
