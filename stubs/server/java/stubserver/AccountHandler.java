package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Account, settings and common endpoints (net/sytavex/account, setting, media/update and basiclib's
 * uploader): campus list, login by password or SMS code, SMS sending, logout, teacher info,
 * password change, avatar, upload signature with the upload host it names, latest app version.
 * Teachers are one record per campus account ("teachers": userid, mobile, org_id, password, name,
 * head, schid); campuses are "schools" (org_id, org_name, school_system_id).
 */
final class AccountHandler implements StubServer.Module {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Where the signature reply sends uploads, on whatever host the app asked for the signature. */
    private static final String UPLOAD_PATH = "/oss/upload";
    private static final String ACCESS_ID = "stub-access-id";
    private static final byte[] ACCESS_SECRET = "stub-access-secret".getBytes(StandardCharsets.UTF_8);

    @Override
    public void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("/app/teacher/campus_lists", this::campusLists);
        routes.put("/app/teacher/auth/login", this::login);
        routes.put("/sms/send", this::sendSms);
        routes.put("/app/teacher/auth/logout", this::logout);
        routes.put("/app/teacher/info", this::info);
        routes.put("/app/teacher/reset_password", this::resetPassword);
        routes.put("/app/teacher/upload_head", this::uploadHead);
        routes.put("/common/upload/signature", this::signature);
        routes.put(UPLOAD_PATH, this::upload);
        routes.put("/app/appversion/get_latest", this::latestVersion);
    }

    /** {mobile} -> [{org_id, org_name}] of the campuses where that mobile has an account. */
    private JsonElement campusLists(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject t : State.all("teachers", t -> State.is(t, "mobile", c.str("mobile")))) {
            JsonObject school = school(t);
            JsonObject item = new JsonObject();
            item.add("org_id", school.get("org_id"));
            item.add("org_name", school.get("org_name"));
            list.add(item);
        }
        return Call.ok(list);
    }

    /** {mobile, password | code, org_id} -> the User the app stores, with a new token. */
    private JsonElement login(Call c) {
        JsonObject t = account(c);
        if (c.body.has("code")) {
            JsonObject codes = State.db.getAsJsonObject("sms_codes");
            String key = c.str("mobile") + "/" + c.str("org_id");
            if (!codes.has(key) || !codes.get(key).getAsString().equals(c.str("code"))) {
                throw Call.fail("验证码错误");
            }
            codes.remove(key);
        } else if (!State.is(t, "password", c.str("password"))) {
            throw Call.fail("密码错误");
        }
        String token = new BigInteger(130, RANDOM).toString(32);
        State.db.getAsJsonObject("tokens").add(token, t.get("userid"));
        JsonObject user = new JsonObject();
        user.addProperty("token", token);
        user.add("userid", t.get("userid"));
        user.add("schid", t.get("schid"));
        user.add("school_system_id", school(t).get("school_system_id"));
        user.add("username", t.get("name"));
        user.add("useravatar", t.get("head"));
        return Call.ok(user);
    }

    /** {mobile, action, from, org_id}: keeps a new code for the login and prints it (no SMS can go out). */
    private JsonElement sendSms(Call c) {
        account(c);
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        State.db.getAsJsonObject("sms_codes").addProperty(c.str("mobile") + "/" + c.str("org_id"), code);
        System.out.println("[stub-server] SMS " + c.str("action") + " code for " + c.str("mobile")
                + " (org " + c.str("org_id") + "): " + code);
        return Call.ok(new JsonArray());
    }

    private JsonElement logout(Call c) {
        c.teacher();
        State.db.getAsJsonObject("tokens").remove(c.token());
        return Call.ok(null);
    }

    private JsonElement info(Call c) {
        JsonObject t = c.teacher();
        JsonObject info = new JsonObject();
        info.add("userid", t.get("userid"));
        info.add("name", t.get("name"));
        info.add("head", t.get("head"));
        info.add("mobile", t.get("mobile"));
        info.add("org_id", t.get("org_id"));
        info.add("org_name", school(t).get("org_name"));
        return Call.ok(info);
    }

    /** {old_password, password}: the account's tokens are dropped with the old password. */
    private JsonElement resetPassword(Call c) {
        JsonObject t = c.teacher();
        if (!State.is(t, "password", c.str("old_password"))) {
            throw Call.fail("原密码错误");
        }
        t.addProperty("password", c.str("password"));
        State.db.getAsJsonObject("tokens").entrySet().removeIf(e -> e.getValue().equals(t.get("userid")));
        return Call.ok(null);
    }

    /** {head}: the URL of an uploaded picture becomes the teacher's avatar. */
    private JsonElement uploadHead(Call c) {
        c.teacher().addProperty("head", c.str("head"));
        return Call.ok(new JsonArray());
    }

    /**
     * {type} -> {accessid, signature, policy, dir, callback, host}: the policy (Base64 JSON) allows
     * keys under dir for an hour and the signature is its HMAC-SHA1, as the upload host checks.
     */
    private JsonElement signature(Call c) throws Exception {
        JsonObject t = c.teacher();
        String dir = "upload/" + (c.str("type").isEmpty() ? "file" : c.str("type")) + "/" + t.get("userid").getAsString();
        JsonObject policy = new JsonObject();
        policy.addProperty("expiration", Instant.now().plusSeconds(3600).toString());
        JsonArray condition = new JsonArray();
        condition.add("starts-with");
        condition.add("$key");
        condition.add(dir);
        JsonArray conditions = new JsonArray();
        conditions.add(condition);
        policy.add("conditions", conditions);
        String policyText = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject callback = new JsonObject();
        callback.addProperty("type", c.str("type"));
        JsonObject sign = new JsonObject();
        sign.addProperty("accessid", ACCESS_ID);
        sign.addProperty("signature", sign(policyText));
        sign.addProperty("policy", policyText);
        sign.addProperty("dir", dir);
        sign.addProperty("callback", base64(callback.toString().getBytes(StandardCharsets.UTF_8)));
        sign.addProperty("host", c.base + UPLOAD_PATH);
        return Call.ok(sign);
    }

    /**
     * The upload host: multipart OSSAccessKeyId, Signature, policy, key, success_action_status,
     * callback, file. Stores the file at /key and answers with its URL both flat ({path, id}, read as
     * UploadImg) and in an envelope ({code, data: {path, fileid, width, height}}).
     */
    private JsonElement upload(Call c) throws Exception {
        Call.Part file = c.files.get("file");
        String policyText = c.str("policy");
        if (file == null || !ACCESS_ID.equals(c.str("OSSAccessKeyId")) || !sign(policyText).equals(c.str("Signature"))) {
            throw new Call.Fail(403, 403, "签名错误");
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getDecoder().decode(policyText), StandardCharsets.UTF_8)).getAsJsonObject();
        String dir = policy.getAsJsonArray("conditions").get(0).getAsJsonArray().get(2).getAsString();
        String key = c.str("key");
        if (!key.startsWith(dir + "/") || Instant.parse(policy.get("expiration").getAsString()).isBefore(Instant.now())) {
            throw new Call.Fail(403, 403, "上传凭证无效");
        }
        State.files.put("/" + key, file);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.bytes));
        JsonObject stored = new JsonObject();
        int id = State.nextId("files", "fileid");
        stored.addProperty("fileid", id);
        stored.addProperty("id", id);
        stored.addProperty("path", c.base + "/" + key);
        stored.addProperty("name", file.name);
        stored.addProperty("size", file.bytes.length);
        stored.addProperty("width", image != null ? image.getWidth() : 0);
        stored.addProperty("height", image != null ? image.getHeight() : 0);
        State.table("files").add(stored);
        JsonObject reply = Call.ok(stored);
        stored.entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
        return reply;
    }

    /** {type} -> the newest "app_versions" entry of that type. */
    private JsonElement latestVersion(Call c) {
        JsonObject latest = null;
        for (JsonObject v : State.all("app_versions", v -> State.is(v, "type", c.str("type")))) {
            if (latest == null || v.get("version_code").getAsInt() > latest.get("version_code").getAsInt()) {
                latest = v;
            }
        }
        if (latest == null) {
            throw Call.fail("已是最新版本");
        }
        return Call.ok(latest);
    }

    /** The account for {mobile, org_id}, or the refusal the login screens check for. */
    private static JsonObject account(Call c) {
        JsonObject t = State.first("teachers", x -> State.is(x, "mobile", c.str("mobile")) && State.is(x, "org_id", c.str("org_id")));
        if (t == null) {
            throw Call.fail("账号不存在");
        }
        return t;
    }

    private static JsonObject school(JsonObject teacher) {
        return State.first("schools", s -> State.is(s, "org_id", teacher.get("org_id").getAsString()));
    }

    private static String sign(String policy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(ACCESS_SECRET, "HmacSHA1"));
        return base64(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
