package unnamed;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import newsserver.NewsServer;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs the MIDlet in MicroEmulator (headless, 240x320, record stores in files under
 * target/) in this JVM, presses the phone's keys and waits for the program's threads. Each test
 * class runs in its own JVM, so each starts the MIDlet afresh.
 */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7, CLEAR = -8;
    public static NewsServer server;
    public static MainController app;

    /** Starts the news server stand-in and points the phone's HTTP proxy at it. */
    public static NewsServer startServer() throws Exception {
        server = new NewsServer(0, "stubs/news.xml", "target/feedback.txt");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Starts the MIDlet with the record stores of home (kept across starts) and waits for the main screen. */
    public static MainController start(String home) throws Exception {
        System.setProperty("user.home", new File("target/" + home).getAbsolutePath());
        Headless.main(new String[] {"--resizableDevice", "240", System.getProperty("phone.height", "320"), "--rms", "file", "--appclassloader", "system",
                "--propertiesjad", "target/newsreader.jad", "com.melmelia.mobile.bbc.BBCMain"});
        app = MainController.getInstance();
        await("the main screen", () -> app.screens != null && app.screens.currentScreen != null
                && !(app.screens.currentScreen instanceof SplashScreen));
        Thread.sleep(300);
        settle();

        return app;
    }

    /** A fresh home for this run: no stored settings or news. */
    public static MainController startFresh(String home) throws Exception {
        delete(new File("target/" + home));
        return start(home);
    }

    public static CommandScreen screen(int index) {
        return app.screens.getScreen(index);
    }

    public static void press(int... keys) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess(app.midlet).getDisplayAccess();
        for (int i = 0; i < keys.length; i++) {
            display.keyPressed(keys[i]);
            display.keyReleased(keys[i]);
            settle();
        }
    }

    /** Opens the soft-key menu and selects the command at index. */
    public static void menu(int index) throws Exception {
        press(SOFT1);
        for (int i = 0; i < index; i++) press(DOWN);
        press(FIRE);
    }

    /** Waits until the events queued on the display so far have run. */
    public static void settle() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(app.midlet).callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void await(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /** Waits for the loader to be idle again after a request. */
    public static void awaitIdle() throws Exception {
        Thread.sleep(200);
        await("the loader", () -> app.loader.status == 4);
        Thread.sleep(200);
        settle();
    }

    /** The status line under the header, as the header paints it. */
    public static String status() throws Exception {
        java.lang.reflect.Field text = MainScreen.Header.class.getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(MainScreen.header);
    }

    /** A private field of the program's, as the screen shows it. */
    public static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The message the dialog shows. */
    public static String dialogText() {
        return ((TextPanel) screen(2).children.elementAt(0)).text;
    }

    /** A picture that came from the server, not the grey stand-in for a missing one. */
    public static boolean fromServer(javax.microedition.lcdui.Image image) {
        int[] pixel = new int[1];
        if (image != null) image.getRGB(pixel, 0, 1, 1, 1, 1, 1);
        return image != null && (pixel[0] & 0xFFFFFF) != 0xDDDDDD;
    }

    /** Runs the MIDlet again in a new JVM on the record stores of home, and returns what it shows. */
    public static String restart(String home, int proxyPort) throws Exception {
        Process phone = new ProcessBuilder("java", "-Djava.awt.headless=true", "-Dsun.stdout.encoding=UTF-8",
                "-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + proxyPort, "-cp", System.getProperty("java.class.path"),
                "unnamed.Phone", home).redirectErrorStream(true).start();
        StringBuffer shown = new StringBuffer();
        java.io.BufferedReader out = new java.io.BufferedReader(new java.io.InputStreamReader(phone.getInputStream(), "UTF-8"));
        for (String line; (line = out.readLine()) != null; ) {
            if (line.startsWith("dialog: ") || line.startsWith("news: ") || line.startsWith("settings: ")) {
                shown.append(line).append('\n');
            }
        }
        if (phone.waitFor() != 0) throw new AssertionError("the restarted phone failed: " + shown);
        return shown.toString();
    }

    /** What the phone shows of its news and settings. */
    public static String shows() {
        int thumbnails = 0;
        Article[] articles = app.state.flattenItems();
        for (int i = 0; i < articles.length; i++) {
            if (fromServer(articles[i].thumbnail)) thumbnails++;
        }
        StringBuffer topics = new StringBuffer();
        for (int i = 0; i < Settings.topics.size(); i++) topics.append(' ').append(((Category) Settings.topics.elementAt(i)).key);
        return "news: " + app.state.name + " | " + app.state.sections.length + " sections | " + articles.length
                + " stories | " + thumbnails + " thumbnails\nsettings: text " + Settings.isFlagSet(0) + " | mode "
                + Settings.getIntervalIndex() + " | message 0 " + Settings.isOption(0) + " | name " + Settings.getValue(0)
                + " | phone " + Settings.getValue(1) + " | topics" + topics + "\n";
    }

    /** The restarted phone: prints its dialogs (answering OK) and what it shows, then ends. */
    public static void main(String[] args) throws Exception {
        start(args[0]);
        if (app.screens.currentScreen == screen(2)) {
            System.out.println("dialog: " + dialogText());
            press(SOFT1);
            awaitIdle();
            await("a message", () -> app.screens.currentScreen == screen(2));
            System.out.println("dialog: " + dialogText());
        }
        awaitIdle();
        System.out.print(shows());
        System.exit(0);
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) delete(files[i]);
        file.delete();
    }
}
