/*
 * Types through screen 3's multi-tap field and checks the header's alphabet marker, which is read
 * from its private tab field. Repeated presses of one key cycle through its letters, a one-second
 * pause commits the letter, and '#' switches among the five entries of Alphabets.all. The tests
 * run in name order on the same field, and the last one leaves for the settings screen to type a
 * phone number.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J13: the keypad's multi-tap text fields, their alphabets and the header's alphabet marker. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TypingTest {
    static MainController app;
    static MultiTapField field;

    @BeforeClass
    public static void start() throws Exception {
        app = Phone.startFresh("typing");
        Phone.menu(2);
        field = (MultiTapField) Phone.field(Phone.screen(3), "messageField");
        SectionsTest.focus((Widget) Phone.screen(3).children.elementAt(1), 2);
    }

    static Object marker() throws Exception {
        return Phone.field(MainScreen.header, "tab");
    }

    @Test
    public void a_multiTapAlphabetsAndClear() throws Exception {
        // Three presses of '2' pick the key's third letter, which appears only after the pause.
        Phone.press('2', '2', '2');
        assertEquals("", field.getText());
        Thread.sleep(1000);
        assertEquals("\u0432", field.getText());
        Phone.press('3', '#');
        assertSame(Alphabets.cyrillicUpper, marker());
        for (int i = 0; i < 4; i++) {
            Phone.press('2', '#');
            // '2' adds the first letter of the current alphabet, then '#' moves on; i = 3 wraps to
            // entry 0, since (3 + 2) % 5 = 0.
            assertSame(Alphabets.all[(i + 2) % 5], marker());
            Thread.sleep(1000);
        }
        assertNull(marker());

        assertEquals("\u0432\u0434\u0410aA2", field.getText());
        // The caret goes from 6 back to 4, and CLEAR deletes the character before it, the 'a' at
        // index 3.
        Phone.press(Phone.LEFT, Phone.LEFT, Phone.CLEAR);
        assertEquals("\u0432\u0434\u0410A2", field.getText());
        Phone.press(Phone.RIGHT, '0', '0');
        Thread.sleep(1000);
        assertEquals("\u0432\u0434\u0410A0" + "2", field.getText());
        field.setText("");
        // '#' commits the pending letter at once, so no pause is needed before '5'.
        Phone.press('#', '#', '#', '2', '#', '5');
        assertEquals("A5", field.getText());
    }

    @Test
    public void b_caretMovesBetweenLines() throws Exception {
        field.setText("\u043e\u0434\u0438\u043d \u0434\u0432\u0430 \u0442\u0440\u0438 \u0447\u0435\u0442\u044b\u0440\u0435 "
                + "\u043f\u044f\u0442\u044c \u0448\u0435\u0441\u0442\u044c \u0441\u0435\u043c\u044c \u0432\u043e\u0441\u0435\u043c\u044c \u0434\u0435\u0432\u044f\u0442\u044c \u0434\u0435\u0441\u044f\u0442\u044c");
        Phone.settle();
        assertTrue(field.lines.size() > 1);
        // After setText the caret is at the end, so the view starts at the last line, and UP moves
        // it back one line.
        assertEquals(field.lines.size() - 1, field.topLine);
        Phone.press(Phone.UP);
        assertEquals(field.lines.size() - 2, field.topLine);
        int caret = field.caretPos;
        Phone.press(Phone.DOWN);
        assertEquals(field.lines.size() - 1, field.topLine);
        assertTrue(field.caretPos > caret);
    }

    @Test
    public void c_eachKeyMapAndThePhoneField() throws Exception {
        String firsts = "";
        for (int i = 0; i < Alphabets.all.length; i++) {
            firsts += Alphabets.all[i].map('2')[0];
            // '#' maps to no letters in any alphabet, because it switches alphabets.
            assertNull(Alphabets.all[i].map('#'));
        }
        assertEquals("\u0430\u0410aA2", firsts);
        assertEquals("\u0451", new String(Alphabets.cyrillicLower.map('3')).substring(2, 3));
        Phone.press(Phone.SOFT2);
        Phone.menu(1);
        SectionsTest.select(6, 5);
        // The phone field shows "22" with no pause, so each press there is committed straight
        // away.
        Phone.press('#', '2', '2');
        FormPage data = (FormPage) Phone.screen(4).children.elementAt(6);
        assertEquals("22", ((MultiTapField) data.second.children.elementAt(5)).getText());
        assertSame(Alphabets.all[4], marker());
    }
}
