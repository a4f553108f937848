/*
 * Adapts Recommendation to Gson's TypeAdapter contract as a thin delegate to ParseUtils. The
 * stored Gson travels with both the read and the write call.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Recommendation;

import java.io.IOException;

class Stag$RecommendationAdapter extends TypeAdapter<Recommendation> {
    private final Gson mGson;

    @SuppressWarnings("unused")
    public Stag$RecommendationAdapter(final Gson gson) {
        mGson = gson;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Recommendation model) throws IOException {
        // Serialization of a Recommendation is done entirely by the matching ParseUtils.write
        // overload.
        ParseUtils.write(mGson, jsonWriter, model);
    }

    @Override
    public Recommendation read(final JsonReader jsonReader) throws IOException {
        // parseRecommendation reads the value using this adapter's Gson, and its result is
        // returned without extra checks.
        return ParseUtils.parseRecommendation(mGson, jsonReader);
    }
}
