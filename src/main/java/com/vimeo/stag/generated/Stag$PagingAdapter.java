/*
 * Serves Paging objects to Gson through a thin delegate to ParseUtils. Each direction also
 * receives the Gson held since construction.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Paging;

import java.io.IOException;

class Stag$PagingAdapter extends TypeAdapter<Paging> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$PagingAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Paging model) throws IOException {
        // Output for a Paging comes wholly from the ParseUtils.write overload for that type.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Paging read(final JsonReader jsonReader) throws IOException {
        // parsePaging does the parsing, starting at the reader's current position.
        return ParseUtils.parsePaging(mGson, jsonReader);
    }
}
