package com.selrovik.recipe.page.publish;

/**
 * A step of the publish wizard: whether it may be left forward, and the tip shown when not.
 */
public interface PublishStepPage {
    boolean isComplete();

    String notCompleteTips();
}
