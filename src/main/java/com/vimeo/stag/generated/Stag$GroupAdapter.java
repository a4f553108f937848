/*
 * Links Group to Gson's streaming API as a thin delegate to ParseUtils. Every write and read also
 * carries the Gson captured by the constructor.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Group;

import java.io.IOException;

class Stag$GroupAdapter extends TypeAdapter<Group> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$GroupAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Group model) throws IOException {
        // All output for a Group comes from the ParseUtils.write overload typed for it.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Group read(final JsonReader jsonReader) throws IOException {
        // Parsing goes to parseGroup, which uses this adapter's Gson and the reader as given.
        return ParseUtils.parseGroup(mGson, jsonReader);
    }
}
