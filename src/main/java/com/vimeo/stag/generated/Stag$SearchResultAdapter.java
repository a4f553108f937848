/*
 * Connects SearchResult to Gson's TypeAdapter interface through a thin delegate to ParseUtils. The
 * Gson held since construction goes along with every call.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.search.SearchResult;

import java.io.IOException;

class Stag$SearchResultAdapter extends TypeAdapter<SearchResult> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$SearchResultAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final SearchResult model) throws IOException {
        // Output for a SearchResult comes wholly from the matching ParseUtils.write overload.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public SearchResult read(final JsonReader jsonReader) throws IOException {
        // parseSearchResult reads the value from the reader as the caller positioned it and
        // returns the result.
        return ParseUtils.parseSearchResult(mGson, jsonReader);
    }
}
