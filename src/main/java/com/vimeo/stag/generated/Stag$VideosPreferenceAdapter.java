/*
 * Adapts VideosPreference to Gson's TypeAdapter contract by forwarding each read and write to
 * ParseUtils. The stored Gson is supplied on every call.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.VideosPreference;

import java.io.IOException;

class Stag$VideosPreferenceAdapter extends TypeAdapter<VideosPreference> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$VideosPreferenceAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final VideosPreference model) throws IOException {
        // Serialization of a VideosPreference happens entirely in the ParseUtils.write overload
        // typed for it.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public VideosPreference read(final JsonReader jsonReader) throws IOException {
        // parseVideosPreference builds the result from the reader as positioned by the caller, and
        // that result is returned without extra checks.
        return ParseUtils.parseVideosPreference(mGson, jsonReader);
    }
}
