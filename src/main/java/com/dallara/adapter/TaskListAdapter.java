/*
 * Feeds a RecyclerView from a private copy of the task list. Positions below the data size bind
 * item rows, and one footer position exists only while load-more is on. The header count is fixed
 * at 0 but kept in every position calculation. isLoading is set when the footer asks for more, and
 * nothing in this class clears it, so its owner must reset it before another page can be
 * requested.
 */
package com.dallara.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallara.fs.core.AdModel;
import com.dallara.holder.BaseViewHolder;
import com.dallara.listener.OnItemClickListener;
import com.dallara.listener.OnLoadMoreListener;
import com.dallara.shadow.mediation.MediationManager;
import com.dallara.shadow.mediation.a.g;
import com.dallara.shadow.mediation.g.f;
import com.dallara.shadow.mediation.params.AdRequestParams;
import com.dallara.util.AppUtils;
import com.sylavex.cooperativestorelib.R;
import com.sylavex.cooperativestorelib.main.entity.TaskConfig;
import com.sylavex.cooperativestorelib.main.entity.TaskEntity;
import com.sylavex.cooperativestorelib.widget.CommonMaterialView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The task list: one row per news or ad item (its title; an ad item also the info-flow ad of its
 * position, asked for once), then a footer that asks for the next page when it comes into view
 * while it holds the loading view.
 */
public class TaskListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public Context context;
    public List<TaskEntity> data;
    public boolean isOpenLoadMore;
    public boolean isLoading;
    public TaskConfig taskConfig;
    public View loadingView;
    public View loadEndView;
    public OnLoadMoreListener onLoadMoreListener;
    public OnItemClickListener<TaskEntity> onItemClickListener;
    public FrameLayout footerLayout;
    /** the ads asked for, by item; null until one came */
    public Map<TaskEntity, AdModel> ads = new HashMap<TaskEntity, AdModel>();

    public TaskListAdapter(Context context, List<TaskEntity> data, boolean isOpenLoadMore, TaskConfig taskConfig) {
        this.context = context;
        // The list is copied, so later changes to the caller's list are not seen; null becomes an
        // empty list.
        this.data = data == null ? new ArrayList<TaskEntity>() : new ArrayList<TaskEntity>(data);
        this.isOpenLoadMore = isOpenLoadMore;
        this.taskConfig = taskConfig;
        // One footer container serves every footer holder, and setFooterView swaps its only child.
        footerLayout = new FrameLayout(context);
        footerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public int getHeaderCount() {
        return 0;
    }

    public void setFooterView(View footerView) {
        // Cleared first so the footer holds at most one view; passing null leaves it empty.
        footerLayout.removeAllViews();
        if (footerView != null) {
            footerLayout.addView(footerView);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 tasks with load-more on gives 0 + 10 + 1 = 11 positions; with it off, 10.
        return getHeaderCount() + data.size() + (isOpenLoadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 tasks, positions 0 to 9 are items and position 10 is the footer.
        return position >= getHeaderCount() + data.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new BaseViewHolder(footerLayout);
        }
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.task_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            // More is requested only when nothing is loading, a listener is set and the loading
            // view is the one currently in the footer; with the end view shown, binding the footer
            // does nothing.
            if (!isLoading && onLoadMoreListener != null && loadingView != null
                    && loadingView.getParent() == footerLayout) {
                // Set before the call so that a rebind during the load does not ask again.
                isLoading = true;
                onLoadMoreListener.onLoadMore(false);
            }
            return;
        }
        final TaskEntity entity = data.get(position - getHeaderCount());
        ((TextView) holder.itemView.findViewById(R.id.tv_task_item)).setText(entity.title);
        FrameLayout adLayout = (FrameLayout) holder.itemView.findViewById(R.id.fl_task_ad);
        // A recycled row may still hold an earlier item's ad view, so the container is emptied on
        // every bind.
        adLayout.removeAllViews();
        // Only items whose type is exactly "advert" get an ad.
        if ("advert".equals(entity.type)) {
            showAd(adLayout, entity);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so it stays right after rows move; it is
                    // -1 when the row has left the adapter.
                    int pos = holder.getAdapterPosition() - getHeaderCount();
                    onItemClickListener.onItemClick(holder, entity, pos, v.getId());
                }
            }
        });
    }

    private void showAd(final FrameLayout adLayout, final TaskEntity entity) {
        // Three states per item: a non-null ad is shown at once; a key mapped to null means a
        // request was made and no ad has arrived, so nothing happens; no key starts a request and
        // marks the item, so a rebind cannot start a second one.
        if (ads.get(entity) != null) {
            CommonMaterialView adView = new CommonMaterialView(context);
            adView.bindAd(ads.get(entity));
            adLayout.addView(adView);
        } else if (!ads.containsKey(entity)) {
            ads.put(entity, null);
            AdRequestParams params = new AdRequestParams();
            params.setPositionId(entity.pageTypeFlow);
            params.setAppSid(AppUtils.getAppSid(context));
            // The context must be an Activity, because it is cast here for the loader.
            MediationManager.get().getAdLoader(entity.pageTypeFlow).loadNativeAd((Activity) context, params, new g() {
                @Override
                public boolean onLoad(Object ad) {
                    // After storing the ad, the posted notifyItemChanged rebinds the row, which
                    // then takes the non-null branch above.
                    ads.put(entity, (AdModel) ad);
                    adLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            // The index is looked up when the runnable runs; if the item has been
                            // removed, indexOf gives -1.
                            notifyItemChanged(getHeaderCount() + data.indexOf(entity));
                        }
                    });
                    return true;
                }

                @Override
                public void onError(f error) {
                }
            });
        }
    }
}
