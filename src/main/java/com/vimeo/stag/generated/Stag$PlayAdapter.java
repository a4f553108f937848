/*
 * Acts as Gson's TypeAdapter for Play with no mapping logic of its own. Reads and writes go to
 * ParseUtils together with the Gson stored at construction.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.playback.Play;

import java.io.IOException;

class Stag$PlayAdapter extends TypeAdapter<Play> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$PlayAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Play model) throws IOException {
        // The whole Play value is written by the ParseUtils.write overload for that type.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Play read(final JsonReader jsonReader) throws IOException {
        // parsePlay reads the value from the reader and returns the result unchanged.
        return ParseUtils.parsePlay(mGson, jsonReader);
    }
}
