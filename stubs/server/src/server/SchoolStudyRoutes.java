/*
 * Part of the backend stand-in (see BackendServer): the school's own study materials of a class and
 * section (lecture notes, question papers, lecture videos with their chapters), the subjects of a
 * class, and the note and paper files in the school's uploads folder (the school's URL is
 * https://portal.example/app/ in seed-accounts).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

class SchoolStudyRoutes {

    /** The table's rows that match each of class_id, section_id and subject_id that the app sent. */
    static JsonArray rows(BackendServer s, BackendServer.Request r, String table) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : s.findAll(table, null, null)) {
            boolean match = true;
            for (String field : new String[]{"class_id", "section_id", "subject_id"}) {
                match &= r.get(field) == null || r.get(field).equals(row.get(field).getAsString());
            }
            if (match) {
                JsonObject item = row.deepCopy();
                item.remove("stored_file");
                rows.add(item);
            }
        }
        return rows;
    }

    /** The file of the row whose field is the file name at the end of the path asked. */
    static Object file(BackendServer s, BackendServer.Request r, String table, String field) throws IOException {
        JsonObject row = s.find(table, field, r.path.substring(r.path.lastIndexOf('/') + 1));
        return row == null ? null : StudyRoutes.seedFile(row.get("stored_file").getAsString());
    }

    static void register(BackendServer s) {
        s.action("get_subject_of_class", r -> {
            JsonArray subjects = new JsonArray();
            for (JsonObject subject : s.findAll("subjects", "class_id", String.valueOf(r.get("class_id")))) {
                subjects.add(BackendServer.pick(subject, "subject_id", "name", "class_id"));
            }
            return subjects;
        });
        s.action("view_lecture_notes", r -> {
            JsonObject reply = StudyRoutes.wrap("0", rows(s, r, "school_notes"));
            // the folder of the notes' files, beside index.php
            reply.addProperty("url", "https://" + r.host.replaceAll(":\\d+$", "")
                    + r.path.replace("index.php", "uploads/document/"));
            return reply;
        });
        s.action("view_question_papers", r -> StudyRoutes.wrap("0", rows(s, r, "school_papers")));
        s.action("view_video", r -> {
            JsonArray videos = rows(s, r, "school_videos");
            for (JsonElement video : videos) {
                video.getAsJsonObject().remove("qualities");
                video.getAsJsonObject().addProperty("url", "https://vimeo.com/" + video.getAsJsonObject().get("vimeo_id").getAsString());
            }
            JsonObject reply = StudyRoutes.wrap("0", videos);
            reply.addProperty("status", "true");
            return reply;
        });
        s.path("/app/uploads/document/", r -> file(s, r, "school_notes", "file"));
        s.path("/app/uploads/question_papers/", r -> file(s, r, "school_papers", "file_name"));
    }
}
