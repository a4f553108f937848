/*
 * Serves Space objects to Gson by forwarding each read and write to ParseUtils. The Gson kept from
 * the constructor is supplied each time.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Space;

import java.io.IOException;

class Stag$SpaceAdapter extends TypeAdapter<Space> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$SpaceAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Space model) throws IOException {
        // The Space overload of ParseUtils.write emits the entire value.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Space read(final JsonReader jsonReader) throws IOException {
        // parseSpace does the parsing, starting at the reader's current position.
        return ParseUtils.parseSpace(mGson, jsonReader);
    }
}
