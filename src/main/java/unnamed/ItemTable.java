/*
 * Builds a table from two resource bundles, whose entries are read from index 1. dataBundle holds
 * a title, a subtitle, then Section blocks placed back to back. orderBundle holds name/id pairs,
 * which become NamedCounter items. The table can flatten all sections' settings into one array and
 * look up a visible section by name.
 */
package unnamed;

import java.util.Vector;

public final class ItemTable {
	public final Section[] sections;
    public final NamedCounter[] items;
    public final String title;
    public final String subtitle;
	
	public ItemTable(ResourceBundle dataBundle, ResourceBundle orderBundle) {
        int position = 1;
        
        final Vector temporarySections = new Vector();

        title = dataBundle.getString(position++);
        subtitle = dataBundle.getString(position++);
        
        // Setting.counter is zeroed before any Section is built here.
        Setting.counter = 0;
        
        Section sec;
        boolean[] hidden = ResourceBundle.flags.getFlags(1);
        while (position < dataBundle.size()) {
            sec = new Section(dataBundle, position, hidden[1]);
            // Each block spans 5 entries plus its count, e.g. a section at 3 with count 4 leaves
            // the next one at 12.
            int size = 5 + sec.getCount();
            position += size;
            temporarySections.addElement(sec);
        }
        
        sections = new Section[temporarySections.size()];
        temporarySections.copyInto(sections);
        
        // Pairs are (1,2), (3,4) and so on, giving size/2 items.
        items = new NamedCounter[orderBundle.size() / 2];
        for (int i = 0, pos = 1; i < items.length; i++, pos += 2) {
            final String name = orderBundle.getString(pos);
            final String id = orderBundle.getString(pos + 1);
            items[i] = new NamedCounter(name, id);
        }
	}
	
    /**
     * Throws ArrayIndexOutOfBoundsException when no section was parsed.
     */
    public final Section firstSection() {
        return sections[0];
    }

    /**
     * The total is counted first, then each section's first getCount settings are copied in
     * section order; hidden sections are included.
     */
    public final Setting[] flatten() {
        final Setting[] cake = new Setting[countEntries()];
        int offset = 0;
        Section sec;
        for (int i = 0; i < sections.length; i++) {
            sec = sections[i];
            System.arraycopy(sec.settings, 0, cake, offset, sec.getCount());
            offset += sec.getCount();
        }
        return cake;
    }

    private int countEntries() {
        int count = 0;
        for (int i = 0; i < sections.length; i++) {
            count += sections[i].getCount();
        }
        return count;
    }

    /**
     * Returns the first match that is not hidden, or null.
     */
    public final Section findSection(String name) {
        Section sec;
        for (int i = 0; i < sections.length; i++) {
            sec = sections[i];
            if (sec.name.equals(name) && !sec.hidden) return sec;
        }
        return null;
    }	
}
