/*
 * Each model has a parse method and a write overload, which pass a fresh instance or the given one
 * to two shared reflective routines, read and writeFields. Both look only at the fields that the
 * model's class itself declares, skip static, transient and synthetic ones, and map names through
 * jsonName. On read, field lookup scans those fields again for every key. Nested values, including
 * other models, go through the adapter that the given Gson returns for the field's type, so that
 * Gson decides how nested models and collections are read and written.
 */
package com.vimeo.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Category;
import com.vimeo.networking.model.CategoryList;
import com.vimeo.networking.model.Channel;
import com.vimeo.networking.model.ChannelList;
import com.vimeo.networking.model.Comment;
import com.vimeo.networking.model.CommentList;
import com.vimeo.networking.model.Connection;
import com.vimeo.networking.model.ConnectionCollection;
import com.vimeo.networking.model.Email;
import com.vimeo.networking.model.Embed;
import com.vimeo.networking.model.FeedItem;
import com.vimeo.networking.model.FeedList;
import com.vimeo.networking.model.Group;
import com.vimeo.networking.model.Interaction;
import com.vimeo.networking.model.InteractionCollection;
import com.vimeo.networking.model.Metadata;
import com.vimeo.networking.model.Paging;
import com.vimeo.networking.model.Picture;
import com.vimeo.networking.model.PictureCollection;
import com.vimeo.networking.model.PictureResource;
import com.vimeo.networking.model.PinCodeInfo;
import com.vimeo.networking.model.Preferences;
import com.vimeo.networking.model.Privacy;
import com.vimeo.networking.model.Quota;
import com.vimeo.networking.model.Recommendation;
import com.vimeo.networking.model.Space;
import com.vimeo.networking.model.StatsCollection;
import com.vimeo.networking.model.Tag;
import com.vimeo.networking.model.UploadQuota;
import com.vimeo.networking.model.User;
import com.vimeo.networking.model.UserBadge;
import com.vimeo.networking.model.UserList;
import com.vimeo.networking.model.Video;
import com.vimeo.networking.model.VideoFile;
import com.vimeo.networking.model.VideoList;
import com.vimeo.networking.model.VideosPreference;
import com.vimeo.networking.model.VimeoAccount;
import com.vimeo.networking.model.VodItem;
import com.vimeo.networking.model.VodList;
import com.vimeo.networking.model.Website;
import com.vimeo.networking.model.playback.Drm;
import com.vimeo.networking.model.playback.Play;
import com.vimeo.networking.model.playback.PlayProgress;
import com.vimeo.networking.model.playback.VideoLog;
import com.vimeo.networking.model.search.FacetOption;
import com.vimeo.networking.model.search.SearchFacet;
import com.vimeo.networking.model.search.SearchFacetCollection;
import com.vimeo.networking.model.search.SearchResponse;
import com.vimeo.networking.model.search.SearchResult;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads and writes each model of Stag$Factory as a JSON object, field by field as the model class
 * declares them (a field's JSON name is its @SerializedName, else its own name). Each field's value
 * goes through gson's adapter for the field's type, never the model's own type, which would lead
 * back to the model's Stag adapter and loop. Unknown keys are skipped; a JSON null reads as null.
 */
final class ParseUtils {

    /**
     * Private; every member is static, so no instance is needed.
     */
    private ParseUtils() {
    }

    /**
     * Each parse builds a fresh model with its no-arg constructor and fills it in place, so a key
     * that is absent from the JSON leaves that field at whatever the constructor set.
     */
    static Category parseCategory(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Category());
    }

    /**
     * A null Category writes a JSON null instead of an empty object.
     */
    static void write(Gson gson, JsonWriter writer, Category model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * The reader must be at the start of an object or at a null; an array or a string here makes
     * beginObject throw IllegalStateException.
     */
    static CategoryList parseCategoryList(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new CategoryList());
    }

    /**
     * The overload is chosen by the argument's static type, but the fields written come from the
     * runtime class, so a subclass instance writes only the subclass's own declared fields.
     */
    static void write(Gson gson, JsonWriter writer, CategoryList model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * A key repeated in one object is set twice, so its last value wins.
     */
    static Channel parseChannel(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Channel());
    }

    /**
     * Field order in the output follows getDeclaredFields, which Java does not fix, so it may
     * differ from the order in the source.
     */
    static void write(Gson gson, JsonWriter writer, Channel model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * Reads exactly one value and leaves the reader just past its closing brace, ready for
     * whatever follows in an enclosing array or object.
     */
    static ChannelList parseChannelList(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new ChannelList());
    }

    static void write(Gson gson, JsonWriter writer, ChannelList model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * Key matching is case-sensitive: a key "Text" does not fill a field whose JSON name is
     * "text".
     */
    static Comment parseComment(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Comment());
    }

    static void write(Gson gson, JsonWriter writer, Comment model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * An empty JSON object gives a CommentList with every field as its constructor left it; no key
     * is required.
     */
    static CommentList parseCommentList(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new CommentList());
    }

    static void write(Gson gson, JsonWriter writer, CommentList model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * Keys that name a superclass field are skipped on read, because only Connection's own
     * declarations are searched.
     */
    static Connection parseConnection(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Connection());
    }

    static void write(Gson gson, JsonWriter writer, Connection model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * Each JSON key costs a scan of the declared fields: an object with 10 keys, on a class with
     * 20 fields, takes up to 200 name comparisons.
     */
    static ConnectionCollection parseConnectionCollection(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new ConnectionCollection());
    }

    static void write(Gson gson, JsonWriter writer, ConnectionCollection model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * A field whose type is another model goes through Gson's adapter for that model type, which
     * may be its Stag adapter, and that adapter comes back here for the nested object, one level
     * per nesting.
     */
    static Drm parseDrm(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Drm());
    }

    static void write(Gson gson, JsonWriter writer, Drm model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * Types come from getGenericType, so a parameterized field such as a list keeps its element
     * type for Gson and is not read as raw maps.
     */
    static Email parseEmail(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Email());
    }

    static void write(Gson gson, JsonWriter writer, Email model) throws IOException {
        writeFields(gson, writer, model);
    }

    static Embed parseEmbed(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Embed());
    }

    static void write(Gson gson, JsonWriter writer, Embed model) throws IOException {
        writeFields(gson, writer, model);
    }

    static FacetOption parseFacetOption(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new FacetOption());
    }

    static void write(Gson gson, JsonWriter writer, FacetOption model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * If a field's adapter throws on a value, the exception leaves this method and the partly
     * filled FeedItem is never returned.
     */
    static FeedItem parseFeedItem(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new FeedItem());
    }

    static void write(Gson gson, JsonWriter writer, FeedItem model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * Nothing is cached between calls; each read builds its own instance and looks up its fields
     * again.
     */
    static FeedList parseFeedList(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new FeedList());
    }

    static void write(Gson gson, JsonWriter writer, FeedList model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * A transient field is neither read nor written, so it keeps its constructor value after
     * parsing and never appears in the output.
     */
    static Group parseGroup(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Group());
    }

    static void write(Gson gson, JsonWriter writer, Group model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * Static fields are ignored the same way, so a JSON key with the same name never overwrites a
     * shared constant.
     */
    static Interaction parseInteraction(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Interaction());
    }

    static void write(Gson gson, JsonWriter writer, Interaction model) throws IOException {
        writeFields(gson, writer, model);
    }

    static InteractionCollection parseInteractionCollection(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new InteractionCollection());
    }

    static void write(Gson gson, JsonWriter writer, InteractionCollection model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * With a JsonWriter that does not serialize nulls, a null field drops out of the object, name
     * and all; otherwise it is written as null.
     */
    static Metadata parseMetadata(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Metadata());
    }

    static void write(Gson gson, JsonWriter writer, Metadata model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * Write and read agree on names through jsonName, so parsing a written Paging maps each
     * written key back to the same field.
     */
    static Paging parsePaging(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Paging());
    }

    static void write(Gson gson, JsonWriter writer, Paging model) throws IOException {
        writeFields(gson, writer, model);
    }

    static Picture parsePicture(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Picture());
    }

    static void write(Gson gson, JsonWriter writer, Picture model) throws IOException {
        writeFields(gson, writer, model);
    }

    static PictureCollection parsePictureCollection(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new PictureCollection());
    }

    static void write(Gson gson, JsonWriter writer, PictureCollection model) throws IOException {
        writeFields(gson, writer, model);
    }

    static PictureResource parsePictureResource(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new PictureResource());
    }

    static void write(Gson gson, JsonWriter writer, PictureResource model) throws IOException {
        writeFields(gson, writer, model);
    }

    static PinCodeInfo parsePinCodeInfo(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new PinCodeInfo());
    }

    static void write(Gson gson, JsonWriter writer, PinCodeInfo model) throws IOException {
        writeFields(gson, writer, model);
    }

    static Play parsePlay(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Play());
    }

    static void write(Gson gson, JsonWriter writer, Play model) throws IOException {
        writeFields(gson, writer, model);
    }

    static PlayProgress parsePlayProgress(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new PlayProgress());
    }

    static void write(Gson gson, JsonWriter writer, PlayProgress model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * This Preferences is the networking model imported above, not the app's utils Preferences
     * that the screens use.
     */
    static Preferences parsePreferences(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Preferences());
    }

    static void write(Gson gson, JsonWriter writer, Preferences model) throws IOException {
        writeFields(gson, writer, model);
    }

    static Privacy parsePrivacy(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Privacy());
    }

    static void write(Gson gson, JsonWriter writer, Privacy model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * Publish is a class nested in VodItem, so its reader takes the plain name parsePublish and
     * builds new VodItem.Publish().
     */
    static VodItem.Publish parsePublish(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new VodItem.Publish());
    }

    static void write(Gson gson, JsonWriter writer, VodItem.Publish model) throws IOException {
        writeFields(gson, writer, model);
    }

    static Quota parseQuota(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Quota());
    }

    static void write(Gson gson, JsonWriter writer, Quota model) throws IOException {
        writeFields(gson, writer, model);
    }

    static Recommendation parseRecommendation(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Recommendation());
    }

    static void write(Gson gson, JsonWriter writer, Recommendation model) throws IOException {
        writeFields(gson, writer, model);
    }

    static SearchFacet parseSearchFacet(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new SearchFacet());
    }

    static void write(Gson gson, JsonWriter writer, SearchFacet model) throws IOException {
        writeFields(gson, writer, model);
    }

    static SearchFacetCollection parseSearchFacetCollection(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new SearchFacetCollection());
    }

    static void write(Gson gson, JsonWriter writer, SearchFacetCollection model) throws IOException {
        writeFields(gson, writer, model);
    }

    static SearchResponse parseSearchResponse(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new SearchResponse());
    }

    static void write(Gson gson, JsonWriter writer, SearchResponse model) throws IOException {
        writeFields(gson, writer, model);
    }

    static SearchResult parseSearchResult(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new SearchResult());
    }

    static void write(Gson gson, JsonWriter writer, SearchResult model) throws IOException {
        writeFields(gson, writer, model);
    }

    static Space parseSpace(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Space());
    }

    static void write(Gson gson, JsonWriter writer, Space model) throws IOException {
        writeFields(gson, writer, model);
    }

    static StatsCollection parseStatsCollection(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new StatsCollection());
    }

    static void write(Gson gson, JsonWriter writer, StatsCollection model) throws IOException {
        writeFields(gson, writer, model);
    }

    static Tag parseTag(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Tag());
    }

    static void write(Gson gson, JsonWriter writer, Tag model) throws IOException {
        writeFields(gson, writer, model);
    }

    static UploadQuota parseUploadQuota(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new UploadQuota());
    }

    static void write(Gson gson, JsonWriter writer, UploadQuota model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * Nested fields are resolved through the Gson given here, so the factories that Gson was built
     * with decide which adapter reads a nested model.
     */
    static User parseUser(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new User());
    }

    static void write(Gson gson, JsonWriter writer, User model) throws IOException {
        writeFields(gson, writer, model);
    }

    static UserBadge parseUserBadge(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new UserBadge());
    }

    static void write(Gson gson, JsonWriter writer, UserBadge model) throws IOException {
        writeFields(gson, writer, model);
    }

    static UserList parseUserList(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new UserList());
    }

    static void write(Gson gson, JsonWriter writer, UserList model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * Skipped keys are stored nowhere, so a Video read from JSON and written again leaves out
     * every key that had no matching field.
     */
    static Video parseVideo(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Video());
    }

    static void write(Gson gson, JsonWriter writer, Video model) throws IOException {
        writeFields(gson, writer, model);
    }

    static VideoFile parseVideoFile(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new VideoFile());
    }

    static void write(Gson gson, JsonWriter writer, VideoFile model) throws IOException {
        writeFields(gson, writer, model);
    }

    static VideoList parseVideoList(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new VideoList());
    }

    static void write(Gson gson, JsonWriter writer, VideoList model) throws IOException {
        writeFields(gson, writer, model);
    }

    static VideoLog parseVideoLog(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new VideoLog());
    }

    static void write(Gson gson, JsonWriter writer, VideoLog model) throws IOException {
        writeFields(gson, writer, model);
    }

    static VideosPreference parseVideosPreference(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new VideosPreference());
    }

    static void write(Gson gson, JsonWriter writer, VideosPreference model) throws IOException {
        writeFields(gson, writer, model);
    }

    static VimeoAccount parseVimeoAccount(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new VimeoAccount());
    }

    static void write(Gson gson, JsonWriter writer, VimeoAccount model) throws IOException {
        writeFields(gson, writer, model);
    }

    /**
     * read never calls the other parse methods: a Publish-typed field inside VodItem is reached
     * through gson.getAdapter, not through parsePublish directly.
     */
    static VodItem parseVodItem(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new VodItem());
    }

    static void write(Gson gson, JsonWriter writer, VodItem model) throws IOException {
        writeFields(gson, writer, model);
    }

    static VodList parseVodList(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new VodList());
    }

    static void write(Gson gson, JsonWriter writer, VodList model) throws IOException {
        writeFields(gson, writer, model);
    }

    static Website parseWebsite(Gson gson, JsonReader reader) throws IOException {
        return read(gson, reader, new Website());
    }

    /**
     * Getters are bypassed on write as setters are on read, so a value computed by a getter does
     * not appear in the output.
     */
    static void write(Gson gson, JsonWriter writer, Website model) throws IOException {
        writeFields(gson, writer, model);
    }

    private static <T> T read(Gson gson, JsonReader reader, T model) throws IOException {
        // The null token is consumed before returning, so the reader sits after it for the
        // caller's next read.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        reader.beginObject();
        while (reader.hasNext()) {
            // field() returns null both for an unknown key and for a key that names a static,
            // transient or synthetic field, so both are skipped the same way.
            Field field = field(model.getClass(), reader.nextName());
            if (field == null) {
                reader.skipValue();
                continue;
            }
            // The adapter reads exactly one value, nested objects and arrays included, and leaves
            // the reader at the next name.
            Object value = gson.getAdapter(TypeToken.get(field.getGenericType())).read(reader);
            try {
                // Assigns straight to the field, so any setter on the model is bypassed during
                // parsing.
                field.set(model, value);
            } catch (IllegalAccessException e) {
                // Rethrown as IOException, the only checked exception these methods declare.
                throw new IOException(e);
            }
        }
        // endObject needs every value to have been consumed, and the loop makes sure of that by
        // reading or skipping each one.
        reader.endObject();
        return model;
    }

    @SuppressWarnings("unchecked")
    private static void writeFields(Gson gson, JsonWriter writer, Object model) throws IOException {
        if (model == null) {
            writer.nullValue();
            return;
        }
        writer.beginObject();
        // Unlike read, this writes each field whether or not it was ever set, so a field left at a
        // default such as 0 or false still appears.
        for (Field field : model.getClass().getDeclaredFields()) {
            if (isSkipped(field)) {
                continue;
            }
            // setAccessible makes private fields readable here; read gets the same from field().
            field.setAccessible(true);
            // The name must come before its value; the adapter then writes exactly one value for
            // it.
            writer.name(jsonName(field));
            // The cast lets the Object value through an adapter typed for the field; the value
            // came from that very field, so its type matches or it is null.
            try {
                ((TypeAdapter<Object>) gson.getAdapter(TypeToken.get(field.getGenericType())))
                        .write(writer, field.get(model));
            } catch (IllegalAccessException e) {
                throw new IOException(e);
            }
        }
        writer.endObject();
    }

    private static Field field(Class<?> type, String jsonName) {
        // Only declared fields are searched, in getDeclaredFields order; if two fields map to the
        // same JSON name, the first one found gets the value on read, while write emits both under
        // that name.
        for (Field field : type.getDeclaredFields()) {
            if (!isSkipped(field) && jsonName(field).equals(jsonName)) {
                // Made accessible here so that read can set private fields.
                field.setAccessible(true);
                return field;
            }
        }
        // A null result tells read to skip the value.
        return null;
    }

    private static boolean isSkipped(Field field) {
        // Synthetic fields do not appear in the source, such as an inner class's hidden reference
        // to its outer instance.
        return Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                || field.isSynthetic();
    }

    private static String jsonName(Field field) {
        SerializedName name = field.getAnnotation(SerializedName.class);
        // Only the annotation's value() is used; names in its alternate list do not match on read.
        // A field with no annotation is matched as spelled, so a field userName expects the key
        // "userName".
        return name != null ? name.value() : field.getName();
    }
}
