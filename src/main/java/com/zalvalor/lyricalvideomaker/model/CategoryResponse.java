/*
 * Gson reads the response's msg array into a list of Category items for getAllCategory.
 */
package com.zalvalor.lyricalvideomaker.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryResponse {

    @SerializedName("msg")
    public ArrayList<Category> categories;

    public ArrayList<Category> getCategories() {
        return categories;
    }
}
