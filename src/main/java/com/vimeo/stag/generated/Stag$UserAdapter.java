/*
 * Links User to Gson's streaming reader and writer as a thin delegate to ParseUtils. Each call
 * carries the Gson kept from construction.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.User;

import java.io.IOException;

class Stag$UserAdapter extends TypeAdapter<User> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$UserAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final User model) throws IOException {
        // The whole User value is written by the ParseUtils.write overload for that type.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public User read(final JsonReader jsonReader) throws IOException {
        // parseUser builds the result from the reader's current position and returns it unchanged.
        return ParseUtils.parseUser(mGson, jsonReader);
    }
}
