/*
 * Stand-in for the event server, which can't be had here: a small working replacement that
 * answers the app's two calls on this machine. POST /TransactionHandler decrypts the transaction
 * with the app's own EncryptionUtilities, keeps its XML by appending it to a file and answers
 * "<TransactionID>: transaction logged". POST /RFIDTagTabletServlet lists the wristbands of
 * stubs/data/<tableName>.xml, changed since the request's timestamp, one page at a time.
 */
package com.garbevia.donations.stubs;

import com.garbevia.donations.utils.EncryptionUtilities;
import com.garbevia.donations.utils.XMLParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    /**
     * The key index with which BestRingTransaction encrypts the transaction XML.
     */
    private static final int TRANSACTION_KEY_INDEX = 2;
    /**
     * One of the error markers that TransactionUploadTask looks for.
     */
    private static final String NOT_LOGGED = "error: transaction not logged";

    private final HttpServer server;
    private final File dataDir;
    private final File received;

    private StubServer(int port, File dataDir, File received) throws IOException {
        this.dataDir = dataDir;
        this.received = received;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/TransactionHandler", new FormHandler() {
            @Override
            String answer(Map<String, String> form) throws IOException {
                return logTransaction(form.get("transactionData"));
            }
        });
        server.createContext("/RFIDTagTabletServlet", new FormHandler() {
            @Override
            String answer(Map<String, String> form) throws IOException {
                return listWristbands(form.get("tableName"), Long.parseLong(form.get("timestamp")),
                        Integer.parseInt(form.get("page")), Integer.parseInt(form.get("offset")));
            }
        });
    }

    /**
     * Listens on localhost at the port; wristband lists come from dataDir, transactions go to
     * received.
     */
    public static StubServer start(int port, File dataDir, File received) throws IOException {
        StubServer stub = new StubServer(port, dataDir, received);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String logTransaction(String encrypted) throws IOException {
        String xml = encrypted == null ? null : new EncryptionUtilities().decrypt(encrypted, TRANSACTION_KEY_INDEX);
        String id = XMLParser.getInstance().getTagValue("TransactionID", xml, XMLParser.NO_ATTRIBUTES);
        if (id == null) {
            return NOT_LOGGED;
        }
        try (OutputStream out = new FileOutputStream(received, true)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        return id + ": transaction logged";
    }

    private String listWristbands(String tableName, long timestamp, int page, int pageSize) throws IOException {
        File list = new File(dataDir, tableName + ".xml");
        StringBuilder answer = new StringBuilder();
        if (!tableName.matches("\\w+") || !list.isFile() || list.lastModified() <= timestamp) {
            return answer.toString();
        }
        String content = new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8);
        List<String> wristbands = XMLParser.getInstance().getTagValues("RFIDWristband", content, XMLParser.NO_ATTRIBUTES);
        for (int i = page * pageSize; wristbands != null && i < Math.min(wristbands.size(), (page + 1) * pageSize); i++) {
            answer.append("<RFIDWristband>").append(wristbands.get(i)).append("</RFIDWristband>\n");
        }
        return answer.toString();
    }

    /**
     * Reads a form-encoded POST and writes the computed answer as plain text.
     */
    private abstract static class FormHandler implements HttpHandler {
        abstract String answer(Map<String, String> form) throws IOException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] reply;
            int status = 200;
            try {
                reply = answer(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))
                        .getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                status = 400;
                reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        }

        private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            return form;
        }
    }
}
