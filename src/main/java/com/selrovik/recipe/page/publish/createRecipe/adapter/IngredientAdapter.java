/*
 * Binds a recipe's ingredients to rows of name and amount, with the add row from AddRowAdapter
 * last. Tapping an entry starts AddFoodActivity for a result, passing the entry's ids, name,
 * picture and current unit as extras. This uses the context as an Activity, so the adapter must be
 * built with one. Tapping the add row goes to the listener with the position and type.
 */
package com.selrovik.recipe.page.publish.createRecipe.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.publish.createRecipe.AddFoodActivity;
import com.selrovik.recipe.page.publish.createRecipe.IngredientsFragment;
import com.selrovik.recipe.page.publish.model.CreateModel;

import java.text.DecimalFormat;
import java.util.List;

/**
 * A recipe's foods (type 1) or condiments (type 2), then an "add" row. Tapping an entry edits its
 * amount in AddFoodActivity; the add row goes to the listener.
 */
public class IngredientAdapter extends AddRowAdapter<CreateModel.CreateResponse.Ingredient, IngredientAdapter.Holder> {
    private final String mRid;
    /**
     * A value of 1 gives the food wording on the add row, and any other value the condiment
     * wording. It is sent to AddFoodActivity as a string.
     */
    private final int mType;
    private OnAddClickListener mListener;

    public interface OnAddClickListener {
        void onClick(int position, int type);
    }

    public IngredientAdapter(Context context, List<CreateModel.CreateResponse.Ingredient> data, String rid, int type) {
        super(context, data);
        mRid = rid;
        mType = type;
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_create_ingredient, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The index equal to size is the add row, and nothing is read from mData for it.
        if (position == size()) {
            holder.name.setText(mType == 1 ? "+ 添加食材" : "+ 添加配料");
            // Cleared because holders are reused; otherwise a recycled row could still show an old
            // amount.
            holder.amount.setText("");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(position, mType);
                    }
                }
            });
            return;
        }
        final CreateModel.CreateResponse.Ingredient item = mData.get(position);
        // "0.#" keeps at most one decimal and drops a trailing zero, so 2.0 shows "2" and 1.5
        // shows "1.5".
        final String amount = new DecimalFormat("0.#").format(item.getAmount());
        holder.name.setText(item.getData() == null ? "" : item.getData().getName());
        // Precision 0 shows the unit name alone with no number. Otherwise the number comes first,
        // so an amount of 2 with unit "g" shows "2g".
        holder.amount.setText(item.getPrecision() == 0 ? item.getUnit_cn() : amount + item.getUnit_cn());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry with no food data opens nothing.
                if (item.getData() == null) {
                    return;
                }
                Intent intent = new Intent(mContext, AddFoodActivity.class);
                intent.putExtra("rid", mRid);
                intent.putExtra("type", "" + mType);
                intent.putExtra("id", item.getId());
                intent.putExtra("foodid", item.getData().getId());
                intent.putExtra("name", item.getData().getName());
                intent.putExtra("photoUrl", item.getData().getCover());
                // Five values joined by commas, in the order amount, unit name, max, precision,
                // measure. The amount here is the raw value, not the formatted text shown in the
                // row.
                intent.putExtra("selectUnit", item.getAmount() + "," + item.getUnit_cn() + "," + item.getMax() + ","
                        + item.getPrecision() + "," + item.getMeasure());
                ((Activity) mContext).startActivityForResult(intent, IngredientsFragment.REQUEST_FOOD_CODE);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name;
        TextView amount;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.ingredient_name);
            amount = (TextView) itemView.findViewById(R.id.ingredient_amount);
        }
    }
}
