/*
 * Links SearchFacet to Gson's streaming reader and writer by forwarding to ParseUtils. Each
 * direction also carries the Gson kept from construction.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.search.SearchFacet;

import java.io.IOException;

class Stag$SearchFacetAdapter extends TypeAdapter<SearchFacet> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$SearchFacetAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final SearchFacet model) throws IOException {
        // The ParseUtils.write overload typed for SearchFacet produces all of the output.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public SearchFacet read(final JsonReader jsonReader) throws IOException {
        // parseSearchFacet does the parsing, working from the reader's current position onward.
        return ParseUtils.parseSearchFacet(mGson, jsonReader);
    }
}
