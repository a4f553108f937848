/*
 * Serves Privacy objects to Gson by handing each read and write to ParseUtils. The Gson kept from
 * the constructor accompanies both calls.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Privacy;

import java.io.IOException;

class Stag$PrivacyAdapter extends TypeAdapter<Privacy> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$PrivacyAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Privacy model) throws IOException {
        // The ParseUtils.write overload accepting a Privacy performs the full serialization.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Privacy read(final JsonReader jsonReader) throws IOException {
        // parsePrivacy consumes the value at the reader's current token and returns the result.
        return ParseUtils.parsePrivacy(mGson, jsonReader);
    }
}
