/*
 * Adapts UploadQuota to Gson's TypeAdapter contract by forwarding both directions to ParseUtils.
 * The stored Gson is supplied on every call.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.UploadQuota;

import java.io.IOException;

class Stag$UploadQuotaAdapter extends TypeAdapter<UploadQuota> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$UploadQuotaAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final UploadQuota model) throws IOException {
        // This method adds no output itself; the UploadQuota overload of ParseUtils.write emits
        // all of it.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public UploadQuota read(final JsonReader jsonReader) throws IOException {
        // parseUploadQuota does the reading, working from the reader exactly as the caller handed
        // it in.
        return ParseUtils.parseUploadQuota(mGson, jsonReader);
    }
}
