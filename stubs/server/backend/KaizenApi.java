/*
 * Stand-in for the kaizen side of the kaizen app's REST backend (not the real server): departments and
 * their lines of improvement, a plant's users for the team pickers, creating a kaizen, its detail,
 * My Kaizen lists, submitted steps, drafts, uploaded files and the kaizen's report PDF. Every answer is
 * made from backend.db and changed by the requests; the report PDF is drawn from the stored kaizen by
 * PDFBox on each request.
 *
 * Tables:
 *   themes (catalogue.json, read only) {id, name, report, steps:[{id, title "Step N", name, max_point,
 *          substeps:[{id, name, attributes:[node {id, name, type, children?}]}]}]}
 *   departments {id, plant_id, name}; line_of_improvements {id, department_id, nama}     (kaizen.json)
 *   kaizens {id, name, slug, description, theme_id, plant_id, department_id, line_of_improvement_id,
 *            created_by, members [user ids, leader first], performance_manager_id, advisor_id,
 *            facilitator_id, status_advisor, status_facilitator, status_performance_manager,
 *            created_at, updated_at}
 *   kaizen_steps {id, kaizen_id, step_id, data (the posted step tree, named) | null, status_<role>,
 *            comment_<role>, date_<role>, point_<role>, submitted_at, updated_at}   one per catalogue step
 *   drafts {id, kaizen_id, step_id, step, updated_at}
 * Roles: advisor, facilitator, performance_manager. Statuses: 0 waiting, 1 approved, 2 revise, 3 rejected.
 */
package backend;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KaizenApi {
    static final String[] ROLES = {"advisor", "facilitator", "performance_manager"};

    static void register(Backend b) throws Exception {
        b.route("GET", "plant-departments/(\\d+)/?", KaizenApi::departments);
        b.route("GET", "departments/(\\d+)/line-of-improvements/?", KaizenApi::lines);
        b.route("GET", "plant-users/(\\d+)/?", KaizenApi::plantUsers);
        b.route("POST", "kaizens/?", KaizenApi::create);
        b.route("GET", "kaizens/(\\d+)/?", KaizenApi::detail);
        b.route("POST", "kaizens/(\\d+)/steps/?", KaizenApi::submitStep);
        b.route("POST", "kaizens/steps/draft/?", KaizenApi::saveDraft);
        b.route("GET", "kaizens/step/draft/(-?\\d+)/(-?\\d+)/?", KaizenApi::draft);
        b.route("GET", "mykaizen/(\\d+)/?", KaizenApi::myKaizens);
        b.route("POST", "upload/?", KaizenApi::upload);
        b.route("POST", "files/delete/?", KaizenApi::deleteFile);
        b.route("GET", "uploads/compressed-([^/-]+)-(\\d+)-([^/]*)\\.pdf", KaizenApi::report);
    }

    static Backend.Reply fail(int status, String message) throws Exception {
        return Backend.Reply.json(status, new JSONObject().put("success", false).put("status", false)
                .put("message", message));
    }

    // ---- catalogue -------------------------------------------------------------------------------

    static JSONObject theme(Backend b, int themeId) throws Exception {
        return Backend.find(b.table("themes"), "id", themeId);
    }

    /** A catalogue step by its id, in whichever theme holds it. */
    static JSONObject catalogueStep(Backend b, int stepId) throws Exception {
        JSONArray themes = b.table("themes");
        for (int i = 0; i < themes.length(); i++) {
            JSONObject step = Backend.find(themes.getJSONObject(i).getJSONArray("steps"), "id", stepId);
            if (step != null) return step;
        }
        return null;
    }

    /**
     * The step of that id if it defines a posted tree's first substep, else the catalogue step that does:
     * a draft may carry another step's substeps (Step 5 of SGIA and PSG is saved with NEW SGIA's).
     */
    static JSONObject definingStep(Backend b, int stepId, JSONObject step) throws Exception {
        JSONObject own = catalogueStep(b, stepId);
        JSONObject first = step.optJSONArray("substeps") == null ? null : step.getJSONArray("substeps").optJSONObject(0);
        if (first == null || own != null && definition(own.getJSONArray("substeps"), first) != null) return own;
        JSONArray themes = b.table("themes");
        for (int i = 0; i < themes.length(); i++) {
            JSONArray steps = themes.getJSONObject(i).getJSONArray("steps");
            for (int j = 0; j < steps.length(); j++) {
                if (definition(steps.getJSONObject(j).getJSONArray("substeps"), first) != null) return steps.getJSONObject(j);
            }
        }
        return own;
    }

    /** The definition with the node's id among defs, one of the node's type first; null if none. */
    static JSONObject definition(JSONArray defs, JSONObject node) throws Exception {
        if (defs == null) return null;
        JSONObject first = null;
        for (int i = 0; i < defs.length(); i++) {
            JSONObject d = defs.getJSONObject(i);
            if (d.getInt("id") != node.optInt("id", Integer.MIN_VALUE)) continue;
            if (d.optString("type").equals(node.optString("type"))) return d;
            if (first == null) first = d;
        }
        return first;
    }

    /** Any definition in the step with the node's id (one of its type first), for nodes posted off the catalogue's path. */
    static JSONObject anywhere(JSONObject catStep, JSONObject node) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        JSONArray subs = catStep.getJSONArray("substeps");
        for (int i = 0; i < subs.length(); i++) {
            all.add(subs.getJSONObject(i));
            collect(subs.getJSONObject(i).getJSONArray("attributes"), all);
        }
        JSONArray defs = new JSONArray();
        for (JSONObject d : all) defs.put(d);
        return definition(defs, node);
    }

    static void collect(JSONArray nodes, List<JSONObject> out) throws Exception {
        for (int i = 0; i < nodes.length(); i++) {
            out.add(nodes.getJSONObject(i));
            JSONArray children = nodes.getJSONObject(i).optJSONArray("children");
            if (children != null) collect(children, out);
        }
    }

    /** The node's name: the catalogue's for its id under its parent, else the name or label the app sent, else any in the step. */
    static String nameOf(JSONObject node, JSONObject def, JSONObject catStep) throws Exception {
        if (def != null) return def.getString("name");
        if (!node.optString("name").isEmpty()) return node.optString("name");
        if (!node.optString("label").isEmpty()) return node.optString("label");
        JSONObject any = catStep == null ? null : anywhere(catStep, node);
        return any == null ? "" : any.getString("name");
    }

    /**
     * A copy of a posted step tree ({"id", "substeps":[{"id", "attributes":[node...]}]}) in which every
     * substep and node has a name, every node a type and value ("" when absent) and "children" only as
     * an array.
     */
    static JSONObject named(JSONObject step, JSONObject catStep) throws Exception {
        JSONObject out = new JSONObject(step.toString());
        JSONArray subs = out.optJSONArray("substeps");
        if (subs == null) {
            subs = new JSONArray();
            out.put("substeps", subs);
        }
        for (int i = 0; i < subs.length(); i++) {
            JSONObject sub = subs.optJSONObject(i);
            if (sub == null) continue;
            JSONObject def = catStep == null ? null : definition(catStep.getJSONArray("substeps"), sub);
            sub.put("name", nameOf(sub, def, catStep));
            if (sub.optJSONArray("attributes") == null) sub.put("attributes", new JSONArray());
            nameChildren(sub.getJSONArray("attributes"), def == null ? null : def.getJSONArray("attributes"), catStep);
        }
        return out;
    }

    static void nameChildren(JSONArray nodes, JSONArray defs, JSONObject catStep) throws Exception {
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.optJSONObject(i);
            if (node == null) continue;
            JSONObject def = definition(defs, node);
            node.put("name", nameOf(node, def, catStep));
            if (!node.has("type") || node.isNull("type")) node.put("type", "");
            if (!node.has("value") || node.isNull("value")) node.put("value", "");
            JSONArray children = node.optJSONArray("children");
            if (children == null) {
                node.remove("children");
            } else {
                nameChildren(children, def == null ? null : def.optJSONArray("children"), catStep);
            }
        }
    }

    // ---- answers -----------------------------------------------------------------------------------

    static JSONObject person(Backend b, Object userId) throws Exception {
        JSONObject u = Backend.find(b.table("users"), "id", userId);
        if (u == null) return new JSONObject().put("id", 0).put("name", "").put("avatar", "").put("employee_no", "");
        return new JSONObject().put("id", u.getInt("id")).put("name", u.optString("name"))
                .put("avatar", u.optString("avatar")).put("employee_no", u.optString("employee_no"));
    }

    /** The row of a kaizen's step in a table of such rows (kaizen_steps, drafts), or null. */
    static JSONObject ofStep(JSONArray table, int kaizenId, int stepId) throws Exception {
        for (JSONObject row : Backend.all(table, "kaizen_id", kaizenId)) {
            if (row.getInt("step_id") == stepId) return row;
        }
        return null;
    }

    /** The stored record of a kaizen's step (by catalogue step id), or null. */
    public static JSONObject record(Backend b, int kaizenId, int stepId) throws Exception {
        return ofStep(b.table("kaizen_steps"), kaizenId, stepId);
    }

    /** A step record as the app reads a step's "data": the stored tree with the record's id, statuses, comments, dates, points. */
    static JSONObject stepData(JSONObject row) throws Exception {
        JSONObject data = row.getJSONObject("data");
        JSONObject out = new JSONObject().put("id", row.getInt("id")).put("substeps", data.getJSONArray("substeps"));
        for (String role : ROLES) {
            out.put("status_" + role, row.getInt("status_" + role)).put("comment_" + role, row.optString("comment_" + role))
                    .put("date_" + role, row.optString("date_" + role)).put("point_" + role, row.getInt("point_" + role));
        }
        return out.put("updated_at", row.optString("updated_at"));
    }

    /** The kaizen as GET kaizens/<id> answers it (also each row of mykaizen/<plant>). */
    public static JSONObject kaizenJson(Backend b, JSONObject k) throws Exception {
        JSONObject theme = theme(b, k.getInt("theme_id"));
        JSONObject department = Backend.find(b.table("departments"), "id", k.get("department_id"));
        JSONObject line = Backend.find(b.table("line_of_improvements"), "id", k.get("line_of_improvement_id"));
        JSONArray members = new JSONArray();
        JSONArray ids = k.getJSONArray("members");
        for (int i = 0; i < ids.length(); i++) members.put(person(b, ids.get(i)));
        JSONArray steps = new JSONArray();
        JSONArray defs = theme.getJSONArray("steps");
        for (int i = 0; i < defs.length(); i++) {
            JSONObject def = defs.getJSONObject(i);
            JSONObject row = record(b, k.getInt("id"), def.getInt("id"));
            steps.put(new JSONObject().put("id", def.getInt("id")).put("title", def.getString("title"))
                    .put("name", def.getString("name"))
                    .put("data", row == null || row.isNull("data") ? JSONObject.NULL : stepData(row)));
        }
        JSONObject out = new JSONObject().put("id", k.getInt("id")).put("name", k.getString("name"))
                .put("slug", k.getString("slug")).put("description", k.optString("description"))
                .put("plant_id", k.getInt("plant_id"))
                .put("created_at", k.getString("created_at")).put("updated_at", k.getString("updated_at"))
                .put("theme", new JSONObject().put("id", theme.getInt("id")).put("name", theme.getString("name")))
                .put("department", new JSONObject().put("id", k.get("department_id"))
                        .put("name", department == null ? "" : department.getString("name")))
                .put("line_of_improvement", new JSONObject().put("id", k.get("line_of_improvement_id"))
                        .put("name", line == null ? "" : line.getString("nama")))
                .put("members", members).put("steps", steps);
        for (String role : ROLES) {
            out.put(role, person(b, k.get(role + "_id"))).put("status_" + role, k.getInt("status_" + role));
        }
        return out;
    }

    // ---- routes ------------------------------------------------------------------------------------

    /** GET plant-departments/<plantId> */
    static Backend.Reply departments(Backend.Call c) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject d : Backend.all(c.backend.table("departments"), "plant_id", c.intArg(1))) {
            data.put(new JSONObject().put("id", d.getInt("id")).put("name", d.getString("name")));
        }
        return Backend.Reply.json(new JSONObject().put("status", "success").put("data", data));
    }

    /** GET departments/<departmentId>/line-of-improvements */
    static Backend.Reply lines(Backend.Call c) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject l : Backend.all(c.backend.table("line_of_improvements"), "department_id", c.intArg(1))) {
            data.put(new JSONObject().put("id", l.getInt("id")).put("nama", l.getString("nama")));
        }
        return Backend.Reply.json(new JSONObject().put("success", true).put("data", data));
    }

    /** GET plant-users/<plantId>: the plant's users with the flags the team pickers filter on. */
    static Backend.Reply plantUsers(Backend.Call c) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject pu : Backend.all(c.backend.table("plant_users"), "plant_id", c.intArg(1))) {
            JSONObject u = Backend.find(c.backend.table("users"), "id", pu.get("user_id"));
            if (u == null) continue;
            data.put(new JSONObject().put("id", u.getInt("id")).put("nama", u.optString("name"))
                    .put("employee_no", u.optString("employee_no")).put("avatar", u.optString("avatar"))
                    .put("is_performance_manager", u.optInt("is_performance_manager"))
                    .put("is_advisor", u.optInt("is_advisor")).put("is_facilitator", u.optInt("is_facilitator")));
        }
        return Backend.Reply.json(new JSONObject().put("status", "success").put("data", data));
    }

    /** POST kaizens/ {"kaizen":{...},"members":[ids, creator first]}: the kaizen and one empty record per step of its theme. */
    static Backend.Reply create(Backend.Call c) throws Exception {
        JSONObject user = c.user();
        if (user == null) return AccountApi.unauthorized();
        JSONObject body = c.json();
        JSONObject in = body.optJSONObject("kaizen");
        JSONArray members = body.optJSONArray("members");
        if (in == null || members == null || members.length() == 0) return fail(422, "kaizen and members are required");
        JSONObject theme = theme(c.backend, in.optInt("theme_id"));
        if (theme == null) return fail(422, "Unknown theme");
        String now = AccountApi.now();
        JSONArray kaizens = c.backend.table("kaizens");
        String name = in.optString("name");
        JSONObject k = new JSONObject().put("id", Backend.nextId(kaizens)).put("name", name)
                .put("slug", name.replace(" ", "_")).put("description", in.optString("description"))
                .put("theme_id", theme.getInt("id")).put("plant_id", in.optInt("plant_id"))
                .put("department_id", in.optInt("id_department")).put("line_of_improvement_id", in.optInt("id_line_of_improvement"))
                .put("created_by", user.getInt("id")).put("members", new JSONArray(members.toString()))
                .put("performance_manager_id", in.optInt("id_performance_manager"))
                .put("advisor_id", in.optInt("id_advisor")).put("facilitator_id", in.optInt("id_facilitator"))
                .put("created_at", now).put("updated_at", now);
        for (String role : ROLES) k.put("status_" + role, 0);
        kaizens.put(k);
        JSONArray steps = theme.getJSONArray("steps");
        JSONArray records = c.backend.table("kaizen_steps");
        for (int i = 0; i < steps.length(); i++) {
            JSONObject row = new JSONObject().put("id", Backend.nextId(records)).put("kaizen_id", k.getInt("id"))
                    .put("step_id", steps.getJSONObject(i).getInt("id")).put("data", JSONObject.NULL)
                    .put("submitted_at", JSONObject.NULL).put("updated_at", now);
            reset(row);
            records.put(row);
        }
        return Backend.Reply.json(new JSONObject().put("success", true).put("data", kaizenJson(c.backend, k)));
    }

    static void reset(JSONObject row) throws Exception {
        for (String role : ROLES) {
            row.put("status_" + role, 0).put("comment_" + role, "").put("date_" + role, "").put("point_" + role, 0);
        }
    }

    /** GET kaizens/<id> */
    static Backend.Reply detail(Backend.Call c) throws Exception {
        JSONObject k = Backend.find(c.backend.table("kaizens"), "id", c.intArg(1));
        if (k == null) return fail(404, "Kaizen not found");
        return Backend.Reply.json(new JSONObject().put("success", true).put("data", kaizenJson(c.backend, k)));
    }

    /** POST kaizens/<id>/steps {"step":{"id":stepId,"substeps":[...]}}: stores (or replaces) the step, statuses back to 0. */
    static Backend.Reply submitStep(Backend.Call c) throws Exception {
        JSONObject k = Backend.find(c.backend.table("kaizens"), "id", c.intArg(1));
        if (k == null) return fail(404, "Kaizen not found");
        JSONObject step = c.json().optJSONObject("step");
        if (step == null) return fail(422, "step is required");
        JSONObject row = record(c.backend, k.getInt("id"), step.optInt("id"));
        if (row == null) return fail(422, "Step " + step.opt("id") + " is not a step of this kaizen");
        String now = AccountApi.now();
        row.put("data", named(step, catalogueStep(c.backend, step.getInt("id")))).put("submitted_at", now).put("updated_at", now);
        reset(row);
        JSONObject draft = draftOf(c.backend, k.getInt("id"), step.getInt("id"));
        if (draft != null) Backend.remove(c.backend.table("drafts"), draft);
        k.put("updated_at", now);
        return Backend.Reply.json(new JSONObject().put("success", true).put("data", stepData(row)));
    }

    /** POST kaizens/steps/draft {"id":kaizenId,"step_id":N,"step":{...}} */
    static Backend.Reply saveDraft(Backend.Call c) throws Exception {
        JSONObject body = c.json();
        JSONObject step = body.optJSONObject("step");
        if (step == null || Backend.find(c.backend.table("kaizens"), "id", body.optInt("id")) == null) {
            return fail(422, "kaizen id and step are required");
        }
        int stepId = body.optInt("step_id", step.optInt("id"));
        JSONArray drafts = c.backend.table("drafts");
        JSONObject row = draftOf(c.backend, body.getInt("id"), stepId);
        if (row == null) {
            row = new JSONObject().put("id", Backend.nextId(drafts)).put("kaizen_id", body.getInt("id")).put("step_id", stepId);
            drafts.put(row);
        }
        row.put("step", named(step, definingStep(c.backend, stepId, step))).put("updated_at", AccountApi.now());
        return Backend.Reply.json(new JSONObject().put("status", true).put("data", row.getJSONObject("step")));
    }

    static JSONObject draftOf(Backend b, int kaizenId, int stepId) throws Exception {
        return ofStep(b.table("drafts"), kaizenId, stepId);
    }

    /** GET kaizens/step/draft/<kaizenId>/<stepId> (the app always passes the kaizen first) */
    static Backend.Reply draft(Backend.Call c) throws Exception {
        JSONObject row = draftOf(c.backend, c.intArg(1), c.intArg(2));
        if (row == null) return Backend.Reply.json(new JSONObject().put("status", false).put("data", new JSONArray()));
        return Backend.Reply.json(new JSONObject().put("status", true).put("data", new JSONArray().put(row.getJSONObject("step"))));
    }

    /** The date the kaizen closed (its latest approval), or null while a step is not approved by all three. */
    static String closedAt(Backend b, JSONObject k) throws Exception {
        String last = null;
        JSONArray steps = theme(b, k.getInt("theme_id")).getJSONArray("steps");
        for (int i = 0; i < steps.length(); i++) {
            JSONObject row = record(b, k.getInt("id"), steps.getJSONObject(i).getInt("id"));
            if (row == null || row.isNull("data")) return null;
            for (String role : ROLES) {
                if (row.getInt("status_" + role) != 1) return null;
                String date = row.optString("date_" + role);
                if (last == null || date.compareTo(last) > 0) last = date;
            }
        }
        return last;
    }

    static boolean isMember(JSONObject k, int userId) throws Exception {
        JSONArray members = k.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getInt(i) == userId) return true;
        }
        return false;
    }

    static boolean within(String date, String start, String end) throws Exception {
        if (date == null || date.length() < 10) return false;
        String day = date.substring(0, 10);
        return day.compareTo(start) >= 0 && day.compareTo(end) <= 0;
    }

    /** GET mykaizen/<plantId>?[date_start&date_end][&close_start&close_end]&count&page: the user's kaizens in the plant, newest first. */
    static Backend.Reply myKaizens(Backend.Call c) throws Exception {
        JSONObject user = c.user();
        if (user == null) return AccountApi.unauthorized();
        int plantId = c.intArg(1);
        Map<String, String> q = c.query;
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject k : Backend.all(c.backend.table("kaizens"), "plant_id", plantId)) {
            if (!isMember(k, user.getInt("id"))) continue;
            if (q.containsKey("date_start") && !within(k.getString("created_at"), q.get("date_start"), q.get("date_end"))) continue;
            if (q.containsKey("close_start") && !within(closedAt(c.backend, k), q.get("close_start"), q.get("close_end"))) continue;
            mine.add(k);
        }
        AccountApi.newestFirst(mine);
        int count = q.containsKey("count") ? Integer.parseInt(q.get("count")) : 20;
        int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * count; i >= 0 && i < mine.size() && i < page * count; i++) {
            data.put(kaizenJson(c.backend, mine.get(i)));
        }
        return Backend.Reply.json(new JSONObject().put("success", true).put("data", data));
    }

    /** POST upload/ (multipart: title, file): keeps the file in backend.files and answers its stored name. */
    static Backend.Reply upload(Backend.Call c) throws Exception {
        Map<String, Backend.Part> parts = c.parts();
        Backend.Part file = parts.get("file");
        if (file == null) return fail(422, "file is required");
        String original = file.filename != null && !file.filename.isEmpty() ? file.filename
                : parts.containsKey("title") ? parts.get("title").text() : "file";
        String base = original.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = base;
        for (int n = 1; new File(c.backend.files, name).exists() || name.startsWith("compressed-"); n++) {
            name = n + "-" + base;
        }
        Files.write(new File(c.backend.files, name).toPath(), file.data);
        return Backend.Reply.json(new JSONObject().put("success", true)
                .put("file", new JSONObject().put("filename", name).put("title", original)));
    }

    /** POST files/delete {"filename":name} */
    static Backend.Reply deleteFile(Backend.Call c) throws Exception {
        String name = c.json().optString("filename");
        File f = new File(c.backend.files, name);
        if (!f.isFile()) return fail(404, "File not found");
        f.delete();
        return Backend.Reply.json(new JSONObject().put("success", true).put("message", "File removed"));
    }

    // ---- report PDF --------------------------------------------------------------------------------

    /** GET uploads/compressed-<theme>-<id>-<slug>.pdf: the kaizen's report, drawn from its stored data. */
    static Backend.Reply report(Backend.Call c) throws Exception {
        JSONObject k = Backend.find(c.backend.table("kaizens"), "id", c.intArg(2));
        if (k == null || !theme(c.backend, k.getInt("theme_id")).getString("report").equals(c.arg(1))
                || !k.getString("slug").equals(c.arg(3))) {
            return fail(404, "Report not found");
        }
        return new Backend.Reply(200, pdf(c.backend, kaizenJson(c.backend, k)), "application/pdf");
    }

    static byte[] pdf(Backend b, JSONObject k) throws Exception {
        Report r = new Report();
        try {
            r.line(PDType1Font.HELVETICA_BOLD, 16, 0, "Kaizen report: " + k.getString("name"));
            r.line(PDType1Font.HELVETICA, 11, 0, "Theme: " + k.getJSONObject("theme").getString("name"));
            JSONObject plant = Backend.find(b.table("plants"), "id", k.get("plant_id"));
            r.line(PDType1Font.HELVETICA, 11, 0, "Plant: " + (plant == null ? "" : plant.optString("name")));
            r.line(PDType1Font.HELVETICA, 11, 0, "Department: " + k.getJSONObject("department").getString("name"));
            r.line(PDType1Font.HELVETICA, 11, 0, "Line of improvement: " + k.getJSONObject("line_of_improvement").getString("name"));
            r.line(PDType1Font.HELVETICA, 11, 0, "Description: " + k.getString("description"));
            r.line(PDType1Font.HELVETICA, 11, 0, "Created at: " + k.getString("created_at"));
            r.line(PDType1Font.HELVETICA, 11, 0, "Performance manager: " + k.getJSONObject("performance_manager").getString("name"));
            r.line(PDType1Font.HELVETICA, 11, 0, "Advisor: " + k.getJSONObject("advisor").getString("name"));
            r.line(PDType1Font.HELVETICA, 11, 0, "Facilitator: " + k.getJSONObject("facilitator").getString("name"));
            JSONArray members = k.getJSONArray("members");
            for (int i = 0; i < members.length(); i++) {
                r.line(PDType1Font.HELVETICA, 11, 0, (i == 0 ? "Leader: " : "Member " + i + ": ") + members.getJSONObject(i).getString("name"));
            }
            JSONArray steps = k.getJSONArray("steps");
            for (int i = 0; i < steps.length(); i++) {
                JSONObject step = steps.getJSONObject(i);
                r.line(PDType1Font.HELVETICA_BOLD, 13, 0, step.getString("title") + " - " + step.getString("name"));
                if (step.isNull("data")) {
                    r.line(PDType1Font.HELVETICA_OBLIQUE, 11, 1, "Not submitted");
                    continue;
                }
                JSONObject data = step.getJSONObject("data");
                for (String role : ROLES) {
                    r.line(PDType1Font.HELVETICA_OBLIQUE, 10, 1, role.replace('_', ' ') + ": status " + data.getInt("status_" + role)
                            + ", point " + data.getInt("point_" + role) + ", " + data.getString("comment_" + role));
                }
                JSONArray subs = data.getJSONArray("substeps");
                for (int s = 0; s < subs.length(); s++) {
                    JSONObject sub = subs.getJSONObject(s);
                    r.line(PDType1Font.HELVETICA_BOLD, 11, 1, sub.optString("name"));
                    r.nodes(sub.getJSONArray("attributes"), 2);
                }
            }
            r.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            r.doc.save(out);
            return out.toByteArray();
        } finally {
            r.doc.close();
        }
    }

    /** Lines of text down A4 pages, a new page when one is full. */
    static class Report {
        final PDDocument doc = new PDDocument();
        PDPageContentStream out;
        float y;

        void line(PDFont font, float size, int indent, String text) throws Exception {
            String clean = text.replaceAll("[^\\x20-\\x7E]", " ");
            int width = 95 - indent * 4;
            do {
                String part = clean.length() > width ? clean.substring(0, width) : clean;
                clean = clean.substring(part.length());
                if (out == null || y < 50) {
                    close();
                    PDPage page = new PDPage(PDRectangle.A4);
                    doc.addPage(page);
                    out = new PDPageContentStream(doc, page);
                    y = page.getMediaBox().getHeight() - 50;
                }
                out.beginText();
                out.setFont(font, size);
                out.newLineAtOffset(50 + indent * 15, y);
                out.showText(part);
                out.endText();
                y -= size + 5;
            } while (!clean.isEmpty());
        }

        void nodes(JSONArray nodes, int indent) throws Exception {
            for (int i = 0; i < nodes.length(); i++) {
                JSONObject node = nodes.getJSONObject(i);
                String value = node.optString("value");
                if (node.optString("type").equals("file") && !value.isEmpty()) {
                    line(PDType1Font.HELVETICA_OBLIQUE, 10, indent, "File: " + value);
                } else if (!value.isEmpty() || node.has("children")) {
                    line(PDType1Font.HELVETICA, 10, indent, node.optString("name") + (value.isEmpty() ? "" : ": " + value));
                }
                if (node.has("children")) nodes(node.getJSONArray("children"), indent + 1);
            }
        }

        void close() throws Exception {
            if (out != null) out.close();
            out = null;
        }
    }
}
