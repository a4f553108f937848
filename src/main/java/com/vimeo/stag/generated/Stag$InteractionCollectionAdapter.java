/*
 * Bridges InteractionCollection to Gson's streaming reader and writer with no mapping code of its
 * own. Reads and writes go to ParseUtils, along with the Gson kept from construction.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.InteractionCollection;

import java.io.IOException;

class Stag$InteractionCollectionAdapter extends TypeAdapter<InteractionCollection> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$InteractionCollectionAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final InteractionCollection model) throws IOException {
        // Serialization of the InteractionCollection happens entirely in the matching
        // ParseUtils.write overload.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public InteractionCollection read(final JsonReader jsonReader) throws IOException {
        // parseInteractionCollection does the reading, and its result is returned as is.
        return ParseUtils.parseInteractionCollection(mGson, jsonReader);
    }
}
