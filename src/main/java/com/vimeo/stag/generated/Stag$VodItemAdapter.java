/*
 * Acts as Gson's TypeAdapter for VodItem as a thin delegate to ParseUtils. The Gson captured in
 * the constructor goes along on both paths.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.VodItem;

import java.io.IOException;

class Stag$VodItemAdapter extends TypeAdapter<VodItem> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$VodItemAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final VodItem model) throws IOException {
        // The VodItem overload of ParseUtils.write emits the whole value; nothing is written here
        // directly.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public VodItem read(final JsonReader jsonReader) throws IOException {
        // parseVodItem consumes the value at the reader's current token and returns the built
        // object.
        return ParseUtils.parseVodItem(mGson, jsonReader);
    }
}
