/*
 * Request-code constants for publish sections, numbered consecutively from 20001 so each value is
 * distinct. The cover section uses cover as its activity-result request code.
 */
package com.selrovik.recipe.page.publish.data;

public interface PublishInputDefine {

    int cover = 20001;
    int title = cover + 1;
    int intro = title + 1;
    int taste = intro + 1;
    int process = taste + 1;
    int mainStuff = process + 1;
    int otherStuff = mainStuff + 1;
    int multiStepCover = otherStuff + 1;
    int singleStepCover = multiStepCover + 1;
    int tags = singleStepCover + 1;

}
