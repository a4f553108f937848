/*
 * Part of the backend stand-in (see BackendServer): the school's classes with their sections,
 * subjects and user lists, which many screens read.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class SchoolRoutes {

    /** Every class with its sections nested, as the class pickers read them. */
    static JsonArray classesWithSections(BackendServer s) {
        JsonArray classes = new JsonArray();
        for (JsonObject c : s.findAll("classes", "class_id", null)) {
            JsonObject row = c.deepCopy();
            JsonArray sections = new JsonArray();
            for (JsonObject section : s.findAll("sections", "class_id", c.get("class_id").getAsString())) {
                sections.add(section);
            }
            row.add("sections", sections);
            classes.add(row);
        }
        return classes;
    }

    static void register(BackendServer s) {
        s.action("get_class_list", r -> classesWithSections(s));
        s.action("get_class", r -> classesWithSections(s));
        s.action("get_subject_list", r -> {
            JsonArray subjects = new JsonArray();
            for (JsonObject subject : s.findAll("subjects", "class_id", r.get("class_id"))) {
                JsonObject row = BackendServer.pick(subject, "subject_id", "name", "class_id", "teacher_id");
                JsonObject teacher = s.find("teachers", "teacher_id", subject.get("teacher_id").getAsString());
                row.addProperty("teacher_name", teacher != null ? teacher.get("name").getAsString() : "");
                subjects.add(row);
            }
            return subjects;
        });
        // Users of one kind ("Teachers", "Students", "Parents"); students may be narrowed to a
        // class and section.
        s.action("get_user_list", r -> {
            String type = String.valueOf(r.get("type")).toLowerCase();
            String table = type.startsWith("teacher") ? "teachers" : type.startsWith("parent") ? "parents" : "students";
            String idField = table.substring(0, table.length() - 1) + "_id";
            JsonArray users = new JsonArray();
            for (JsonObject user : s.findAll(table, "class_id", table.equals("students") ? r.get("class_id") : null)) {
                if (r.get("section_id") != null && table.equals("students")
                        && !r.get("section_id").equals(user.get("section_id").getAsString())) {
                    continue;
                }
                JsonObject row = BackendServer.pick(user, idField, "name", "phone");
                row.addProperty("image_url", "https://portal.example/app/uploads/user/" + user.get(idField).getAsString() + ".png");
                users.add(row);
            }
            return users;
        });
    }
}
