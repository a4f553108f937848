/*
 * Routes Gson's streaming reads and writes of VideoLog to ParseUtils. Both directions pass on the
 * Gson given to the constructor.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.playback.VideoLog;

import java.io.IOException;

class Stag$VideoLogAdapter extends TypeAdapter<VideoLog> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$VideoLogAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final VideoLog model) throws IOException {
        // The ParseUtils.write overload accepting a VideoLog produces all of the output.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public VideoLog read(final JsonReader jsonReader) throws IOException {
        // parseVideoLog consumes the value at the reader's current token, uses this adapter's
        // Gson, and returns the result.
        return ParseUtils.parseVideoLog(mGson, jsonReader);
    }
}
