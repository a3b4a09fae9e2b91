package com.data.stub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in host, not project code: the control server (/data_control_web/ambari/service/...), which in the
 * product's setting commands other machines. It holds one Prometheus scrape_configs text in memory:
 * GET getConfigsOfService returns {"prometheus-config":{"scrape_configs":"<text>"}}, POST updateConfig (form
 * fields serviceName, config: the JSON {"prometheus-config":{"scrape_configs":"<text>"}}) stores the text, and
 * answers 400 and keeps the old text when config is not that JSON; POST restartService answers ok and
 * restarts nothing. On the JDK's HTTP server; started by bin/monitoring.
 * Arguments: [port, default 8089] [file holding the first scrape_configs text].
 */
public class ControlServerStub {

    private static final String PATH = "/data_control_web/ambari/service/";
    private static final String KEY = "\"scrape_configs\":\"";
    private static volatile String scrapeConfigs = "";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        if (args.length > 1) {
            scrapeConfigs = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, exchange -> {
            String call = exchange.getRequestURI().getPath().substring(PATH.length());
            String answer = "ok";
            int status = 200;
            if (call.equals("getConfigsOfService")) {
                answer = "{\"prometheus-config\":{" + KEY + escape(scrapeConfigs) + "\"}}";
            } else if (call.equals("updateConfig")) {
                String config = URLDecoder.decode(formField(read(exchange.getRequestBody()), "config"), "UTF-8");
                String head = "{\"prometheus-config\":{" + KEY;
                String text = config.startsWith(head) ? unescape(config, head.length()) : null;
                if (text == null) {
                    answer = "config is not {\"prometheus-config\":{\"scrape_configs\":\"...\"}}";
                    status = 400;
                } else {
                    scrapeConfigs = text;
                }
            } else if (!call.equals("restartService")) {
                answer = "unknown call";
                status = 404;
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.out.println("Control server stand-in on 127.0.0.1:" + port + PATH);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    private static String formField(String form, String name) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    /** The JSON string that starts at from and closes the config ("}}" after it), or null when it is not one. */
    private static String unescape(String json, int from) {
        StringBuilder text = new StringBuilder();
        for (int i = from; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"') {
                return json.substring(i + 1).trim().equals("}}") ? text.toString() : null;
            } else if (c < 0x20) {
                return null;
            } else if (c != '\\') {
                text.append(c);
            } else if (++i < json.length() && "\"\\/bfnrt".indexOf(json.charAt(i)) >= 0) {
                text.append("\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(json.charAt(i))));
            } else if (i < json.length() && json.charAt(i) == 'u' && i + 4 < json.length()
                    && json.substring(i + 1, i + 5).matches("[0-9a-fA-F]{4}")) {
                text.append((char) Integer.parseInt(json.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                return null;
            }
        }
        return null;
    }

    private static String escape(String text) {
        StringBuilder json = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.toString();
    }
}
