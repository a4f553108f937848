/*
 * Serves VideoFile objects to Gson by forwarding both directions to ParseUtils. The Gson captured
 * at construction is supplied each time.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.VideoFile;

import java.io.IOException;

class Stag$VideoFileAdapter extends TypeAdapter<VideoFile> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$VideoFileAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final VideoFile model) throws IOException {
        // Output for a VideoFile comes wholly from the matching ParseUtils.write overload.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public VideoFile read(final JsonReader jsonReader) throws IOException {
        // parseVideoFile does the parsing, starting at the reader's current position and using
        // this adapter's Gson.
        return ParseUtils.parseVideoFile(mGson, jsonReader);
    }
}
