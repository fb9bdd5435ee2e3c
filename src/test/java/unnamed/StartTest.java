package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** J1: the splash, then the main screen with the "not updated" notice when no news is stored. */
public class StartTest {
    @Test
    public void splashThenMainScreenWithNotice() throws Exception {
        long started = System.currentTimeMillis();
        MainController app = Phone.startFresh("start");
        assertTrue("the splash shows for 3 s", System.currentTimeMillis() - started >= 3000);
        CommandScreen main = Phone.screen(0);
        assertSame(main, app.screens.currentScreen);
        assertNull(app.state);
        assertEquals(1, main.children.size());
        assertTrue(((TextPanel) main.children.elementAt(0)).text.contains(" не обновлены. "));
    }
}
