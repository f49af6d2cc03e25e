/*
 * Stand-in for Facebook's picture server (GET http://graph.facebook.com/<id>/picture), which can't
 * be reached here. It listens on this machine's loopback address only, on a free port, and points
 * the JVM's plain-HTTP proxy setting at itself, so that HttpURLConnection sends the game's picture
 * requests here and the host name is never looked up. Each user of the FacebookServer stand-in gets
 * a default picture, as Facebook gives a user who set none: a 50x50 PNG of one colour taken from the
 * id. An unknown id gets 404.
 */
package com.facebook;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import javax.imageio.ImageIO;

final class PictureServer {
    private static final int _SIZE = 50;

    /** Starts the server and sets http.proxyHost and http.proxyPort to it. */
    static void start() {
        final HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                _answer(exchange);
            }
        });
        // The server's dispatcher thread takes the daemon flag of the thread that starts it.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
    }

    private static void _answer(HttpExchange exchange) throws IOException {
        // Through a proxy the request names the whole URL; its path is "/<id>/picture".
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length == 3 && "picture".equals(parts[2]) && FacebookServer.hasUser(parts[1])) {
            byte[] png = _picture(parts[1]);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            OutputStream body = exchange.getResponseBody();
            body.write(png);
            body.close();
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    private static byte[] _picture(String id) throws IOException {
        int[] pixels = new int[_SIZE * _SIZE];
        // Spreads the id's hash over the colour, so that ids next to each other look apart.
        Arrays.fill(pixels, (id.hashCode() * 0x9E3779B1) >>> 8);
        BufferedImage image = new BufferedImage(_SIZE, _SIZE, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, _SIZE, _SIZE, pixels, 0, _SIZE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
