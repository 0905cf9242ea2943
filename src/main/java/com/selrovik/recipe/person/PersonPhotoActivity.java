/*
 * Inherits all of PhotoActivity's behaviour unchanged and adds no members.
 */
package com.selrovik.recipe.person;

import com.selrovik.recipe.photo.PhotoActivity;

public class PersonPhotoActivity extends PhotoActivity {


}
