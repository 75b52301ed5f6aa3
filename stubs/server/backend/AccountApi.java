/*
 * Stand-in for the account side of the kaizen app's REST backend (not the real server): version
 * check, login/logout, users, plants, points, rewards, ebooks, notifications and the file downloads
 * (files/<name>, uploads/<name>). Every answer is made from backend.db and changed by the requests.
 *
 * Tables (seed.json):
 *   app_versions   {id, code, url, release}            the latest is the one with the highest code
 *   users          {id, name, email, employee_no, password, no_telp_hp, is_admin, is_financial_manager,
 *                   is_performance_manager, is_verified, is_advisor, is_facilitator (0/1), avatar,
 *                   fcm_token, device}                  (point is not stored: it is the sum of the
 *                                                        user's point_histories)
 *   sessions       {id, token, user_id}                 one per login, removed by logout
 *   plants         {id, name, logo}
 *   plant_users    {id, user_id, plant_id}              membership
 *   point_histories {id, user_id, plant_id, point, description, created_at}
 *   rewards        {id, plant_id, nama, target_point}
 *   reward_claims  {id, reward_id, user_id, status}     status "1" on process, "2" received
 *   ebooks         {id, plant_id, judul, file, user_id} file is a root-relative path (uploads/<name>)
 *   notifications  {id, user_id, title, body, is_read, created_at}
 * Files: uploads live in backend.files; files/<name> and uploads/<name> also serve the seeded
 * files in stubs/server/files.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AccountApi {
    static final String SEED_FILES = Backend.SEED_DIR + "/files";

    static void register(Backend b) {
        b.route("GET", "check-version/(-?\\d+)", AccountApi::checkVersion);
        b.route("POST", "login/?", AccountApi::login);
        b.route("POST", "logout/?", AccountApi::logout);
        b.route("GET", "users/(\\d+)", AccountApi::user);
        b.route("GET", "plant-users/user/(\\d+)", AccountApi::plantsOfUser);
        b.route("GET", "plant-users/current/user", AccountApi::currentUser);
        b.route("GET", "plant-point-histories/(\\d+)/total", AccountApi::pointTotal);
        b.route("GET", "plant-point-histories/(\\d+)", AccountApi::pointHistory);
        b.route("POST", "avatar/change/(\\d+)", AccountApi::changeAvatar);
        b.route("POST", "password/change/?", AccountApi::changePassword);
        b.route("GET", "plant-rewards/(\\d+)/me", AccountApi::myRewards);
        b.route("POST", "plant-rewards/(\\d+)/claim", AccountApi::claimReward);
        b.route("GET", "plant-ebooks/(\\d+)", AccountApi::ebooks);
        b.route("GET", "(?:files|uploads)/(?!compressed-)([^/]+)/?", AccountApi::file);
        b.route("GET", "mynotification/?", AccountApi::myNotifications);
        b.route("DELETE", "mynotification/?", AccountApi::deleteAllNotifications);
        b.route("PUT", "notifications/(\\d+)", AccountApi::readNotification);
        b.route("DELETE", "notifications/(\\d+)", AccountApi::deleteNotification);
    }

    /** Adds a notification for a user (used when a kaizen step is approved, revised or rejected). */
    public static void notify(Backend b, int userId, String title, String body) throws Exception {
        JSONArray table = b.table("notifications");
        table.put(new JSONObject().put("id", Backend.nextId(table)).put("user_id", userId)
                .put("title", title).put("body", body).put("is_read", 0).put("created_at", now()));
    }

    /** Adds a point-history row; the user's point and plant totals are sums of these rows. */
    public static void addPoints(Backend b, int userId, int plantId, int point, String description) throws Exception {
        JSONArray table = b.table("point_histories");
        table.put(new JSONObject().put("id", Backend.nextId(table)).put("user_id", userId)
                .put("plant_id", plantId).put("point", point).put("description", description)
                .put("created_at", now()));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static int points(Backend b, int userId, Integer plantId) throws Exception {
        int total = 0;
        for (JSONObject row : Backend.all(b.table("point_histories"), "user_id", userId)) {
            if (plantId == null || row.getInt("plant_id") == plantId) {
                total += row.getInt("point");
            }
        }
        return total;
    }

    /** A user as the app reads it: no password, fcm token or device. */
    static JSONObject publicUser(Backend b, JSONObject u) throws Exception {
        JSONObject out = new JSONObject();
        String[] keys = {"id", "name", "email", "employee_no", "no_telp_hp", "is_admin", "is_financial_manager",
                "is_performance_manager", "is_verified", "is_advisor", "is_facilitator", "avatar"};
        for (String k : keys) {
            out.put(k, u.opt(k));
        }
        return out.put("nama", u.opt("name")).put("point", points(b, u.getInt("id"), null));
    }

    static Backend.Reply unauthorized() throws Exception {
        return Backend.Reply.json(401, new JSONObject().put("success", "false").put("status", "error")
                .put("message", "Unauthenticated"));
    }

    static Backend.Reply notFound(String what) throws Exception {
        return Backend.Reply.json(404, new JSONObject().put("success", "false").put("status", "error")
                .put("message", what + " not found"));
    }

    static Backend.Reply checkVersion(Backend.Call c) throws Exception {
        JSONObject latest = null;
        JSONArray versions = c.backend.table("app_versions");
        for (int i = 0; i < versions.length(); i++) {
            JSONObject v = versions.getJSONObject(i);
            if (latest == null || v.getInt("code") > latest.getInt("code")) latest = v;
        }
        boolean upToDate = latest == null || c.intArg(1) >= latest.getInt("code");
        JSONObject out = new JSONObject().put("last_version", upToDate ? "true" : "false");
        if (latest != null) {
            out.put("data", new JSONObject().put("url", latest.getString("url")).put("release", latest.getString("release")));
        }
        return Backend.Reply.json(out);
    }

    static Backend.Reply login(Backend.Call c) throws Exception {
        Map<String, String> form = c.form();
        String id = form.get("email") == null ? "" : form.get("email").trim();
        JSONObject u = Backend.find(c.backend.table("users"), "employee_no", id);
        if (u == null && !id.isEmpty()) u = Backend.find(c.backend.table("users"), "email", id);
        if (u == null || !u.getString("password").equals(form.get("password"))) {
            return Backend.Reply.json(new JSONObject().put("success", "false").put("message", "User not found"));
        }
        u.put("fcm_token", form.containsKey("token") ? form.get("token") : "");
        u.put("device", form.containsKey("device") ? form.get("device") : "");
        JSONArray sessions = c.backend.table("sessions");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(new JSONObject().put("id", Backend.nextId(sessions)).put("token", token).put("user_id", u.getInt("id")));

        JSONArray plantUser = new JSONArray();
        for (JSONObject m : Backend.all(c.backend.table("plant_users"), "user_id", u.getInt("id"))) {
            JSONObject plant = Backend.find(c.backend.table("plants"), "id", m.get("plant_id"));
            if (plant == null) continue;
            plantUser.put(new JSONObject().put("id", m.getInt("id"))
                    .put("point", points(c.backend, u.getInt("id"), m.getInt("plant_id")))
                    .put("plant", new JSONObject().put("id", plant.getInt("id")).put("name", plant.getString("name"))
                            .put("logo", plant.getString("logo"))));
        }
        JSONObject user = publicUser(c.backend, u);
        user.remove("nama");
        user.remove("point");
        user.put("plant_user", plantUser);
        return Backend.Reply.json(new JSONObject().put("success", "true").put("token", token).put("user", user));
    }

    static Backend.Reply logout(Backend.Call c) throws Exception {
        JSONObject session = c.session();
        if (session == null) return unauthorized();
        Backend.remove(c.backend.table("sessions"), session);
        return Backend.Reply.json(new JSONObject().put("success", "true").put("message", "Logged out"));
    }

    static Backend.Reply user(Backend.Call c) throws Exception {
        if (c.user() == null) return unauthorized();
        JSONObject u = Backend.find(c.backend.table("users"), "id", c.intArg(1));
        if (u == null) return notFound("User");
        return Backend.Reply.json(new JSONObject().put("success", "true").put("data", publicUser(c.backend, u)));
    }

    static Backend.Reply currentUser(Backend.Call c) throws Exception {
        JSONObject u = c.user();
        if (u == null) return unauthorized();
        return Backend.Reply.json(new JSONObject().put("status", "success").put("data", publicUser(c.backend, u)));
    }

    static Backend.Reply plantsOfUser(Backend.Call c) throws Exception {
        if (c.user() == null) return unauthorized();
        JSONArray data = new JSONArray();
        for (JSONObject m : Backend.all(c.backend.table("plant_users"), "user_id", c.intArg(1))) {
            JSONObject plant = Backend.find(c.backend.table("plants"), "id", m.get("plant_id"));
            if (plant != null) data.put(plant);
        }
        return Backend.Reply.json(new JSONObject().put("status", "success").put("data", data));
    }

    static Backend.Reply pointTotal(Backend.Call c) throws Exception {
        JSONObject u = c.user();
        if (u == null) return unauthorized();
        return Backend.Reply.json(new JSONObject().put("status", "success")
                .put("data", new JSONObject().put("total", points(c.backend, u.getInt("id"), c.intArg(1)))));
    }

    /** The token user's point history in a plant, newest first. */
    static Backend.Reply pointHistory(Backend.Call c) throws Exception {
        JSONObject u = c.user();
        if (u == null) return unauthorized();
        JSONArray data = new JSONArray();
        for (JSONObject row : newestFirst(Backend.all(c.backend.table("point_histories"), "user_id", u.getInt("id")))) {
            if (row.getInt("plant_id") == c.intArg(1)) data.put(row);
        }
        return Backend.Reply.json(new JSONObject().put("status", "success").put("data", data));
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows) throws Exception {
        Collections.sort(rows, (x, y) -> {
            int byDate = y.optString("created_at").compareTo(x.optString("created_at"));
            return byDate != 0 ? byDate : y.optInt("id") - x.optInt("id");
        });
        return rows;
    }

    static Backend.Reply changeAvatar(Backend.Call c) throws Exception {
        JSONObject u = c.user();
        if (u == null) return unauthorized();
        if (u.getInt("id") != c.intArg(1)) {
            return Backend.Reply.json(403, new JSONObject().put("message", "You can only change your own avatar"));
        }
        Backend.Part part = c.parts().get("file");
        if (part == null || part.data.length == 0) {
            return Backend.Reply.json(422, new JSONObject().put("message", "No file uploaded"));
        }
        String ext = part.filename != null && part.filename.contains(".")
                ? part.filename.substring(part.filename.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "") : "";
        String name = "avatar-" + u.getInt("id") + "-" + UUID.randomUUID().toString().substring(0, 8) + ext;
        Files.write(new File(c.backend.files, name).toPath(), part.data);
        u.put("avatar", name);
        return Backend.Reply.json(new JSONObject().put("message", "Avatar successfully updated"));
    }

    static Backend.Reply changePassword(Backend.Call c) throws Exception {
        JSONObject u = c.user();
        if (u == null) return unauthorized();
        JSONObject body = c.json();
        if (!u.getString("password").equals(body.optString("old_password"))) {
            return Backend.Reply.json(new JSONObject().put("success", "false").put("message", "Old password is wrong"));
        }
        u.put("password", body.optString("new_password"));
        return Backend.Reply.json(new JSONObject().put("success", "true").put("message", "Password successfully changed"));
    }

    static JSONObject claimOf(Backend b, int rewardId, int userId) throws Exception {
        for (JSONObject claim : Backend.all(b.table("reward_claims"), "reward_id", rewardId)) {
            if (claim.getInt("user_id") == userId) return claim;
        }
        return null;
    }

    static Backend.Reply myRewards(Backend.Call c) throws Exception {
        JSONObject u = c.user();
        if (u == null) return unauthorized();
        int total = points(c.backend, u.getInt("id"), c.intArg(1));
        JSONArray data = new JSONArray();
        for (JSONObject r : Backend.all(c.backend.table("rewards"), "plant_id", c.intArg(1))) {
            JSONObject claim = claimOf(c.backend, r.getInt("id"), u.getInt("id"));
            data.put(new JSONObject().put("id", r.getInt("id")).put("nama", r.getString("nama"))
                    .put("target_point", r.getInt("target_point"))
                    .put("status", claim == null ? JSONObject.NULL : claim.get("status"))
                    .put("isClaimable", total >= r.getInt("target_point")));
        }
        return Backend.Reply.json(new JSONObject().put("status", "success").put("data", data));
    }

    static Backend.Reply claimReward(Backend.Call c) throws Exception {
        JSONObject u = c.user();
        if (u == null) return unauthorized();
        JSONObject r = Backend.find(c.backend.table("rewards"), "id", c.intArg(1));
        if (r == null) return notFound("Reward");
        if (claimOf(c.backend, r.getInt("id"), u.getInt("id")) != null) {
            return Backend.Reply.json(409, new JSONObject().put("success", "false").put("message", "Reward already claimed"));
        }
        if (points(c.backend, u.getInt("id"), r.getInt("plant_id")) < r.getInt("target_point")) {
            return Backend.Reply.json(422, new JSONObject().put("success", "false").put("message", "Not enough points"));
        }
        JSONArray claims = c.backend.table("reward_claims");
        claims.put(new JSONObject().put("id", Backend.nextId(claims)).put("reward_id", r.getInt("id"))
                .put("user_id", u.getInt("id")).put("status", "1"));
        return Backend.Reply.json(new JSONObject().put("success", "true").put("message", r.getString("nama") + " requested"));
    }

    static Backend.Reply ebooks(Backend.Call c) throws Exception {
        if (c.user() == null) return unauthorized();
        JSONArray data = new JSONArray();
        for (JSONObject e : Backend.all(c.backend.table("ebooks"), "plant_id", c.intArg(1))) {
            JSONObject author = Backend.find(c.backend.table("users"), "id", e.get("user_id"));
            data.put(new JSONObject().put("id", e.getInt("id")).put("judul", e.getString("judul"))
                    .put("file", e.getString("file"))
                    .put("user", new JSONObject().put("nama", author == null ? "" : author.getString("name"))));
        }
        return Backend.Reply.json(new JSONObject().put("status", "success").put("data", data));
    }

    /** An uploaded file, else a seeded one from stubs/server/files. */
    static Backend.Reply file(Backend.Call c) throws Exception {
        String name = c.arg(1);
        File f = new File(c.backend.files, name);
        return Backend.Reply.file(f.isFile() ? f : new File(SEED_FILES, name));
    }

    static Backend.Reply myNotifications(Backend.Call c) throws Exception {
        JSONObject u = c.user();
        if (u == null) return unauthorized();
        JSONArray data = new JSONArray();
        for (JSONObject n : newestFirst(Backend.all(c.backend.table("notifications"), "user_id", u.getInt("id")))) {
            data.put(n);
        }
        return Backend.Reply.json(new JSONObject().put("status", "success").put("data", data));
    }

    /** The token user's notification with that id, or null. */
    static JSONObject ownNotification(Backend.Call c, JSONObject u) throws Exception {
        JSONObject n = Backend.find(c.backend.table("notifications"), "id", c.intArg(1));
        return n != null && n.getInt("user_id") == u.getInt("id") ? n : null;
    }

    static Backend.Reply readNotification(Backend.Call c) throws Exception {
        JSONObject u = c.user();
        if (u == null) return unauthorized();
        JSONObject n = ownNotification(c, u);
        if (n == null) return notFound("Notification");
        n.put("is_read", 1);
        return Backend.Reply.json(new JSONObject().put("success", "true").put("message", "Notification read"));
    }

    static Backend.Reply deleteNotification(Backend.Call c) throws Exception {
        JSONObject u = c.user();
        if (u == null) return unauthorized();
        JSONObject n = ownNotification(c, u);
        if (n == null) return notFound("Notification");
        Backend.remove(c.backend.table("notifications"), n);
        return Backend.Reply.json(new JSONObject().put("success", "true").put("message", "Notification deleted"));
    }

    static Backend.Reply deleteAllNotifications(Backend.Call c) throws Exception {
        JSONObject u = c.user();
        if (u == null) return unauthorized();
        JSONArray table = c.backend.table("notifications");
        for (int i = table.length() - 1; i >= 0; i--) {
            if (table.getJSONObject(i).getInt("user_id") == u.getInt("id")) table.remove(i);
        }
        return Backend.Reply.json(new JSONObject().put("success", "true").put("message", "All notifications deleted"));
    }
}
