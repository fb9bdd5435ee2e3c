/*
 * Drives the news reader in MicroEmulator through Phone's key presses, after one update fetched
 * from the local news server into a fresh record store. The tests run in name order and share
 * screen state: each starts where the previous one stopped, so c leaves a story open and d presses
 * the second soft key first. Helpers open a story from a section row, read the private fields of
 * the story screen and its view by reflection, and press down until a link has the focus. The last
 * test ends the MIDlet, so it is named to run last.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** J5 to J9, and the busy line. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReadingTest {
    static MainController app;
    static ArticleScreen story;

    @BeforeClass
    public static void start() throws Exception {
        Phone.startServer();
        app = Phone.startFresh("reading");
        // UpdateTest.update works on UpdateTest's own static app, so that field must be set before
        // the call.
        UpdateTest.app = app;
        UpdateTest.update();
        // Screen 1 is the one story screen; each story opened replaces its contents.
        story = (ArticleScreen) Phone.screen(1);
    }

    /**
     * Rows count all children of screen 0. In these tests row 1 is the world section and row 2 is
     * business.
     */
    static FormPage page(int row) {
        return (FormPage) Phone.screen(0).children.elementAt(row);
    }

    static Article shown() throws Exception {
        return (Article) Phone.field(story, "article");
    }

    /**
     * Two reflective reads: first the articleView object inside the story screen, then the named
     * field of that view, such as "title" or "footerLines".
     */
    static Object view(String name) throws Exception {
        return Phone.field(Phone.field(story, "articleView"), name);
    }

    /** Opens story index of section row on the main screen, as the keys do from the top. */
    static void open(int row, int index) throws Exception {
        CommandScreen main = Phone.screen(0);
        // When an expanded section has the focus, the second soft key is pressed before the walk
        // between rows starts.
        if (main.focused instanceof FormPage && ((FormPage) main.focused).checked) Phone.press(Phone.SOFT2);
        // Moves up or down by comparing the focused row's index with the target. Focus on row 0
        // with target row 2 gives two DOWN presses. The cap of 30 presses stops the loop if the
        // row is never reached.
        for (int i = 0; i < 30 && main.focused != page(row); i++) {
            Phone.press(main.children.indexOf(main.focused) < row ? Phone.DOWN : Phone.UP);
        }
        Phone.press(Phone.FIRE);
        // This makes index + 1 presses: for example, story 1 takes two DOWN presses after the
        // section opens.
        for (int i = 0; i <= index; i++) Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // The story screen has two children, the text and the StoryNavItem, once the story is laid
        // out.
        Phone.await("the story", () -> story.children.size() == 2);
        Phone.settle();
    }

    @Test
    public void a_sectionsOpenOneAtATimeAndScroll() throws Exception {
        CommandScreen main = Phone.screen(0);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertTrue(page(1).checked);

        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        Widget focused = page(1).second.focused;
        assertTrue(focused instanceof StoryNavItem);
        // The item's absolute top adds the page's, the inner list's and the item's offsets, and
        // must fall inside the visible window from scrollOffset to scrollOffset plus height.
        int top = page(1).posY + page(1).second.posY + focused.posY;
        assertTrue(top >= main.scrollOffset && top + focused.height <= main.scrollOffset + main.height);
        for (int i = 0; i < 20 && main.focused != page(6); i++) Phone.press(Phone.DOWN);
        assertTrue(main.scrollOffset > 0);
        assertTrue(page(6).posY >= main.scrollOffset && page(6).posY + page(6).height <= main.scrollOffset + main.height);
        // FIRE on another section opens it and closes the open one; a second FIRE closes it.
        for (int i = 0; i < 20 && main.focused != page(2); i++) Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertTrue(page(2).checked);
        assertFalse(page(1).checked);
        Phone.press(Phone.FIRE);
        assertFalse(page(2).checked);
    }

    @Test
    public void b_readAStoryAndItsNeighbours() throws Exception {
        open(1, 0);

        assertSame(story, app.screens.currentScreen);
        Article first = app.state.findSection("world").getArticle(0);
        assertSame(first, shown());
        assertEquals(first.headline, view("title"));
        assertEquals(first.summary, view("summary"));
        assertEquals(first.getDescription(), view("extraText"));
        assertEquals(first.getBody(), view("footerText"));
        assertSame(first.thumbnail, view("currentImage"));
        Vector lines = (Vector) view("footerLines");
        // Each wrapped body line, trimmed, must fit within the story widget's width less 4 pixels.
        for (int i = 0; i < lines.size(); i++) {
            LineSpan line = (LineSpan) lines.elementAt(i);
            String shown = first.getBody().substring(line.startIndex, line.startIndex + line.length).trim();
            assertTrue(shown, Fonts.plain.getStringWidth(shown) < ((Widget) story.children.elementAt(0)).width - 4);
        }
        StoryNavItem nav = (StoryNavItem) story.children.elementAt(1);
        // The first story of a section has no previous command.
        assertNull(Phone.field(nav, "prevCommand"));
        for (int i = 0; i < 20 && story.focused != nav; i++) Phone.press(Phone.DOWN);
        assertTrue(story.scrollOffset > 0);
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.await("the next story", () -> shown() == app.state.findSection("world").getArticle(1));
        Phone.await("its text", () -> story.children.size() == 2);
        // After the next story loads, the focus starts in its text. The loop presses down past the
        // text, then two more DOWN presses reach the previous link.
        for (int i = 0; i < 20 && story.focused == story.children.elementAt(0); i++) Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.await("the story before", () -> shown() == first);
        Phone.press(Phone.SOFT2);
        assertSame(Phone.screen(0), app.screens.currentScreen);
    }

    /** Presses down until the story's link has the focus, then selects it. */
    static void follow(String link) throws Exception {
        for (int i = 0; i < 20 && view("focused") != view(link); i++) Phone.press(Phone.DOWN);
        assertSame(view(link), view("focused"));
        Phone.press(Phone.FIRE);
    }

    @Test
    public void c_fullTextFetchedAfterAHeadlinesUpdate() throws Exception {
        // With flag 0 cleared the update brings headlines only, so the story has no body and
        // offers a more button.
        Settings.flags = new boolean[] {false, true};
        UpdateTest.update();
        open(2, 1);
        Article second = app.state.findSection("business").getArticle(1);
        assertSame(second, shown());
        assertNull(view("footerText"));
        follow("moreButton");
        // The link shows the dialog on screen 2. The first soft key confirms it, the body is
        // fetched and the button goes away.
        assertSame(Phone.screen(2), app.screens.currentScreen);
        Phone.press(Phone.SOFT1);
        Phone.awaitIdle();
        assertSame(story, app.screens.currentScreen);
        assertTrue(((String) view("footerText")).startsWith("Аграрии собрали больше зерна"));
        assertNull(view("moreButton"));
    }

    @Test
    public void d_largePictureAndBack() throws Exception {
        Phone.press(Phone.SOFT2);
        open(2, 0);
        Article article = shown();

        follow("expandButton");
        Phone.press(Phone.SOFT1);
        Phone.awaitIdle();
        assertTrue(Phone.fromServer(article.photo));
        assertEquals(ImageSizes.largeWidth, article.photo.getWidth());
        assertSame(article.photo, view("currentImage"));
        int titleBottom = (Integer) view("titleY") + ((Vector) view("titleLines")).size() * Fonts.bold.getLineHeight();
        assertEquals("the summary follows the title", titleBottom + (Integer) view("margin"), view("summaryY"));
        // FIRE toggles between the photo and the thumbnail without asking again.
        Phone.press(Phone.FIRE);
        assertSame(article.thumbnail, view("currentImage"));
        javax.microedition.lcdui.Image photo = article.photo;
        Phone.press(Phone.FIRE);
        assertSame(story, app.screens.currentScreen);
        assertSame(photo, view("currentImage"));
    }

    @Test
    public void e_busyLineWhileAnUpdateRuns() throws Exception {
        // The socket accepts the proxied request but never answers, so the update started below
        // stays in progress.
        ServerSocket silent = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        Phone.press(Phone.SOFT2);
        Phone.menu(0);
        Phone.press(Phone.SOFT1);
        // accept blocks until the request arrives, which proves the update is running before the
        // story opens.
        Socket request = silent.accept();
        open(1, 1);

        follow("expandButton");
        // While the update runs, the expand link answers with the busy dialog instead of loading.
        assertTrue(Phone.dialogText().startsWith("\u041B\u0438\u043D\u0438\u044F"));
        Phone.press(Phone.SOFT1);
        assertSame(story, app.screens.currentScreen);
        Phone.press(Phone.SOFT2);
        Phone.menu(0);
        // The loader must reach its idle status before the sockets close. The proxy is then
        // pointed back at the news server for the tests that follow.
        Phone.awaitIdle();
        request.close();
        silent.close();
        System.setProperty("http.proxyPort", String.valueOf(Phone.server.getPort()));
    }

    @Test
    public void z_goOnlineHandsTheAddressToThePlatform() throws Exception {
        final StringBuffer requested = new StringBuffer();
        // Emulator messages are collected, and the platform request appears among them with its
        // address.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                requested.append(text);
            }
        });
        open(1, 2);
        StoryNavItem nav = (StoryNavItem) story.children.elementAt(1);
        // Story 2 is the last in its section, so the navigation item has no next command.
        assertNull(Phone.field(nav, "nextCommand"));
        for (int i = 0; i < 20 && story.focused != nav; i++) Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertSame(Phone.screen(2), app.screens.currentScreen);
        Phone.press(Phone.SOFT1);
        Phone.await("the platform request", () -> requested.indexOf("http://www.example.com/russian/world") >= 0);
        Phone.await("the MIDlet to close", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != app.midlet);
    }
}
