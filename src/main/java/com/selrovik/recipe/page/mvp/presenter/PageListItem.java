package com.selrovik.recipe.page.mvp.presenter;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selrovik.recipe.page.mvp.bean.MVPRecycledBean;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * One item of a page list (see PresenterFactory): its bean T, read from the item's JSON as the
 * type argument the subclass gives (MVPRecycledBean when it gives none), and the way it shows
 * itself in its row.
 */
public class PageListItem<T extends MVPRecycledBean> {
    protected FragmentPresenter mPresenter;
    private T mRecycledBean;
    private int mLayoutRes;

    public T getRecycledBean() {
        return mRecycledBean;
    }

    public void setRecycledBean(T bean) {
        mRecycledBean = bean;
    }

    public int getLayoutRes() {
        return mLayoutRes;
    }

    /**
     * Makes the item of the JSON, for the presenter, shown in layoutRes; false when the JSON
     * can't be read as its bean.
     */
    @SuppressWarnings("unchecked")
    public boolean create(FragmentPresenter presenter, int layoutRes, JSONObject json) {
        mPresenter = presenter;
        mLayoutRes = layoutRes;
        try {
            mRecycledBean = (T) new Gson().fromJson(json.toString(), beanType());
        } catch (JsonParseException e) {
            return false;
        }
        if (mRecycledBean == null) {
            return false;
        }
        onParse(json);
        return true;
    }

    private Type beanType() {
        for (Class<?> cls = getClass(); cls != PageListItem.class; cls = cls.getSuperclass()) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == PageListItem.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return arg;
                }
            }
        }
        return MVPRecycledBean.class;
    }

    /**
     * Called once with the item's JSON, after its bean is read.
     */
    protected void onParse(JSONObject json) {
    }

    /**
     * Fills the item's row.
     */
    public void onBindView(View view, int position) {
    }
}
