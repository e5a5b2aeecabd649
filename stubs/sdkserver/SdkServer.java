// Stand-in for the SDK's server, which cannot be had: the JDK's own HTTP server on 127.0.0.1. It takes the
// module-show and page-open stat reports and the real-name query and submit as form posts, keeps what it is
// sent in memory, prints each request it takes, and answers as a form from what it stored.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SdkServer {
    /** Each request taken, as its path and its parameters. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The real-name submissions by account: status, name and ID number. */
    private final Map<String, String[]> mRealNames = new ConcurrentHashMap<>();
    private final HttpServer mServer;

    /** Starts on the given port of 127.0.0.1; 0 takes a free one. */
    public SdkServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        requests.add(path + " " + params);
        System.out.println("[server] " + path + " " + params);
        String answer = answer(path, params);
        byte[] body = answer == null ? new byte[0] : answer.getBytes(UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String path, Map<String, String> params) {
        String account = params.get("account");
        switch (path) {
            case "/stats/module":
            case "/stats/page":
                return "code=1";
            case "/realname/query":
                String[] stored = account == null ? null : mRealNames.get(account);
                if (stored == null) {
                    return "code=1&status=0&name=&id=";
                }
                return "code=1&status=" + stored[0] + "&name=" + URLEncoder.encode(mask(stored[1], 1, 0), UTF_8)
                        + "&id=" + mask(stored[2], 4, 4);
            case "/realname/auth":
                if (account == null) {
                    return null;
                }
                for (Map.Entry<String, String[]> entry : mRealNames.entrySet()) {
                    if (!entry.getKey().equals(account) && entry.getValue()[2].equals(params.get("id"))) {
                        return "code=2&data=2";
                    }
                }
                mRealNames.put(account, new String[]{"1", params.get("name"), params.get("id")});
                return "code=1";
        }
        return null;
    }

    /** Keeps the first head and last tail characters and puts "*" for the rest. */
    private static String mask(String value, int head, int tail) {
        if (value == null || value.length() <= head + tail) {
            return value == null ? "" : value;
        }
        return value.substring(0, head) + "*".repeat(value.length() - head - tail) + value.substring(value.length() - tail);
    }
}
