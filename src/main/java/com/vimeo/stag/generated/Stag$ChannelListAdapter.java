/*
 * Routes Gson's streaming serialization of ChannelList into ParseUtils. Each read and write call
 * also passes on the Gson given to the constructor.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.ChannelList;

import java.io.IOException;

class Stag$ChannelListAdapter extends TypeAdapter<ChannelList> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$ChannelListAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final ChannelList model) throws IOException {
        // The ChannelList overload of ParseUtils.write produces all the output; nothing is written
        // here directly.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public ChannelList read(final JsonReader jsonReader) throws IOException {
        // The reader goes to parseChannelList unchanged, and that method's result is returned as
        // is.
        return ParseUtils.parseChannelList(mGson, jsonReader);
    }
}
