// Stand-in for the servers the app talks to, on this machine's loopback only: the central sign-in
// server (username check and sign-in), the school's REST API, its web pages (receipts, payment page,
// feedback form, daily log), its SOAP exam service, its file host and (OpenIdProvider, on https) its
// OpenID provider. It answers from the small school in school.json (next to this class) and keeps
// what the app sends in memory.
package com.velvero.schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP side: one context at the root. Files are served at /files/&lt;name&gt; (shipped) and
 * /uploads/&lt;n&gt;/&lt;name&gt; (sent by the app), SOAP at .../ParentAppService.asmx, the web pages
 * under /Receipt, /Signin, /OnlinePayment_App.aspx, /LoanApplication_App and /privacy, and every
 * other path is a REST call named by the path.
 */
public class SchoolServer {

    /** A parsed request: parameters from the query, a form, a multipart body or a JSON object. */
    static class Request {
        String method;
        String path;
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final List<Upload> files = new ArrayList<>();
        String body = "";

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        int getInt(String name) {
            try {
                return (int) Double.parseDouble(get(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** A file part of a multipart request, or a file the app uploaded earlier. */
    static class Upload {
        String field;
        String fileName;
        String contentType;
        byte[] bytes;
        String url;
    }

    /** An answer: status, content type and body. */
    static class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Answer text(int status, String text) {
            return new Answer(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Answer html(String html) {
            return new Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, List<Map<String, String>>> stored = new HashMap<>();
    private final List<Upload> uploads = new ArrayList<>();
    final SchoolData data;
    private final SchoolApi api;
    private final SchoolPages pages;
    private final OpenIdProvider openId;

    private SchoolServer(int port, int openIdPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        data = new SchoolData(baseUrl());
        api = new SchoolApi(this);
        pages = new SchoolPages(this);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "school-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        openId = new OpenIdProvider(this, data, openIdPort, executor);
    }

    /**
     * Starts the server on 127.0.0.1 at this port (0 picks a free one), and its OpenID provider
     * beside it on https, at 8443 (or a free port when this one is free).
     */
    public static SchoolServer start(int port) throws IOException {
        SchoolServer server = new SchoolServer(port, port == 0 ? 0 : 8443);
        server.http.start();
        server.openId.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        SchoolServer server = start(port);
        System.out.println("School server stand-in at " + server.baseUrl() + ", OpenID provider at " + server.issuerUrl());
    }

    /** "http://127.0.0.1:&lt;port&gt;/": the central URL, the REST API and the web pages alike. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The OpenID provider's issuer: "https://127.0.0.1:&lt;port&gt;/". */
    public String issuerUrl() {
        return openId.issuerUrl();
    }

    public void stop() {
        http.stop(0);
        openId.stop();
        executor.shutdownNow();
    }

    /** What the app sent to one call (REST call name, SOAP operation or page), oldest first. */
    public synchronized List<Map<String, String>> stored(String callName) {
        List<Map<String, String>> records = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, String>>> entry : stored.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(callName)) {
                records.addAll(entry.getValue());
            }
        }
        return records;
    }

    /**
     * Keeps what the app sent: every REST call and page request under its path, every SOAP call
     * under its operation; files are kept as uploads and recorded under their part name with
     * their URL.
     */
    synchronized Map<String, String> store(String callName, Request request) {
        Map<String, String> record = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        record.putAll(request.params);
        for (Upload file : request.files) {
            record.put(file.field, keepUpload(file));
        }
        stored.computeIfAbsent(callName, k -> new ArrayList<>()).add(Collections.unmodifiableMap(record));
        return record;
    }

    /** Keeps an uploaded file and returns the URL it can be downloaded from again. */
    synchronized String keepUpload(Upload file) {
        if (file.url == null) {
            String name = file.fileName == null || file.fileName.isEmpty() ? "file" : file.fileName;
            name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
            file.url = baseUrl() + "uploads/" + (uploads.size() + 1) + "/" + name;
            uploads.add(file);
        }
        return file.url;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Request request = read(exchange);
            synchronized (this) {
                answer = route(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = Answer.text(500, "Server error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private Answer route(Request request) {
        String path = request.path;
        if (path.endsWith("ParentAppService.asmx")) {
            return pages.soap(request);
        }
        if (path.startsWith("files/")) {
            return shippedFile(path.substring("files/".length()));
        }
        if (path.startsWith("uploads/")) {
            return uploadedFile(path);
        }
        store(path, request);
        Answer page = pages.page(path, request);
        if (page != null) {
            return page;
        }
        Object result = api.call(path, request);
        if (result == null) {
            return Answer.text(404, "No such call: " + path);
        }
        if (result instanceof Answer) {
            return (Answer) result;
        }
        if (result instanceof String) {
            return Answer.text(200, (String) result);
        }
        String json = gson.toJson(data.expand((JsonElement) result));
        return new Answer(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private Answer shippedFile(String name) {
        if (name.contains("/") || name.contains("..")) {
            return Answer.text(404, "No such file");
        }
        try (InputStream in = SchoolServer.class.getResourceAsStream("files/" + name)) {
            if (in == null) {
                return Answer.text(404, "No such file: " + name);
            }
            return new Answer(200, contentType(name), in.readAllBytes());
        } catch (IOException e) {
            return Answer.text(500, e.toString());
        }
    }

    private Answer uploadedFile(String path) {
        for (Upload file : uploads) {
            if (file.url.endsWith("/" + path)) {
                String type = file.contentType == null || file.contentType.startsWith("*")
                        ? contentType(path) : file.contentType;
                return new Answer(200, type, file.bytes);
            }
        }
        return Answer.text(404, "No such upload: " + path);
    }

    static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".pdf")) {
            return "application/pdf";
        } else if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {
            path = "/" + uri.getRawAuthority() + path; // "//Receipt/..." reads as an authority
        }
        path = path.replaceAll("/+", "/").replaceFirst("^/", "");
        request.path = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
        parseForm(uri.getRawQuery(), request.params);
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, request);
        } else {
            request.body = new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(request.body, request.params);
            } else if (type.startsWith("application/json") && request.body.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> entry : data.parse(request.body).getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    request.params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        }
        return request;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body: text parts become parameters, file parts uploads. */
    private static void parseMultipart(byte[] body, String type, Request request) {
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        int semicolon = boundary.indexOf(';');
        if (semicolon >= 0) {
            boundary = boundary.substring(0, semicolon);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, headerEnd + 4, next - 2 - (headerEnd + 4));
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                Upload upload = new Upload();
                upload.field = name;
                upload.fileName = fileName;
                upload.bytes = content.toByteArray();
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        upload.contentType = line.substring("content-type:".length()).trim();
                    }
                }
                request.files.add(upload);
            } else if (name != null) {
                request.params.put(name, new String(content.toByteArray(), StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String item : line.split(";")) {
                item = item.trim();
                if (item.startsWith(key + "=")) {
                    String value = item.substring(key.length() + 1);
                    return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
