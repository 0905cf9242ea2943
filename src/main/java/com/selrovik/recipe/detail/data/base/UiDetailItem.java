/*
 * Contract for a serializable, JSON-capable detail item that binds itself into a given view for a
 * list position.
 */
package com.selrovik.recipe.detail.data.base;

import android.view.View;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.data.ScreenSplashData;

import java.io.Serializable;

public interface UiDetailItem extends JsonInterface,Serializable {
    void showData(View convertView, int position, boolean multiple, ScreenSplashData wrapData);
}
