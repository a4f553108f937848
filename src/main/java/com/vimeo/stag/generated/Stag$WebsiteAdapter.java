/*
 * Connects Website to Gson's TypeAdapter interface by handing each read and write to ParseUtils.
 * The Gson kept from the constructor accompanies both calls.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Website;

import java.io.IOException;

class Stag$WebsiteAdapter extends TypeAdapter<Website> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$WebsiteAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Website model) throws IOException {
        // The ParseUtils.write overload accepting a Website performs the full serialization.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Website read(final JsonReader jsonReader) throws IOException {
        // parseWebsite does the parsing from the reader's current position, and its result is
        // returned unchanged.
        return ParseUtils.parseWebsite(mGson, jsonReader);
    }
}
