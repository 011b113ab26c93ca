/*
 * Stand-in for the hotel server, which is not here: a small HTTP server on a loopback port that
 * answers the launcher's requests from a data folder that a person edits:
 *   /launcher/configversion  configversion.json ({"menuVersion":n,"configVersion":m})
 *   /launcher/menus          menus.json (the menus)
 *   /launcher/config         config.json (values, messages, typed files per config name)
 *   /launcher/files/NAME     files/NAME
 *   /launcher/license        always {"isActivate":false}: this stand-in licenses no device.
 * Run alone: java -cp target/test-classes com.garlelin.host.HotelServer PORT FOLDER
 */
package com.garlelin.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class HotelServer {

    private final HttpServer server;
    private final File dataDir;

    /**
     * Starts serving dataDir on 127.0.0.1 at the port; port 0 takes a free one.
     */
    public HotelServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/launcher/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/launcher/".length());
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        if (path.equals("license")) {
            body = "{\"isActivate\":false}".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("configversion") || path.equals("menus") || path.equals("config")) {
            body = read(new File(dataDir, path + ".json"));
        } else if (path.startsWith("files/") && !path.contains("..")) {
            body = read(new File(dataDir, path));
            type = "application/octet-stream";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private static byte[] read(File file) throws IOException {
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    public static void main(String[] args) throws IOException {
        HotelServer server = new HotelServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("hotel server stand-in at " + server.getUrl() + " serving " + args[1]);
    }
}
