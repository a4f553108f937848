/*
 * Part of the backend stand-in (see BackendServer): online exams. A student sees the exams of
 * their class and section, takes one (the answer key stays here), submits the answers, which are
 * stored, and gets the result and the review graded from the stored answers against the key.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ExamRoutes {
    private static final String[] EXAM_FIELDS = {"online_exam_id", "code", "title", "instruction", "duration", "class_id",
            "section_id", "subject_id", "exam_date", "time_start", "time_end", "minimum_percentage", "running_year", "status"};

    static void register(BackendServer s) {
        s.action("student_exam_list", r -> {
            JsonArray exams = new JsonArray();
            for (JsonObject exam : examsOf(s, r.get("student_id"))) {
                JsonObject row = BackendServer.pick(exam, EXAM_FIELDS);
                row.addProperty("examstatus", submission(s, exam, r.get("student_id")) != null ? "already_submitted" : "new");
                exams.add(row);
            }
            return exams;
        });
        s.action("take_online_exam", r -> {
            JsonObject exam = s.find("online_exams", "code", String.valueOf(r.get("online_exam_code")));
            JsonObject refusal = refusal(s, exam, r.get("student_id"));
            return refusal != null ? refusal : paper(s, exam);
        });
        s.action("submit_online_exam", r -> {
            JsonObject exam = s.find("online_exams", "online_exam_id", String.valueOf(r.get("online_exam_id")));
            JsonObject refusal = refusal(s, exam, r.get("student_id"));
            return refusal != null ? refusal : store(s, exam, r);
        });
        s.action("online_exam_result", r -> {
            JsonObject exam = s.find("online_exams", "online_exam_id", String.valueOf(r.get("online_exam_id")));
            JsonObject submitted = exam == null ? null : submission(s, exam, r.get("student_id"));
            if (submitted == null) {
                return "{\"result\": {\"obtained_mark\": null, \"result\": null}}"; // Gson drops null members
            }
            double obtained = 0, total = 0;
            for (JsonObject item : review(s, exam, submitted.getAsJsonObject("answers"))) {
                total += Double.parseDouble(item.get("mark").getAsString());
                obtained += Double.parseDouble(item.get("obtained_mark").getAsString());
            }
            double minimum = Double.parseDouble(exam.get("minimum_percentage").getAsString());
            JsonObject result = new JsonObject();
            result.addProperty("obtained_mark", number(obtained));
            result.addProperty("result", obtained * 100 >= minimum * total ? "pass" : "fail");
            JsonObject reply = new JsonObject();
            reply.add("result", result);
            return reply;
        });
        s.action("student_exam_info", r -> {
            JsonObject exam = s.find("online_exams", "online_exam_id", String.valueOf(r.get("online_exam_id")));
            JsonObject submitted = exam == null ? null : submission(s, exam, r.get("student_id"));
            JsonArray items = new JsonArray();
            if (submitted != null) {
                for (JsonObject item : review(s, exam, submitted.getAsJsonObject("answers"))) {
                    items.add(item);
                }
            }
            return items;
        });
    }

    /** The exam as the student takes it: the questions without the answer key. */
    private static JsonObject paper(BackendServer s, JsonObject exam) {
        JsonArray info = new JsonArray();
        info.add(BackendServer.pick(exam, EXAM_FIELDS));
        JsonArray questions = new JsonArray();
        for (JsonObject q : questions(s, exam)) {
            JsonObject row = BackendServer.pick(q, "question_id", "online_exam_id", "question_type", "question", "mark");
            if (q.has("option")) {
                row.add("option", q.get("option"));
            }
            if (q.has("left_side_options")) {
                JsonArray left = new JsonArray();
                for (JsonElement l : q.getAsJsonArray("left_side_options")) {
                    left.add(BackendServer.pick(l.getAsJsonObject(), "question_no", "question_id", "question", "mark"));
                }
                row.add("left_side_options", left);
                row.add("right_side_options", q.get("right_side_options"));
            }
            questions.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("exam_info", info);
        reply.add("questions", questions);
        return reply;
    }

    /** Keeps every answer field sent (question id, type_, questionNo_ keys) as the student's submission. */
    private static JsonObject store(BackendServer s, JsonObject exam, BackendServer.Request r) {
        JsonObject answers = new JsonObject();
        for (Map.Entry<String, String> field : r.form.entrySet()) {
            if (!field.getKey().equals("online_exam_id") && !field.getKey().equals("student_id")) {
                answers.addProperty(field.getKey(), field.getValue());
            }
        }
        JsonObject stored = new JsonObject();
        stored.add("online_exam_id", exam.get("online_exam_id"));
        stored.addProperty("student_id", r.get("student_id"));
        stored.add("answers", answers);
        s.table("online_exam_submissions").add(stored);
        return BackendServer.status(true, null);
    }

    /** The exams of the student's class and section (none for an unknown student). */
    private static List<JsonObject> examsOf(BackendServer s, String studentId) {
        List<JsonObject> exams = new ArrayList<>();
        JsonObject student = s.find("students", "student_id", String.valueOf(studentId));
        if (student != null) {
            for (JsonObject exam : s.findAll("online_exams", "class_id", student.get("class_id").getAsString())) {
                if (exam.get("section_id").getAsString().equals(student.get("section_id").getAsString())) {
                    exams.add(exam);
                }
            }
        }
        return exams;
    }

    /** Why the student may not take or submit this exam, or null. */
    private static JsonObject refusal(BackendServer s, JsonObject exam, String studentId) {
        if (exam == null || !examsOf(s, studentId).contains(exam)) {
            return BackendServer.status(false, "No such exam for this student");
        }
        return submission(s, exam, studentId) != null ? BackendServer.status(false, "Exam already submitted") : null;
    }

    private static JsonObject submission(BackendServer s, JsonObject exam, String studentId) {
        for (JsonObject row : s.findAll("online_exam_submissions", "online_exam_id", exam.get("online_exam_id").getAsString())) {
            if (row.get("student_id").getAsString().equals(studentId)) {
                return row;
            }
        }
        return null;
    }

    private static List<JsonObject> questions(BackendServer s, JsonObject exam) {
        return s.findAll("online_exam_questions", "online_exam_id", exam.get("online_exam_id").getAsString());
    }

    /**
     * One item per question with the key ("answer") and the student's answer ("student_answer")
     * as the texts shown, the question's mark and the mark obtained. A match question gives its
     * pairs as "left - right" texts and earns each left item's mark for a right pairing.
     */
    private static List<JsonObject> review(BackendServer s, JsonObject exam, JsonObject answers) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject q : questions(s, exam)) {
            JsonObject item = BackendServer.pick(q, "question_id", "online_exam_id", "question_type", "question");
            if (q.has("option")) {
                item.add("option", q.get("option"));
            }
            double mark = 0, obtained = 0;
            if (q.has("left_side_options")) {
                List<String> key = new ArrayList<>(), student = new ArrayList<>();
                for (JsonElement e : q.getAsJsonArray("left_side_options")) {
                    JsonObject left = e.getAsJsonObject();
                    String chosen = answer(answers, left.get("question_id").getAsString());
                    mark += left.get("mark").getAsDouble();
                    obtained += chosen.equals(left.get("answer_id").getAsString()) ? left.get("mark").getAsDouble() : 0;
                    key.add(left.get("question").getAsString() + " - " + text(q, "right_side_options", "answer_option", left.get("answer_id").getAsString()));
                    if (!chosen.isEmpty()) {
                        student.add(left.get("question").getAsString() + " - " + text(q, "right_side_options", "answer_option", chosen));
                    }
                }
                item.addProperty("answer", String.join(", ", key));
                item.addProperty("student_answer", String.join(", ", student));
            } else {
                String correct = q.get("correct_answer").getAsString(), given = answer(answers, q.get("question_id").getAsString());
                mark = q.get("mark").getAsDouble();
                boolean choice = q.get("question_type").getAsString().equals("multiple_choice");
                obtained = (choice ? given.equals(correct) : given.trim().equalsIgnoreCase(correct)) ? mark : 0;
                // a chosen option is sent and shown by its text
                item.addProperty("answer", choice ? text(q, "option", "option", correct) : correct);
                item.addProperty("student_answer", choice ? text(q, "option", "option", given) : given);
            }
            item.addProperty("mark", number(mark));
            item.addProperty("obtained_mark", number(obtained));
            items.add(item);
        }
        return items;
    }

    private static String answer(JsonObject answers, String field) {
        return answers.has(field) ? answers.get(field).getAsString() : "";
    }

    /** The text of the option with this id in one of the question's option lists ("" if none). */
    private static String text(JsonObject q, String list, String textField, String optionId) {
        for (JsonElement o : q.getAsJsonArray(list)) {
            if (o.getAsJsonObject().get("option_id").getAsString().equals(optionId)) {
                return o.getAsJsonObject().get(textField).getAsString();
            }
        }
        return "";
    }

    private static String number(double value) {
        return String.valueOf(value).replaceAll("\\.0$", "");
    }
}
