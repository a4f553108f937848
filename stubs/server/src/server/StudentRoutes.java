/*
 * Part of the backend stand-in (see BackendServer): admissions (a multipart form with a photo),
 * the students of a class and section, edits of a student's profile, class routines, the exam
 * list and marks entry. Marks are kept in the "marks" table, one row per exam, student and
 * subject; its mark_id is made of those three ids.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class StudentRoutes {
    private static final List<String> DAYS = Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
            "Saturday", "Sunday");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
    private static final String[] STUDENT_FIELDS = {"student_id", "name", "roll", "sex", "birthday", "phone", "address",
            "username", "image"};

    /** The parts of a multipart/form-data body: text parts as text, file parts Base64-encoded. */
    static Map<String, String> multipart(byte[] body) {
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        if (!raw.startsWith("--")) {
            return parts;
        }
        String delimiter = "\r\n" + raw.substring(0, raw.indexOf("\r\n"));
        for (String part : ("\r\n" + raw).split(Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (headersEnd < 0 || !name.find() || name.start() > headersEnd) {
                continue;
            }
            byte[] content = part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name.group(1), name.group(3) != null ? Base64.getEncoder().encodeToString(content)
                    : new String(content, StandardCharsets.UTF_8));
        }
        return parts;
    }

    static List<JsonObject> studentsOf(BackendServer s, String classId, String sectionId) {
        List<JsonObject> students = s.findAll("students", "class_id", String.valueOf(classId));
        students.removeIf(student -> !student.get("section_id").getAsString().equals(sectionId));
        // By roll number; a blank or other roll comes after them, in the order of admission.
        students.sort(Comparator.comparingLong(student -> student.get("roll").getAsString().matches("\\d{1,18}")
                ? Long.parseLong(student.get("roll").getAsString()) : Long.MAX_VALUE));
        return students;
    }

    static void register(BackendServer s) {
        s.action("admission", r -> {
            Map<String, String> form = multipart(r.body);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "false");
            if (BackendServer.blank(form.get("name")) || BackendServer.blank(form.get("username")) || BackendServer.blank(form.get("password"))) {
                reply.addProperty("message", "Name, username and password are required");
            } else if (!BackendServer.sectionOf(s, form.get("class_id"), form.get("section_id"))) {
                reply.addProperty("message", "No such class and section");
            } else if (s.find("students", "username", form.get("username")) != null) {
                reply.addProperty("message", "This username is taken");
            } else {
                JsonObject student = new JsonObject();
                student.addProperty("student_id", s.nextId("students", "student_id"));
                for (String f : new String[]{"name", "phone", "username", "password", "father_name", "roll", "religion",
                        "caste", "address", "sex", "birthday", "class_id", "section_id"}) {
                    student.addProperty(f, form.getOrDefault(f, ""));
                }
                student.addProperty("parent_id", "");
                student.addProperty("image", form.getOrDefault("profile_image", ""));
                s.table("students").add(student);
                reply.addProperty("status", "true");
                reply.add("student_id", student.get("student_id"));
            }
            return reply;
        });
        s.action("get_students_list", r -> {
            JsonArray students = new JsonArray();
            for (JsonObject student : studentsOf(s, r.get("class_id"), r.get("section_id"))) {
                students.add(BackendServer.pick(student, STUDENT_FIELDS));
            }
            return students;
        });
        // An unknown student gets no route (404), which the app hears as a failed request.
        s.action("edit_student_profile", r -> {
            // The signed-in user's own profile: its account's name, email, phone and address.
            if (String.valueOf(r.get("student_id")).equals(r.get("login_user_id"))) {
                JsonObject account = AccountRoutes.account(s, r.get("login_type"), r.get("login_user_id"));
                if (account == null || BackendServer.blank(r.get("name"))) {
                    return null;
                }
                account.addProperty("name", r.get("name"));
                account.addProperty("email", r.get("username"));
                account.addProperty("phone", r.get("phone"));
                account.addProperty("address", r.get("address"));
                return BackendServer.status(true, null);
            }
            JsonObject student = s.find("students", "student_id", String.valueOf(r.get("student_id")));
            if (student == null || BackendServer.blank(r.get("name"))) {
                return null;
            }
            for (String f : new String[]{"name", "phone", "roll", "address", "sex", "birthday", "username"}) {
                student.addProperty(f, String.valueOf(r.get(f)));
            }
            if (!BackendServer.blank(r.get("password"))) {
                student.addProperty("password", r.get("password"));
            }
            if (!BackendServer.blank(r.get("image"))) {
                student.addProperty("image", r.get("image").replaceAll("\\s", ""));
            }
            return BackendServer.status(true, null);
        });

        // The week of a class and section, or of a student's class and section, by day and time.
        s.action("get_class_routine", r -> {
            JsonObject student = s.find("students", "student_id", String.valueOf(r.get("student_id")));
            String classId = student != null ? student.get("class_id").getAsString() : r.get("class_id");
            String sectionId = student != null ? student.get("section_id").getAsString() : r.get("section_id");
            List<JsonObject> periods = s.findAll("class_routines", "class_id", String.valueOf(classId));
            periods.removeIf(period -> !period.get("section_id").getAsString().equals(sectionId));
            periods.sort(Comparator.comparingInt((JsonObject period) -> DAYS.indexOf(period.get("day").getAsString()))
                    .thenComparing(period -> period.get("time_start").getAsString()));
            JsonArray routine = new JsonArray();
            for (JsonObject period : periods) {
                JsonObject row = BackendServer.pick(period, "day", "time_start", "time_end");
                JsonObject subject = s.find("subjects", "subject_id", period.get("subject_id").getAsString());
                row.add("subject", subject.get("name"));
                row.add("teacher_name", s.find("teachers", "teacher_id", subject.get("teacher_id").getAsString()).get("name"));
                routine.add(row);
            }
            return routine;
        });

        s.action("get_exam_list", r -> s.table("exams"));
        // The students of a section with their marks in one exam and subject (blank when none).
        s.action("marks_selector", r -> {
            String failure = checkMarkSheet(s, r);
            if (failure != null) {
                return BackendServer.status(false, failure);
            }
            JsonArray rows = new JsonArray();
            for (JsonObject student : studentsOf(s, r.get("class_id"), r.get("section_id"))) {
                String markId = markId(r, student);
                JsonObject mark = s.find("marks", "mark_id", markId);
                JsonObject row = BackendServer.pick(student, "student_id", "roll", "name");
                row.addProperty("mark_id", markId);
                row.addProperty("mark_obtained", mark != null ? mark.get("mark_obtained").getAsString() : "");
                row.addProperty("mark_total", r.get("total_mark"));
                rows.add(row);
            }
            return rows;
        });
        // Each "marks_obtained_<mark_id>" sets (or, blank, clears) one student's mark.
        s.action("update_marks", r -> {
            String failure = checkMarkSheet(s, r);
            if (failure != null) {
                return BackendServer.status(false, failure);
            }
            Map<String, String> marks = new HashMap<>();
            for (JsonObject student : studentsOf(s, r.get("class_id"), r.get("section_id"))) {
                String markId = markId(r, student);
                String mark = r.get("marks_obtained_" + markId);
                if (mark == null) {
                    continue;
                }
                if (!mark.isEmpty() && (!mark.matches("\\d+(\\.\\d+)?")
                        || Double.parseDouble(mark) > Double.parseDouble(r.get("total_mark")))) {
                    return BackendServer.status(false, "Marks must be numbers from 0 to " + r.get("total_mark"));
                }
                marks.put(markId, mark);
            }
            if (marks.isEmpty()) {
                return BackendServer.status(false, "No marks were sent");
            }
            for (Map.Entry<String, String> entry : marks.entrySet()) {
                s.table("marks").remove(s.find("marks", "mark_id", entry.getKey()));
                if (!entry.getValue().isEmpty()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("mark_id", entry.getKey());
                    for (String f : new String[]{"exam_id", "subject_id", "class_id", "section_id"}) {
                        row.addProperty(f, r.get(f));
                    }
                    row.addProperty("student_id", entry.getKey().split("_")[1]);
                    row.addProperty("mark_obtained", entry.getValue());
                    row.addProperty("mark_total", r.get("total_mark"));
                    row.addProperty("updated_by", r.get("user_id"));
                    s.table("marks").add(row);
                }
            }
            return BackendServer.status(true, null);
        });
    }

    /** The key of a student's mark in the request's exam and subject. */
    static String markId(BackendServer.Request r, JsonObject student) {
        return r.get("exam_id") + "_" + student.get("student_id").getAsString() + "_" + r.get("subject_id");
    }

    /** Why an exam, class, section, subject and total mark make no mark sheet, or null. */
    static String checkMarkSheet(BackendServer s, BackendServer.Request r) {
        JsonObject subject = s.find("subjects", "subject_id", String.valueOf(r.get("subject_id")));
        if (s.find("exams", "exam_id", String.valueOf(r.get("exam_id"))) == null
                || !BackendServer.sectionOf(s, r.get("class_id"), r.get("section_id"))
                || subject == null || !subject.get("class_id").getAsString().equals(r.get("class_id"))) {
            return "No such exam, class, section or subject";
        }
        if (!String.valueOf(r.get("total_mark")).matches("[1-9]\\d*")) {
            return "The total mark must be a whole number above 0";
        }
        return null;
    }
}
