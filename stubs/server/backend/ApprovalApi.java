/*
 * Stand-in for the approval side of the kaizen app's REST backend (not the real server): the list of
 * kaizens a user approves, the approver's decision on a submitted step and the approvers' points.
 * Every answer is made from backend.db (tables of kaizen-model: kaizens, kaizen_steps, themes) and
 * changed by the requests; owners are told through AccountApi.notify, points go to the team members
 * through AccountApi.addPoints.
 *
 * Own table (made on first use, not seeded):
 *   assessments {id, kaizen_id, role, user_id, created_at}   one per approver role that gave points
 * Roles: "advisor", "facilitator", "performance_manager" (kaizens.<role>_id is the approver's user id);
 * statuses 0 waiting, 1 approved, 2 revise, 3 rejected.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ApprovalApi {
    static void register(Backend b) {
        b.route("GET", "kaizens/?", ApprovalApi::list);
        b.route("PATCH", "steps/(\\d+)/status/?", ApprovalApi::decide);
        b.route("POST", "assessement/?", ApprovalApi::assess);
    }

    /** The roles the user holds on the kaizen, in the order the app checks them. */
    static List<String> rolesOf(JSONObject kaizen, int userId) throws Exception {
        List<String> out = new ArrayList<>();
        for (String role : KaizenApi.ROLES) {
            if (kaizen.optInt(role + "_id") == userId) {
                out.add(role);
            }
        }
        return out;
    }

    static List<JSONObject> stepsOf(Backend b, JSONObject kaizen) throws Exception {
        return Backend.all(b.table("kaizen_steps"), "kaizen_id", kaizen.get("id"));
    }

    static JSONObject stepById(List<JSONObject> steps, int id) throws Exception {
        for (JSONObject step : steps) {
            if (step.getInt("id") == id) return step;
        }
        return null;
    }

    /** GET kaizens/ : the kaizens where the token's user is PM, advisor or facilitator, newest first. */
    static Backend.Reply list(Backend.Call c) throws Exception {
        JSONObject user = c.user();
        if (user == null) return AccountApi.unauthorized();
        int userId = user.getInt("id");
        List<JSONObject> kaizens = new ArrayList<>();
        for (JSONObject kaizen : Backend.all(c.backend.table("kaizens"), "id", null)) {
            if (!rolesOf(kaizen, userId).isEmpty()) kaizens.add(kaizen);
        }
        JSONArray data = new JSONArray();
        for (JSONObject kaizen : AccountApi.newestFirst(kaizens)) {
            List<String> roles = rolesOf(kaizen, userId);
            boolean waiting = false;
            for (JSONObject step : stepsOf(c.backend, kaizen)) {
                for (String role : roles) {
                    if (!step.isNull("data") && step.getInt("status_" + role) == 0) {
                        waiting = true;
                    }
                }
            }
            JSONObject theme = KaizenApi.theme(c.backend, kaizen.getInt("theme_id"));
            JSONObject creator = Backend.find(c.backend.table("users"), "id", kaizen.get("created_by"));
            data.put(new JSONObject()
                    .put("id", kaizen.getInt("id"))
                    .put("name", kaizen.getString("name"))
                    .put("theme", new JSONObject().put("id", kaizen.getInt("theme_id"))
                            .put("name", theme == null ? "" : theme.getString("name")))
                    .put("creator", new JSONObject().put("id", kaizen.get("created_by"))
                            .put("name", creator == null ? "" : creator.getString("name")))
                    .put("created_at", kaizen.getString("created_at"))
                    .put("approved", String.valueOf(waiting)));
        }
        return Backend.Reply.json(new JSONObject().put("success", true).put("data", data));
    }

    /**
     * PATCH steps/<record id>/status {"status":"1"|"2"|"3","role":role,"comment":str,"point":0}: the
     * approver of that role decides a submitted step still waiting for that role; the kaizen's
     * creator is notified.
     */
    static Backend.Reply decide(Backend.Call c) throws Exception {
        JSONObject user = c.user();
        if (user == null) return AccountApi.unauthorized();
        JSONObject step = Backend.find(c.backend.table("kaizen_steps"), "id", c.intArg(1));
        if (step == null) return KaizenApi.fail(404, "Step not found");
        JSONObject kaizen = Backend.find(c.backend.table("kaizens"), "id", step.get("kaizen_id"));
        JSONObject body = c.json();
        String role = body.optString("role");
        if (!rolesOf(kaizen, user.getInt("id")).contains(role)) {
            return KaizenApi.fail(403, "You are not an approver of this kaizen");
        }
        int status = Integer.parseInt(body.optString("status", "0"));
        if (status < 1 || status > 3) {
            return KaizenApi.fail(400, "Unknown status");
        }
        if (step.isNull("data") || step.getInt("status_" + role) != 0) {
            return KaizenApi.fail(403, "This step is not waiting for your decision");
        }
        String now = AccountApi.now();
        step.put("status_" + role, status).put("comment_" + role, body.optString("comment"))
                .put("date_" + role, now).put("updated_at", now);

        JSONObject def = KaizenApi.catalogueStep(c.backend, step.getInt("step_id"));
        String stepName = def == null ? "a step" : def.getString("title") + " (" + def.getString("name") + ")";
        String[] verbs = {"", "approved", "asked to revise", "rejected"};
        String[] titles = {"", "Step approved", "Step revision", "Step rejected"};
        AccountApi.notify(c.backend, kaizen.getInt("created_by"), titles[status],
                user.getString("name") + " (" + role.replace('_', ' ') + ") " + verbs[status] + " " + stepName
                        + " of " + kaizen.getString("name") + ": " + body.optString("comment"));
        return Backend.Reply.json(new JSONObject().put("success", true).put("message", "Status step updated"));
    }

    /**
     * POST assessement/ {"id":kaizenId,"steps":[{"id":record id,"point":int}],"role":role}: once all
     * three approved the last step, each approver role gives its points once; they are stored on the
     * steps. When the third role has given them, every team member gets the kaizen's score in the
     * kaizen's plant: the sum over the steps of the three points' mean, the total My Kaizen's
     * Archived tab shows, rounded to a whole point.
     */
    static Backend.Reply assess(Backend.Call c) throws Exception {
        JSONObject user = c.user();
        if (user == null) return AccountApi.unauthorized();
        JSONObject body = c.json();
        JSONObject kaizen = Backend.find(c.backend.table("kaizens"), "id", body.optInt("id"));
        if (kaizen == null) return KaizenApi.fail(404, "Kaizen not found");
        String role = body.optString("role");
        if (!rolesOf(kaizen, user.getInt("id")).contains(role)) {
            return KaizenApi.fail(403, "You are not an approver of this kaizen");
        }
        JSONArray defs = KaizenApi.theme(c.backend, kaizen.getInt("theme_id")).getJSONArray("steps");
        JSONObject last = KaizenApi.record(c.backend, kaizen.getInt("id"), defs.getJSONObject(defs.length() - 1).getInt("id"));
        List<JSONObject> steps = stepsOf(c.backend, kaizen);
        if (last == null || last.isNull("data")) {
            return KaizenApi.fail(403, "The last step is not approved by all approvers");
        }
        for (String r : KaizenApi.ROLES) {
            if (last.getInt("status_" + r) != 1) {
                return KaizenApi.fail(403, "The last step is not approved by all approvers");
            }
        }
        JSONArray assessments = c.backend.table("assessments");
        for (JSONObject a : Backend.all(assessments, "kaizen_id", kaizen.get("id"))) {
            if (a.getString("role").equals(role)) {
                return KaizenApi.fail(403, "Points were already given");
            }
        }
        JSONArray given = body.getJSONArray("steps");
        for (int i = 0; i < given.length(); i++) {
            int id = given.getJSONObject(i).getInt("id");
            if (id != 0 && stepById(steps, id) == null) {
                return KaizenApi.fail(400, "Step " + id + " is not a step of this kaizen");
            }
        }
        for (int i = 0; i < given.length(); i++) {
            JSONObject step = stepById(steps, given.getJSONObject(i).getInt("id"));
            if (step != null) {
                step.put("point_" + role, given.getJSONObject(i).getInt("point"));
            }
        }
        assessments.put(new JSONObject().put("id", Backend.nextId(assessments)).put("kaizen_id", kaizen.get("id"))
                .put("role", role).put("user_id", user.get("id")).put("created_at", AccountApi.now()));

        if (Backend.all(assessments, "kaizen_id", kaizen.get("id")).size() == KaizenApi.ROLES.length) {
            double total = 0;
            for (JSONObject step : steps) {
                if (!step.isNull("data")) {
                    total += (step.getDouble("point_advisor") + step.getDouble("point_facilitator")
                            + step.getDouble("point_performance_manager")) / 3;
                }
            }
            int score = (int) Math.round(total);
            JSONArray members = kaizen.getJSONArray("members");
            for (int i = 0; i < members.length(); i++) {
                AccountApi.addPoints(c.backend, members.getInt(i), kaizen.getInt("plant_id"), score,
                        "Kaizen " + kaizen.getString("name"));
            }
        }
        return Backend.Reply.json(new JSONObject().put("success", true)
                .put("message", "Your point has been submitted successfully"));
    }
}
