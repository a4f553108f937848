/*
 * Adapts PictureResource to Gson's TypeAdapter contract by forwarding both directions to
 * ParseUtils. The stored Gson is supplied on every call.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.PictureResource;

import java.io.IOException;

class Stag$PictureResourceAdapter extends TypeAdapter<PictureResource> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$PictureResourceAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final PictureResource model) throws IOException {
        // Serialization of a PictureResource is done wholly by the matching ParseUtils.write
        // overload.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public PictureResource read(final JsonReader jsonReader) throws IOException {
        // parsePictureResource consumes the value at the reader's current token, and its result is
        // returned without extra checks.
        return ParseUtils.parsePictureResource(mGson, jsonReader);
    }
}
