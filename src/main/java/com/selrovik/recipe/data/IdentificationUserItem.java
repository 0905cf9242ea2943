/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.selrovik.recipe.data;

public class IdentificationUserItem
{
}
