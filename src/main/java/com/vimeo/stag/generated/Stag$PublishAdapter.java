/*
 * Gives Gson a TypeAdapter for the nested VodItem.Publish type, forwarding both directions to
 * ParseUtils. Only VodItem is imported here because Publish is referenced through it.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.VodItem;

import java.io.IOException;

class Stag$PublishAdapter extends TypeAdapter<VodItem.Publish> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$PublishAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final VodItem.Publish model) throws IOException {
        // Output for a Publish comes wholly from the matching ParseUtils.write overload.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public VodItem.Publish read(final JsonReader jsonReader) throws IOException {
        // parsePublish does the reading and returns a VodItem.Publish built from the reader's
        // current value.
        return ParseUtils.parsePublish(mGson, jsonReader);
    }
}
