/*
 * Part of the backend stand-in (see BackendServer): the notice board. The register server (paths
 * under /register/) has its own board for registered users; every school host shares the school's.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
    }
}
