/*
 * Routes Gson's streaming reads and writes of Quota to ParseUtils. The Gson captured at
 * construction is supplied on every call.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Quota;

import java.io.IOException;

class Stag$QuotaAdapter extends TypeAdapter<Quota> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$QuotaAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Quota model) throws IOException {
        // The Quota overload of ParseUtils.write emits the whole value; nothing is written here
        // directly.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Quota read(final JsonReader jsonReader) throws IOException {
        // parseQuota builds the object from the reader exactly as the caller positioned it.
        return ParseUtils.parseQuota(mGson, jsonReader);
    }
}
