/*
 * Process-wide settings kept in static arrays and a topic list, stored in settingsStorage as six
 * records: the value strings, four boolean arrays, and topic label/key pairs. load reads them
 * back, or on an empty store sets defaults and saves them. save writes all six in the same order
 * and then flushes.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

public final class Settings {
    public static String[] values = new String[4];

    public static boolean[] flags = new boolean[2];

    public static boolean[] enabled = new boolean[2];

    public static boolean[] options = new boolean[6];

    /**
     * Interval choice; getIntervalIndex takes the first true entry.
     */
    public static boolean[] intervals = new boolean[5];

    public static Vector topics = new Vector();

    public static void load() {
        DataReader dataRead;

        if ((dataRead = DataReader.settingsStorage).getRecordCount() > 0) {
            Settings.values = dataRead.readStrings(1);
            Settings.flags = dataRead.readBooleans(2);
            Settings.enabled = dataRead.readBooleans(3);
            Settings.options = dataRead.readBooleans(4);
            Settings.intervals = dataRead.readBooleans(5);
            String[] topicData = dataRead.readStrings(6);
            int pointer = 0;
            // Strings come in label/key pairs; integer division drops an odd trailing string, so
            // five strings give two topics.
            for (int i = 0; i < topicData.length / 2; i++) {
                Category category = new Category(topicData[pointer++], topicData[pointer++]);
                Settings.topics.addElement(category);
            }
        } else {
            // Defaults: first flag, first enabled entry and first interval on, every option on,
            // values empty, so isComplete stays false until each value is filled.
            Settings.flags[0] = true;
            Settings.enabled[0] = true;
            Settings.intervals[0] = true;
            for (int i = 0; i < Settings.options.length; ++i) {
                Settings.options[i] = true;
            }
            for (int i = 0; i < Settings.values.length; ++i) {
                Settings.values[i] = "";
            }
            Settings.save();
        }
    }

    public static void save() {
        DataReader record;
        int wrote = 0;

        record = DataReader.settingsStorage;
        record.writeStrings(Settings.values);
        record.writeBooleans(Settings.flags);
        record.writeBooleans(Settings.enabled);
        record.writeBooleans(Settings.options);
        record.writeBooleans(Settings.intervals);

        int length;
        // Topics are flattened into label/key pairs, the layout load expects.
        String[] ends = new String[(length = Settings.topics.size()) * 2];

        for (int i = 0; i < length; i++) {
            final Category cat = (Category) Settings.topics.elementAt(i);
            ends[wrote++] = cat.label;
            ends[wrote++] = cat.key;
        }

        record.writeStrings(ends);
        
        try {
            record.flush(false);
        } catch (RecordStoreException e) {
            // The failed records leave the queue, so the next save writes the settings of its time.
            record.discardUnsaved();
        }
    }

    public static Category[] getTopicsArray() {
        Category[] array = new Category[topics.size()];
        topics.copyInto(array);
        return array;
    }

    public static int getIntervalIndex() {
        for (int i = 0; i < intervals.length; i++) {
            if (intervals[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index 2 gives 900000 ms, 3 gives 1800000, and 4 gives 3600000; indices 0 and 1, or no
     * choice, give -1.
     */
    public static int getIntervalMillis() {
        int index = Settings.getIntervalIndex();
        switch (index) {
            case 2:
                return 15 * 60 * 1000;
            case 3:
                return 30 * 60 * 1000;
            case 4:
                return 60 * 60 * 1000;
            default:
                return -1;
        }
    }

    public static String getValue(int index) {
        // A null value reads as an empty string.
        if (values[index] == null) {
            return "";
        }
        return values[index];
    }

    /**
     * True only if each of the four values is non-null and non-empty.
     */
    public static boolean isComplete() {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null || values[i].length() == 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean isFlagSet(int index) {
        return flags[index];
    }

    public static boolean isEnabled(int index) {
        return enabled[index];
    }

    public static boolean isOption(int index) {
        return options[index];
    }
}
