/*
 * Links PinCodeInfo to Gson's streaming reader and writer by delegating to ParseUtils. Each call
 * also passes along the Gson kept from construction.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.PinCodeInfo;

import java.io.IOException;

class Stag$PinCodeInfoAdapter extends TypeAdapter<PinCodeInfo> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$PinCodeInfoAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final PinCodeInfo model) throws IOException {
        // The ParseUtils.write overload typed for PinCodeInfo produces all of the output.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public PinCodeInfo read(final JsonReader jsonReader) throws IOException {
        // Parsing goes to parsePinCodeInfo, which works from the reader as positioned by the
        // caller.
        return ParseUtils.parsePinCodeInfo(mGson, jsonReader);
    }
}
