package unnamed;

import static org.junit.Assert.*;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * J18 and J3 on start: after a restart of the phone (a new JVM on the same record store files) with
 * the update mode "При включении" and no connection, the last update's news and thumbnails show and
 * the update on start runs, and fails with the code's own message.
 */
public class RestartTest {
    @Test
    public void newsSurviveARestartAndTheUpdateRunsOnStart() throws Exception {
        Phone.startServer();
        MainController app = Phone.startFresh("restart");
        UpdateTest.app = app;
        UpdateTest.update();
        Phone.menu(1);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.SOFT1);
        assertEquals(1, Settings.getIntervalIndex());
        Phone.server.stop();

        ServerSocket closed = new ServerSocket(0);
        closed.close();
        String shown = Phone.restart("restart", closed.getLocalPort());
        assertTrue(shown, shown.contains(" | 4 sections | 8 stories | 8 thumbnails\n"));
        assertEquals("dialog: Это действие требует соединения с интернетом. Продолжить?\n"
                + "dialog: Не удается установить соединение. См. дополнительную информацию в разделе \"Помощь\".\n"
                + Phone.shows(), shown);
    }
}
