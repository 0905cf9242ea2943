/*
 * Has no members of its own; it is a Serializable type with no state.
 */
package com.selrovik.recipe.smart.bean;

import java.io.Serializable;

public class SmartDeviceCategory implements Serializable {
}
