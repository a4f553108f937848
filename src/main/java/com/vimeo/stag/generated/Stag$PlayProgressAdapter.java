/*
 * Bridges PlayProgress to Gson's streaming API through a thin delegate to ParseUtils. The Gson
 * captured in the constructor goes with every call.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.playback.PlayProgress;

import java.io.IOException;

class Stag$PlayProgressAdapter extends TypeAdapter<PlayProgress> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$PlayProgressAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final PlayProgress model) throws IOException {
        // This method adds no output of its own; the PlayProgress overload of ParseUtils.write
        // emits everything.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public PlayProgress read(final JsonReader jsonReader) throws IOException {
        // parsePlayProgress does the parsing, starting from the reader's current position and
        // using this adapter's Gson.
        return ParseUtils.parsePlayProgress(mGson, jsonReader);
    }
}
