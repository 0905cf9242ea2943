/*
 * Holds the lists of one feed response and flattens them into one ordered list of rows. sort uses
 * reflection to gather every ArrayList field whose element type is a CollectData subclass. It then
 * wraps the ad list into a single CollectAdvertice row and adds a CollectTag row. Finally it
 * orders all rows by CollectData's natural order, which places rank rows last.
 */
package com.selrovik.recipe.data;

import com.selrovik.common.util.NoProguard;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class CollectDataSet implements NoProguard{

	private ArrayList<TagItem> tag;
	private ArrayList<AdverticeItem> ad;
	private ArrayList<CollectRecipe> recipe;
	private ArrayList<CollectAlbum> album;
	private ArrayList<CollectWiki> wiki;
	private ArrayList<CollectTable> table;
	private ArrayList<CollectRank> rank;
	
	@SuppressWarnings("unchecked")
	public ArrayList<CollectData> sort() {
		ArrayList<CollectData> result = new ArrayList<CollectData>();
		Field []fields = getClass().getDeclaredFields();
		try {
			for (Field f : fields) {
				f.setAccessible(true);
				// Lists whose element type is not a CollectData subclass are skipped, and null
				// lists add nothing.
				if (f.getType() == ArrayList.class) {//only handle ArrayList fields
					ParameterizedType listType = (ParameterizedType)f.getGenericType();
					Type itemType = listType.getActualTypeArguments()[0];
					if (itemType instanceof Class && CollectData.class.isAssignableFrom((Class<?>)itemType)) {
						Object value = f.get(this);
						if (value != null) {
							result.addAll((ArrayList<? extends CollectData>)value);
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (ad != null && ad.size() > 0) {
			CollectAdvertice advertice = new CollectAdvertice();
			advertice.setItems(ad);
			// The ad row takes the sort position of its first item; for example, a first item with
			// SortIndex 4 sorts the whole ad row as 4.
			advertice.SortIndex = ad.get(0).SortIndex;
			result.add(0,advertice);
		}
		// The tag row is added even when tag is null or empty.
		CollectTag t = new CollectTag();
		t.setTags(tag);
		result.add(0,t);
		Collections.sort(result);
		return result;
	}
}
