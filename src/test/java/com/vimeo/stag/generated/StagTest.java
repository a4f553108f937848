/*
 * Exercises Stag's generated Gson support for the Vimeo models. Stag$Factory must hand out its own
 * adapter only for a model class, and the Stag helpers must read and write runs of models on a
 * stream the caller manages. The Gson built here registers that factory so nested models also go
 * through the generated adapters. Array brackets belong to the caller: the tests open and close
 * them around readAll and expect write and writeAll to add none.
 */
package com.vimeo.stag.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Video;
import com.vimeo.networking.model.VodItem;

import org.junit.Test;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;

public class StagTest {
    /**
     * Shared by every test; the factory registered here is what readAll, write and writeAll are
     * handed as their Gson.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new Stag$Factory()).create();

    @Test
    public void factoryAnswersForListedModelsOnly() {
        Stag$Factory factory = new Stag$Factory();
        assertTrue(factory.create(gson, TypeToken.get(Video.class)) instanceof Stag$VideoAdapter);
        assertTrue(factory.create(gson, TypeToken.get(VodItem.Publish.class)) instanceof Stag$PublishAdapter);
        // Types without a generated adapter, even a list of a model, must get null so Gson falls
        // back to its own adapters.
        assertNull(factory.create(gson, TypeToken.get(String.class)));
        assertNull(factory.create(gson, new TypeToken<ArrayList<Video>>() {}));
    }

    @Test
    public void readAllGivesOneModelPerElementPastUnknownKeys() throws Exception {
        JsonReader reader = new JsonReader(new StringReader(
                "[{\"name\":\"a\",\"nested\":{\"x\":[1,2]}},{},{\"uri\":\"/videos/3\"}]"));
        reader.beginArray();
        // readAll must stop before the closing bracket and leave it unread; otherwise the endArray
        // call after it would throw.
        ArrayList<Video> videos = Stag.readAll(gson, Video.class, reader);
        reader.endArray();
        assertEquals(3, videos.size());
        for (Video video : videos) {
            assertNotNull(video);
        }
    }

    @Test
    public void writeAndWriteAllGiveOneObjectPerModelWithoutBrackets() throws Exception {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        // Lenient mode lets the writer emit more than one top-level value, which the "{}{}"
        // expected from writeAll below needs.
        writer.setLenient(true);
        Stag.write(gson, Video.class, writer, new Video());
        // A fresh Video writes as an empty object, so its unset fields add no keys.
        assertEquals("{}", out.toString());

        StringWriter all = new StringWriter();
        JsonWriter allWriter = new JsonWriter(all);
        allWriter.setLenient(true);
        Stag.writeAll(gson, Video.class, allWriter, new ArrayList<>(Arrays.asList(new Video(), new Video())));
        assertEquals("{}{}", all.toString());
    }
}
