/*
 * Part of the backend stand-in (see BackendServer): the community study materials of the video
 * and e-book services (classes of a board, subjects of a class, and a subject's notes, question
 * papers, text books and lecture videos), the files they open, and the player config that the
 * Vimeo extractor reads for a video's streams.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

class StudyRoutes {
    /** Kind of material (as in the file URLs) to its id field; its table is "community_" + kind. */
    private static final Map<String, String> IDS = new HashMap<>();

    static {
        IDS.put("notes", "notes_id");
        IDS.put("papers", "question_paper_id");
        IDS.put("books", "book_id");
        IDS.put("videos", "video_id");
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    /**
     * The materials of the class and subject sent; files are opened through study_file on the
     * host and path asked, videos through their Vimeo page.
     */
    static JsonArray materials(BackendServer s, BackendServer.Request r, String kind) {
        JsonArray items = new JsonArray();
        for (JsonObject row : s.findAll("community_" + kind, "class_id", String.valueOf(r.get("class_id")))) {
            if (!row.get("subject_id").getAsString().equals(r.get("subject_id"))) {
                continue;
            }
            JsonObject item = row.deepCopy();
            String id = row.get(IDS.get(kind)).getAsString();
            if (kind.equals("videos")) {
                item.remove("qualities");
                item.addProperty("url", "https://vimeo.com/" + row.get("vimeo_id").getAsString());
            } else {
                item.remove("file");
                item.addProperty("url", "https://" + r.host.replaceAll(":\\d+$", "") + r.path + "?mobile/study_file/" + kind + "/" + id);
            }
            items.add(item);
        }
        return items;
    }

    /** A file kept beside the seed files. */
    static byte[] seedFile(String name) throws IOException {
        return Files.readAllBytes(Paths.get(System.getProperty("stub.seed", "stubs/server"), name));
    }

    static void register(BackendServer s) {
        for (String host : new String[]{"school-videos.example", "ebooks.example"}) {
            s.action(host, "get_class", r -> {
                JsonArray classes = new JsonArray();
                for (JsonObject c : s.findAll("community_classes", "board_id", String.valueOf(r.get("board_id")))) {
                    classes.add(BackendServer.pick(c, "class_id", "name"));
                }
                return wrap("classes", classes);
            });
        }
        s.action("get_subjects", r -> {
            JsonArray subjects = new JsonArray();
            for (JsonObject subject : s.findAll("community_subjects", "class_id", String.valueOf(r.get("class_id")))) {
                subjects.add(subject);
            }
            return wrap("subjects", subjects);
        });
        s.action("lecture_notes", r -> wrap("0", materials(s, r, "notes")));
        s.action("question_papers", r -> wrap("0", materials(s, r, "papers")));
        s.action("get_books", r -> wrap("books", materials(s, r, "books")));
        s.action("get_videos", r -> wrap("0", materials(s, r, "videos")));
        // index.php?mobile/study_file/<kind>/<id>: the bytes of the material's file (kept beside the seeds)
        s.action("study_file", r -> {
            JsonObject row = IDS.containsKey(r.arg(2)) ? s.find("community_" + r.arg(2), IDS.get(r.arg(2)), r.arg(3)) : null;
            return row == null || !row.has("file") ? null
                    : seedFile(row.get("file").getAsString());
        });
        // /video/config?<vimeo id>: the (community or school) video's progressive streams, one for each quality it has
        s.path("/video/config", r -> {
            JsonObject video = s.find("community_videos", "vimeo_id", String.valueOf(r.arg(0)));
            if (video == null) {
                video = s.find("school_videos", "vimeo_id", String.valueOf(r.arg(0)));
            }
            if (video == null) {
                return null;
            }
            JsonArray progressive = new JsonArray();
            for (JsonElement quality : video.getAsJsonArray("qualities")) {
                JsonObject stream = new JsonObject();
                stream.add("quality", quality);
                stream.addProperty("url", "https://player.vimeo.com/play/" + video.get("vimeo_id").getAsString()
                        + "/" + quality.getAsString() + ".mp4");
                progressive.add(stream);
            }
            JsonObject config = wrap("request", wrap("files", wrap("progressive", progressive)));
            config.add("video", BackendServer.pick(video, "title"));
            return config;
        });
    }
}
