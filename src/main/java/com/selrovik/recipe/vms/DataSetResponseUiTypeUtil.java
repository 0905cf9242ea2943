package com.selrovik.recipe.vms;

import com.selrovik.recipe.vms.ui.home.response.ShineItemResponse;

/**
 * The kinds of data set modules, by their code: the response class each is read as.
 */
public class DataSetResponseUiTypeUtil {

    public enum DataSetResponseType {
        shineHeader(CommonResult.class),
        shineItem(ShineItemResponse.class);

        public final Class<? extends DataSetResponse> clazz;

        DataSetResponseType(Class<? extends DataSetResponse> clazz) {
            this.clazz = clazz;
        }
    }

    /**
     * The kind of that code, or null.
     */
    public static DataSetResponseType getResponseType(String code) {
        for (DataSetResponseType type : DataSetResponseType.values()) {
            if (type.name().equals(code)) {
                return type;
            }
        }
        return null;
    }
}
