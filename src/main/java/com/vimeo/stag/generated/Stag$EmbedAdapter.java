/*
 * Serves Embed objects to Gson through a thin delegate to ParseUtils. Every call also supplies the
 * Gson captured by the constructor.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Embed;

import java.io.IOException;

class Stag$EmbedAdapter extends TypeAdapter<Embed> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$EmbedAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Embed model) throws IOException {
        // The ParseUtils.write overload that takes an Embed performs the full serialization.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Embed read(final JsonReader jsonReader) throws IOException {
        // parseEmbed consumes the value at the reader's current position and returns the result.
        return ParseUtils.parseEmbed(mGson, jsonReader);
    }
}
