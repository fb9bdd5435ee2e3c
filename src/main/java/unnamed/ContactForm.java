/*
 * Builds a contact-details form from an optional help text, a link-style item whose events open
 * help, and four caption-and-field pairs. labels, mappers, items and the Settings value slots are
 * parallel by index, so saveItems and loadItems move field i to and from slot i. All four must
 * stay the same length.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

public final class ContactForm extends Widget implements ActionListener {
    private MultiTapField[] items = new MultiTapField[4];

    private String[] labels = {
            "Имя",
            "Номер моб. Телефона",
            "Электронная почта",
            "Город, страна"};


    private CharMapper[][] mappers = {
            Alphabets.letters,
            Alphabets.digitsOnly,
            Alphabets.lettersAndDigits,
            Alphabets.letters};

    public ContactForm(MainScreen screen, boolean account) {
        this.autoSize = true;
        // Without account, a help label and a gap of 4 are added. With account, there is no label
        // and no gap, and colour slot 5 gets a lighter grey.
        if (!account) {
            this.setGap(4, 0);
            this.setColor(5, 0xDDDDDD);
            TextPanel helpLabel = new TextPanel();
            helpLabel.autoSize = true;
            helpLabel.selectable = false;
            helpLabel.setText("Ваши данные можно сохранить здесь, что облегчит " +
                    "обратную связь с нами");
            addChild(helpLabel);

        } else {
            this.setGap(0, 0);
            this.setColor(5, 0xEEEEEE);
        }


        MenuItem securityButton = new MenuItem("Конфиденциальность >", 8);
        securityButton.setFont(Fonts.limited);
        // Events from this item come back to onCommand, which opens help.
        securityButton.eventListener = this;
        securityButton.setColor(1, 0xFF6600);
        securityButton.setColor(3, 0x0C0A9E);

        addChild(securityButton);

        for (int i = 0; i < labels.length; i++) {
            MenuItem caption = ComponentFactory.createCaption(labels[i], Fonts.plain);
            // Each field is built from the mapper at the same index, and its caption is added
            // first, so every caption sits directly above its field.
            items[i] = ComponentFactory.createMenu(mappers[i], screen);
            addChild(caption);
            addChild(items[i]);
        }


    }

    public final void saveItems() {
        for (int i = 0; i < items.length; i++) {
            Settings.values[i] = items[i].getText();
        }
    }

    public final void loadItems() {
        for (int i = 0; i < items.length; i++) {
            items[i].setText(Settings.getValue(i));
        }
    }

    public final void onCommand(Widget source, int eventSource, Command commandSource) {
        // eventSource 8 or 5 opens help; any other value is ignored.
        if ((eventSource == Canvas.FIRE)
                || (eventSource == Canvas.RIGHT)) {
            MainController.getInstance().showHelp();
        }
    }
}
