// Stand-in for the ad server (ad2.adserver.example), which can't be had here. It answers GET
// /ad.php over HTTPS with the configuration file of the app named in "name" (NAME.json in the
// folder it is given), and 404 for an unknown name. On its first start it makes its key and a
// trust store for clients with the JDK's keytool.
// By hand: java stubs/server/adserver/AdServer.java stubs/server/apps [port] [key folder]
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServer {
    public static final String HOST = "ad2.adserver.example";
    private static final String PASSWORD = "changeit";

    /**
     * Each request as its path and query, a space, then its User-Agent.
     */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final File apps;
    private final HttpsServer server;

    private AdServer(int port, File apps, File keys) throws Exception {
        this.apps = apps;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(makeKeys(keys))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/ad.php", this::answer);
        server.start();
    }

    /**
     * Starts the server; the trust store for its clients is KEYS/trust.p12, password changeit.
     */
    public static AdServer start(int port, File apps, File keys) throws Exception {
        return new AdServer(port, apps, keys);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String request = exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("User-Agent");
        requests.add(request);
        System.out.println(request);
        String name = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("name=")) {
                name = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
        }
        File config = new File(apps, name + ".json");
        byte[] body = name != null && name.matches("[\\w-]+") && config.isFile()
                ? Files.readAllBytes(config.toPath()) : null;
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /**
     * Makes KEYS/server.p12, a key for HOST, and KEYS/trust.p12, which trusts it, unless they are
     * there.
     */
    private static File makeKeys(File keys) throws Exception {
        File key = new File(keys, "server.p12");
        File cert = new File(keys, "server.cer");
        File trust = new File(keys, "trust.p12");
        if (!trust.isFile()) {
            keys.mkdirs();
            key.delete();
            String keytool = System.getProperty("java.home") + "/bin/keytool";
            keytool(keytool, "-genkeypair", "-alias", "adserver", "-keyalg", "RSA", "-validity", "3650",
                    "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-keystore", key.getPath());
            keytool(keytool, "-exportcert", "-alias", "adserver", "-keystore", key.getPath(), "-file",
                    cert.getPath());
            keytool(keytool, "-importcert", "-noprompt", "-alias", "adserver", "-file", cert.getPath(),
                    "-keystore", trust.getPath());
        }
        return key;
    }

    private static void keytool(String... command) throws Exception {
        String[] full = new String[command.length + 4];
        System.arraycopy(command, 0, full, 0, command.length);
        System.arraycopy(new String[] {"-storetype", "PKCS12", "-storepass", PASSWORD}, 0, full,
                command.length, 4);
        Process process = new ProcessBuilder(full).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        File keys = new File(args.length > 2 ? args[2] : "target/adserver");
        start(port, new File(args[0]), keys);
        System.out.println("Serving " + args[0] + " at https://127.0.0.1:" + port
                + "/ad.php; clients trust " + new File(keys, "trust.p12") + " (password changeit)");
    }
}
