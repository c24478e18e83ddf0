/*
 * Stand-in, not part of the app: a loopback HTTP proxy that answers for the hosts the app asks,
 * which can't be had here. The app's OkHttp clients reach it through the JVM's proxy and
 * trust-store settings (flags()); https arrives as CONNECT and is served over TLS with a
 * certificate for those host names made when it starts.
 *   config.example/config.php  answers Base64 of the config text it holds, records the query
 *   config.example/tjly.php    keeps the POSTed form field "data"
 *   the five index sites       search catalogue.tsv and answer a result page in that site's markup
 * Started by hand with stubs/start.sh; tests start it in-process.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class StandIn implements AutoCloseable {
    static final Path HOME = Path.of("stubs");
    static final String PASSWORD = "standin";
    /** Each index host: how its URL carries keyword and page, and the markup of one result row
     * (%1$s hash, %2$s title, %3$s size, %4$s heat) that the app's pattern for it reads. */
    static final Map<String, String[]> SITES = new LinkedHashMap<>();
    static {
        SITES.put("tg855.buzz", new String[]{"[?&]q=([^&]*).*[?&]p=(\\d+)",
                "<li class=\"list-group-item\">%2$s\n<br><a href=\"magnet:?xt=urn:btih:%1$s\">磁力链接</a></li>\n"});
        SITES.put("m.zhongziso19.xyz", new String[]{"^/list/(.+)/(\\d+)$",
                "<li><a href=\"/info-%1$s\" class=\"text-success\">%2$s</a></li>\n<dd class=\"text-size\">%3$s</dd>\n"});
        SITES.put("www.sokankan14.live", new String[]{"^/search/(.+)/page-(\\d+)\\.html$",
                "<h4><a href=\"/hash/%1$s.html\"><span>磁力</span>%2$s</a></h4>\n<p>文件大小：%3$s 创建时间：-</p>\n"});
        SITES.put("btsow.bar", new String[]{"^/search/(.+)/page/(\\d+)$",
                "<a href=\"/detail/hash/%1$s\" title=\"%2$s\">%2$s</a>\n<div>Size:%3$s / Convert Date:-</div>\n"});
        SITES.put("www.btmovi.today", new String[]{"^/so/(.+)_time_(\\d+)\\.html$",
                "<a href=\"/bt/%1$s.html\">%2$s</a>\n<span>文件大小：<b>%3$s</b></span><span>下载热度：<b>%4$s</b></span>\n"});
    }
    static final int PAGE_SIZE = 10;

    private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    private final SSLSocketFactory tls;
    private final File trustStore;
    /** The config that config.php serves, as text; it starts as stubs/config.json. */
    public volatile String config = defaultConfig();
    /** Every request as "host target", in the order received. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Whether each request is printed, with its body. */
    public volatile boolean log;
    /** The "data" fields that tjly.php received. */
    public final List<String> surveys = new CopyOnWriteArrayList<>();

    public StandIn() throws Exception {
        HeldCertificate.Builder cert = new HeldCertificate.Builder().commonName("stand-in");
        cert.addSubjectAlternativeName("config.example");
        for (String host : SITES.keySet()) {
            cert.addSubjectAlternativeName(host);
        }
        HeldCertificate held = cert.build();
        tls = new HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("stand-in", held.certificate());
        trustStore = File.createTempFile("stand-in", ".p12");
        trustStore.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustStore)) {
            store.store(out, PASSWORD.toCharArray());
        }
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> serve(socket));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** The config in stubs/config.json. */
    public static String defaultConfig() throws IOException {
        return Files.readString(HOME.resolve("config.json"));
    }

    /** The JVM settings that send new OkHttp clients here. */
    public Map<String, String> flags() {
        Map<String, String> flags = new LinkedHashMap<>();
        for (String scheme : new String[]{"http", "https"}) {
            flags.put(scheme + ".proxyHost", "127.0.0.1");
            flags.put(scheme + ".proxyPort", String.valueOf(server.getLocalPort()));
        }
        flags.put("javax.net.ssl.trustStore", trustStore.getPath());
        flags.put("javax.net.ssl.trustStorePassword", PASSWORD);
        flags.put("javax.net.ssl.trustStoreType", "PKCS12");
        return flags;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = readHeaders(in);
            if (line[0].equals("CONNECT")) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket t = (SSLSocket) tls.createSocket(s, "localhost", s.getPort(), true);
                t.setUseClientMode(false);
                in = t.getInputStream();
                out = t.getOutputStream();
                String host = line[1].split(":")[0];
                line = readLine(in).split(" ");
                headers = readHeaders(in);
                answer(host, line[1], body(in, headers), out);
            } else {
                // plain http through a proxy: GET http://host/path HTTP/1.1
                Matcher m = Pattern.compile("^http://([^/:]+)(?::\\d+)?(/.*)$").matcher(line[1]);
                if (m.matches()) {
                    answer(m.group(1), m.group(2), body(in, headers), out);
                }
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    private void answer(String host, String target, String body, OutputStream out) throws IOException {
        requests.add(host + " " + target);
        if (log) {
            System.out.println(host + " " + target + (body.isEmpty() ? "" : " " + body));
        }
        int status = 200;
        String reply;
        if (host.equals("config.example") && target.startsWith("/config.php")) {
            reply = Base64.getEncoder().encodeToString(config.getBytes(StandardCharsets.UTF_8));
        } else if (host.equals("config.example") && target.equals("/tjly.php")) {
            Matcher m = Pattern.compile("(?:^|&)data=([^&]*)").matcher(body);
            if (m.find()) {
                surveys.add(URLDecoder.decode(m.group(1), StandardCharsets.UTF_8));
            }
            reply = "ok";
        } else if (SITES.containsKey(host)) {
            reply = resultPage(host, target);
        } else {
            status = 404;
            reply = "not found";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: text/html; charset=utf-8"
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    /** One page of the catalogue's rows for this host whose title holds the keyword. */
    private String resultPage(String host, String target) throws IOException {
        String[] site = SITES.get(host);
        StringBuilder page = new StringBuilder("<html><body>\n");
        Matcher m = Pattern.compile(site[0]).matcher(target);
        if (m.find()) {
            // percent escapes only: a '+' stays as the client sent it
            String keyword = URLDecoder.decode(m.group(1).replace("+", "%2B"), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
            int first = (Integer.parseInt(m.group(2)) - 1) * PAGE_SIZE;
            int index = 0;
            for (String row : Files.readAllLines(HOME.resolve("catalogue.tsv"), StandardCharsets.UTF_8)) {
                String[] f = row.split("\t");
                if (f.length == 5 && f[0].equals(host) && f[1].toLowerCase(Locale.ROOT).contains(keyword)) {
                    if (index >= first && index < first + PAGE_SIZE) {
                        page.append(String.format(site[1], f[2], f[1], f[3], f[4]));
                    }
                    index++;
                }
            }
        }
        return page.append("</body></html>\n").toString();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        return headers;
    }

    private static String body(InputStream in, Map<String, String> headers) throws IOException {
        int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
        return new String(in.readNBytes(length), StandardCharsets.UTF_8);
    }

    /** Starts the stand-in by hand and prints the -D flags that point a run at it. */
    public static void main(String[] args) throws Exception {
        StandIn standIn = new StandIn();
        StringBuilder flags = new StringBuilder();
        standIn.flags().forEach((k, v) -> flags.append(" -D").append(k).append('=').append(v));
        System.out.println("stand-in on 127.0.0.1; run the app against it with:" + System.lineSeparator() + flags.toString().trim());
        standIn.log = true;
        Thread.currentThread().join();
    }
}
