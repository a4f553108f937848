/*
 * Acts as Gson's TypeAdapter for UserBadge by handing each read and write to ParseUtils. The Gson
 * captured at construction is passed along on both paths.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.UserBadge;

import java.io.IOException;

class Stag$UserBadgeAdapter extends TypeAdapter<UserBadge> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$UserBadgeAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final UserBadge model) throws IOException {
        // Serialization of a UserBadge is done entirely by the matching ParseUtils.write overload.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public UserBadge read(final JsonReader jsonReader) throws IOException {
        // parseUserBadge reads the value using this adapter's Gson, and its result is returned
        // without extra checks.
        return ParseUtils.parseUserBadge(mGson, jsonReader);
    }
}
