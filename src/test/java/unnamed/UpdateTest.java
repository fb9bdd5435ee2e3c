/*
 * Runs the news update end to end against the local test server and checks the main screen, the
 * stored records and the loader's state afterwards. All tests share one controller and one server,
 * and each starts from the data the previous one left, so the letter prefixes fix the run order. A
 * test that fails early can therefore break the ones after it.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J2, J3 (timer), J4 and the parser and store paths that the update rests on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpdateTest {
    /**
     * The single controller every test drives; it is created once and never reset between tests.
     */
    static MainController app;

    @BeforeClass
    public static void start() throws Exception {
        Phone.startServer();
        app = Phone.startFresh("update");
    }

    /**
     * Opens menu item 0, expects screen 2 to come up, confirms with SOFT1 and waits until the app
     * is idle again.
     */
    static void update() throws Exception {
        Phone.menu(0);
        assertSame(Phone.screen(2), app.screens.currentScreen);
        Phone.press(Phone.SOFT1);
        Phone.awaitIdle();
    }

    /**
     * Throws ClassCastException for any row that is not a FormPage, which is why row 0 is checked
     * with instanceof instead.
     */
    static String title(Vector rows, int i) {
        return ((FormPage) rows.elementAt(i)).checkItem.label.toString();
    }

    @Test
    public void a_updateFromMenuRebuildsTheMainScreen() throws Exception {
        update();
        assertSame(Phone.screen(0), app.screens.currentScreen);
        assertTrue(app.state.name.startsWith("Обновлено: "));
        assertEquals(app.state.name, Phone.status());
        Vector rows = Phone.screen(0).children;
        // Seven rows: one DetailRow, three section rows, then three placeholder rows.
        assertEquals(7, rows.size());
        assertEquals("В столице открылся новый мост", app.state.firstSection().getArticle(0).headline);
        assertTrue(rows.elementAt(0) instanceof DetailRow);
        assertEquals("В мире", title(rows, 1));
        assertEquals("Экономика", title(rows, 2));
        assertEquals("Наука \"XXI\"", title(rows, 3));
        for (int i = 4; i < 7; i++) assertEquals("Сделайте выбор", title(rows, i));
        assertTrue(Phone.fromServer(app.state.firstSection().getArticle(0).thumbnail));
        assertEquals("2", DataReader.splashStorage.readString(1));
        assertEquals("http://server.example/get/reader.jad", DataReader.upgradeStorage.readString(1));
        assertEquals(3, DataReader.selectionsStorage.getRecordCount());
        assertSame(MainController.updateCommand, Phone.screen(0).menuCommands.elementAt(0));
    }

    @Test
    public void b_secondUpdateReplacesTheFirst() throws Exception {
        DataTable first = app.state;
        // The body record count is taken before the second update; equal counts afterwards show
        // that the update replaced the stored bodies instead of appending to them.
        int bodies = DataReader.bodyStorage.getRecordCount();
        assertEquals(0, first.findSection("science").getArticleCount());
        update();
        assertNotSame(first, app.state);
        assertEquals(bodies, DataReader.bodyStorage.getRecordCount());
        Article story = app.state.findSection("world").getArticle(0);
        assertEquals("Делегации встретятся снова через неделю.", story.getDescription());
        assertTrue(story.getBody().startsWith("Переговоры завершились"));
    }

    @Test
    public void c_headlinesOnlyUpdateStoresNoBody() throws Exception {
        // Flags are swapped only for this one update and restored before the assertions, so later
        // tests run with the usual settings.
        Settings.flags = new boolean[] {false, true};
        update();
        Settings.flags = new boolean[] {true, false};
        Article story = app.state.firstSection().getArticle(2);
        // The description keeps <, &, > and quotes, so the escaping and the parsing of those
        // characters are both checked.
        assertEquals("Правило: 2 < 3 & 3 > 2, а название в \"кавычках\".", story.getDescription());
        assertNull(story.getBody());
    }

    @Test
    public void d_thumbnailWhoseSizeHoldsAnFFByte() throws Exception {
        // Builds one image block by hand in the server's layout (int id, int 0, int size, PNG
        // bytes).
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(5, 5, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] image = png.toByteArray();
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(block);
        out.writeInt(101);
        out.writeInt(0);
        // writeInt(255) writes 00 00 00 FF, so the last byte of the size is 0xFF, which reads as
        // -1 when taken as a signed byte.
        out.writeInt(255);
        out.write(image);
        // a PNG ends with its IEND chunk; bytes after it pad the block to the 255 its size says
        out.write(new byte[255 - image.length]);
        // The image store then holds only this block, and load(false) rebuilds the state from
        // storage; a width of 5 shows that the whole PNG was read back.
        DataReader.imageStorage.clear();
        DataReader.imageStorage.addRecord(block.toByteArray());
        DataReader.imageStorage.flush(true);
        app.loader.load(false);
        assertEquals(5, app.state.firstSection().getArticle(0).thumbnail.getWidth());
    }

    @Test
    public void e_stopAfterADialogCancelsTheUpdateAndTheNextOneRuns() throws Exception {
        // Accepts connections but never answers, so an update sent through this proxy port stays
        // in flight.
        ServerSocket silent = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        DataTable news = app.state;
        Phone.menu(0);
        Phone.press(Phone.SOFT1);
        // Blocks until the app connects, so the request is known to be pending when the next
        // checks run.
        Socket request = silent.accept();
        assertSame(MainController.stopRequestCommand, Phone.screen(0).menuCommands.elementAt(0));
        Phone.menu(4);
        Phone.press(Phone.SOFT2);
        assertSame(Phone.screen(0), app.screens.currentScreen);
        // Menu item 0 is now the stop command, so this cancels the pending update.
        Phone.menu(0);
        Phone.awaitIdle();
        assertSame(MainController.updateCommand, Phone.screen(0).menuCommands.elementAt(0));
        assertSame(news, app.state);
        assertEquals(news.name, Phone.status());
        request.close();
        silent.close();
        // The listener is closed but the proxy still points at it, so this update fails to connect
        // and leaves an error dialog on screen 2.
        update();
        System.setProperty("http.proxyPort", String.valueOf(Phone.server.getPort()));
        assertSame(Phone.screen(2), app.screens.currentScreen);
        assertTrue(Phone.dialogText().startsWith("Не удается установить соединение."));
        Phone.press(Phone.SOFT1);
        assertSame(Phone.screen(0), app.screens.currentScreen);
    }

    @Test
    public void g_timerWaitsForABusyLoaderThenUpdatesWithoutDialog() throws Exception {
        DataTable news = app.state;
        // The loader is set to status 6 while the idle check fires after 300 ms, then to 4; the
        // update must still run once the loader is free.
        app.loader.status = 6;
        app.scheduleIdleCheck(300);
        Thread.sleep(500);
        app.loader.status = 4;
        Phone.await("the timed update", () -> app.state != news);
        Phone.awaitIdle();
        assertSame(Phone.screen(0), app.screens.currentScreen);
    }
}
