/*
 * Part of the backend stand-in (see BackendServer): SMS to everyone, to classes, to chosen
 * students or to chosen teachers (the section SMS picker lists its students from the attendance
 * routes).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class SmsRoutes {

    static void register(BackendServer s) {
        // class_id "0" is the whole school: every student, teacher and parent.
        s.action("create_mass_sms", r -> {
            if (!"0".equals(r.get("class_id"))) {
                return send(s, r, "all", classes(s, r.get("class_id")));
            }
            List<JsonObject> everyone = s.findAll("students", null, null);
            everyone.addAll(s.findAll("teachers", null, null));
            everyone.addAll(s.findAll("parents", null, null));
            return send(s, r, "all", everyone);
        });
        s.action("class_sms_api", r -> send(s, r, "class", classes(s, ids(r, "class_id").toArray(new String[0]))));
        s.action("section_sms_api", r -> send(s, r, "section", rows(s, "students", "student_id", ids(r, "student_id"))));
        s.action("teacher_sms_api", r -> send(s, r, "teachers", rows(s, "teachers", "teacher_id", ids(r, "teacher_id"))));
    }

    /** The values of the form's array fields name[0], name[1], ... */
    private static List<String> ids(BackendServer.Request r, String name) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; r.get(name + "[" + i + "]") != null; i++) {
            ids.add(r.get(name + "[" + i + "]"));
        }
        return ids;
    }

    /** The rows with these ids, or null when one of them is unknown. */
    private static List<JsonObject> rows(BackendServer s, String table, String field, List<String> ids) {
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids) {
            JsonObject row = s.find(table, field, id);
            if (row == null) {
                return null;
            }
            rows.add(row);
        }
        return rows;
    }

    /** The students of these classes, or null when one of them is unknown. */
    private static List<JsonObject> classes(BackendServer s, String... classIds) {
        List<JsonObject> students = new ArrayList<>();
        for (String classId : classIds) {
            if (s.find("classes", "class_id", String.valueOf(classId)) == null) {
                return null;
            }
            students.addAll(s.findAll("students", "class_id", classId));
        }
        return students;
    }

    /** Checks the sender and the text, texts each receiver and keeps the message with its receivers. */
    private static JsonObject send(BackendServer s, BackendServer.Request r, String type, List<JsonObject> receivers) {
        JsonObject user = s.find("users", "id", String.valueOf(r.get("user_id")));
        String text = r.get("description");
        if (user == null || !user.get("password").getAsString().equals(r.get("password"))) {
            return reply(false, "Invalid user");
        } else if (text == null || text.trim().isEmpty()) {
            return reply(false, "The message is empty");
        } else if (receivers == null || receivers.isEmpty()) {
            return reply(false, "No such receivers");
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("sms_id", String.valueOf(s.table("sms").size() + 1));
        sms.addProperty("type", type);
        sms.addProperty("user_id", r.get("user_id"));
        sms.addProperty("description", text);
        sms.addProperty("timestamp", System.currentTimeMillis() / 1000);
        JsonArray to = new JsonArray();
        for (JsonObject receiver : receivers) {
            to.add(BackendServer.pick(receiver, "name", "phone"));
            JsonObject out = new JsonObject();
            out.add("to", receiver.get("phone"));
            out.addProperty("from", "AD-CAMPUS");
            out.addProperty("text", text);
            s.outbox.add(out);
        }
        sms.add("receivers", to);
        s.table("sms").add(sms);
        JsonObject reply = reply(true, "SMS sent to " + receivers.size() + " receivers");
        reply.addProperty("count", receivers.size());
        return reply;
    }

    /** The reply the SMS screens read: status "SUCCESS" (exactly) or "FAILED", and a message. */
    private static JsonObject reply(boolean ok, String message) {
        JsonObject o = BackendServer.status(ok, message);
        o.addProperty("status", ok ? "SUCCESS" : "FAILED");
        return o;
    }
}
