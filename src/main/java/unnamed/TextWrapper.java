/*
 * Splits text into LineSpan (start, length) pieces that fit maxWidth. Spaces and hyphens are break
 * points, a newline forces a break, and a word too long for a line is cut. Widths add up segment
 * by segment from the last break point.
 */
package unnamed;

import java.util.Vector;

public final class TextWrapper {
   public static Vector wrap(TextFont font, String text, int maxWidth) {
      Vector lines = new Vector();
      int lastBreak = 0;
      int lineStart = 0;
      int length = text.length();
      int lineWidth = 0;
      // The result is used as the first cut length tried for an over-long word.
      int minChars = font.getCharWidth(maxWidth);
      int pos = 0;

      while(pos <= length) {
         char ch;
         // 32 is a space and 45 a hyphen; the end of the text also counts as a break point.
         if(pos == length || (ch = text.charAt(pos)) == 32 || ch == 45) {
            // The segment starts at the previous separator and includes it.
            lineWidth += font.getTextWidthWithin(text, lastBreak, pos - lastBreak);
            if(lineWidth >= maxWidth) {
               if(lastBreak == lineStart) {
                  // A single word is wider than the line: cut it where it stops fitting.
                  for(int end = lineStart + minChars; end < length + 1; ++end) {
                     if(font.getTextWidthWithin(text, lineStart, end - lineStart) >= maxWidth) {
                        // With lineStart 0 and the first failing length 10, end is 10 and
                        // lastBreak is 8, so the span below has length 9.
                        lastBreak = end - 2;
                        break;
                     }
                  }
               }

               // The span ends with the separator at lastBreak. Scanning restarts after it, since
               // pos is raised by one at the bottom of the loop.
               lines.addElement(new LineSpan(lineStart, lastBreak + 1 - lineStart));
               lineWidth = 0;
               lineStart = lastBreak + 1;
               pos = lineStart;
            }

            lastBreak = pos;
         } else if(ch == 10) {
            int newlineWidth;
            // If the text up to the newline fits, the break falls on the newline itself; otherwise
            // the break stays at the last separator and the words after it wrap onward.
            if((newlineWidth = lineWidth + font.getTextWidthWithin(text, lastBreak, pos - lastBreak)) < maxWidth) {
               lastBreak = pos;
            }

            lines.addElement(new LineSpan(lineStart, lastBreak + 1 - lineStart));
            if(lastBreak == pos) {
               // A break on the newline adds a zero-length span as well, which gives a blank line.
               lines.addElement(new LineSpan(0, 0));
            }

            lineWidth = 0;
            lineStart = lastBreak + 1;
            pos = lineStart;
         }

         ++pos;
      }

      // Adds the remaining text; an empty string yields one span of (0, 0).
      if(lastBreak == 0 || length - lineStart > 0) {
         lines.addElement(new LineSpan(lineStart, length - lineStart));
      }

      return lines;
   }
}
