/*
 * Connects Video to Gson's TypeAdapter interface through a thin delegate to ParseUtils. The Gson
 * kept from the constructor goes with each call.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Video;

import java.io.IOException;

class Stag$VideoAdapter extends TypeAdapter<Video> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$VideoAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Video model) throws IOException {
        // The ParseUtils.write overload typed for Video performs the full serialization.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Video read(final JsonReader jsonReader) throws IOException {
        // parseVideo builds the object from the reader as the caller positioned it and returns it
        // unchanged.
        return ParseUtils.parseVideo(mGson, jsonReader);
    }
}
