package com.velvero.schoolserver;

import static com.velvero.schoolserver.SchoolData.object;
import static com.velvero.schoolserver.SchoolData.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.velvero.schoolserver.SchoolServer.Request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLContext;

/**
 * The school's OpenID provider (authorization code flow), over https on this machine's loopback.
 * Its certificate is the JVM's default key store (javax.net.ssl.keyStore, made by the build). Its
 * accounts are the school's users (sub = UserGUID) and the provider-only openIdUsers of
 * school.json. The one who plays the browser posts the authorization request with a username and
 * password and gets the redirect with the code. Requests are stored under their path.
 */
class OpenIdProvider {

    private final SchoolServer server;
    private final SchoolData data;
    private final HttpsServer https;
    private final Map<String, JsonObject> codes = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private int issued;

    OpenIdProvider(SchoolServer server, SchoolData data, int port, Executor executor) throws IOException {
        this.server = server;
        this.data = data;
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        try {
            https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        https.setExecutor(executor);
        https.createContext("/", this::handle);
    }

    void start() {
        https.start();
    }

    void stop() {
        https.stop(0);
    }

    String issuerUrl() {
        return "https://127.0.0.1:" + https.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        String location = null;
        try {
            Request request = server.read(exchange);
            synchronized (server) {
                server.store(request.path, request);
                switch (request.path) {
                    case ".well-known/openid-configuration":
                        body = discovery().toString();
                        break;
                    case "jwks":
                        // An empty key set, since no id token is signed; a provider that signs
                        // publishes its public keys here.
                        body = object("keys", new JsonArray()).toString();
                        break;
                    case "connect/authorize":
                        location = authorize(request);
                        type = "text/html; charset=utf-8";
                        body = location != null ? "" : loginPage(request);
                        break;
                    case "connect/token":
                        JsonObject token = token(request);
                        status = token.has("error") ? 400 : 200;
                        body = token.toString();
                        break;
                    case "connect/userinfo":
                        // Access tokens stay valid until the server stops, even after the
                        // expires_in of 3600 seconds has passed, unlike a provider that enforces
                        // expiry.
                        JsonObject user = tokens.get(bearer(exchange));
                        // A 401 here carries no WWW-Authenticate header, which RFC 6750 asks of a
                        // bearer-token resource.
                        status = user == null ? 401 : 200;
                        body = user == null ? object("error", "invalid_token").toString()
                                : object("sub", str(user, "UserGUID"), "preferred_username", str(user, "UserName")).toString();
                        break;
                    case "connect/endsession":
                        String back = request.get("post_logout_redirect_uri");
                        location = back.isEmpty() ? null : withQuery(back, "state", request.get("state"));
                        type = "text/html; charset=utf-8";
                        body = location != null ? "" : "<html><body>You are signed out.</body></html>";
                        break;
                    default:
                        status = 404;
                        body = object("error", "not_found").toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = object("error", e.toString()).toString();
        }
        if (location != null) {
            status = 302;
            exchange.getResponseHeaders().set("Location", location);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject discovery() {
        String issuer = issuerUrl();
        JsonObject doc = object("issuer", issuer,
                "authorization_endpoint", issuer + "connect/authorize",
                "token_endpoint", issuer + "connect/token",
                "userinfo_endpoint", issuer + "connect/userinfo",
                "end_session_endpoint", issuer + "connect/endsession",
                "jwks_uri", issuer + "jwks");
        doc.add("response_types_supported", strings("code"));
        doc.add("subject_types_supported", strings("public"));
        // Only none is listed and id tokens go out unsigned, while OpenID Connect discovery
        // requires RS256 among these values.
        doc.add("id_token_signing_alg_values_supported", strings("none"));
        doc.add("scopes_supported", strings("openid", "profile"));
        doc.add("grant_types_supported", strings("authorization_code"));
        doc.add("token_endpoint_auth_methods_supported", strings("none"));
        return doc;
    }

    /** A redirect with a new code when the username and password are right, else null. */
    private String authorize(Request request) {
        JsonObject user = account(request.get("username"));
        if (user == null || !str(user, "Password").equals(request.get("password"))) {
            return null;
        }
        String code = "code-" + (++issued);
        codes.put(code, object("user", user, "nonce", request.get("nonce"), "client_id", request.get("client_id")));
        return withQuery(withQuery(request.get("redirect_uri"), "code", code), "state", request.get("state"));
    }

    private JsonObject account(String username) {
        for (String table : new String[] {"users", "openIdUsers"}) {
            JsonObject user = data.first(table, "UserName", username);
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    /** The login form: the authorization request's parameters and the user's name and password. */
    private String loginPage(Request request) {
        StringBuilder page = new StringBuilder("<html><body><form method=\"post\" action=\"authorize\">");
        if (!request.get("username").isEmpty()) {
            page.append("<p>Wrong username or password.</p>");
        }
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            if (!param.getKey().equals("username") && !param.getKey().equals("password")) {
                page.append("<input type=\"hidden\" name=\"").append(param.getKey()).append("\" value=\"")
                        .append(param.getValue().replace("\"", "&quot;")).append("\">");
            }
        }
        return page.append("<input name=\"username\"><input name=\"password\" type=\"password\">")
                .append("<button>Sign in</button></form></body></html>").toString();
    }

    /** Exchanges a code for an access token and an id token (unsigned JWT) for its user. */
    private JsonObject token(Request request) {
        JsonObject grant = codes.remove(request.get("code"));
        // Only the code and the grant type are compared; the client_id and redirect_uri, which RFC
        // 6749 matches against the authorization request, are not.
        if (grant == null || !request.get("grant_type").equals("authorization_code")) {
            return object("error", "invalid_grant");
        }
        JsonObject user = grant.getAsJsonObject("user");
        String accessToken = "access-" + (++issued);
        tokens.put(accessToken, user);
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = object("iss", issuerUrl(), "sub", str(user, "UserGUID"), "aud", str(grant, "client_id"),
                "exp", now + 3600, "iat", now, "preferred_username", str(user, "UserName"));
        if (!str(grant, "nonce").isEmpty()) {
            claims.addProperty("nonce", str(grant, "nonce"));
        }
        String idToken = base64(object("alg", "none", "typ", "JWT").toString()) + "." + base64(claims.toString()) + ".";
        return object("access_token", accessToken, "token_type", "Bearer", "expires_in", 3600, "id_token", idToken);
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring("Bearer ".length()) : "";
    }

    private static String withQuery(String uri, String name, String value) {
        if (value.isEmpty()) {
            return uri;
        }
        return uri + (uri.contains("?") ? "&" : "?") + name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String base64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonArray strings(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }
}
