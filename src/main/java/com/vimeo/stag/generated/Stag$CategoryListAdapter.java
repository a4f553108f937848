/*
 * Serves as Gson's TypeAdapter for CategoryList by handing each write and read to ParseUtils. The
 * Gson stored at construction is passed into every call.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.CategoryList;

import java.io.IOException;

class Stag$CategoryListAdapter extends TypeAdapter<CategoryList> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$CategoryListAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final CategoryList model) throws IOException {
        // The ParseUtils.write overload for CategoryList produces all the output; this method adds
        // nothing.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public CategoryList read(final JsonReader jsonReader) throws IOException {
        // Reading is left to parseCategoryList, which consumes the value at the reader's current
        // position.
        return ParseUtils.parseCategoryList(mGson, jsonReader);
    }
}
