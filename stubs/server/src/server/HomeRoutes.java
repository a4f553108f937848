/*
 * Part of the backend stand-in (see BackendServer): what the admin home and the screens it opens
 * read: the school's summary, a parent's children, help contacts, the signed-in user's profile,
 * call-back requests and support tickets, the accounts of a month, and the activity logs, computed
 * from the attendance and the SMS that the other routes stored. Also the SMS gateway that the help
 * screen's call-back request goes to.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class HomeRoutes {

    /** The school user whose sign-in handed out this key, or null. */
    static JsonObject signedIn(BackendServer s, String authKey) {
        return authKey == null || authKey.isEmpty() ? null : s.find("users", "authentication_key", authKey);
    }

    static void register(BackendServer s) {
        s.action("get_summary", r -> {
            JsonObject summary = new JsonObject();
            for (String table : new String[]{"students", "teachers", "parents", "classes"}) {
                summary.addProperty(table, s.table(table).size());
            }
            return summary;
        });
        s.action("get_children", r -> {
            JsonArray children = new JsonArray();
            for (JsonObject student : s.findAll("students", "parent_id", String.valueOf(r.get("parent_id")))) {
                JsonObject child = BackendServer.pick(student, "student_id", "name", "class_id", "section_id");
                child.addProperty("image", "https://portal.example/app/uploads/user/" + student.get("student_id").getAsString() + ".png");
                children.add(child);
            }
            JsonObject reply = new JsonObject();
            reply.add("children", children);
            return reply;
        });
        // Contacts of the app's maker: type "0" the account manager, "1" customer care.
        s.action("manager_help_page_api", r -> help(s, "0"));
        s.action("customer_help_page_api", r -> help(s, "1"));
        s.action("get_loggedin_user_profile", r -> {
            JsonArray profile = new JsonArray();
            JsonObject user = AccountRoutes.account(s, r.get("user_type"), r.get("login_user_id"));
            if (user != null) {
                JsonObject row = BackendServer.pick(user, "name", "email");
                row.add("mob_number", user.get("phone"));
                profile.add(row);
            }
            return profile;
        });
        s.action("update_callback_admin", r -> {
            JsonObject user = signedIn(s, r.get("authentication_key"));
            if (user == null) {
                return BackendServer.status(false, "Not signed in");
            }
            JsonObject request = BackendServer.pick(user, "name", "phone");
            request.add("user_id", user.get("id"));
            s.table("callbacks").add(request);
            return BackendServer.status(true, null);
        });
        s.action("create_support_ticket", r -> {
            JsonObject user = signedIn(s, r.get("authentication_key"));
            if (user == null) {
                return BackendServer.status(false, "Not signed in");
            } else if (BackendServer.blank(r.get("subject")) || BackendServer.blank(r.get("description"))) {
                return BackendServer.status(false, "Enter a subject and a description");
            }
            JsonObject ticket = new JsonObject();
            ticket.addProperty("ticket_id", String.valueOf(s.table("support_tickets").size() + 1));
            ticket.add("user_id", user.get("id"));
            ticket.addProperty("subject", r.get("subject"));
            ticket.addProperty("description", r.get("description"));
            ticket.addProperty("status", "open");
            s.table("support_tickets").add(ticket);
            JsonObject reply = BackendServer.status(true, null);
            reply.add("ticket_id", ticket.get("ticket_id"));
            return reply;
        });
        // The entries of a type ("income" or "expense") dated in the month (1-12) of the year.
        s.action("get_accounting_info", r -> {
            if (signedIn(s, r.get("authentication_key")) == null) {
                return BackendServer.status(false, "Not signed in");
            }
            JsonArray entries = new JsonArray();
            for (JsonObject entry : s.findAll("accounting", "type", String.valueOf(r.get("type")))) {
                LocalDate date = LocalDate.parse(entry.get("date").getAsString());
                if (String.valueOf(date.getMonthValue()).equals(r.get("month")) && String.valueOf(date.getYear()).equals(r.get("year"))) {
                    entries.add(BackendServer.pick(entry, "title", "amount", "date"));
                }
            }
            return entries;
        });
        s.action("get_logs", r -> {
            JsonArray logs = new JsonArray();
            logs.addAll(attendanceLogs(s));
            for (JsonObject sms : s.findAll("sms", null, null)) {
                JsonObject sender = s.find("users", "id", sms.get("user_id").getAsString());
                JsonObject log = BackendServer.pick(sms, "user_id", "timestamp");
                log.addProperty("log_id", "sms-" + sms.get("sms_id").getAsString());
                log.addProperty("status", "5");
                log.add("name", sender != null ? sender.get("name") : sms.get("user_id"));
                log.addProperty("description", "SMS to " + sms.getAsJsonArray("receivers").size() + " receivers ("
                        + sms.get("type").getAsString() + "): " + sms.get("description").getAsString());
                logs.add(log);
            }
            JsonObject reply = BackendServer.status(true, null);
            reply.add("logs", logs);
            return reply;
        });
        s.path("/submitsms.jsp", r -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : String.join("/", r.args).split("&")) {
                int eq = pair.indexOf('=');
                query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
            for (String field : new String[]{"user", "key", "mobile", "message", "senderid"}) {
                if (BackendServer.blank(query.get(field))) {
                    return "ERROR: " + field + " is missing";
                }
            }
            String[] mobiles = query.get("mobile").split(",");
            for (String mobile : mobiles) {
                JsonObject sms = new JsonObject();
                sms.addProperty("to", mobile);
                sms.addProperty("from", query.get("senderid"));
                sms.addProperty("text", query.get("message"));
                s.outbox.add(sms);
            }
            return "SUBMITTED: " + mobiles.length + " messages";
        });
    }

    private static JsonObject help(BackendServer s, String type) {
        JsonArray rows = new JsonArray();
        for (JsonObject contact : s.findAll("help_contacts", "type", type)) {
            rows.add(contact);
        }
        JsonObject reply = new JsonObject();
        reply.add("help_table", rows);
        return reply;
    }

    /** One log per attendance sheet taken (class section, day and subject), with its counts. */
    private static JsonArray attendanceLogs(BackendServer s) {
        Map<String, int[]> counts = new LinkedHashMap<>();
        Map<String, JsonObject> sheets = new HashMap<>();
        for (JsonObject row : s.findAll("attendance", null, null)) {
            String status = row.get("status").getAsString();
            if (!status.equals("0")) {
                String key = row.get("section_id").getAsString() + "|" + row.get("timestamp").getAsString() + "|"
                        + row.get("subject_id").getAsString();
                counts.computeIfAbsent(key, k -> new int[2])[status.equals("1") ? 0 : 1]++;
                sheets.putIfAbsent(key, row);
            }
        }
        JsonArray logs = new JsonArray();
        for (Map.Entry<String, int[]> sheet : counts.entrySet()) {
            JsonObject row = sheets.get(sheet.getKey());
            LocalDate date = LocalDate.parse(row.get("timestamp").getAsString(), DateTimeFormatter.ofPattern("d-M-yyyy"));
            JsonObject log = BackendServer.pick(row, "class_id", "section_id", "year");
            log.addProperty("log_id", "attendance-" + row.get("attendance_id").getAsString());
            log.addProperty("status", "4");
            log.addProperty("name", s.find("classes", "class_id", row.get("class_id").getAsString()).get("name").getAsString()
                    + " " + s.find("sections", "section_id", row.get("section_id").getAsString()).get("name").getAsString());
            log.addProperty("description", "Attendance of " + date + ": <b>" + sheet.getValue()[0] + "</b> present, <b>"
                    + sheet.getValue()[1] + "</b> absent");
            log.addProperty("date", date.toString());
            log.addProperty("timestamp", date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
            logs.add(log);
        }
        return logs;
    }
}
