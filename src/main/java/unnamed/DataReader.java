/*
 * Persists records across several RecordStores whose names share a prefix, numbering records from
 * 1 through all of them in storeNames order so callers see one list. Writes either go into a
 * memory queue that flush copies into the last store, or go straight to storage through
 * writeString. writeString starts a transaction in a fresh store: commit then deletes the stores
 * that existed before it, while discardUnsaved deletes the new ones. Only one RecordStore is open
 * at a time across all instances, because every access goes through openStore under the shared
 * lock.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Хранилище записей, распределённых по нескольким RecordStore с общим префиксом имени.
 */
public final class DataReader {

    /**
     * Синхронизирует доступ к открытому хранилищу.
     */
    private static final Object lock = new Object();

    /**
     * Открытое в данный момент хранилище.
     */
    private static RecordStore openStore = null;

    /**
     * Имя открытого хранилища.
     */
    private static String openStoreName = null;
    /**
     * Built during class initialisation, so each prefix lists its existing stores once, when the
     * class is first used.
     */
    public static DataReader storyStorage = new DataReader("story");
    public static DataReader imageStorage = new DataReader("image");
    public static DataReader updateStorage= new DataReader("update");
    public static DataReader selectionsStorage= new DataReader("selections");
    public static DataReader settingsStorage = new DataReader("settings");
    public static DataReader fixedStorage = new DataReader("fixed");
    public static DataReader bodyStorage = new DataReader("body");
    public static DataReader splashStorage= new DataReader("splash");
    public static DataReader upgradeStorage = new DataReader("upgrade");

    /**
     * Имена открытых хранилищ.
     */
    private Hashtable openStores = new Hashtable();
    /**
     * Byte arrays queued by addRecord until flush writes them in order; hasPending is true while
     * the queue holds data.
     */
    private Vector pendingRecords = new Vector();
    private Vector storeNames = new Vector();
    private String prefix;
    /**
     * Set by the first writeString and cleared by commit or discardUnsaved. While it is false,
     * the next writeString takes a fresh snapshot and starts a new store.
     */
    private boolean transactionOpen;
    private boolean hasPending;
    /**
     * Имена хранилищ, существовавших до начала транзакции.
     */
    private Vector oldStoreNames = new Vector();

    /**
     * Создаёт хранилище.
     */
    private DataReader(String prefix) {
        this.prefix = prefix;
        reloadStoreNames();
    }

    /**
     *  Загружает имена существующих хранилищ и размещает их в storeNames.
     */
    private void reloadStoreNames() {
        storeNames.removeAllElements();
        String[] names = RecordStore.listRecordStores();
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                // Any store whose name starts with the prefix counts, including those named by
                // createStore as the prefix plus a time in milliseconds.
                if (names[i].startsWith(prefix)) {
                    storeNames.addElement(names[i]);
                }
            }
        }
    }

    /**
     * Записывает набор логических значений.
     */
    public final void writeBooleans(boolean[] values) {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bas);
        for (int i = 0; i < values.length; i++) {
            try {
                // A byte array stream does not fail on write, so the IOException caught here is
                // not expected. readBooleans reads the same one-byte-per-value layout back.
                dos.writeBoolean(values[i]);
            } catch (IOException e) {
            }
        }
        addRecord(bas.toByteArray());
    }

    /**
     * Записывает набор строковых значений.
     */
    public final void writeStrings(String[] values) {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bas);
        for (int i = 0; i < values.length; i++) {
            try {
                // writeUTF writes each string's length before it, which lets readStrings split the
                // record again by reading until EOF.
                dos.writeUTF(values[i]);
            } catch (IOException e) {
            }
        }
        addRecord(bas.toByteArray());
    }

    /**
     * Open the new transaction
     * and write a string.
     */
    public final void writeString(String string) throws RecordStoreException {
        // The snapshot lets commit and discardUnsaved tell old stores from new ones by whether
        // their names appear in oldStoreNames.
        if (!transactionOpen) {
            // Запомнить существующие хранилища и начать запись в новое.
            for (int i = 0; i < storeNames.size(); i++) {
                oldStoreNames.addElement(storeNames.elementAt(i));
            }
            createStore();
        }
        // A null string is stored as an empty record, which readString later returns as an empty
        // string, not null.
        if (string == null) {
            writeRecord(new byte[0]);
        } else {
            try {
                writeRecord(string.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }
        transactionOpen = true;
    }

    /**
     * Завершает транзакцию: удаляет хранилища, существовавшие до её начала.
     */
    public final void commit() throws RecordStoreException {
        if (transactionOpen) {
            // The stores deleted here are the ones that existed before the transaction, so only
            // those written during it remain. The open store is closed first because
            // deleteRecordStore fails on an open store.
            for (int i = oldStoreNames.size() - 1; i >= 0; i--) {
                synchronized (lock) {
                    String storeName = (String) oldStoreNames.elementAt(i);
                    if (storeName.equals(openStoreName)) {
                        closeStore(openStore);
                    }
                    RecordStore.deleteRecordStore(storeName);
                    storeNames.removeElement(storeName);
                }
            }
            oldStoreNames.removeAllElements();
            transactionOpen = false;
        }
    }

    /**
     * Добавляет строку в очередь записей.
     */
    public final void putString(String string) {
        try {
            if (string == null) {
                addRecord(new byte[0]);
            } else {
                addRecord(string.getBytes("utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Добавляет массив байтов в очередь записей.
     */
    public final void addRecord(byte[] data) {
        hasPending = true;
        pendingRecords.addElement(data);
    }

    /**
     * Копирует накопленные в памяти записи в хранилище.
     *  Если аргумент равен false, хранилище предварительно опустошается.
     */
    public final void flush(boolean append) throws RecordStoreException {
        // Does nothing when the queue is empty, so flush(false) with nothing queued leaves the
        // existing stores untouched.
        if (hasPending) {
            if (!append) {
                // clear deletes every store of this prefix before the queued records are written,
                // so the queue replaces the old contents.
                clear();
            }
            for (int i = 0; i < pendingRecords.size(); i++) {
                byte[] buffer = (byte[]) pendingRecords.elementAt(i);
                writeRecord(buffer);
            }
            pendingRecords.removeAllElements();
            hasPending = false;
        }
    }

    /**
     * Возвращает общее количество записей для хранилища.
     *  При ошибке возвращает 0.
     */
    public final int getRecordCount() {
        int totalRecords = 0;
        RecordStore recordStore;
        for (int i = 0; i < storeNames.size(); i++) {
            try {
                synchronized (lock) {
                    recordStore = storeAt(i);
                    totalRecords += recordStore.getNumRecords();
                }
            } catch (RecordStoreException e) {
                // A failure on any store returns 0 for the whole count, not a partial sum.
                return 0;
            }
        }
        return totalRecords;
    }

    /**
     * Добавляет запись в последнее хранилище; если оно заполнено, создаёт новое.
     */
    private void writeRecord(byte[] data) throws RecordStoreException {
        synchronized (lock) {
            // Data always goes into the last store in storeNames. On RecordStoreFullException a
            // new name is appended and the call retries, so a write rolls over into a new store;
            // an empty store that is full means the device is, and the exception goes on.
            // The recursive call re-enters the lock, which Java monitors allow.
            RecordStore currentStore = currentStore();
            try {
                currentStore.addRecord(data, 0, data.length);
            } catch (RecordStoreFullException e) {
                if (currentStore.getNumRecords() == 0) {
                    throw e;
                }
                createStore();
                writeRecord(data);
            }
        }
    }

    /**
     * Возвращает записанные в хранилище логические значения.
     */
    public final boolean[] readBooleans(int index) {
        byte[] data = readRecord(index);
        // A missing record gives an empty array, not null.
        if (data == null) {
            return new boolean[0];
        }
        ByteArrayInputStream bas = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bas);
        Vector vector = new Vector();
        try {
            // Reading stops at EOFException, the normal end of a record; any other IO error keeps
            // the values read so far.
            while (true) {
                vector.addElement(new Boolean(dis.readBoolean()));
            }
        } catch (EOFException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        boolean[] booleans = new boolean[vector.size()];
        for (int i = booleans.length - 1; i >= 0; i--) {
            booleans[i] = ((Boolean) vector.elementAt(i)).booleanValue();
            vector.removeElementAt(i);
        }
        return booleans;
    }

    /**
     * Возвращает записанные в хранилище строковые значения.
     */
    public final String[] readStrings(int index) {
        byte[] data = readRecord(index);
        if (data == null) {
            return new String[0];
        }
        ByteArrayInputStream bas = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bas);
        Vector vector = new Vector();
        try {
            while (true) {
                vector.addElement(dis.readUTF());
            }
        } catch (EOFException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        String[] strings = new String[vector.size()];
        for (int i = strings.length - 1; i >= 0; i--) {
            strings[i] = (String) vector.elementAt(i);
            vector.removeElementAt(i);
        }
        return strings;
    }

    /**
     * Возвращает записанное логическое значение.
     */
    public final boolean readBoolean(int recordNumber) {
        // Anything other than the exact text true, including a missing record, reads as false.
        return "true".equals(readString(recordNumber));
    }

    /**
     * Возвращает записанное значение.
     */
    public final int readInt(int recordNumber) {
        // Text that is not a decimal integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(readString(recordNumber));
    }

    /**
     * Возвращает строковое значение из хранилища.
     */
    public final String readString(int index) {
        byte[] data = readRecord(index);
        if (data != null) {
            try {
                return new String(data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 
     * Возвращает массив байтов с данными из заданной записи
     * (нумерация сквозная по всем хранилищам, начиная с 1) или null.
     */
    public final byte[] readRecord(int index) {
        try {
            int first = 1;
            int next;
            RecordStore recordStore;
            for (int i = 0; i < storeNames.size(); i++) {
                synchronized (lock) {
                    recordStore = storeAt(i);
                    // Record IDs in each store run from 1 without gaps: records are only added
                    // and whole stores deleted.
                    if ((next = first + recordStore.getNumRecords()) > index) {
                        return recordStore.getRecord(index - first + 1);
                    }
                    first = next;
                }
            }
            return null;
        } catch (RecordStoreException e) {
            // Index 0 or a negative index makes getRecord throw and ends here as null.
            return null;
        }
    }

    /**
     * Закрывает указанное хранилище.
     */
    private void closeStore(RecordStore store) throws RecordStoreException {
        // Clearing the static fields makes the next openStore call reopen by name instead of
        // returning a closed store.
        openStores.remove(store.getName());
        store.closeRecordStore();
        openStore = null;
        openStoreName = null;
    }

    /**
     * Открывает хранилище с указанным именем.
     *  Ранее открытое хранилище закрывается. Если оно уже открыто,
     *  возвращает его.
     */
    private RecordStore openStore(String name) throws RecordStoreException {
        // Repeated access to one store reuses the open handle. Switching stores closes the old
        // one, so reads that alternate between stores reopen each store every time.
        if (name.equals(openStoreName)) {
            return openStore;
        }
        if (openStore != null) {
            closeStore(openStore);
        }
        // The true flag creates the store if it is absent, which is how a name added by
        // createStore becomes a real store on its first write.
        openStore = RecordStore.openRecordStore(name, true);
        openStores.put(openStore.getName(), "");
        openStoreName = openStore.getName();
        return openStore;
    }

    /**
     * Открывает хранилище под номером index.
     */
    private RecordStore storeAt(int index) throws RecordStoreException {
        return openStore((String) storeNames.elementAt(index));
    }

    /**
     * 
     * Открывает последнее хранилище, при необходимости
     *  создаёт новое.
     */
    private RecordStore currentStore() throws RecordStoreException {
        // With no stores yet, a name is created so the first write has somewhere to go.
        if (storeNames.size() == 0) {
            createStore();
        }
        return storeAt(storeNames.size() - 1);
    }

    /**
     * Добавляет имя нового хранилища.
     */
    private void createStore() {
        // Only the name is recorded here; the store itself appears when openStore opens it with
        // creation enabled. A name already listed takes the next millisecond.
        long time = System.currentTimeMillis();
        while (storeNames.contains(prefix + time)) {
            time++;
        }
        storeNames.addElement(prefix + time);
    }

    /**
     * Удаляет все хранилища.
     */
    public final void clear() throws RecordStoreException {
        String storeName;
        RecordStore store;
        for (int i = 0; i < storeNames.size(); i++) {
            synchronized (lock) {
                // Each store is opened only to obtain and close it, because deleteRecordStore
                // fails on an open store.
                store = storeAt(i);
                storeName = store.getName();
                closeStore(store);
                RecordStore.deleteRecordStore(storeName);
            }
        }
        // Afterwards the prefix has no stores, and the next write starts a new one through
        // currentStore.
        openStores.clear();
        storeNames.removeAllElements();
    }

    /**
     * Удаляет хранилища, созданные в текущей транзакции,
     *  и отбрасывает накопленные записи.
     */
    public final void discardUnsaved() {
        if (transactionOpen) {
            for (int i = 0; i < storeNames.size(); i++) {
                String storeName = (String) storeNames.elementAt(i);
                // Names missing from the snapshot belong to stores created in this transaction;
                // they are deleted, so the pre-transaction stores remain. Deletion errors are
                // ignored, and the name is dropped from storeNames regardless.
                if (!oldStoreNames.contains(storeName)) {
                    synchronized (lock) {
                        try {
                            if (storeName.equals(openStoreName)) {
                                closeStore(openStore);
                            }
                            RecordStore.deleteRecordStore(storeName);
                        } catch (RecordStoreException e) {
                        }
                    }
                    storeNames.removeElement(storeName);
                    // Removing a name shifts later entries down by one, so the index steps back to
                    // avoid skipping one.
                    i--;
                }
            }
            transactionOpen = false;
            oldStoreNames.removeAllElements();
        }
        // The queue is dropped too, whether or not a transaction was open.
        if (hasPending) {
            pendingRecords.removeAllElements();
            hasPending = false;
        }
    }

    /**
     * Закрывает общее открытое хранилище, если его открыл этот DataReader.
     */
    public final void close() {
        synchronized (lock) {
            try {
                if (openStore != null && openStores.containsKey(openStoreName)) {
                    closeStore(openStore);
                }
            } catch (RecordStoreException e) {
            }
        }
    }

    /**
     * Закрывает открытое в данный момент хранилище.
     */
    public static void closeOpenStore() throws RecordStoreException {
        // Static, so it acts on whichever store any instance opened last.
        if (openStore != null) {
            openStore.closeRecordStore();
            openStore = null;
            openStoreName = null;
        }
    }
}
