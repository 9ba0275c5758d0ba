/*
 * Sends JSON POSTs through java.net.http to the two URLs answered by the server that
 * StubServerRule starts. A single test checks the login replies for an unknown mobile, a wrong
 * password and a right one. It then calls teacher info once without the returned token and once
 * with it.
 */
package stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.ClassRule;
import org.junit.Test;

/** The stand-in over HTTPS under the app's host names: login refusals, the token, teacher info. */
public class StubServerTest {

    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    private static final String LOGIN = "https://login-api.example/app/teacher/auth/login";
    private static final String INFO = "https://schoolapi.edu.example/app/teacher/info";

    @Test
    public void loginChecksAccountAndPasswordAndItsTokenOpensTeacherInfo() throws Exception {
        // Every login sends org_id 3; only the mobile and the password change between the three
        // calls.
        JsonObject unknown = post(LOGIN, "{\"mobile\":\"13900000000\",\"password\":\"123456\",\"org_id\":3}", null);
        assertEquals("账号不存在", unknown.get("message").getAsString());
        JsonObject wrong = post(LOGIN, "{\"mobile\":\"13800000001\",\"password\":\"654321\",\"org_id\":3}", null);
        assertEquals(0, wrong.get("code").getAsInt());
        assertEquals("密码错误", wrong.get("message").getAsString());

        JsonObject login = post(LOGIN, "{\"mobile\":\"13800000001\",\"password\":\"123456\",\"org_id\":3}", null);
        assertEquals(1, login.get("code").getAsInt());
        String token = login.getAsJsonObject("data").get("token").getAsString();

        // Without an Authorization header the info call answers with code 101, and only the token
        // from the successful login opens it.
        assertEquals(101, post(INFO, "{}", null).get("code").getAsInt());
        JsonObject info = post(INFO, "{}", token).getAsJsonObject("data");
        assertEquals("王丽", info.get("name").getAsString());
        assertEquals("启明实验小学", info.get("org_name").getAsString());
    }

    /**
     * Adds the Bearer header only when token is non-null and builds a new HttpClient for each
     * call. The body must be a JSON object, otherwise getAsJsonObject throws.
     */
    private static JsonObject post(String url, String json, String token) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        String body = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        return JsonParser.parseString(body).getAsJsonObject();
    }
}
