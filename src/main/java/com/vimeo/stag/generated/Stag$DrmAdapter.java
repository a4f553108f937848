/*
 * Bridges Gson's streaming API to ParseUtils for Drm. Each direction forwards to ParseUtils with
 * the Gson kept from construction.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.playback.Drm;

import java.io.IOException;

class Stag$DrmAdapter extends TypeAdapter<Drm> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$DrmAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Drm model) throws IOException {
        // The whole Drm value is written by the ParseUtils.write overload for that type.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Drm read(final JsonReader jsonReader) throws IOException {
        // parseDrm builds the returned object from the reader as the caller positioned it.
        return ParseUtils.parseDrm(mGson, jsonReader);
    }
}
