/*
 * Gives Gson a TypeAdapter for StatsCollection that holds no mapping logic. Writing and reading go
 * to ParseUtils, along with the Gson stored at construction.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.StatsCollection;

import java.io.IOException;

class Stag$StatsCollectionAdapter extends TypeAdapter<StatsCollection> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$StatsCollectionAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final StatsCollection model) throws IOException {
        // Serialization of a StatsCollection happens wholly inside the ParseUtils.write overload
        // typed for it.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public StatsCollection read(final JsonReader jsonReader) throws IOException {
        // parseStatsCollection builds the object from the reader using this adapter's Gson, and
        // its result is returned unchanged.
        return ParseUtils.parseStatsCollection(mGson, jsonReader);
    }
}
