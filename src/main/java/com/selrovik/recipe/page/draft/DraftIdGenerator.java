package com.selrovik.recipe.page.draft;

import java.util.UUID;

/**
 * A new key for a saved draft: the time it was made and a random part, unique per draft.
 */
public class DraftIdGenerator {
    private final String mId = System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8);

    @Override
    public String toString() {
        return mId;
    }
}
