/*
 * Part of the backend stand-in (see BackendServer): SMS to everyone, to classes, to chosen
 * students or to chosen teachers, and the day's attendance rows of a section that the section
 * SMS picker lists its students from.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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

        // .../attendance_selector_api/<class>/<section>/<d-M-yyyy>/<year>[/<subject>]: makes the
        // section's attendance rows of that day (unmarked, status "0") unless they exist.
        s.action("attendance_selector_api", r -> {
            JsonObject section = s.find("sections", "section_id", String.valueOf(r.arg(3)));
            if (section == null || !section.get("class_id").getAsString().equals(r.arg(2)) || !isDate(r.arg(4))) {
                return reply(false, "Unknown class, section or date");
            }
            for (JsonObject student : s.findAll("students", "section_id", r.arg(3))) {
                String studentId = student.get("student_id").getAsString();
                if (attendance(s, r, studentId).isEmpty()) {
                    JsonObject row = BackendServer.pick(student, "class_id", "section_id", "student_id");
                    row.addProperty("attendance_id", s.nextId("attendance", "attendance_id"));
                    row.addProperty("timestamp", r.arg(4));
                    row.addProperty("year", String.valueOf(r.arg(5)));
                    row.addProperty("subject_id", r.arg(6) == null ? "" : r.arg(6));
                    row.addProperty("class_routine_id", "");
                    row.addProperty("status", "0");
                    s.table("attendance").add(row);
                }
            }
            return reply(true, null);
        });
        s.action("get_students_from_attendance_api", r -> {
            JsonArray students = new JsonArray();
            for (JsonObject row : attendance(s, r, null)) {
                JsonObject student = row.deepCopy();
                JsonObject info = s.find("students", "student_id", row.get("student_id").getAsString());
                student.add("name", info.get("name"));
                student.add("roll", info.get("roll"));
                students.add(student);
            }
            return students;
        });
    }

    /** The attendance rows of the request's class, section, day, year and subject (one student's, or all). */
    private static List<JsonObject> attendance(BackendServer s, BackendServer.Request r, String studentId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : s.findAll("attendance", "section_id", r.arg(3))) {
            if (row.get("class_id").getAsString().equals(r.arg(2)) && row.get("timestamp").getAsString().equals(r.arg(4))
                    && row.get("year").getAsString().equals(String.valueOf(r.arg(5)))
                    && row.get("subject_id").getAsString().equals(r.arg(6) == null ? "" : r.arg(6))
                    && (studentId == null || row.get("student_id").getAsString().equals(studentId))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static boolean isDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("d-M-yyyy");
        format.setLenient(false);
        try {
            return date != null && date.matches("\\d{1,2}-\\d{1,2}-\\d{4}") && format.parse(date) != null;
        } catch (ParseException e) {
            return false;
        }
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
