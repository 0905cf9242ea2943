package com.selrovik.recipe.data;

import com.selrovik.common.util.JsonInterface;

import java.io.Serializable;

/**
 * What wraps the rows of a detail list when they are shown; the rows shown so far need nothing
 * of it.
 */
public class ScreenSplashData implements JsonInterface, Serializable {
}
