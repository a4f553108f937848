/*
 * Plugs Channel into Gson's streaming API as a thin shim. Writing and reading both go to
 * ParseUtils, along with the Gson kept from the constructor.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Channel;

import java.io.IOException;

class Stag$ChannelAdapter extends TypeAdapter<Channel> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$ChannelAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Channel model) throws IOException {
        // Serialization is done entirely by the ParseUtils.write overload that accepts a Channel.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Channel read(final JsonReader jsonReader) throws IOException {
        // parseChannel builds the result, using the Gson field and whatever the reader holds next.
        return ParseUtils.parseChannel(mGson, jsonReader);
    }
}
