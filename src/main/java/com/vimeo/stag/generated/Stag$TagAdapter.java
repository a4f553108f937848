/*
 * Routes Gson's streaming serialization of Tag to ParseUtils. Both directions pass on the Gson
 * captured by the constructor.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Tag;

import java.io.IOException;

class Stag$TagAdapter extends TypeAdapter<Tag> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$TagAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Tag model) throws IOException {
        // The ParseUtils.write overload accepting a Tag produces all of the output.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Tag read(final JsonReader jsonReader) throws IOException {
        // parseTag consumes the value at the reader's current token and returns the result.
        return ParseUtils.parseTag(mGson, jsonReader);
    }
}
