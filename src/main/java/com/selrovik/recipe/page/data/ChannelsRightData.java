package com.selrovik.recipe.page.data;

/**
 * Reuses ChannelsLeftData, and so column binding, unchanged; only the type differs.
 */
public class ChannelsRightData extends ChannelsLeftData {
}
