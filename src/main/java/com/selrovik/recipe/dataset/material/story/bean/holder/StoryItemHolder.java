package com.selrovik.recipe.dataset.material.story.bean.holder;

import com.selrovik.recipe.dataset.material.article.bean.holder.ArticleItemHolder;

/**
 * A story of a module: cover, title and text; a click opens it.
 */
public class StoryItemHolder extends ArticleItemHolder {
}
