/*
 * Connects Gson's streaming reader and writer to ParseUtils for Category objects. Both directions
 * forward to ParseUtils and pass along the Gson instance captured when the adapter was built.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Category;

import java.io.IOException;

class Stag$CategoryAdapter extends TypeAdapter<Category> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$CategoryAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Category model) throws IOException {
        // No field logic lives here; the ParseUtils.write overload that takes a Category does the
        // whole serialization.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Category read(final JsonReader jsonReader) throws IOException {
        // Parsing is left to parseCategory, which reads from the reader exactly as the caller
        // positioned it.
        return ParseUtils.parseCategory(mGson, jsonReader);
    }
}
