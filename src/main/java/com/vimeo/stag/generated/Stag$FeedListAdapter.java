/*
 * Adapts FeedList to Gson's TypeAdapter contract by forwarding each direction to ParseUtils. The
 * Gson kept at construction accompanies both calls.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.FeedList;

import java.io.IOException;

class Stag$FeedListAdapter extends TypeAdapter<FeedList> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$FeedListAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final FeedList model) throws IOException {
        // The FeedList overload of ParseUtils.write emits the entire value.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public FeedList read(final JsonReader jsonReader) throws IOException {
        // parseFeedList builds the object from the reader and its result is returned unchanged.
        return ParseUtils.parseFeedList(mGson, jsonReader);
    }
}
