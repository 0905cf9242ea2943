/*
 * Shows a recipe draft's two ingredient lists, foods and condiments, each in its own RecyclerView
 * under a count label, and keeps the host CreateRecipeActivity's save flag tied to whether any
 * food exists. Data arrives from the activity's current response when views are initialised, and
 * again through a change listener registered at attach; both paths go through initListView.
 * Tapping an adapter's add item opens SearchMaterialActivity with the ids already present, and an
 * OK result asks the activity to fetch again. The two manage buttons open BatchEditFoodActivity,
 * whose returned list, when it reaches onActivityResult, replaces one side directly. canNext lets
 * the host require at least one food.
 */
package com.selrovik.recipe.page.publish.createRecipe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.publish.createRecipe.adapter.IngredientAdapter;
import com.selrovik.recipe.page.publish.createRecipe.activity.BatchEditFoodActivity;
import com.selrovik.recipe.page.publish.createRecipe.activity.SearchMaterialActivity;
import com.selrovik.recipe.page.publish.createRecipe.widget.recyclerview.MyLinearLayoutManager;
import com.selrovik.recipe.page.publish.model.CreateModel;

import java.util.ArrayList;
import java.util.List;

public class IngredientsFragment extends RootFragment implements View.OnClickListener {
    /**
     * Search request code: any OK result triggers a full reload from the activity instead of
     * merging the result locally.
     */
    public static final int REQUEST_FOOD_CODE = 200;
    /**
     * Batch-edit request code: the result carries the edited list itself under "datalist".
     */
    public static final int REQUEST_FOOD_MANAGE = 201;

    private CreateRecipeActivity activity;
    private TextView foodNumebrTv;
    private TextView ingredientsNumberTv;
    private RecyclerView foodRecycler;
    private IngredientAdapter foodAdapter;
    private IngredientAdapter ingredientsAdapter;
    private RecyclerView ingredientsRecycler;
    /**
     * Both lists are replaced wholesale, never merged, and can become null when the response has
     * no list, so every reader checks for null first.
     */
    ArrayList<CreateModel.CreateResponse.Ingredient> foods = new ArrayList<>();
    ArrayList<CreateModel.CreateResponse.Ingredient> condiments = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        // The cast ties this fragment to CreateRecipeActivity; attaching it to any other activity
        // throws ClassCastException.
        this.activity = (CreateRecipeActivity) activity;
        super.onAttach(activity);
        // Registered under key 2, so later data refreshes from the activity are routed into
        // initListView.
        this.activity.setOnDataChangerListener(2, new CreateRecipeActivity.OnDataChangeListener() {
            @Override
            public void onDataChange(CreateModel.CreateResponse mdata) {
                initListView(mdata);
            }
        });
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // The activity's data may still be null here, and that only turns the save flag off.
        initListView(activity.getmData());
    }

    /**
     * Null data only clears the save flag and leaves lists and labels as they were. Adapters and
     * labels are null until onFindViews, so each is checked before use, and the save flag is only
     * recomputed when the labels exist. Example: 3 foods and 0 condiments give "全部食材(3)" and
     * "全部配料" and turn saving on.
     */
    private void initListView(CreateModel.CreateResponse mdata) {
        if (mdata == null) {
            activity.setSaveSelect(false);
        } else {
            // Unchecked casts: the response lists must be ArrayList instances or null, or a
            // ClassCastException is thrown.
            condiments = (ArrayList<CreateModel.CreateResponse.Ingredient>) mdata.getCondiment();
            foods = (ArrayList<CreateModel.CreateResponse.Ingredient>) mdata.getIngredients();
            if (foodAdapter != null) {
                foodAdapter.setData(foods);
            }
            if (ingredientsAdapter != null) {
                ingredientsAdapter.setData(condiments);
            }
            if (foodNumebrTv != null) {
                if (foods != null && foods.size() > 0) {
                    foodNumebrTv.setText("全部食材" + "(" + foods.size() + ")");
                } else {
                    foodNumebrTv.setText("全部食材");
                }
                if (condiments != null && condiments.size() > 0) {
                    ingredientsNumberTv.setText("全部配料" + "(" + condiments.size() + ")");
                } else {
                    ingredientsNumberTv.setText("全部配料");
                }
                // Saving depends on foods alone, so condiments without any food leave the flag
                // off.
                if (foods != null && foods.size() > 0) {
                    activity.setSaveSelect(true);
                } else {
                    activity.setSaveSelect(false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // RecipeInfoFragment also writes the host's shared save flag, so it is restored from this
        // fragment's food list each time it resumes.
        if (foods != null && foods.size() > 0) {
            activity.setSaveSelect(true);
        } else {
            activity.setSaveSelect(false);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ingredients, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        foodNumebrTv = (TextView) mContentView.findViewById(R.id.food_numebr);
        ingredientsNumberTv = (TextView) mContentView.findViewById(R.id.ingredints_numebr);
        foodRecycler = (RecyclerView) mContentView.findViewById(R.id.food_recycler);
        ingredientsRecycler = (RecyclerView) mContentView.findViewById(R.id.ingredints_recycler);

        // Both managers are built reversed, then immediately set back to normal top-down order
        // that is not stacked from the end.
        MyLinearLayoutManager foodManager = new MyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
        foodManager.setStackFromEnd(false);
        foodManager.setReverseLayout(false);
        MyLinearLayoutManager ingredientsManager = new MyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
        ingredientsManager.setStackFromEnd(false);
        ingredientsManager.setReverseLayout(false);
        foodRecycler.setLayoutManager(foodManager);
        ingredientsRecycler.setLayoutManager(ingredientsManager);
        // Adapters start empty. Foods use type 1 and condiments type 2, and addClickListener
        // matches the type it receives against these same values.
        foodAdapter = new IngredientAdapter(getActivity(), null, activity.getRid(), 1);
        ingredientsAdapter = new IngredientAdapter(getActivity(), null, activity.getRid(), 2);
        foodRecycler.setAdapter(foodAdapter);
        ingredientsRecycler.setAdapter(ingredientsAdapter);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mContentView.findViewById(R.id.food_manger).setOnClickListener(this);
        mContentView.findViewById(R.id.ingredints_mager).setOnClickListener(this);
        foodAdapter.setOnAddClickListener(addClickListener);
        ingredientsAdapter.setOnAddClickListener(addClickListener);
    }

    /**
     * Position is ignored. Type 1 sends the food ids and type 2 the condiment ids as "tagIdList";
     * any other type sends an empty list. The type itself is sent as a string such as "1". Because
     * this fragment starts the activity, the result comes back to its own onActivityResult.
     */
    IngredientAdapter.OnAddClickListener addClickListener = new IngredientAdapter.OnAddClickListener() {
        @Override
        public void onClick(int position, int type) {
            Intent intent = new Intent(getActivity(), SearchMaterialActivity.class);
            intent.putExtra("type", type + "");
            intent.putExtra("rid", activity.getRid());
            ArrayList<String> idList = new ArrayList<String>();
            switch (type) {
                case 1:
                    if (foods != null && foods.size() > 0) {
                        for (CreateModel.CreateResponse.Ingredient ingredient : foods) {
                            // Every ingredient must have non-null getData(), or the loop throws.
                            idList.add(ingredient.getData().getId());
                        }
                    }
                    break;
                case 2:
                    if (condiments != null && condiments.size() > 0) {
                        for (CreateModel.CreateResponse.Ingredient ingredient : condiments) {
                            idList.add(ingredient.getData().getId());
                        }
                    }
                    break;
            }
            intent.putExtra("tagIdList", idList);
            startActivityForResult(intent, REQUEST_FOOD_CODE);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOOD_CODE) {
            // Nothing is updated locally; the lists change only when fresh activity data reaches
            // initListView.
            if (resultCode == Activity.RESULT_OK) {
                //重新拉数据
                activity.getData();
            }
        } else if (requestCode == REQUEST_FOOD_MANAGE) {
            if (data != null) {
                // Type 0 means foods and anything else means condiments, matching the extras set
                // in onClick. A missing extra defaults to 0, which means foods.
                int type = data.getIntExtra("type", 0);
                // The returned list must be an ArrayList for the casts below to succeed.
                List<CreateModel.CreateResponse.Ingredient> list = (List<CreateModel.CreateResponse.Ingredient>) data.getSerializableExtra("datalist");
                if (list != null) {
                    if (type == 0) {
                        foods = (ArrayList<CreateModel.CreateResponse.Ingredient>) list;
                        foodAdapter.setData(foods);
                        if (foods.size() > 0) {
                            foodNumebrTv.setText("全部食材" + "(" + foods.size() + ")");
                        } else {
                            foodNumebrTv.setText("全部食材");
                        }
                    } else {
                        condiments = (ArrayList<CreateModel.CreateResponse.Ingredient>) list;
                        ingredientsAdapter.setData(condiments);
                        if (condiments.size() > 0) {
                            ingredientsNumberTv.setText("全部配料" + "(" + condiments.size() + ")");
                        } else {
                            ingredientsNumberTv.setText("全部配料");
                        }
                    }
                }
            }
        }
    }

    /**
     * Both buttons start the editor through the host activity, so by standard Android behaviour
     * the result is delivered to the activity's onActivityResult. This fragment's handler sees it
     * only if the activity forwards the call.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.food_manger:
                intent = new Intent(getActivity(), BatchEditFoodActivity.class);
                intent.putExtra("type", 0);
                // The list travels as a Serializable extra, so Ingredient must be Serializable for
                // the intent to be written.
                intent.putExtra("datalist", foods);
                intent.putExtra("rid", activity.getRid());
                getActivity().startActivityForResult(intent, REQUEST_FOOD_MANAGE);
                break;
            case R.id.ingredints_mager:
                intent = new Intent(getActivity(), BatchEditFoodActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("datalist", condiments);
                intent.putExtra("rid", activity.getRid());
                getActivity().startActivityForResult(intent, REQUEST_FOOD_MANAGE);
                break;
        }
    }

    /**
     * Gate for moving past this step: true only when at least one food is present. Condiments are
     * not counted.
     */
    public boolean canNext() {
        return foods != null && foods.size() > 0;
    }
}
