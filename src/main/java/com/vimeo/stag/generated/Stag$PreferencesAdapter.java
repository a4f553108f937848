/*
 * Connects Preferences to Gson's TypeAdapter interface by forwarding both directions to
 * ParseUtils. The Gson held since construction is passed along each time.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Preferences;

import java.io.IOException;

class Stag$PreferencesAdapter extends TypeAdapter<Preferences> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$PreferencesAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Preferences model) throws IOException {
        // Serialization of Preferences happens entirely in the ParseUtils.write overload typed for
        // it.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Preferences read(final JsonReader jsonReader) throws IOException {
        // parsePreferences builds the result from the reader as given, and its result is returned
        // unchanged.
        return ParseUtils.parsePreferences(mGson, jsonReader);
    }
}
