/*
 * Checks choosing sections from a tree on the main screen, the settings screen (screen 4) storing
 * or discarding changes, the removal of marked sections, and that settings survive a restart. The
 * tests run in name order on shared state: a chooses one section and updates, b saves settings, c
 * adds two sections and removes one, and d compares the result with a new JVM run on the same
 * record stores. The helpers turn lists into label text, move the focus by keys, open settings
 * groups and pick tree leaves.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J10, J11, J12, and J18 for the settings. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SectionsTest {
    static MainController app;

    @BeforeClass
    public static void start() throws Exception {
        Phone.startServer();
        app = Phone.startFresh("sections");
        UpdateTest.app = app;
        UpdateTest.update();
    }

    /**
     * Branches (MenuItem) print their value followed by ">", toggles print their text, and other
     * items print nothing, all joined by commas. A branch X and a leaf Y give "X>,Y".
     */
    static String labels(Widget list) {
        StringBuffer labels = new StringBuffer();
        for (int i = 0; i < list.children.size(); i++) {
            Object item = list.children.elementAt(i);
            labels.append(item instanceof MenuItem ? ((MenuItem) item).value + ">" : item instanceof IconToggle
                    ? ((IconToggle) item).getText() : "").append(i < list.children.size() - 1 ? "," : "");
        }
        return labels.toString();
    }

    /** Moves the focus to the item at index of list. */
    static void focus(Widget list, int index) throws Exception {
        Widget item = (Widget) list.children.elementAt(index);
        for (int i = 0; i < 30 && !item.isActive(); i++) {
            // UP is pressed only when the list already has the focus on a later item; otherwise
            // DOWN, which also enters a list focused from above. The cap of 30 presses and the
            // assert catch an unreachable item.
            Phone.press(list.isActive() && list.children.indexOf(list.focused) > index ? Phone.UP : Phone.DOWN);
        }
        assertTrue(item.isActive());
    }

    /** Opens group row of the settings screen and selects its item at index. */
    static void select(int row, int index) throws Exception {
        CommandScreen settings = Phone.screen(4);
        FormPage group = (FormPage) settings.children.elementAt(row);
        focus(settings, row);
        // FIRE toggles a group, so it is pressed only when the group is closed.
        if (!group.checked) Phone.press(Phone.FIRE);
        focus(group.second, index);
        Phone.press(Phone.FIRE);
    }

    /** Chooses the leaf at path (indexes by level) in the first free slot. */
    static void choose(int... path) throws Exception {
        CommandScreen main = Phone.screen(0);
        int slot = 0;
        // A slot is free when it holds a ChoiceScreen whose body is still a list; a chosen but not
        // yet updated slot shows a TextPanel. Vector.elementAt throws if no free slot exists.
        while (!(main.children.elementAt(slot) instanceof ChoiceScreen)
                || ((ChoiceScreen) main.children.elementAt(slot)).second instanceof TextPanel) slot++;
        ChoiceScreen chooser = (ChoiceScreen) main.children.elementAt(slot);
        focus(main, slot);
        // FIRE opens the chooser and DOWN moves into its list. Each path index then selects one
        // level, and FIRE on a branch opens the next level.
        Phone.press(Phone.FIRE, Phone.DOWN);
        for (int i = 0; i < path.length; i++) {
            focus(chooser.second, path[i]);
            Phone.press(Phone.FIRE);
        }
        // The save command comes first only once a leaf is picked, and the first soft key runs it.
        assertSame(MainController.saveCommand, chooser.commands[0]);
        Phone.press(Phone.SOFT1);
    }

    @Test
    public void a_chooseASectionFromTheTree() throws Exception {
        CommandScreen main = Phone.screen(0);
        ChoiceScreen chooser = (ChoiceScreen) main.children.elementAt(4);
        focus(main, 4);
        Phone.press(Phone.FIRE, Phone.DOWN);
        assertEquals("Новости>,Технологии", labels(chooser.second));
        focus(chooser.second, 0);
        Phone.press(Phone.FIRE);
        assertEquals("Спорт,Общество>", labels(chooser.second));
        focus(chooser.second, 1);
        Phone.press(Phone.FIRE);
        assertEquals("Культура,Здоровье", labels(chooser.second));
        // Both LEFT and the second soft key go back one level in the tree.
        Phone.press(Phone.LEFT);
        assertEquals("Спорт,Общество>", labels(chooser.second));
        Phone.press(Phone.SOFT2);
        assertEquals("Новости>,Технологии", labels(chooser.second));
        focus(chooser.second, 1);
        Phone.press(Phone.FIRE);
        assertTrue(((RadioButton) chooser.second.children.elementAt(1)).checked);
        Phone.press(Phone.SOFT1);
        assertFalse(chooser.checked);
        assertEquals("Технологии", chooser.checkItem.label);
        assertEquals("tech", ((Category) Settings.topics.elementAt(0)).key);
        assertTrue(((TextPanel) chooser.second).text.startsWith("Раздел не обновлен."));

        // After the update the chosen slot turns into a section page with three stories, and a new
        // free chooser follows at row 5.
        UpdateTest.update();
        Vector rows = main.children;
        assertEquals(7, rows.size());
        FormPage tech = (FormPage) rows.elementAt(4);
        assertEquals("Технологии", tech.checkItem.label);
        assertTrue(tech.second.children.elementAt(0) instanceof DetailRow);
        assertEquals(3, tech.second.children.size());
        assertTrue(rows.elementAt(5) instanceof ChoiceScreen);
    }

    /** Headlines, every 30 minutes, no message on connecting, a name and a phone number. */
    static void change(SettingsScreen settings) throws Exception {
        select(2, 1);
        select(4, 3);
        select(5, 1);
        select(6, 3);
        Phone.press('5');
        Thread.sleep(1000);
        focus(((FormPage) settings.children.elementAt(6)).second, 5);
        Phone.press('1', '2');
    }

    @Test
    public void b_settingsShowTheStoredValuesAndSave() throws Exception {
        Phone.menu(1);
        SettingsScreen settings = (SettingsScreen) Phone.screen(4);
        assertSame(settings, app.screens.currentScreen);
        FormPage text = (FormPage) settings.children.elementAt(2);
        assertTrue(((RadioButton) text.second.children.elementAt(0)).checked);
        change(settings);
        assertFalse(((RadioButton) text.second.children.elementAt(0)).checked);
        // The second soft key leaves without saving, so the stored flag and the empty name remain.
        Phone.press(Phone.SOFT2);
        assertSame(Phone.screen(0), app.screens.currentScreen);
        assertTrue(Settings.isFlagSet(0));
        assertEquals("", Settings.getValue(0));

        Phone.menu(1);
        assertTrue(((RadioButton) text.second.children.elementAt(0)).checked);
        change(settings);
        Phone.press(Phone.SOFT1);
        assertSame(Phone.screen(0), app.screens.currentScreen);
        assertFalse(Settings.isFlagSet(0));
        assertEquals(3, Settings.getIntervalIndex());
        assertFalse(Settings.isOption(0));
        assertEquals("\u043c", Settings.getValue(0));
        assertEquals("12", Settings.getValue(1));
        // The update request carries the saved topic in cat1, empty later slots, and the name and
        // phone number.
        String request = UrlBuilder.getUpdateRequest();
        assertTrue(request, request.contains("sb=\"false\" cat1=\"tech\" cat2=\"\" cat3=\"\"/><ud nm=\"\u043c\" em=\"\" mob=\"12\""));
    }

    @Test
    public void c_markedSectionsAreRemoved() throws Exception {
        choose(0, 0);
        choose(0, 1, 0);
        assertEquals(3, Settings.topics.size());
        Phone.menu(1);
        FormPage chosen = (FormPage) Phone.screen(4).children.elementAt(1);
        focus(Phone.screen(4), 1);
        Phone.press(Phone.FIRE);
        // substring(1) drops the leading comma left by the group's first child, which has no
        // label.
        assertEquals("Технологии,Спорт,Культура", labels(chosen.second).substring(1));
        // Selecting item 2 marks the third section, and the first soft key turns into the delete
        // command, which removes it while the order of the rest is kept.
        select(1, 2);
        assertEquals("Удалить", Phone.screen(4).getCommand(1).getLabel());
        Phone.press(Phone.SOFT1);
        assertEquals(2, Settings.topics.size());
        assertEquals("tech", ((Category) Settings.topics.elementAt(0)).key);
        assertEquals("culture", ((Category) Settings.topics.elementAt(1)).key);
        Phone.settle();
        assertEquals("Технологии", ((FormPage) Phone.screen(0).children.elementAt(4)).checkItem.label);
        assertTrue(Phone.screen(0).children.elementAt(6) instanceof ChoiceScreen);
    }

    @Test
    public void d_settingsAndSectionsSurviveARestart() throws Exception {
        // The settings line of this JVM must equal the end of what the restarted one prints.
        String settings = Phone.shows().substring(Phone.shows().indexOf("settings: "));
        assertEquals("settings: text false | mode 3 | message 0 false | name \u043c | phone 12 | topics tech culture\n", settings);
        String shown = Phone.restart("sections", Phone.server.getPort());
        assertTrue(shown, shown.endsWith(settings));
    }
}
