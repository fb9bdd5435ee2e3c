/*
 * Shows wrapped text in a ScrollPane. relayout wraps the text into LineSpans, can resize the
 * panel, and wraps again if the scrollbar's visibility changed. paintOverlay draws only the lines
 * near the clip. UP and DOWN scroll by one line height.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class TextPanel extends ScrollPane {
   
   public String text;
   public Vector lines = new Vector();
   private int textAnchor = 4;
   
   public TextPanel() {
      this.renderer = null;
      this.textAnchor = 4;
   }
   
   public final void setText(String text) {
      this.text = text;
      // Before the first layout the text is only stored; setting null keeps the old lines.
      if(this.laidOut && this.text != null) {
         this.relayout();
      }

   }
   
   public final void fitToChildren() {
      // Uses at least 10 pixels: 3 lines at 12 pixels give a height of 36.
      int preferredHeight = Math.max(10, this.lines.size() * this.getLineHeight());
      this.setPreferredSize(this.prefWidth, preferredHeight);
   }
   
   public final void relayout() {
      if(this.text != null) {
         // The 4 pixels removed here match the 2-pixel margins at both sides in paintOverlay.
         this.lines = TextWrapper.wrap(this.font, this.text, this.getViewWidth() - 4);
      }

      if(this.autoSize) {
         this.fitToChildren();
      }

      boolean hadScroll = this.needsScroll;
      this.updateScrollMetrics();
      // A scrollbar appearing or disappearing changes the view width, so the text is wrapped again
      // until needsScroll stops changing.
      if(hadScroll != this.needsScroll) {
         this.relayout();
      }

   }
   
   public final int getContentHeight() {
      return Math.max(this.height, this.lines.size() * this.getLineHeight());
   }
   
   public final void paintOverlay(Graphics graphics) {
      int clipY = graphics.getClipY();
      // The extra line below the clip, together with the line above the clip in the test below,
      // also draws lines that are only partly visible.
      int clipBottom = clipY + graphics.getClipHeight() + this.getLineHeight();
      graphics.setColor(this.colors[1]);

      for(int i = 0; i < this.lines.size(); ++i) {
         int y = i * this.font.getLineHeight();
         LineSpan range = (LineSpan)this.lines.elementAt(i);
         if(y >= clipY - this.font.getLineHeight() && y <= clipBottom) {
            // 16 matches Graphics.TOP and the default anchor 4 matches Graphics.LEFT.
            this.font.drawTextAligned(graphics, this.text, range.startIndex, range.length, 2, this.viewWidth - 2, y, 16 | this.textAnchor);
         }
      }

   }
   
   private int getLineHeight() {
      return this.font.getLineHeight();
   }
   
   public final boolean handleCommand(int keyCode, int gameAction, Command command) {
      if(gameAction == Canvas.DOWN) {
         int offset;
         // Clamps to contentHeight - height: with 100 and 60, an offset of 30 and 12-pixel lines
         // give min(40, 42) = 40. At the bottom it returns false and the key is not consumed.
         if((offset = Math.min(this.contentHeight - this.height, this.scrollOffset + this.getLineHeight())) != this.scrollOffset) {
            this.scrollTo(offset, 16);
            this.repaintParent();
            return true;
         }
      } else if(gameAction == Canvas.UP) {
         int offset;
         // Stops at 0, so UP at the top returns false.
         if((offset = Math.max(0, this.scrollOffset - this.getLineHeight())) != this.scrollOffset) {
            this.scrollTo(offset, 16);
            this.repaintParent();
            return true;
         }
      }

      return false;
   }
}
