/*
 * Parses XML from a UTF-8 stream with a hand-written scanner and reports elements to a FeedParser.
 * parseReader alternates readText and parseTag: the text up to the next '<' goes to setText, and
 * the tag body up to '>' is split into a lowercased name and attributes, then sent to startElement
 * and/or endElement. Parsing stops on EndOfXmlException, thrown at end of input or when the first
 * opened tag is closed. Tags starting with '?' are skipped.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

public final class XmlParser {
    private FeedParser handler;
    private Reader reader;
    private InputStream stream;
    private boolean lowerCaseNames;
    private String rootTag = null;

    public XmlParser(FeedParser handler) {
        this.handler = handler;
        this.lowerCaseNames = true;
    }

    /**
     * Only the five predefined XML entities are replaced; anything else, including numeric
     * references, comes back unchanged with its '&' and ';'.
     */
    private static String unescapeEntity(String entity) {
        if (entity.equals("&quot;")) {
            return "\"";
        }
        if (entity.equals("&apos;")) {
            return "'";
        }
        if (entity.equals("&amp;")) {
            return "&";
        }
        if (entity.equals("&lt;")) {
            return "<";
        }
        return entity.equals("&gt;") ? ">" : entity;
    }

    /**
     * Throws EndOfXmlException only when the stream is already at its end on the first read. The
     * terminator is appended unless it is '<' or '>', which lets the entity branch rebuild "&amp;"
     * from '&' plus "amp;".
     */
    private String readUntil(char c) throws IOException, EndOfXmlException {
        StringBuffer buf = new StringBuffer();
        int ch = this.reader.read();
        if (ch == -1) {
            throw new EndOfXmlException();
        }
        while (ch != -1 && ch != c) {
            char ch2 = (char) ch;
            // A tag keeps its entities until its attribute values are split off.
            if (ch2 == '&' && c != '>') {
                buf.append(unescapeEntity(new StringBuffer().append(ch2).append(readUntil(';')).toString()));
            } else {
                buf.append(ch2);
            }
            ch = this.reader.read();
        }
        if (ch != 60 && ch != 62) {
            buf.append((char) ch);
        }
        return buf.toString();
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\t' || c == '\r' || c == '\n';
    }

    /**
     * Repeats: skip whitespace, read a key up to '=', skip whitespace, then read a value that is
     * double-quoted, single-quoted or ends at whitespace. Example: a="x &amp; y" b=z gives a
     * mapped to "x & y" and b mapped to "z". A key with no '=' after it ends parsing.
     */
    private Hashtable parseAttributes(String str) {
        Hashtable attributes = new Hashtable();
        int i = 0;
        int len = str.length();
        while (i < len) {
            char c;
            StringBuffer buf = new StringBuffer();
            do {
                c = str.charAt(i);
                if (!isWhitespace(c) || i >= len) {
                    break;
                }
            } while (++i != len);
            if (c == '>' || i == len) {
                return attributes;
            }
            while (c != '=') {
                buf.append(c);
                if (++i == len) {
                    break;
                }
                c = str.charAt(i);
            }
            if (i == len) {
                return attributes;
            }
            String key = buf.toString();
            i++;
            char c2;
            do {
                c2 = str.charAt(i);
                if (!isWhitespace(c2) || i >= len) {
                    break;
                }
            } while (++i != len);
            // 0 = unquoted value, 1 = double-quoted, 2 = single-quoted
            int mode = 0;
            if (c2 == '\"') {
                mode = 1;
            } else if (c2 == '\'') {
                mode = 2;
            }
            StringBuffer valueBuf = new StringBuffer();
            // An unquoted value's first character was already consumed into c2, so it is kept; for
            // a quoted value c2 is the opening quote and is dropped.
            if (mode == 0) {
                valueBuf.append(c2);
            }
            i++;
            while (i < len) {
                char c3 = str.charAt(i);
                i++;
                if ((mode == 0 && isWhitespace(c3)) || (mode == 1 && c3 == '\"') || (mode == 2 && c3 == '\'')) {
                    break;
                }
                // An '&' is expanded only when a ';' appears later in the string, and the entity
                // text runs from the '&' to that ';'.
                int end = str.indexOf(';', i);
                if (c3 == '&' && end > 0) {
                    valueBuf.append(unescapeEntity(str.substring(i - 1, end + 1)));
                    i = end + 1;
                } else {
                    valueBuf.append(c3);
                }
            }
            // A repeated key overwrites the earlier value.
            attributes.put(key, valueBuf.toString());
        }
        return attributes;
    }

    /**
     * mode 1 marks an opening tag and 0 a closing one; a self-closing tag such as <br/> calls both
     * startElement and endElement.
     */
    private void parseTag() throws IOException, EndOfXmlException, WrappedException {
        int c;
        int mode = 1;
        boolean shouldClose = false;
        String tag = null;
        Hashtable attributes = null;
        String str = readUntil('>');
        if (str.startsWith("?")) {
            return;
        }
        int i = 0;
        int len = str.length();
        if (str.startsWith("/")) {
            mode = 0;
            i = 0 + 1;
        }
        if (str.endsWith("/")) {
            shouldClose = true;
            len--;
        }
        String tagContents = str.substring(i, len);
        int len2 = 0;
        // Scans to the first whitespace: the name is everything before it, and the rest after that
        // single character is the attribute text; attributes stays null when the tag has no
        // whitespace.
        while (true) {
            c = len2;
            if (c >= tagContents.length() || isWhitespace(tagContents.charAt(c))) {
                break;
            }
            len2 = c + 1;
        }
        tag = tagContents.substring(0, c);
        if (this.lowerCaseNames) {
            tag = tag.toLowerCase();
        }
        if (c != tagContents.length()) {
            attributes = parseAttributes(tagContents.substring(c + 1));
        }
        if (mode != 0) {
            // The first opened tag is remembered as the root, and closing a tag with that name
            // ends parsing, so nothing after it is read.
            if (this.rootTag == null) {
                this.rootTag = tag;
            }
            this.handler.startElement(tag, attributes);
        }
        if (shouldClose || mode == 0) {
            this.handler.endElement(tag);
            if (this.rootTag != null && tag.equals(this.rootTag)) {
                throw new EndOfXmlException();
            }
        }
    }

    private void readText() throws IOException, EndOfXmlException, WrappedException {
        String data = readUntil('<');
        this.handler.setText(data);
    }

    public final void parse(InputStream is) throws IOException, WrappedException {
        this.stream = is;
        // The stream is always decoded as UTF-8, because the declaration tag starting with '?' is
        // skipped.
        parseReader(new InputStreamReader(this.stream, "UTF-8"));
    }

    private void parseReader(Reader r) throws IOException, WrappedException {
        this.reader = r;
        // Each pass reads the text before a tag and then the tag itself; the loop ends only on
        // EndOfXmlException, while IOException and WrappedException propagate to the caller.
        while (true) {
            try {
                readText();
                parseTag();
            } catch (EndOfXmlException e) {
                return;
            }
        }
    }
}
