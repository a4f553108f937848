/*
 * Part of the backend stand-in (see BackendServer): what the student and parent screens show of
 * one student (the profile and its photo, the marks by exam from the "marks" table that marks
 * entry fills, the attendance by subject from the "attendance" table), the events of a class and
 * section, and the school's contacts for parents. Also the header of the student and parent home
 * (the signed-in user's name, photo and class), the images of the board's banners, the school's
 * logo and the pictures of the admin home's links, and a student's fee invoices with what has
 * been paid of them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class StudentHomeRoutes {
    /** The order in which the parents' help page lists the school's contacts. */
    private static final List<String> CONTACTS = Arrays.asList("itadmin", "office", "principal");

    /** A percentage's grade. */
    static String grade(double percent) {
        return percent >= 90 ? "A+" : percent >= 80 ? "A" : percent >= 70 ? "B" : percent >= 60 ? "C"
                : percent >= 50 ? "D" : "F";
    }

    static void register(BackendServer s) {
        // An array of one profile, or none for an unknown id; the ids of "Teachers" and "Parents"
        // are theirs, any other user type asks for a student.
        s.action("get_student_profile", r -> {
            String type = String.valueOf(r.get("user_type"));
            String table = type.equals("Teachers") ? "teachers" : type.equals("Parents") ? "parents" : "students";
            JsonObject person = s.find(table, table.substring(0, table.length() - 1) + "_id", String.valueOf(r.get("student_id")));
            JsonArray reply = new JsonArray();
            if (person != null) {
                JsonObject profile = BackendServer.pick(person, "name", "birthday", "sex", "address", "phone", "email", "roll", "username");
                profile.add("gender", profile.remove("sex"));
                profile.add("user_name", profile.remove("username"));
                profile.addProperty("class", "");
                if (person.has("class_id")) {
                    profile.addProperty("class", s.find("classes", "class_id", person.get("class_id").getAsString()).get("name").getAsString()
                            + " " + s.find("sections", "section_id", person.get("section_id").getAsString()).get("name").getAsString());
                }
                if (!BackendServer.blank(BackendServer.pick(person, "image").get("image").getAsString())) {
                    profile.addProperty("image_url", "https://" + r.host + r.path.replace("index.php", "")
                            + "uploads/student_image/" + r.get("student_id") + ".jpg");
                }
                reply.add(profile);
            }
            return reply;
        });
        s.path("/app/uploads/student_image/", r -> {
            JsonObject student = s.find("students", "student_id", r.path.replaceAll(".*/|\\.jpg$", ""));
            return student == null || !student.has("image") ? null : Base64.getDecoder().decode(student.get("image").getAsString());
        });
        // {"exam_id", "marks": [{"subject", "mark_obtained", "grade"}]}: the student's marks in the
        // exam, one for each subject that has one.
        s.action("student_mark_information", r -> {
            List<JsonObject> marks = s.findAll("marks", "student_id", String.valueOf(r.get("student_id")));
            marks.removeIf(mark -> !mark.get("exam_id").getAsString().equals(r.get("exam_id")));
            marks.sort(Comparator.comparingInt(mark -> Integer.parseInt(mark.get("subject_id").getAsString())));
            JsonArray rows = new JsonArray();
            for (JsonObject mark : marks) {
                JsonObject row = new JsonObject();
                row.add("subject", s.find("subjects", "subject_id", mark.get("subject_id").getAsString()).get("name"));
                row.add("mark_obtained", mark.get("mark_obtained"));
                row.addProperty("grade", grade(mark.get("mark_obtained").getAsDouble() * 100 / mark.get("mark_total").getAsDouble()));
                rows.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("exam_id", r.get("exam_id"));
            reply.add("marks", rows);
            return reply;
        });
        // The student's attendance taken, by subject; the roll call without a subject is "Daily".
        s.action("consolidate_attendance", r -> {
            Map<String, int[]> bySubject = new TreeMap<>();
            for (JsonObject row : s.findAll("attendance", "student_id", String.valueOf(r.get("student_id")))) {
                String status = row.get("status").getAsString();
                if (!status.equals("0")) {
                    bySubject.computeIfAbsent(row.get("subject_id").getAsString(), k -> new int[2])[status.equals("1") ? 0 : 1]++;
                }
            }
            JsonArray reply = new JsonArray();
            for (Map.Entry<String, int[]> days : bySubject.entrySet()) {
                JsonObject subject = s.find("subjects", "subject_id", days.getKey());
                int present = days.getValue()[0], absent = days.getValue()[1];
                JsonObject row = new JsonObject();
                row.addProperty("subjectname", subject != null ? subject.get("name").getAsString() : "Daily");
                row.addProperty("attendance_percentage", Math.round(present * 100.0 / (present + absent)) + "%");
                row.addProperty("present_days", String.valueOf(present));
                row.addProperty("absent_days", String.valueOf(absent));
                reply.add(row);
            }
            return reply;
        });
        // The events of a class for all its sections ("") or for the section asked, by date.
        s.action("get_class_events", r -> {
            List<JsonObject> events = s.findAll("class_events", "class_id", String.valueOf(r.get("class_id")));
            events.removeIf(event -> !event.get("section_id").getAsString().isEmpty()
                    && !event.get("section_id").getAsString().equals(r.get("section_id")));
            events.sort(Comparator.comparing(event -> event.get("date").getAsString()));
            JsonArray reply = new JsonArray();
            for (JsonObject event : events) {
                reply.add(BackendServer.pick(event, "title", "description", "date"));
            }
            return reply;
        });
        // {"name", "image", "class_id"} of the signed-in student or parent (who has no class);
        // the image is relative to the school's URL, "" when there is none.
        s.action("get_student_profile_information", r -> {
            JsonObject user = HomeRoutes.signedIn(s, r.get("authentication_key"));
            if (user == null || !user.get("id").getAsString().equals(r.get("student_id"))
                    || !user.get("role").getAsString().equals(r.get("user_type"))) {
                return BackendServer.status(false, "Not signed in");
            }
            boolean parent = r.get("user_type").equals("parent");
            JsonObject person = parent ? s.find("parents", "parent_id", r.get("student_id")) : s.find("students", "student_id", r.get("student_id"));
            JsonObject reply = BackendServer.pick(person, "name", "class_id", "image");
            if (!BackendServer.blank(reply.get("image").getAsString())) {
                reply.addProperty("image", "uploads/student_image/" + r.get("student_id") + ".jpg");
            }
            return reply;
        });
        s.path("/app/uploads/notice_image/", r -> {
            JsonObject notice = s.find("notices", "notice_id", r.path.replaceAll(".*/|\\.png$", ""));
            return notice == null || !notice.has("image_data") ? null : Base64.getDecoder().decode(notice.get("image_data").getAsString());
        });
        // The school's logo and the pictures of the board's link rows: the placeholder image for each.
        s.path("/app/uploads/", r -> {
            String file = r.path.substring("/app/".length());
            boolean linked = s.db().getAsJsonObject("system_info").get("image").getAsString().endsWith(file);
            for (JsonObject notice : s.findAll("notices", "notice_category", "link")) {
                linked |= notice.get("notice").getAsString().endsWith(file);
            }
            return linked ? BackendServer.placeholder() : null;
        });
        // The invoices of a student, with the sum paid, what is due and the latest payment; for the
        // student or their parent only.
        s.action("get_student_invoices", r -> {
            JsonObject user = HomeRoutes.signedIn(s, r.get("authentication_key"));
            JsonObject student = s.find("students", "student_id", String.valueOf(r.get("student_id")));
            if (user == null || student == null || !user.get("id").equals(student.get(user.get("role").getAsString().equals("parent") ? "parent_id" : "student_id"))) {
                return BackendServer.status(false, "Not allowed");
            }
            JsonArray reply = new JsonArray();
            for (JsonObject invoice : s.findAll("invoices", "student_id", student.get("student_id").getAsString())) {
                JsonObject row = invoice.deepCopy();
                JsonObject last = BackendServer.pick(new JsonObject(), "method", "timestamp", "details");
                int paid = 0;
                for (JsonObject payment : s.findAll("payments", "invoice_id", invoice.get("invoice_id").getAsString())) {
                    paid += payment.get("amount").getAsInt();
                    last = payment;
                }
                int due = invoice.get("amount").getAsInt() - paid;
                row.addProperty("amount_paid", String.valueOf(paid));
                row.addProperty("due", String.valueOf(due));
                row.addProperty("status", due <= 0 ? "paid" : paid == 0 ? "unpaid" : "part paid");
                row.add("payment_method", last.get("method"));
                row.add("payment_timestamp", last.get("timestamp"));
                row.add("payment_details", last.get("details"));
                reply.add(row);
            }
            return reply;
        });
        // {"help_table": [{"type", "name", "mob_number"}]}: IT admin, office, principal in that order.
        s.action("admin_help_page_api", r -> {
            List<JsonObject> contacts = s.findAll("school_contacts", "type", null);
            contacts.sort(Comparator.comparingInt(contact -> CONTACTS.indexOf(contact.get("type").getAsString())));
            JsonArray table = new JsonArray();
            contacts.forEach(table::add);
            JsonObject reply = new JsonObject();
            reply.add("help_table", table);
            return reply;
        });
    }
}
