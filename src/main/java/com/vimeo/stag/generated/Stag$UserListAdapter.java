/*
 * Bridges UserList to Gson's streaming API by delegating both directions to ParseUtils. The Gson
 * held since construction accompanies every call.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.UserList;

import java.io.IOException;

class Stag$UserListAdapter extends TypeAdapter<UserList> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$UserListAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final UserList model) throws IOException {
        // The UserList overload of ParseUtils.write emits everything; nothing is written here
        // directly.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public UserList read(final JsonReader jsonReader) throws IOException {
        // parseUserList consumes the value at the reader's current token and returns the result.
        return ParseUtils.parseUserList(mGson, jsonReader);
    }
}
