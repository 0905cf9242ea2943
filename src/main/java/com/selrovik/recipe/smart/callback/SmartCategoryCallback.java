/*
 * Extends BaseCallback with category-load events: text messages, an auth result holding
 * SmartBreadAuthData and an int result, integer progress and status updates, the loaded category
 * list, and failures carrying code, message and source.
 */
package com.selrovik.recipe.smart.callback;

import com.selrovik.recipe.smart.bean.SmartBreadAuthData;
import com.selrovik.recipe.smart.bean.SmartDeviceCategory;

import java.util.List;

public interface SmartCategoryCallback extends BaseCallback {

    void onMessage(String message);

    void onAuthResult(final SmartBreadAuthData breadAuthData, final int result);

    void onProgress(final int progress);

    void onStatusChanged(final int status);

    void onCategoriesLoaded(final List<SmartDeviceCategory> items);

    void onFailed(final int code, final String message, final String source);
}
