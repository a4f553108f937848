/*
 * Routes Gson's streaming reads and writes of FeedItem to ParseUtils. The Gson from the
 * constructor goes along with every call.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.FeedItem;

import java.io.IOException;

class Stag$FeedItemAdapter extends TypeAdapter<FeedItem> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$FeedItemAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final FeedItem model) throws IOException {
        // Serialization is done wholly by the ParseUtils.write overload for FeedItem.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public FeedItem read(final JsonReader jsonReader) throws IOException {
        // parseFeedItem does the parsing, starting from the reader exactly as it was handed in.
        return ParseUtils.parseFeedItem(mGson, jsonReader);
    }
}
