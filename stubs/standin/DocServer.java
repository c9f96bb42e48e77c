/*
 * Stand-in: the document server of the document viewer (com.dorvedex.DocumentRequest; 127.0.0.1:18084).
 * The real server is a document renderer, which is not rebuilt: this plain stand-in renders the
 * requested document's text into page images, 30 lines a page (PNG, drawn with java.awt), and sends
 * them as DocumentRequest reads them: records of one type letter and a 10-character length, then
 * the body: R session id, S page count, P a page image encrypted with 3DES (as LorsanixDes3
 * decrypts it), C at the end, or E with an error text.
 *
 * Request: GET /<service>?command=documentview&what=<ext,documentURL,fileName,hwd,start-end>. The
 * document is documentURL when it is an http(s) or file URL, else the file of that name (last path
 * part) in the folder data/docs beside this class (property standin.dir, as SampleDb).
 */
package standin;

import com.minkutil.encryption.Encryption3Des;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class DocServer {
    public static final int PORT = 18084;
    static final int LINES_PER_PAGE = 30;
    private static final AtomicInteger sessions = new AtomicInteger();
    private static HttpServer server;

    private DocServer() {
    }

    /**
     * Starts the server once on 127.0.0.1:18084, the port the app's settings name, and answers the
     * port it listens on. When another run on this machine holds that port, it takes a free one
     * (tests give the app the address they get here).
     */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = Ports.serve(PORT, "DocServer", DocServer::handle);
        }
        return server.getAddress().getPort();
    }

    /** The whole answer goes out with its length, so the viewer reads each 11-byte record head whole. */
    private static void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        answer(ex.getRequestURI().getRawQuery(), out);
        ex.sendResponseHeaders(200, out.size());
        try (OutputStream os = ex.getResponseBody()) {
            out.writeTo(os);
        }
    }

    private static void answer(String rawQuery, ByteArrayOutputStream out) throws IOException {
        String what = param(rawQuery, "what");
        String[] p = what == null ? new String[0] : what.split(",");
        int start = 1, end = Integer.MAX_VALUE;
        for (String s : p) {
            if (s.matches("\\d+-\\d+")) {
                start = Integer.parseInt(s.substring(0, s.indexOf('-')));
                end = Integer.parseInt(s.substring(s.indexOf('-') + 1));
            }
        }
        List<String> lines;
        try {
            lines = lines(p.length > 1 ? p[1] : "");
        } catch (IOException e) {
            record(out, 'E', ("Document not found: " + e.getMessage()).getBytes("EUC-KR"));
            return;
        }
        int total = Math.max(1, (lines.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
        record(out, 'R', ("DOC" + sessions.incrementAndGet()).getBytes(StandardCharsets.US_ASCII));
        record(out, 'S', Integer.toString(total).getBytes(StandardCharsets.US_ASCII));
        for (int page = Math.max(1, start); page <= Math.min(end, total); page++) {
            int from = (page - 1) * LINES_PER_PAGE;
            List<String> text = lines.subList(Math.min(from, lines.size()), Math.min(from + LINES_PER_PAGE, lines.size()));
            record(out, 'P', Encryption3Des.encrypt(render(text, page, total)));
        }
        record(out, 'C', new byte[0]);
    }

    private static String param(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The document's text lines, long lines wrapped at 60 characters. */
    static List<String> lines(String documentUrl) throws IOException {
        byte[] data;
        if (documentUrl.matches("(?i)(https?|file):.*")) {
            try (InputStream in = new URL(documentUrl).openStream()) {
                data = in.readAllBytes();
            }
        } else {
            String name = documentUrl.substring(documentUrl.lastIndexOf('/') + 1);
            File docs = new File(System.getProperty("standin.dir", "stubs/standin"), "data/docs");
            File f = new File(docs, name);
            if (name.isEmpty() || !f.isFile()) {
                throw new IOException(documentUrl);
            }
            data = Files.readAllBytes(f.toPath());
        }
        List<String> lines = new ArrayList<>();
        for (String line : new String(data, StandardCharsets.UTF_8).split("\r?\n", -1)) {
            do {
                lines.add(line.substring(0, Math.min(60, line.length())));
                line = line.length() > 60 ? line.substring(60) : "";
            } while (!line.isEmpty());
        }
        return lines;
    }

    private static byte[] render(List<String> text, int page, int total) throws IOException {
        BufferedImage img = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 800);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
        int y = 40;
        for (String line : text) {
            g.drawString(line, 30, y);
            y += 24;
        }
        g.setColor(Color.GRAY);
        g.drawString(page + " / " + total, 280, 780);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    private static void record(ByteArrayOutputStream out, char type, byte[] body) {
        out.writeBytes(String.format("%c%10d", type, body.length).getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(body);
    }
}
