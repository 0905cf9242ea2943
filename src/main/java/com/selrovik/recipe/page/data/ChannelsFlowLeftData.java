/*
 * Reuses ChannelsColumnData binding unchanged; only the class type differs.
 */
package com.selrovik.recipe.page.data;

public class ChannelsFlowLeftData extends ChannelsColumnData {
}
