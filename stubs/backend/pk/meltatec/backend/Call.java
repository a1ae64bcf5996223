/*
 * Part of the stand-in for the job portal's REST backend (see Backend): one request as the app
 * sends it, with its parameters in headers and its JSON body.
 */
package pk.meltatec.backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import com.sun.net.httpserver.Headers;

final class Call {
    final String name, method, id;
    final JSONObject body;
    private final Headers headers;
    private final Store store;

    Call(Store store, String name, String method, String id, Headers headers, JSONObject body) {
        this.store = store;
        this.name = name;
        this.method = method;
        this.id = id;
        this.headers = headers;
        this.body = body;
    }

    /** A header parameter, or "". */
    String h(String key) {
        String value = headers.getFirst(key);
        return value == null ? "" : value.trim();
    }

    /** A body field, or "". */
    String b(String key) {
        return body.optString(key, "").trim();
    }

    /** A body field the app URL-encodes (job titles, tasks, simple-search keywords). */
    static String decoded(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    int num(String header, int fallback) {
        try {
            return Integer.parseInt(h(header));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The signed-in employer named by user_id (header, else body); ends the call with code 51 otherwise. */
    Store.Employer user() {
        String id = h("user_id").isEmpty() ? b("user_id") : h("user_id");
        Store.Employer e = store.employers.get(id);
        if (e == null || !store.sessions.contains(id)) {
            throw new Api.Ended();
        }
        return e;
    }
}
