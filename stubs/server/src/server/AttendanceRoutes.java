/*
 * Part of the backend stand-in (see BackendServer): attendance. A class section's attendance on a
 * day (and for a subject) is one row per student in "attendance", opened by the attendance
 * selector with status "0" (not taken) and no session; a submit sets "1" (present) or "2" (absent)
 * and its session, whose first submit takes the open row and each other session gets rows of its
 * own. The monitor and the students' totals are computed from these rows.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AttendanceRoutes {

    /** The app's dates: "2-3-2026" (zero-padded ones are read too). */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d-M-yyyy");

    static void register(BackendServer s) {
        s.action("get_attendance_settings", r -> s.db().get("attendance_settings"));
        // The periods of a class on a weekday; a teacher gets those of the subjects he teaches.
        s.action("get_subject_by_teacherid", r -> {
            JsonObject user = s.find("users", "id", r.get("teacherid"));
            boolean admin = user != null && user.get("role").getAsString().equals("admin");
            JsonArray subjects = new JsonArray();
            for (JsonObject period : s.findAll("subject_periods", "class_id", r.get("classid"))) {
                JsonObject subject = s.find("subjects", "subject_id", period.get("subject_id").getAsString());
                if (period.get("day").getAsString().equalsIgnoreCase(r.get("day"))
                        && (admin || subject.get("teacher_id").getAsString().equals(r.get("teacherid")))) {
                    JsonObject row = BackendServer.pick(subject, "name", "subject_id");
                    row.add("subjectIndex", period.get("period"));
                    subjects.add(row);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("subjectType", new JsonArray());
            reply.add("subjects", subjects);
            reply.add("substitute_subjects", new JsonArray());
            return reply;
        });
        // .../attendance_selector_api/<class>/<section>/<date>/<year>[/<subject>]: opens the sheet.
        s.action("attendance_selector_api", r -> {
            String date = day(r.arg(4));
            if (!BackendServer.sectionOf(s, r.arg(2), r.arg(3)) || date == null) {
                return status("FAILED");
            }
            String subject = trim(r.arg(6));
            for (JsonObject student : s.findAll("students", "section_id", r.arg(3))) {
                if (row(s, student.get("student_id").getAsString(), r.arg(2), r.arg(3), date, subject, "") == null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("attendance_id", s.nextId("attendance", "attendance_id"));
                    row.add("student_id", student.get("student_id"));
                    row.addProperty("class_id", r.arg(2));
                    row.addProperty("section_id", r.arg(3));
                    row.addProperty("timestamp", date);
                    row.addProperty("year", r.arg(5));
                    row.addProperty("subject_id", subject);
                    row.addProperty("session", "");
                    row.addProperty("status", "0");
                    s.table("attendance").add(row);
                }
            }
            return status("SUCCESS");
        });
        s.action("get_students_from_attendance_api", r -> sheet(s, r.arg(2), r.arg(3), day(r.arg(4)), trim(r.arg(6))));
        s.action("get_student_list_by_subjectid", r -> {
            JsonObject reply = new JsonObject();
            reply.add("studentList", sheet(s, r.get("class_id"), r.get("section_id"), day(r.get("timestamp")),
                    trim(r.get("subject_id"))));
            return reply;
        });
        // Both submit forms: "status_<attendance_id>" = "1" or "2" for the class section's sheet of
        // the day (and subject). An id from another day's sheet stands for its student.
        s.action("attendance_update_api", r -> {
            String date = day(r.get("timestamp"));
            String classId = r.get("class_id"), sectionId = r.get("section_id");
            String subject = trim(r.get("subject_id"));
            if (!BackendServer.sectionOf(s, classId, sectionId) || date == null) {
                return status("FAILED");
            }
            List<JsonObject> rows = new ArrayList<>();
            List<String> marks = new ArrayList<>();
            for (Map.Entry<String, String> field : r.form.entrySet()) {
                if (field.getKey().startsWith("status_")) {
                    JsonObject row = s.find("attendance", "attendance_id", field.getKey().substring(7));
                    if (row == null || !row.get("class_id").getAsString().equals(classId)
                            || !row.get("section_id").getAsString().equals(sectionId)
                            || !field.getValue().matches("[12]")) {
                        return status("FAILED");
                    }
                    rows.add(row);
                    marks.add(field.getValue());
                }
            }
            if (rows.isEmpty()) {
                return status("FAILED");
            }
            for (int i = 0; i < rows.size(); i++) {
                String student = rows.get(i).get("student_id").getAsString(), session = trim(r.get("session"));
                JsonObject row = row(s, student, classId, sectionId, date, subject, session);
                row = row != null ? row : row(s, student, classId, sectionId, date, subject, "");
                if (row == null) {
                    row = rows.get(i).deepCopy();
                    row.addProperty("attendance_id", s.nextId("attendance", "attendance_id"));
                    row.addProperty("timestamp", date);
                    row.addProperty("subject_id", subject);
                    s.table("attendance").add(row);
                }
                row.addProperty("status", marks.get(i));
                row.addProperty("session", session);
            }
            return status("SUCCESS");
        });
        // The sections whose attendance is still pending on the date (yyyy-MM-dd); the app shows
        // every other section as submitted.
        s.action("attendance_monitor", r -> {
            LocalDate date = LocalDate.parse(r.get("date"));
            JsonArray pending = new JsonArray();
            for (JsonObject section : s.findAll("sections", "section_id", null)) {
                String classId = section.get("class_id").getAsString(), sectionId = section.get("section_id").getAsString();
                boolean taken = false;
                for (JsonObject row : s.findAll("attendance", "section_id", sectionId)) {
                    taken |= row.get("timestamp").getAsString().equals(date.format(DAY)) && !row.get("status").getAsString().equals("0");
                }
                if (!taken) {
                    JsonObject teacher = s.find("teachers", "teacher_id", section.get("teacher_id").getAsString());
                    JsonObject item = new JsonObject();
                    item.addProperty("class_id", Integer.parseInt(classId));
                    item.add("className", s.find("classes", "class_id", classId).get("name"));
                    item.addProperty("section_id", Integer.parseInt(sectionId));
                    item.add("sectionName", section.get("name"));
                    item.add("user_id", teacher.get("teacher_id"));
                    item.add("name", teacher.get("name"));
                    item.addProperty("status", 0);
                    item.addProperty("timestamp", String.valueOf(date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
                    item.addProperty("date", date.toString());
                    item.addProperty("description", "Attendance pending");
                    pending.add(item);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("monitor", pending);
            return reply;
        });
        // .../get_student_attendance/<student>: one object with the student's totals.
        s.action("get_student_attendance", r -> {
            JsonArray reply = new JsonArray();
            if (s.find("students", "student_id", r.arg(2)) != null) {
                int present = 0, taken = 0;
                for (JsonObject row : s.findAll("attendance", "student_id", r.arg(2))) {
                    String status = row.get("status").getAsString();
                    taken += status.equals("0") ? 0 : 1;
                    present += status.equals("1") ? 1 : 0;
                }
                JsonObject totals = new JsonObject();
                totals.addProperty("total_percent", taken == 0 ? 0 : present * 100.0 / taken);
                totals.addProperty("present_total", present);
                totals.addProperty("total_working", taken);
                reply.add(totals);
            }
            return reply;
        });
    }

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }

    /** The date in the app's form, or null when it is none. */
    private static String day(String date) {
        try {
            return LocalDate.parse(trim(date), DAY).format(DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** A student's row in a sheet, or null. */
    private static JsonObject row(BackendServer s, String studentId, String classId, String sectionId, String date, String subject,
                                  String session) {
        for (JsonObject row : s.findAll("attendance", "student_id", studentId)) {
            if (row.get("class_id").getAsString().equals(classId) && row.get("section_id").getAsString().equals(sectionId)
                    && row.get("timestamp").getAsString().equals(date) && row.get("subject_id").getAsString().equals(subject)
                    && row.get("session").getAsString().equals(session)) {
                return row;
            }
        }
        return null;
    }

    /** An open sheet's rows as the app reads students: with name and roll. */
    private static JsonArray sheet(BackendServer s, String classId, String sectionId, String date, String subject) {
        JsonArray students = new JsonArray();
        for (JsonObject row : s.findAll("attendance", "section_id", sectionId)) {
            if (row.get("class_id").getAsString().equals(classId) && row.get("timestamp").getAsString().equals(date)
                    && row.get("subject_id").getAsString().equals(subject) && row.get("session").getAsString().isEmpty()) {
                JsonObject student = s.find("students", "student_id", row.get("student_id").getAsString());
                JsonObject copy = row.deepCopy();
                copy.add("name", student.get("name"));
                copy.add("roll", student.get("roll"));
                students.add(copy);
            }
        }
        return students;
    }
}
