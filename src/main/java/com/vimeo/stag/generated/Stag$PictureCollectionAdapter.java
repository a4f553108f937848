/*
 * Routes Gson's streaming serialization of PictureCollection to ParseUtils. Both the write and
 * read paths pass on the Gson captured at construction.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.PictureCollection;

import java.io.IOException;

class Stag$PictureCollectionAdapter extends TypeAdapter<PictureCollection> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$PictureCollectionAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final PictureCollection model) throws IOException {
        // This method writes nothing itself; the PictureCollection overload of ParseUtils.write
        // emits the whole value.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public PictureCollection read(final JsonReader jsonReader) throws IOException {
        // parsePictureCollection builds the object from the reader exactly as the caller handed it
        // in.
        return ParseUtils.parsePictureCollection(mGson, jsonReader);
    }
}
