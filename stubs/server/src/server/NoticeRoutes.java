/*
 * Part of the backend stand-in (see BackendServer): the notice board. The register server (paths
 * under /register/) has its own board for registered users; every school host shares the school's,
 * whose rows titled EVENTS, SMS, IDCARDS, ... carry the links of the admin home. A notice added
 * goes on the board of the server it is sent to.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

class NoticeRoutes {

    static String board(BackendServer.Request r) {
        return r.path.startsWith("/register/") ? "register" : "school";
    }

    static void register(BackendServer s) {
        s.action("get_noticeboard", r -> {
            JsonArray notices = new JsonArray();
            for (JsonObject notice : s.findAll("notices", "board", board(r))) {
                notices.add(BackendServer.pick(notice, "notice_id", "notice_title", "notice", "notice_date",
                        "notice_category", "image"));
            }
            return notices;
        });
        s.action("create_notice", r -> {
            String title = r.get("title"), text = r.get("notice"), date = r.get("date");
            if (title == null || title.trim().isEmpty() || text == null || text.trim().isEmpty()) {
                return BackendServer.status(false, "Enter a title and a notice");
            }
            try {
                LocalDate.parse(String.valueOf(date));
            } catch (DateTimeParseException e) {
                return BackendServer.status(false, "The date must be yyyy-mm-dd");
            }
            JsonObject notice = new JsonObject();
            notice.addProperty("notice_id", s.nextId("notices", "notice_id"));
            notice.addProperty("board", board(r));
            notice.addProperty("notice_title", title.trim());
            notice.addProperty("notice", text.trim());
            notice.addProperty("notice_date", date);
            notice.addProperty("notice_category", "notice");
            notice.addProperty("image", "");
            s.table("notices").add(notice);
            return BackendServer.status(true, null);
        });
    }
}
