/*
 * Links Connection to Gson's streaming reader and writer by delegating to ParseUtils. The stored
 * Gson is supplied on each write and read.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Connection;

import java.io.IOException;

class Stag$ConnectionAdapter extends TypeAdapter<Connection> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$ConnectionAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Connection model) throws IOException {
        // This method does no writing of its own; the ParseUtils.write overload for Connection
        // emits everything.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Connection read(final JsonReader jsonReader) throws IOException {
        // parseConnection reads the value from the reader, using the Gson this adapter holds.
        return ParseUtils.parseConnection(mGson, jsonReader);
    }
}
