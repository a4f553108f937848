/*
 * Bridges SearchResponse to Gson's streaming API by delegating both directions to ParseUtils. The
 * Gson captured at construction is passed into each call.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.search.SearchResponse;

import java.io.IOException;

class Stag$SearchResponseAdapter extends TypeAdapter<SearchResponse> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$SearchResponseAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final SearchResponse model) throws IOException {
        // The ParseUtils.write overload accepting a SearchResponse performs the full
        // serialization.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public SearchResponse read(final JsonReader jsonReader) throws IOException {
        // parseSearchResponse consumes the value at the reader's current token and returns the
        // resulting object.
        return ParseUtils.parseSearchResponse(mGson, jsonReader);
    }
}
