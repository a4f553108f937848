/*
 * Gives Gson a TypeAdapter for FacetOption that holds no mapping logic. Both directions go to
 * ParseUtils, along with the Gson stored at construction.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.search.FacetOption;

import java.io.IOException;

class Stag$FacetOptionAdapter extends TypeAdapter<FacetOption> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$FacetOptionAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final FacetOption model) throws IOException {
        // Output for a FacetOption comes entirely from the matching ParseUtils.write overload.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public FacetOption read(final JsonReader jsonReader) throws IOException {
        // parseFacetOption reads the value; this adapter passes on its Gson and adds no checks of
        // its own.
        return ParseUtils.parseFacetOption(mGson, jsonReader);
    }
}
