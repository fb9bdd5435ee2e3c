/*
 * Builds widgets with preset colour slots, fonts and listeners. Each method creates the widget,
 * fills colour slots by index through setColor, sets a font, wires the listener or group, and
 * returns the widget. The widgets built here are buttons, radio buttons, labels, captions,
 * selectors, a multi-tap field and an empty-section notice.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ComponentFactory {
 /**
  * One shared instance serves every field from createMenu; it outlines the host's full width and
  * height.
  */
 private static final Overlay borderPainter = new Overlay() {
   public final void draw(Graphics graphics, Widget host) {
     graphics.setColor(13209);
     graphics.drawRect(0, 0, host.width, host.height);
   }
 };

 public static TkIconItem createButton(Object content, ActionListener listener) {
   TkIconItem item = new TkIconItem(content);

   item.setColor(0, 0xFF6600);
   item.setColor(1, 0xFFFFFF);
   item.setColor(3, 0x0C0A9E);
   item.setFont(Fonts.bold);

   item.eventListener = listener;

   return item;
 }

 public static RadioButton createRadioButton(Object content, RadioGroup radioGroupParent) {
   RadioButton button = new RadioButton(content);

   button.setColor(0, 0xFF6600);
   button.setColor(1, 0xFFFFFF);
   button.setColor(3, 0x0C0A9E);
   button.setFont(Fonts.bold);

   // A null group is allowed; the button then toggles on its own in setChecked.
   if (radioGroupParent != null) {
     radioGroupParent.add(button);
   }

   return button;
 }

 public static MenuItem createLabel(Object content) {
   MenuItem label = new MenuItem(content, 8);

   label.selectable = false;
   label.setFont(Fonts.bold);
   label.setColor(4, 0);
   label.setColor(5, 0xDDDDDD);

   return label;
 }

 public static MenuItem createCaption(Object content, TextFont font) {
   MenuItem label = new MenuItem(content, 4);

   label.selectable = false;
   label.setFont(font);
   label.setColor(4, 0x777777);

   return label;
 }

 public static MenuItem createSelector(Object content, ActionListener listener, boolean flag) {
   MenuItem item;
   (item = new MenuItem(content, 8, flag)).setColor(3, 789150);
   item.setColor(1, 16737792);
   item.setColor(0, 14540253);
   item.setColor(2, 16777215);
   item.setFont(Fonts.bold);
   item.eventListener = listener;
   return item;
 }

 public static MultiTapField createMenu(CharMapper[] charMappers, MainScreen host) {
   MultiTapField textFieldMenu = new MultiTapField(charMappers);

   textFieldMenu.setColor(5, 16777215);
   textFieldMenu.listener = host;
   // Sets the shared border painter as the field's overlay.
   textFieldMenu.overlay = borderPainter;

   return textFieldMenu;
 }

 public static TextPanel createEmptyNotice() {
   TextPanel panel;
   (panel = new TextPanel()).setColor(5, 16777215);
   panel.selectable = false;
   // With autoSize set, TextPanel.relayout calls fitToChildren, so the notice height follows its
   // wrapped line count.
   panel.autoSize = true;
   panel.setFont(Fonts.plain);
   panel.setText("Раздел не обновлен. Новых статей пока нет.");
   return panel;
 }
}
