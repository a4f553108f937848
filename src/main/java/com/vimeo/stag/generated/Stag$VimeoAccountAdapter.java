/*
 * Links VimeoAccount to Gson's streaming reader and writer by delegating to ParseUtils. Each call
 * carries the Gson kept from construction.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.VimeoAccount;

import java.io.IOException;

class Stag$VimeoAccountAdapter extends TypeAdapter<VimeoAccount> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$VimeoAccountAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final VimeoAccount model) throws IOException {
        // The whole VimeoAccount value is written by the matching ParseUtils.write overload.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public VimeoAccount read(final JsonReader jsonReader) throws IOException {
        // parseVimeoAccount does the reading, working from the reader's current position with this
        // adapter's Gson, and returns the result unchanged.
        return ParseUtils.parseVimeoAccount(mGson, jsonReader);
    }
}
