/*
 * Gives Gson a streaming TypeAdapter for CommentList that hands both directions to ParseUtils. The
 * same Gson instance from the constructor accompanies every call.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.CommentList;

import java.io.IOException;

class Stag$CommentListAdapter extends TypeAdapter<CommentList> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$CommentListAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final CommentList model) throws IOException {
        // Serialization of the CommentList happens wholly inside the matching ParseUtils.write
        // overload.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public CommentList read(final JsonReader jsonReader) throws IOException {
        // Parsing is delegated to parseCommentList, and its result is returned without further
        // checks.
        return ParseUtils.parseCommentList(mGson, jsonReader);
    }
}
