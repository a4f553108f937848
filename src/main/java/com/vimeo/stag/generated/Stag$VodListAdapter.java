/*
 * Bridges VodList to Gson's streaming API by forwarding both directions to ParseUtils. The Gson
 * held since construction is passed into each call.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.VodList;

import java.io.IOException;

class Stag$VodListAdapter extends TypeAdapter<VodList> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$VodListAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final VodList model) throws IOException {
        // Output for a VodList comes wholly from the ParseUtils.write overload typed for it.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public VodList read(final JsonReader jsonReader) throws IOException {
        // parseVodList builds the object from the reader as given, using this adapter's Gson, and
        // returns it.
        return ParseUtils.parseVodList(mGson, jsonReader);
    }
}
