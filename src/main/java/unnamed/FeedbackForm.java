/*
 * Builds the feedback screen as a header label above a list that holds either the user's name
 * caption or a contact-details form, then a message caption and a multi-tap text field. refresh
 * chooses between the two list layouts from Settings.isComplete(), and the submitting flag records
 * which one is installed. handleCommand returns to screen 0 on back or LEFT. On send it saves the
 * contact form first when the form is shown, then hands the typed text to a FeedbackSender dialog.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

public final class FeedbackForm extends MainScreen {
  private MultiTapField messageField;
  private MenuItem nameItem;
  private MenuItem headerItem;
  private MenuItem messageItem;
  private ContactForm contactForm;
  private Widget itemList;
  /**
   * True while the list shows the contact form in place of the name caption; refresh rebuilds the
   * list only when this disagrees with Settings.isComplete().
   */
  private boolean submitting;

  public FeedbackForm(Display display) {
    super(display, true);
    this.messageField = ComponentFactory.createMenu(Alphabets.all, this);
    this.nameItem = ComponentFactory.createCaption("", Fonts.bold);
    this.headerItem = ComponentFactory.createLabel("Обратная связь");
    this.messageItem = ComponentFactory.createCaption("Ваше сообщение", Fonts.bold);
    this.contactForm = new ContactForm(this, true);
    this.itemList = new Widget();
    this.autoSize = true;
    this.setGap(0, 1);
    this.itemList.autoSize = true;
    this.itemList.setGap(4, 1);
    this.setColor(5, 15658734);
    this.messageItem.setColor(4, 7829367);
    this.messageItem.selectable = false;
    this.addChild(this.headerItem);
    this.itemList.addChild(this.nameItem);
    this.itemList.addChild(this.messageItem);
    this.itemList.addChildAt(this.messageField, 100);
    this.addChildAt(this.itemList, 100);
  }

  public final void refresh() {
    this.messageField.setPreferredSize(this.messageField.prefWidth, this.messageField.height);
    this.nameItem.setValue(Settings.getValue(0));
    Widget container;
    Widget focusTarget;
    if (!Settings.isComplete()) {
      // Without complete user details the form shows the details button instead of the name.
      if (!this.submitting) {
        // The list is emptied and refilled so the form takes the name caption's slot, with the
        // caption and the field still following it.
        this.itemList.removeAll();
        this.itemList.addChild(this.contactForm);
        this.itemList.addChild(this.messageItem);
        this.itemList.addChild(this.messageField);
        this.submitting = true;
        this.contactForm.activate();
        this.itemList.relayout();
        this.contactForm.loadItems();
      }

      container = this.itemList;
      focusTarget = this.contactForm;
    } else {
      if (this.submitting) {
        this.itemList.removeAll();
        this.submitting = false;
        this.itemList.addChild(this.nameItem);
        this.itemList.addChild(this.messageItem);
        this.itemList.addChild(this.messageField);
        this.itemList.relayout();
      }

      container = this.itemList;
      focusTarget = this.messageField;
    }

    // Focus goes to the contact form while details are incomplete, otherwise straight to the
    // message field.
    container.setFocused(focusTarget);
  }

  public final boolean handleCommand(int keyCode, int index, Command command) {
    // Any command other than back or send, with an index other than LEFT, is reported as
    // unhandled.
    if (command != MainController.backCommand && index != Canvas.LEFT) {
      if (command != MainController.sendCommand) {
        return false;
      }

      if (this.submitting) {
        // Values are stored and persisted before completeness is checked, so filling the last
        // field and pressing send sends at once.
        this.contactForm.saveItems();
        Settings.save();
        if (Settings.isComplete()) {
          this.sendFeedback();
        } else {
          this.appState.showDialogWithScreen("Для того, чтобы оставить свой комментарий, вы должны предоставить нам информацию о себе. Пожалуйста, убедитесь, что все поля заполнены. ", this);
        }
      } else {
        this.sendFeedback();
      }
    } else {
      this.navigator.showScreen(0);
    }

    return true;
  }

  private void sendFeedback() {
    int connectionStatus;
    // Sending starts only when the loader status equals 4; any other status shows the busy-line
    // message and the text stays in the field.
    if ((connectionStatus = this.appState.loader.status) == 4) {
      FeedbackSender sender = new FeedbackSender();
      this.appState.showDialogWithScreen(sender, this.messageField.getText());
    } else {
      this.appState.showDialogWithScreen("Линия занята, подождите, пожалуйста, или прервите соединение", this);
    }
  }
}
