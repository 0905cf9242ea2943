/*
 * Supplies the Gson type, AddHomeResult, for parsing the add-family response.
 */
package com.branoro.msmartsdk.middleware.user;

import com.branoro.msmartsdk.common.models.AddHomeResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

class AddFamilyType {

    AddFamilyType(MSmartUserManagerImpl manager) {
    }

    public Type getType() {
        return new TypeToken<AddHomeResult>() {
        }.getType();
    }
}
