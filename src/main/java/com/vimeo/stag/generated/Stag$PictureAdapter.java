/*
 * Gives Gson a TypeAdapter for Picture that forwards every read and write to ParseUtils. The Gson
 * from the constructor travels with each call.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Picture;

import java.io.IOException;

class Stag$PictureAdapter extends TypeAdapter<Picture> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$PictureAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Picture model) throws IOException {
        // The ParseUtils.write overload accepting a Picture produces the full output.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Picture read(final JsonReader jsonReader) throws IOException {
        // parsePicture reads the value, using the Gson this adapter holds, and its result is
        // returned unchanged.
        return ParseUtils.parsePicture(mGson, jsonReader);
    }
}
