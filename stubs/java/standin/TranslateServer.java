// Stand-in for the translation web service TranslatorFragment calls: HTTPS on loopback with the key pair of
// stubs/data/translate.p12 (CN localhost, SAN localhost and 127.0.0.1), GET ...?key=&lang=from-to&text=,
// answering {"code":200,"lang":"from-to","text":["..."]}. It translates word by word (longest phrase first)
// with the small dictionary of stubs/data/dictionary.json; unknown words pass through. start() also makes
// this JVM's HttpsURLConnection trust that certificate, besides the usual ones.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TranslateServer {
    static final String PATH = "/api/v1.5/tr.json/translate";
    private static final char[] PASSWORD = "hellolingo".toCharArray();
    private static final Pattern WORDS = Pattern.compile("[\\p{L}\\p{N}']+(?: +[\\p{L}\\p{N}']+)*");

    private final Map<String, Map<String, String>> dictionary;
    final HttpsServer server;

    private TranslateServer(File dataDir, int port) throws IOException, GeneralSecurityException {
        dictionary = new Gson().fromJson(Store.read(new File(dataDir, "dictionary.json")),
                new TypeToken<Map<String, Map<String, String>>>() { }.getType());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dataDir, "translate.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);
        trust((X509Certificate) keys.getCertificate(keys.aliases().nextElement()));

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.setExecutor(RestServer.daemonPool());
        server.start();
    }

    static TranslateServer start(File dataDir, int port) throws IOException {
        try {
            return new TranslateServer(dataDir, port);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** HttpsURLConnection in this JVM trusts the certificate as well as the default authorities. */
    private static void trust(final X509Certificate certificate) throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        final X509TrustManager defaults = (X509TrustManager) tmf.getTrustManagers()[0];
        TrustManager manager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                defaults.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (!chain[0].equals(certificate)) {
                    defaults.checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return defaults.getAcceptedIssuers();
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{manager}, null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = RestServer.parseForm(exchange.getRequestURI().getRawQuery());
        String lang = query.get("lang");
        String text = query.get("text");
        JsonObject json = new JsonObject();
        int status = 200;
        if (query.get("key") == null || query.get("key").isEmpty()) {
            status = 401;
            json.addProperty("code", 401);
            json.addProperty("message", "API key is invalid");
        } else if (lang == null || !lang.matches("[a-z]{2}-[a-z]{2}") || text == null) {
            status = 400;
            json.addProperty("code", 502);
            json.addProperty("message", "Invalid parameter: " + (text == null ? "text" : "lang"));
        } else {
            json.addProperty("code", 200);
            json.addProperty("lang", lang);
            JsonArray texts = new JsonArray();
            texts.add(translate(text, lang.substring(0, 2), lang.substring(3)));
            json.add("text", texts);
        }
        // No HTML escaping: the app cuts the text out of the raw answer.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        RestServer.send(exchange, status, gson.toJson(json).getBytes("UTF-8"), "application/json; charset=utf-8");
    }

    /** Each run of words is translated greedily, the longest known phrase (up to 3 words) first. */
    String translate(String text, String from, String to) {
        if (from.equals(to)) {
            return text;
        }
        Map<String, String> words = words(from, to);
        StringBuilder out = new StringBuilder();
        Matcher run = WORDS.matcher(text);
        int last = 0;
        while (run.find()) {
            out.append(text, last, run.start());
            String[] parts = run.group().split(" +");
            int i = 0;
            while (i < parts.length) {
                int n = Math.min(3, parts.length - i);
                while (n > 1 && !words.containsKey(join(parts, i, n).toLowerCase())) {
                    n--;
                }
                String found = words.get(join(parts, i, n).toLowerCase());
                if (found == null) {
                    found = parts[i];
                } else if (Character.isUpperCase(parts[i].charAt(0))) {
                    found = Character.toUpperCase(found.charAt(0)) + found.substring(1);
                }
                out.append(i > 0 ? " " : "").append(found);
                i += n;
            }
            last = run.end();
        }
        return out.append(text.substring(last)).toString();
    }

    /** The dictionary for a direction: given, reversed, or through English. */
    private Map<String, String> words(String from, String to) {
        Map<String, String> map = new HashMap<>();
        Map<String, String> reverse = dictionary.get(to + "-" + from);
        if (reverse != null) {
            for (Map.Entry<String, String> e : reverse.entrySet()) {
                map.put(e.getValue().toLowerCase(), e.getKey());
            }
        }
        if (dictionary.containsKey(from + "-" + to)) {
            map.putAll(dictionary.get(from + "-" + to));
        }
        if (map.isEmpty() && !from.equals("en") && !to.equals("en")) {
            Map<String, String> toEnglish = words(from, "en");
            Map<String, String> fromEnglish = words("en", to);
            for (Map.Entry<String, String> e : toEnglish.entrySet()) {
                if (fromEnglish.containsKey(e.getValue())) {
                    map.put(e.getKey(), fromEnglish.get(e.getValue()));
                }
            }
        }
        return map;
    }

    private static String join(String[] parts, int start, int n) {
        StringBuilder b = new StringBuilder(parts[start]);
        for (int i = start + 1; i < start + n; i++) {
            b.append(' ').append(parts[i]);
        }
        return b.toString();
    }
}
