/*
 * Declares no fields or methods, so instances carry no state; only a Serializable type.
 */
package com.selrovik.recipe.smart.bean;

import java.io.Serializable;

public class SmartBreadAuthData implements Serializable {
}
