// Stand-in (stubs/): the file host of the app's content, which can't be had here.
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the file host that Constant.CAT_URL and POPULAR_URL name, which can't be had here:
 * a static file server on 127.0.0.1 for the files in stubs/server/content. In the .json files
 * "{base}" stands for this server's own address, so every url in them points back here. A path
 * with no file answers 404.
 */
public class ContentServer {
    private final HttpServer server;
    private final Path root;

    public ContentServer() throws IOException {
        root = Paths.get("stubs/server/content").toAbsolutePath();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            byte[] body;
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file);
            if (file.toString().endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("{base}", url(""))
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address of a path on this server, e.g. url("category.json"). */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + (path.isEmpty() ? "" : "/" + path);
    }

    public void stop() {
        server.stop(0);
    }
}
