/*
 * Settings screen built from collapsible FormPages: section removal, text mode, illustrations,
 * update mode, system messages and personal data. activate copies the Settings arrays into the
 * check states of each page. The save command reads them back, reschedules the idle check, removes
 * the topics marked in pendingRemovals, persists everything, and refreshes the menu only if a
 * topic was removed. Save and back both return to screen 0. Edits left unsaved are overwritten on
 * the next activate. deactivate collapses every page and refocuses the section page.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

public final class SettingsScreen extends MainScreen
{
    private final DeleteSectionsScreen pendingRemovals = new DeleteSectionsScreen();
    private final ContactForm dataPanel = new ContactForm(this, false);
    
    private final FormPage yourDataItem, textItem, updateModeItem,
                           illustrationsItem, systemMessagesItem, sectionItem;
    
    /**
     * Shared as the listener of every page created here.
     */
    private final PageGroup itemStyle = new PageGroup();

    public SettingsScreen(Display screen)
    {
        super(screen, true);
        
        setColor(5, 0xFFFFFF); // background color
        setGap(0, 1);
        
        MenuItem titleText = ComponentFactory.createLabel("Настройка");
        
        String item1 = "Полный текст";
        String item2 = "Заголовки";
        
        // The third argument 1 builds radio buttons sharing one RadioGroup. The value 2, used for
        // system messages, builds independent buttons through createButton.
        textItem = createGroup("Текст", new String[]{item1, item2}, 1, null);

        item1 = "Отображать";
        item2 = "Не отображать";
        illustrationsItem = createGroup("Иллюстрации", new String[]{item1, item2}, 1, null);

        item1 = "По требованию";
        item2 = "При включении";
        String item3 = "При вкл. и каждые 15 мин.";
        String item4 = "При вкл. и каждые 30 мин.";
        String item5 = "При вкл. и каждый час";
        // The option order defines the index order of Settings.intervals, which
        // Settings.getIntervalMillis reads.
        updateModeItem = createGroup("Режим обновления", new String[]{item1, item2, item3, item4, item5}, 1, null);

        item1 = "При соединении";
        item2 = "При выходе";
        item3 = "При запуске браузера";
        item4 = "При загрузке фото";
        item5 = "При отправке отзыва";
        String item6 = "При загрузке текста";
        systemMessagesItem = createGroup("Системные сообщения", new String[]{item1, item2, item3, item4, item5, item6}, 2,
                "Включить/выключить предупреждения");
        
        Widget menu = new Widget();
        menu.autoSize = true;
        menu.setGap(0, 0);
        menu.setColor(5, 0xDDDDDD);
        
        yourDataItem = new FormPage("Ваши данные", dataPanel);
        yourDataItem.listener = itemStyle;
        
        sectionItem = new FormPage("Выбор раздела", pendingRemovals);
        sectionItem.listener = itemStyle;
        
        addChild(titleText);
        addChild(sectionItem);
        addChild(textItem);
        addChild(illustrationsItem);
        addChild(updateModeItem);
        addChild(systemMessagesItem);
        addChild(yourDataItem);
    }
    
    /**
     * The array is sized to all children, but only IconToggle children fill it, in order. A page
     * with a description TextPanel therefore yields an array one longer than its toggle count,
     * with the last slot false.
     */
    private static boolean[] readCheckStates(FormPage fp)
    {
        Widget w = (Widget)fp.getContent();
        Vector content = w.children;
        boolean[] flags = new boolean[content.size()];
        
        int j = 0;
        
        for(int i = 0; i < content.size(); i++)
        {
            if(content.elementAt(i) instanceof IconToggle)
            {
                IconToggle toggle = (IconToggle)content.elementAt(i);
                flags[j++] = toggle.checked;
            }
        }
        
        return flags;
    }
    
    /**
     * Toggles are matched to flags by position among the IconToggle children. flags needs at least
     * as many entries as there are toggles.
     */
    private static void writeCheckStates(FormPage fp, boolean[] flags)
    {
        Widget w = (Widget)fp.getContent();
        Vector content = w.children;
        
        int j = 0;
        
        for(int i = 0; i < content.size(); i++)
        {
            if(content.elementAt(i) instanceof IconToggle)
            {
                IconToggle toggle = (IconToggle)content.elementAt(i);
                toggle.setChecked(flags[j++]);
            }
        }
    }
    
    private FormPage createGroup(String label, String[] flags, int icons, String desc)
    {
        Widget content = new Widget();
        content.autoSize = true;
        content.setGap(0, 0);
        content.setColor(5, 0xDDDDDD);
        
        if(desc != null)
        {
            TextPanel info = new TextPanel();
            info.autoSize = true;
            info.selectable = false;
            info.setText(desc);
            content.addChild(info);
        }
        
        RadioGroup ts = new RadioGroup(false);

        for(int i = 0; i < flags.length; i++)
        {
            if(icons == 2)
            {
                content.addChild(ComponentFactory.createButton(flags[i], null));
            }
            else
            {
                content.addChild(ComponentFactory.createRadioButton(flags[i], ts));
            }
        }
        
        FormPage fp = new FormPage(label, content);
        fp.listener = itemStyle;
        return fp;
    }
    
    public final void activate()
    {
        super.activate();
        
        // Reloads everything from Settings each time the screen opens.
        pendingRemovals.setSections(Settings.getTopicsArray());
        dataPanel.loadItems();
        writeCheckStates(textItem, Settings.flags);
        writeCheckStates(illustrationsItem, Settings.enabled);
        writeCheckStates(updateModeItem, Settings.intervals);
        writeCheckStates(systemMessagesItem, Settings.options);
    }
    
    /**
     * Persistence runs only after the check arrays are replaced and the removals applied. The menu
     * is rebuilt only when topics were removed.
     */
    private void savePreferences()
    {
        dataPanel.saveItems();
        
        Settings.flags = readCheckStates(textItem);
        Settings.enabled = readCheckStates(illustrationsItem);
        Settings.options = readCheckStates(systemMessagesItem);
        Settings.intervals = readCheckStates(updateModeItem);
        
        appState.scheduleIdleCheck(Settings.getIntervalMillis());
        
        // remove marked sections
        Vector toRemove = pendingRemovals.getMarkedSections();

        for(int i = 0; i < toRemove.size(); i++)
        {
            Object id = toRemove.elementAt(i);
            Settings.topics.removeElement(id);
        }
        
        Settings.save();
        
        if(toRemove.size() > 0)
        {
            MainController.getInstance().refreshMenu();
        }
    }
    
    /**
     * A LEFT game action acts like back. Any other input returns false so it is not consumed.
     */
    public final boolean handleCommand(int remote, int intent, Command x)
    {
        if(x == MainController.saveCommand)
        {
            savePreferences();
            navigator.showScreen(0);
            return true;
        }
        else if(x == MainController.backCommand || intent == Canvas.LEFT)
        {
            navigator.showScreen(0);
            return true;
        }
        
        return false;
    }
    
    /**
     * Collapses every page and puts focus back on the section selector, so the next visit starts
     * from the top.
     */
    public final void deactivate()
    {
        yourDataItem.setChecked(false);
        textItem.setChecked(false);
        illustrationsItem.setChecked(false);
        systemMessagesItem.setChecked(false);
        sectionItem.setChecked(false);
        updateModeItem.setChecked(false);
        setFocused(sectionItem);
    }
}
