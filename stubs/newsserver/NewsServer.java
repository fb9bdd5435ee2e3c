// A stand-in for the news server the MIDlet talks to, used for tests and for trying the program.
// Answers are built from news.xml (re-read on every request) and the request itself.
// The phone reaches it as an HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N), so request
// lines arrive in proxy form (POST http://server.example:82/service/clientreq); routing uses the path only.
//   POST /service/clientreq  XML request <bbc><tk tn="update|categories|story|feedback" sid=".."/>...</bbc>
//   GET  /service/images?type=splash|thumb|large&sid=1,2&w=W&h=H  blocks of (int id, int 0, int size, PNG)
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public class NewsServer {
    private static final int MAX_SIDE = 2000;
    private final HttpServer server;
    private final String dataPath;
    private final String feedbackPath;

    public NewsServer(int port, String dataPath, String feedbackPath) throws IOException {
        this.dataPath = dataPath;
        this.feedbackPath = feedbackPath;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/service/clientreq", this::clientRequest);
        server.createContext("/service/images", this::images);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: java newsserver.NewsServer PORT DATA.xml FEEDBACK.txt");
            System.exit(2);
        }
        NewsServer s = new NewsServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("News server stand-in on 127.0.0.1:" + s.getPort());
    }

    // ---- POST /service/clientreq ----

    private void clientRequest(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        Element req;
        try (InputStream in = ex.getRequestBody()) {
            req = parse(in).getDocumentElement();
        } catch (Exception e) {
            send(ex, 400, "text/plain", bytes("bad request XML"));
            return;
        }
        String answer;
        try {
            Element data = parse(new FileInputStream(dataPath)).getDocumentElement();
            switch (attr(req, "tk", "tn")) {
                case "update": answer = update(data, req); break;
                case "categories": answer = "<bbc>" + tree(data) + "</bbc>"; break;
                case "story": answer = story(data, attr(req, "tk", "sid")); break;
                case "feedback": feedback(req); answer = "<bbc></bbc>"; break;
                default: answer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", bytes(String.valueOf(e)));
            return;
        }
        if (answer == null) {
            send(ex, 400, "text/plain", bytes("unknown request type"));
        } else {
            send(ex, 200, "text/xml; charset=utf-8", bytes(answer));
        }
    }

    private String update(Element data, Element req) {
        boolean withBody = "true".equals(attr(req, "as", "sb"));
        StringBuilder sb = new StringBuilder("<bbc>\n");
        String time = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        sb.append("<utm>").append(esc(data.getAttribute("status") + time)).append("</utm>\n");
        sb.append("<imgdat>http://server.example/service/images?f=russia</imgdat>\n");
        Element lead = child(data, "lead");
        if (lead != null) sb.append(section("hl", lead, withBody)).append('\n');
        Map<String, Element> byCid = new HashMap<>();
        List<String> shown = new ArrayList<>();
        StringBuilder fcats = new StringBuilder();
        for (Element s : children(data, "section")) {
            byCid.put(s.getAttribute("cid"), s);
            if ("true".equals(s.getAttribute("featured"))) {
                sb.append(section("cat", s, withBody)).append('\n');
                shown.add(s.getAttribute("cid"));
                fcats.append("<fcat nm=\"").append(esc(s.getAttribute("nm")))
                     .append("\" cid=\"").append(esc(s.getAttribute("cid"))).append("\"/>");
            }
        }
        for (String key : new String[] {"cat1", "cat2", "cat3"}) {
            String cid = attr(req, "as", key);
            if (!cid.isEmpty() && byCid.containsKey(cid) && !shown.contains(cid)) {
                sb.append(section("cat", byCid.get(cid), withBody)).append('\n');
                shown.add(cid);
            }
        }
        sb.append("<cats v=\"").append(esc(data.getAttribute("treeversion"))).append("\">")
          .append(fcats).append("</cats>\n");
        sb.append("<splashscreen>").append(esc(data.getAttribute("splashversion"))).append("</splashscreen>\n");
        if (!data.getAttribute("upgradeurl").isEmpty()) {
            sb.append("<upgradeurl>").append(esc(data.getAttribute("upgradeurl"))).append("</upgradeurl>\n");
        }
        return sb.append("</bbc>").toString();
    }

    private String section(String tag, Element sec, boolean withBody) {
        StringBuilder sb = new StringBuilder();
        sb.append('<').append(tag).append(" nm=\"").append(esc(sec.getAttribute("nm")))
          .append("\" cid=\"").append(esc(sec.getAttribute("cid"))).append("\">");
        sb.append("<url>").append(esc(sec.getAttribute("url"))).append("</url>");
        for (Element st : children(sec, "story")) {
            sb.append("<s sid=\"").append(esc(st.getAttribute("sid"))).append("\">");
            sb.append("<stm>").append(esc(text(st, "stm"))).append("</stm>");
            sb.append("<hd>").append(esc(text(st, "hd"))).append("</hd>");
            sb.append("<des>").append(esc(text(st, "des"))).append("</des>");
            if (withBody) sb.append("<bd>").append(esc(text(st, "bd"))).append("</bd>");
            sb.append("</s>");
        }
        return sb.append("</").append(tag).append('>').toString();
    }

    private String tree(Element data) {
        StringBuilder sb = new StringBuilder("<cats v=\"").append(esc(data.getAttribute("treeversion"))).append("\">");
        Element t = child(data, "tree");
        if (t != null) treeItems(t, sb);
        return sb.append("</cats>").toString();
    }

    private void treeItems(Element parent, StringBuilder sb) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element e = (Element) n;
            String head = " nm=\"" + esc(e.getAttribute("nm")) + "\" id=\"" + esc(e.getAttribute("id")) + "\"";
            if ("topic".equals(e.getTagName())) {
                sb.append("<topic").append(head).append('>');
                treeItems(e, sb);
                sb.append("</topic>");
            } else if ("i".equals(e.getTagName())) {
                sb.append("<i").append(head).append("/>");
            }
        }
    }

    private String story(Element data, String sid) {
        NodeList all = data.getElementsByTagName("story");
        for (int i = 0; i < all.getLength(); i++) {
            Element st = (Element) all.item(i);
            if (!sid.isEmpty() && sid.equals(st.getAttribute("sid"))) {
                return "<bbc><bd>" + esc(text(st, "bd")) + "</bd></bbc>";
            }
        }
        return "<bbc></bbc>";
    }

    private synchronized void feedback(Element req) throws IOException {
        String line = "name=" + attr(req, "ud", "nm") + "\tmail=" + attr(req, "ud", "em")
                + "\ttext=" + attr(req, "fb", "txt");
        line = line.replace("\r", " ").replace("\n", " ") + "\n";
        Path parent = Paths.get(feedbackPath).toAbsolutePath().getParent();
        if (parent != null) Files.createDirectories(parent);
        try (Writer w = new OutputStreamWriter(new FileOutputStream(feedbackPath, true), StandardCharsets.UTF_8)) {
            w.write(line);
        }
    }

    // ---- GET /service/images ----

    private void images(HttpExchange ex) throws IOException {
        byte[] body;
        try {
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
            String type = q.getOrDefault("type", "");
            int w = Integer.parseInt(q.getOrDefault("w", "").trim()); // bad or missing: 400 below
            int h = Integer.parseInt(q.getOrDefault("h", "").trim());
            List<Integer> ids = new ArrayList<>();
            if ("splash".equals(type)) {
                ids.add(0);
            } else if ("thumb".equals(type) || "large".equals(type)) {
                for (String item : q.getOrDefault("sid", "").split("[,+ ]")) {
                    if (!item.trim().isEmpty()) ids.add(Integer.parseInt(item.trim())); // unknown ids: generated anyway
                }
            }
            if (!"GET".equals(ex.getRequestMethod()) || ids.isEmpty()
                    || w < 1 || h < 1 || w > MAX_SIDE || h > MAX_SIDE) {
                throw new IllegalArgumentException("bad image request");
            }
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(all);
            for (int id : ids) {
                Color c = "splash".equals(type) ? new Color(0x1F4E79) : new Color(0x1000000 + id * 0x3F1F7 & 0xFFFFFF);
                byte[] png = png(w, h, c);
                out.writeInt(id);
                out.writeInt(0);
                out.writeInt(png.length);
                out.write(png);
            }
            out.flush();
            body = all.toByteArray();
        } catch (IllegalArgumentException e) { // includes NumberFormatException
            send(ex, 400, "text/plain", bytes(String.valueOf(e.getMessage())));
            return;
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", bytes(String.valueOf(e)));
            return;
        }
        send(ex, 200, "application/octet-stream", body);
    }

    private static byte[] png(int w, int h, Color c) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    // ---- helpers ----

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Document parse(InputStream xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()); // no "[Fatal Error]" noise on stderr
        try (InputStream in = xml) {
            return b.parse(in);
        }
    }

    /** Attribute of the first element named tag under root ("" if missing). */
    private static String attr(Element root, String tag, String name) {
        NodeList l = root.getElementsByTagName(tag);
        return l.getLength() == 0 ? "" : ((Element) l.item(0)).getAttribute(name);
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(((Element) n).getTagName())) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static Element child(Element parent, String tag) {
        return children(parent, tag).stream().findFirst().orElse(null);
    }

    private static String text(Element parent, String tag) {
        Element e = child(parent, tag);
        return e == null ? "" : e.getTextContent().trim();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }
}
