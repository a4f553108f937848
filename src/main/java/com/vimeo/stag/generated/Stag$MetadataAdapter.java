/*
 * Connects Metadata to Gson's TypeAdapter interface by delegating to ParseUtils. The Gson captured
 * in the constructor is passed into every call.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Metadata;

import java.io.IOException;

class Stag$MetadataAdapter extends TypeAdapter<Metadata> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$MetadataAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Metadata model) throws IOException {
        // The Metadata overload of ParseUtils.write emits everything; nothing is written here
        // directly.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Metadata read(final JsonReader jsonReader) throws IOException {
        // parseMetadata builds the result from the reader as the caller positioned it.
        return ParseUtils.parseMetadata(mGson, jsonReader);
    }
}
