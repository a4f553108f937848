/*
 * Connects Email to Gson's TypeAdapter interface by forwarding reads and writes to ParseUtils. The
 * Gson held since construction is passed along each time.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Email;

import java.io.IOException;

class Stag$EmailAdapter extends TypeAdapter<Email> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$EmailAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Email model) throws IOException {
        // This method adds no output itself; the Email overload of ParseUtils.write produces all
        // of it.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Email read(final JsonReader jsonReader) throws IOException {
        // Parsing belongs to parseEmail, and its result comes back unchanged.
        return ParseUtils.parseEmail(mGson, jsonReader);
    }
}
