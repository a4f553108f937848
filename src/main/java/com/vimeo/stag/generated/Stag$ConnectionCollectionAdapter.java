/*
 * Acts as Gson's TypeAdapter for ConnectionCollection without any mapping logic of its own. Both
 * serialization and parsing go to ParseUtils, together with the Gson given at construction.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.ConnectionCollection;

import java.io.IOException;

class Stag$ConnectionCollectionAdapter extends TypeAdapter<ConnectionCollection> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$ConnectionCollectionAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final ConnectionCollection model) throws IOException {
        // The ParseUtils.write overload accepting a ConnectionCollection writes the full value.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public ConnectionCollection read(final JsonReader jsonReader) throws IOException {
        // Reading is handled by parseConnectionCollection, which works from the reader's current
        // token onward.
        return ParseUtils.parseConnectionCollection(mGson, jsonReader);
    }
}
