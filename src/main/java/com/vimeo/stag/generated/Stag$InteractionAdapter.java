/*
 * Acts as Gson's TypeAdapter for Interaction by handing both directions to ParseUtils. The Gson
 * stored at construction is supplied on each call.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Interaction;

import java.io.IOException;

class Stag$InteractionAdapter extends TypeAdapter<Interaction> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$InteractionAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Interaction model) throws IOException {
        // The ParseUtils.write overload that accepts an Interaction performs the full
        // serialization.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Interaction read(final JsonReader jsonReader) throws IOException {
        // parseInteraction reads the value from the reader's current token and returns the result.
        return ParseUtils.parseInteraction(mGson, jsonReader);
    }
}
