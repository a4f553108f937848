/*
 * Acts as Gson's TypeAdapter for SearchFacetCollection without any mapping code of its own. Both
 * reads and writes go to ParseUtils, together with the Gson given to the constructor.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.search.SearchFacetCollection;

import java.io.IOException;

class Stag$SearchFacetCollectionAdapter extends TypeAdapter<SearchFacetCollection> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$SearchFacetCollectionAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final SearchFacetCollection model) throws IOException {
        // This method writes nothing itself; the SearchFacetCollection overload of
        // ParseUtils.write emits everything.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public SearchFacetCollection read(final JsonReader jsonReader) throws IOException {
        // parseSearchFacetCollection builds the result from the reader as given, and that result
        // is returned unchanged.
        return ParseUtils.parseSearchFacetCollection(mGson, jsonReader);
    }
}
