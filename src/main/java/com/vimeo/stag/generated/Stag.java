package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * <p>
 * Utility class for reading and writing JSON from Gson. Useful for situations where you receive a lot of models
 * to read/write all at once.
 * </p>
 */
public final class Stag {
    /**
     * Reads a {@code type} object from the provided {@link JsonReader} using {@code gson}
     *
     * @param gson   to read {@code type} objects from {@code reader}
     * @param type   class of the object's type
     * @param reader to read {@code type} objects from
     * @param <T>    the object type
     * @return the parsed object
     * @throws IOException
     */
    static <T> T read(Gson gson, Class<T> type, JsonReader reader) throws IOException {
        // getAdapter hands back whatever adapter this Gson resolves for type, which is a
        // Stag$Factory adapter only when that factory is registered with it.
        TypeAdapter<T> adapter = gson.getAdapter(type);
        return adapter.read(reader);
    }

    /**
     * Write a {@code type} object to the provided {@link JsonWriter} using {@code gson}
     *
     * @param gson   to write {@code type} objects to {@code writer}
     * @param type   class of the object's type
     * @param writer to write {@code type} objects to
     * @param object the object to write
     * @param <T>    the object type
     * @throws IOException
     */
    static <T> void write(Gson gson, Class<T> type, JsonWriter writer, T object) throws IOException {
        TypeAdapter<T> adapter = gson.getAdapter(type);
        adapter.write(writer, object);
    }

    /**
     * Writes a list of objects to the provided {@link JsonWriter} using {@code gson}
     * <p/>
     * This is useful when your object is a JSON array.
     *
     * @param gson        to write {@code type} objects to {@code writer}
     * @param type        class of the object's type
     * @param writer      to write {@code type} objects to
     * @param objectArray the list of objects to write
     * @param <T>         the object type
     * @throws IOException
     */
    static <T> void writeAll(Gson gson, Class<T> type, JsonWriter writer, ArrayList<T> objectArray) throws
                                                                                                           IOException {
        // The adapter is looked up once for the whole list rather than once per element.
        TypeAdapter<T> adapter = gson.getAdapter(type);
        // No array brackets are written, so the caller must open and close the JSON array around
        // this call. An empty list writes nothing, and a null list throws NullPointerException.
        for (T object : objectArray) {
            adapter.write(writer, object);
        }
    }

    /**
     * Reads a list of objects into an {@link ArrayList} from the provided {@link JsonReader} using {@code gson}
     * <p/>
     * This is useful when your object is a JSON array and you only want to read a chunk of it at a time. If you want
     * to read the Json without reifying an entire {@link ArrayList} you should use the Gson {@link JsonReader} APIs.
     *
     * @param gson   to read {@code type} objects from {@code reader}
     * @param type   class of the object's type
     * @param reader to read {@code type} objects from
     * @param <T>    the object type
     * @throws IOException
     */
    static <T> ArrayList<T> readAll(Gson gson, Class<T> type, JsonReader reader) throws IOException {
        ArrayList<T> objectArray = new ArrayList<>();
        TypeAdapter<T> adapter = gson.getAdapter(type);

        // hasNext only looks inside the current array or object, so the caller must call
        // beginArray before this and endArray after it. An empty array yields an empty list.
        while (reader.hasNext()) {
            T object = adapter.read(reader);
            objectArray.add(object);
        }

        return objectArray;
    }
}
