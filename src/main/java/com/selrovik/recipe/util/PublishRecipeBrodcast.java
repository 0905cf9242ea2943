package com.selrovik.recipe.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The broadcasts of publishing a recipe: "start" (extras: recipeId) hands the recipe kept on the
 * device to PublishRecipeService, which sends its pictures and steps; "over" tells that it was
 * published.
 */
public class PublishRecipeBrodcast extends BroadcastReceiver {
    public static final String ACTION_PUBLISH_START = "action_recipe_publish_start";
    public static final String ACTION_PUBLISH_OVER = "action_recipe_publish_over";

    public static void sendBrodcastPublishStart(Context context, Bundle bundle) {
        Intent intent = new Intent(ACTION_PUBLISH_START);
        intent.setClass(context, PublishRecipeBrodcast.class);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public static void sendBrodcastPublishOver(Context context, int recipeId) {
        Intent intent = new Intent(ACTION_PUBLISH_OVER);
        intent.setPackage(context.getPackageName());
        intent.putExtra("recipeId", recipeId);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PUBLISH_START.equals(intent.getAction())) {
            Intent service = new Intent(context, PublishRecipeService.class);
            service.putExtras(intent);
            context.startService(service);
        }
    }
}
