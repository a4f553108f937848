/*
 * Gives Gson a TypeAdapter for VideoList with no mapping logic of its own. Reads and writes go to
 * ParseUtils, together with the Gson stored at construction.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.VideoList;

import java.io.IOException;

class Stag$VideoListAdapter extends TypeAdapter<VideoList> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$VideoListAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final VideoList model) throws IOException {
        // This method writes nothing itself; the VideoList overload of ParseUtils.write emits the
        // entire value.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public VideoList read(final JsonReader jsonReader) throws IOException {
        // parseVideoList reads the value from the reader as given and returns its result
        // unchanged.
        return ParseUtils.parseVideoList(mGson, jsonReader);
    }
}
