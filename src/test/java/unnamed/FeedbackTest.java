/*
 * Drives one app, started fresh, through the feedback, help, dialog and exit flows; the tests run
 * in name order, and each starts from the screen the previous one left.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J14, J15, J16 and J17. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FeedbackTest {
    static MainController app;
    static FeedbackForm form;

    @BeforeClass
    public static void start() throws Exception {
        Phone.startServer();
        app = Phone.startFresh("feedback");
        // Index 3 is the screen MainController registers for feedback.
        form = (FeedbackForm) Phone.screen(3);
    }

    static Widget list() throws Exception {
        return (Widget) Phone.field(form, "itemList");
    }

    @Test
    public void a_incompleteDataIsAskedForFirst() throws Exception {
        // Menu positions follow the news screen's commands: 0 update, 1 settings, 2 feedback, 3
        // help, 4 exit.
        Phone.menu(2);
        assertSame(form, app.screens.currentScreen);
        assertTrue(list().children.elementAt(0) instanceof ContactForm);
        SectionsTest.focus(list(), 2);
        Phone.press('4', '4', '4');
        // Sending with the contact data incomplete brings up the notice, and its OK returns to the
        // form.
        Phone.press(Phone.SOFT1);
        assertTrue(Phone.dialogText().startsWith("Для того, чтобы оставить свой комментарий, вы должны предоставить"));
        Phone.press(Phone.SOFT1);
        assertSame(form, app.screens.currentScreen);
    }

    @Test
    public void b_feedbackIsSentWithYourData() throws Exception {
        Widget data = (Widget) list().children.elementAt(0);
        Phone.press(Phone.UP);
        // Fields 2, 4, 6 and 8 of the contact form each get one press of '7' before the focus
        // moves down.
        for (int i = 2; i <= 8; i += 2) {
            SectionsTest.focus(data, i);
            Phone.press('7', Phone.DOWN);
        }
        assertTrue(Settings.isComplete() == false);
        Phone.press(Phone.SOFT1);
        assertTrue(Settings.isComplete());
        assertEquals("\u0444", Settings.getValue(0));
        assertEquals("7", Settings.getValue(1));
        assertEquals("\u043a", ((MultiTapField) Phone.field(form, "messageField")).getText());
        // Sending now goes through the confirm dialog, screen 2, whose OK starts the send.
        assertSame(Phone.screen(2), app.screens.currentScreen);
        Phone.press(Phone.SOFT1);
        Phone.awaitIdle();
        assertEquals("Ваш отзыв отправлен. Спасибо!", Phone.dialogText());
        // The sent name, mail and text must appear as one tab-separated line in the saved file.
        String kept = new String(Files.readAllBytes(new File("target/feedback.txt").toPath()), "UTF-8");
        assertTrue(kept, kept.contains("name=\u0444\tmail=\u0444\ttext=\u043a\n"));
        Phone.press(Phone.SOFT1, Phone.SOFT2);
        Phone.menu(2);
        // Reopening the form shows the saved name in the first row.
        assertEquals("\u0444", ((MenuItem) list().children.elementAt(0)).value);
    }

    @Test
    public void c_helpFromTheMenuAndFromPrivacy() throws Exception {
        Phone.press(Phone.SOFT2);
        Phone.menu(3);
        assertTrue(app.screens.currentScreen instanceof HelpScreen);
        Phone.press(Phone.SOFT2);
        assertSame(Phone.screen(0), app.screens.currentScreen);
        Phone.menu(1);
        SectionsTest.select(6, 1);
        assertTrue(app.screens.currentScreen instanceof HelpScreen);
        Phone.press(Phone.SOFT2);
        // Help opened from settings returns to settings, not to the news screen.
        assertSame(Phone.screen(4), app.screens.currentScreen);
        Phone.press(Phone.SOFT2);
    }

    @Test
    public void d_dialogsRunOnOkReturnOnCancelAndCanBeTurnedOff() throws Exception {
        Phone.menu(0);
        assertEquals("Это действие требует соединения с интернетом. Продолжить?", Phone.dialogText());
        Phone.press(Phone.SOFT2);
        assertSame(Phone.screen(0), app.screens.currentScreen);
        assertNull(app.state);
        Phone.menu(0);
        // DOWN and FIRE change the dialog's check before OK; afterwards option 0 is off, and the
        // next update runs with no dialog.
        Phone.press(Phone.DOWN, Phone.FIRE, Phone.SOFT1);
        Phone.awaitIdle();
        assertNotNull(app.state);
        assertFalse(Settings.isOption(0));
        DataTable news = app.state;
        Phone.menu(0);
        assertSame(Phone.screen(0), app.screens.currentScreen);
        Phone.awaitIdle();
        assertNotSame(news, app.state);
        assertTrue(Settings.isOption(1));
    }

    @Test
    public void z_exitAsksAndCloses() throws Exception {
        Phone.menu(4);
        assertEquals("Для выхода в интернет необходимо закрыть программу. Продолжить?", Phone.dialogText());
        Phone.press(Phone.SOFT2);
        assertSame(Phone.screen(0), app.screens.currentScreen);
        // Counted before exit, to check that the reopened store holds the same stories.
        int stories = DataReader.storyStorage.getRecordCount();
        Phone.menu(4);
        Phone.press(Phone.SOFT1);
        // Waits until the current MIDlet is no longer this app's.
        Phone.await("the MIDlet to close", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != app.midlet);
        assertNull("the stores are closed", Phone.field(DataReader.bodyStorage, "openStore"));
        assertEquals("a closed store opens again", stories, DataReader.storyStorage.getRecordCount());
    }
}
