/*
 * A generic JSON holder that pairs a list of dataset items of type T with a total count and a
 * Module.
 */
package com.selrovik.recipe.message;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.dataset.material.module.bean.item.Module;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageData<T> implements JsonInterface,Serializable {
	ArrayList<T> dataset;
	int total;
	Module module;
}
