/*
 * Adapts Comment to Gson's TypeAdapter contract by forwarding to ParseUtils. The Gson captured at
 * construction travels with every call.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Comment;

import java.io.IOException;

class Stag$CommentAdapter extends TypeAdapter<Comment> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$CommentAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Comment model) throws IOException {
        // Output is produced entirely by the ParseUtils.write overload typed for Comment.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Comment read(final JsonReader jsonReader) throws IOException {
        // parseComment does the reading, consuming the value the caller has positioned the reader
        // on.
        return ParseUtils.parseComment(mGson, jsonReader);
    }
}
