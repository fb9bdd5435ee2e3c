package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * J1: the splash, then the main screen with the "not updated" notice when no news is stored; here
 * on a phone 400 pixels tall, which the screens and the soft-key bar fill.
 */
public class StartTest {
    @Test
    public void splashThenMainScreenWithNotice() throws Exception {
        long started = System.currentTimeMillis();
        System.setProperty("phone.height", "400");
        MainController app = Phone.startFresh("start");
        assertTrue("the splash shows for 3 s", System.currentTimeMillis() - started >= 3000);
        CommandScreen main = Phone.screen(0);
        assertSame(main, app.screens.currentScreen);
        assertNull(app.state);
        assertEquals(1, main.children.size());
        assertTrue(((TextPanel) main.children.elementAt(0)).text.contains(" не обновлены. "));
        assertEquals(400, MainScreen.header.getHeight() + main.height + app.screens.menuHeight);
        assertSame("images are loaded once", ImageCache.getImage("/splash.png"), ImageCache.getImage("/splash.png"));
    }
}
