/*
 * Part of the backend stand-in (see BackendServer): the school directory and its change log,
 * system information, sign-in, registration, profile and password of the signed-in account, and
 * password reset by a texted code.
 */
package server;

import com.google.gson.JsonObject;

class AccountRoutes {
    static final String REGISTERED_USER = "Registered User";

    /** The signed-in account of a login type and user id. */
    static JsonObject account(BackendServer s, String loginType, String userId) {
        return s.find(REGISTERED_USER.equalsIgnoreCase(loginType) ? "registered_users" : "users", "id",
                String.valueOf(userId));
    }

    static void register(BackendServer s) {
        s.path("/schoollist/mobile/getschoollist", r -> {
            JsonObject school = s.find("schools", "unique_id", String.valueOf(r.get("unique_id")));
            return school != null ? school : new JsonObject();
        });
        s.action("get_system_info", r -> s.db().getAsJsonObject("system_info"));
        s.action("campus-register.example", "get_system_info", r -> s.db().getAsJsonObject("register_system_info"));

        s.action("login", r -> {
            boolean registered = r.get("phone") != null;
            JsonObject user = registered ? s.find("registered_users", "phone", r.get("phone"))
                    : s.find("users", "email", String.valueOf(r.get("email")));
            if (user == null || !user.get("password").getAsString().equals(r.get("password"))) {
                return BackendServer.status(false, registered ? "Invalid phone or password" : "Invalid email or password");
            }
            if ("true".equals(r.get("authenticate")) || registered) {
                user.addProperty("authentication_key", s.newToken());
            }
            if (r.get("device") != null) {
                user.addProperty("device", r.get("device"));
            }
            JsonObject reply = BackendServer.status(true, null);
            reply.addProperty("login_type", registered ? REGISTERED_USER : user.get("role").getAsString());
            reply.add("login_user_id", user.get("id"));
            for (String f : new String[]{"name", "email", "authentication_key", "class_id", "section_id"}) {
                if (user.has(f)) {
                    reply.add(f, user.get(f));
                }
            }
            return reply;
        });

        s.action("register_user", r -> {
            String phone = r.get("phone");
            if (phone == null || phone.isEmpty() || r.get("name") == null || r.get("password") == null) {
                return BackendServer.status(false, "Name, phone and password are required");
            }
            if (s.find("registered_users", "phone", phone) != null) {
                return BackendServer.status(false, "This phone is already registered");
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", s.nextId("registered_users", "id"));
            for (String f : new String[]{"name", "class_id", "school", "phone", "password"}) {
                user.addProperty(f, r.get(f));
            }
            s.table("registered_users").add(user);
            return BackendServer.status(true, null);
        });

        // Password reset: the account is checked, a code is texted to its phone, the code is
        // exchanged for a token, and the token sets the new password.
        s.action("forgot_password", r -> {
            String table = REGISTERED_USER.equalsIgnoreCase(r.get("type")) ? "registered_users" : "users";
            if (s.find(table, "phone", String.valueOf(r.get("phone"))) == null) {
                return BackendServer.status(false, "No account uses this phone");
            }
            JsonObject reset = new JsonObject();
            reset.addProperty("table", table);
            reset.addProperty("phone", r.get("phone"));
            s.table("password_resets").add(reset);
            return BackendServer.status(true, null);
        });
        s.action("generate_otp", r -> {
            JsonObject reset = s.find("password_resets", "phone", String.valueOf(r.get("phone")));
            if (reset == null) {
                return BackendServer.status(false, "No reset was asked for this phone");
            }
            String otp = s.newCode();
            reset.addProperty("otp", otp);
            JsonObject sms = new JsonObject();
            sms.addProperty("to", r.get("phone"));
            sms.addProperty("from", "AD-CAMPUS");
            sms.addProperty("text", "Your OTP is " + otp);
            s.outbox.add(sms);
            return BackendServer.status(true, null);
        });
        s.action("check_otp", r -> {
            JsonObject reset = s.find("password_resets", "otp", String.valueOf(r.get("otp")));
            if (reset == null) {
                return BackendServer.status(false, "Invalid OTP");
            }
            reset.remove("otp");
            reset.addProperty("token", s.newToken());
            JsonObject reply = BackendServer.status(true, null);
            reply.add("token", reset.get("token"));
            return reply;
        });
        s.action("reset_password", r -> {
            JsonObject reset = s.find("password_resets", "token", String.valueOf(r.get("token")));
            if (reset == null) {
                return BackendServer.status(false, "Invalid token");
            }
            String password = r.get("new_password");
            if (password == null || password.isEmpty() || !password.equals(r.get("confirm_password"))) {
                return BackendServer.status(false, "Passwords do not match");
            }
            s.find(reset.get("table").getAsString(), "phone", reset.get("phone").getAsString())
                    .addProperty("password", password);
            s.table("password_resets").remove(reset);
            return BackendServer.status(true, null);
        });
    
        s.action("get_profile_info", r -> {
            JsonObject user = account(s, r.get("login_type"), r.get("login_user_id"));
            if (user == null) {
                return BackendServer.status(false, "No such user");
            }
            JsonObject reply = BackendServer.pick(user, "name", "email", "phone", "address");
            reply.addProperty("status", "success");
            return reply;
        });
        s.action("update_password", r -> {
            JsonObject user = account(s, r.get("login_type"), r.get("login_user_id"));
            if (user == null || !user.get("password").getAsString().equals(r.get("old_password"))) {
                return BackendServer.status(false, "The old password is wrong");
            }
            if (r.get("new_password") == null || r.get("new_password").isEmpty()) {
                return BackendServer.status(false, "Enter a new password");
            }
            user.addProperty("password", r.get("new_password"));
            return BackendServer.status(true, null);
        });
        s.path("/schoollist/mobile/getChangeLog", r -> s.table("change_log"));
    }
}
