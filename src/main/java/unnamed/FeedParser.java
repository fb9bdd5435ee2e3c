/*
 * Event handler for a tagged feed: startElement, setText and endElement are called in document
 * order. Attributes from every start tag are merged into elementAttrs, and element text goes into
 * attributes under the current tag. A closing "s" becomes a three-string section and, in normal
 * mode, writes its description and body to the body store. A closing "cat" or "hl" writes the
 * gathered sections to the story store. Nested "topic" and "i" elements build a per-depth category
 * tree, which a closing "cats" writes to the selections store outside normal mode; a closing "bbc"
 * commits and flushes the stores.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

public final class FeedParser {
    /**
     * Holds one of the MODE_* values; only MODE_NORMAL writes stories and bodies, and any other
     * mode writes the topic tree at "cats" instead.
     */
    private int mode;
    public static int MODE_NORMAL = 0;
    public static int MODE_SEARCH = 1;
    public static int MODE_OFFLINE = 2;
    /**
     * Element text keyed by tag name; an entry stays until it is removed, so text from an earlier
     * element can be read when a later one closes.
     */
    private Hashtable attributes;
    /**
     * Attributes merged from every start tag; a later value for the same key overwrites the
     * earlier one, and entries persist until removed.
     */
    private Hashtable elementAttrs;
    private String currentTag;
    private Vector sections;
    /**
     * Set once utm and imgdat are written, so only the first "cat" or "hl" this parser handles in
     * normal mode writes them.
     */
    private boolean savedFlag;
    /**
     * Count of currently open "topic" elements, and also the key in categories of the list that a
     * new topic or item joins.
     */
    private int topicDepth;
    /**
     * Maps an Integer depth to the Vector of Category entries found at that depth, in document
     * order.
     */
    private Hashtable categories;
    private String splashScreen;
    public String upgradeUrl;
    private String version;
    private Category currentTopic;

    public FeedParser(int mode) {
        this.attributes = new Hashtable();
        this.elementAttrs = new Hashtable();
        this.currentTag = null;
        this.sections = new Vector();
        this.topicDepth = 0;
        this.categories = new Hashtable();
        this.upgradeUrl = null;
        this.mode = mode;
    }

    public final void startElement(String tag, Hashtable attrs) {
        this.currentTag = tag;
        if (attrs != null) {
            Enumeration keys = attrs.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                this.elementAttrs.put(key, attrs.get(key));
            }
        }
        // "topic" both adds an entry and opens a level; "i" only adds a leaf at the current depth,
        // leaving depth and currentTopic unchanged. The open topic's advance is called once for
        // each child started inside it.
        if (tag.equals("topic") || tag.equals("i")) {
            if (this.currentTopic != null) {
                this.currentTopic.advance();
            }
            Vector topicList = (Vector) this.categories.get(new Integer(this.topicDepth));
            if (topicList == null) {
                topicList = new Vector();
                this.categories.put(new Integer(this.topicDepth), topicList);
            }
            // nm and id are read, not removed, so a start tag without them reuses the values left
            // by an earlier element.
            String name = (String) this.elementAttrs.get("nm");
            String id = (String) this.elementAttrs.get("id");
            Category topic = new Category(name, id);
            topicList.addElement(topic);
            if (tag.equals("topic")) {
                this.topicDepth++;
                this.currentTopic = topic;
            }
        }
    }

    public final void setText(String text) {
        // Text that arrives after an end tag, when currentTag is null, is dropped.
        if (this.currentTag != null) {
            this.attributes.put(this.currentTag, text);
        }
    }

    public final void endElement(String tag) throws WrappedException {
        this.currentTag = null;
        
        // Story storage layout: on the first item only, utm then imgdat; then per item "true" or
        // "false" for headline, name, id, url, the section count, and the three strings of each
        // section. Readers must follow this order.
        if (tag.equals("cat") || tag.equals("hl")) {
            DataReader tableWriter = DataReader.storyStorage;
            // nm and cid are removed here so that the next item does not inherit them.
            String name = (String) this.elementAttrs.remove("nm");
            String id = (String) this.elementAttrs.remove("cid");
            String url = (String) this.attributes.remove("url");
            
            if (this.mode == MODE_NORMAL) {
                if (!this.savedFlag) {
                    tableWriter.putString((String) this.attributes.remove("utm"));
                    tableWriter.putString((String) this.attributes.remove("imgdat"));
                    this.savedFlag = true;
                }
                tableWriter.putString(String.valueOf(tag.equals("hl")));
                tableWriter.putString(name);
                tableWriter.putString(id);
                tableWriter.putString(url);
                tableWriter.putString(String.valueOf(this.sections.size()));
                
                for (int i = 0; i < this.sections.size(); i++) {
                    tableWriter.writeStrings((String[]) this.sections.elementAt(i));
                }
                this.sections.removeAllElements();
            }
        } else if (tag.equals("s")) {
            // A section is {sid, stm, hd}; these are read with get, so an "s" lacking one of them
            // carries over the previous section's value.
            String[] section = new String[3];
            section[0] = (String) this.elementAttrs.get("sid");
            section[1] = (String) this.attributes.get("stm");
            section[2] = (String) this.attributes.get("hd");
            
            if (this.mode == MODE_NORMAL) {
                DataReader archiveWriter = DataReader.bodyStorage;
                try {
                    // Description is written before body, so the body store holds two strings per
                    // section, in the same order as the sections listed in the story store.
                    archiveWriter.writeString((String) this.attributes.get("des"));
                    archiveWriter.writeString((String) this.attributes.get("bd"));
                } catch (RecordStoreException e) {
                    throw new WrappedException(e);
                }
                // bd and des are cleared only after both writes succeed; a store failure leaves
                // through WrappedException with them still set.
                this.attributes.remove("bd");
                this.attributes.remove("des");
            }
            this.sections.addElement(section);
            
        } else if (tag.equals("topic")) {
            // Returns to the parent level, which is the last entry in the list one depth up.
            // Example: closing topic B inside A drops depth from 2 to 1 and makes A, the last
            // element of list 0, current again.
            this.topicDepth--;
            if (this.topicDepth > 0) {
                Vector parentList = (Vector) this.categories.get(new Integer(this.topicDepth - 1));
                this.currentTopic = (Category) parentList.lastElement();
            } else {
                this.currentTopic = null;
            }
        } else if (tag.equals("fcat")) {
            DataReader tableWriter = DataReader.fixedStorage;
            // Written in every mode; if nm or cid is absent, toString on null throws
            // NullPointerException.
            tableWriter.putString(this.elementAttrs.remove("nm").toString());
            tableWriter.putString(this.elementAttrs.remove("cid").toString());
        } else if (tag.equals("cats")) {
            if (this.mode == MODE_NORMAL) {
                // In normal mode, "cats" only records its v attribute, which getVersion parses.
                this.version = (String) this.elementAttrs.get("v");
            } else {
                DataReader tableWriter = DataReader.selectionsStorage;
                
                // Each depth becomes one record of four strings per topic: label, key, length and
                // running offset. Example: lengths 3 and 5 give offsets 0 and 3. Depths are keyed
                // 0 to n-1 without gaps, so size() bounds the loop.
                for (int i = 0; i < this.categories.size(); i++) {
                    Vector topicList = (Vector) this.categories.get(new Integer(i));
                    String[] entries = new String[topicList.size() * 4];
                    int index = 0;
                    int offset = 0;
                    
                    for (int j = 0; j < topicList.size(); j++) {
                        Category topic = (Category) topicList.elementAt(j);
                        entries[index++] = topic.label;
                        entries[index++] = topic.key;
                        entries[index++] = String.valueOf(topic.getLength());
                        entries[index++] = String.valueOf(offset);
                        offset += topic.getLength();
                    }
                    
                    try {
                        tableWriter.writeStrings(entries);
                        tableWriter.flush(true);
                    } catch (RecordStoreException e) {
                        throw new WrappedException(e);
                    }
                }
                // Cleared so that a later "cats" does not write the same tree again.
                this.categories.clear();
            }
        } else if (tag.equals("bbc") && this.mode == MODE_NORMAL) {
            this.splashScreen = (String) this.attributes.get("splashscreen");
            this.upgradeUrl = (String) this.attributes.get("upgradeurl");
            
            try {
                // On the closing root element, the body store is committed before the story and
                // fixed stores are flushed.
                DataReader.bodyStorage.commit();
                DataReader.storyStorage.flush(false);
                DataReader.fixedStorage.flush(false);
            } catch (RecordStoreException e) {
                throw new WrappedException(e);
            }
        }
    }

    public final long getVersion() {
        // Returns 0 when version is missing or not numeric; parseLong(null) also throws
        // NumberFormatException, which is caught here.
        long result = 0L;
        try {
            result = Long.parseLong(this.version);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public final int getSplashDelay() {
        // -1 means no splash value or one that does not parse.
        int result = -1;
        if (this.splashScreen != null) {
            try {
                result = Integer.parseInt(this.splashScreen);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    /**
     * Latest bd text; in normal mode it is removed after each section is written, so this returns
     * null until another bd arrives.
     */
    public final String getBody() {
        return (String) this.attributes.get("bd");
    }
}
