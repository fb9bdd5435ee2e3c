/*
 * One headline row of a section: the story's thumbnail, when illustrations were on for it, and
 * its headline. It listens to its Article, so the thumbnail shows when it arrives.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class DetailRow extends Widget implements ItemListener {
    public final Section section;
    public final int articleIndex;
    private final Article article;
    private final int textLeft;
    private Vector lines = new Vector();

    public DetailRow(Section section, int articleIndex) {
        this.section = section;
        this.articleIndex = articleIndex;
        this.article = section.getArticle(articleIndex);
        // The listener is a single field, so only the newest row built for an article is told when
        // its thumbnail arrives.
        this.article.listener = this;
        this.renderer = null;
        // The space for an illustrated thumbnail is kept even before the image arrives.
        this.textLeft = article.illustrated ? ImageSizes.smallWidth + 6 : 2;
        setFont(Fonts.bold);
        setColor(0, 0xFF6600);
        setColor(2, 0xFFFFFF);
    }

    public final void relayout() {
        // Wraps into the width left after textLeft and a 2-pixel right margin; the height is lines
        // times line height plus 4, at least the small image height plus 4 for illustrated rows.
        // Example: 3 lines of 14 pixels give 46.
        lines = TextWrapper.wrap(font, article.headline, width - textLeft - 2);
        int rowHeight = lines.size() * font.getLineHeight() + 4;
        if (article.illustrated) {
            rowHeight = Math.max(rowHeight, ImageSizes.smallHeight + 4);
        }
        // Only the preferred height changes; the width stays as it was.
        setPreferredSize(prefWidth, rowHeight);
    }

    public final void paintOverlay(Graphics graphics) {
        if (article.illustrated && article.thumbnail != null) {
            graphics.drawImage(article.thumbnail, 2, 2, Graphics.TOP | Graphics.LEFT);
        }
        // Active rows draw the headline in white, the others in dark blue.
        graphics.setColor(isActive() ? 0xFFFFFF : 0x0C0A9E);
        for (int i = 0; i < lines.size(); i++) {
            LineSpan span = (LineSpan) lines.elementAt(i);
            // Each LineSpan selects a slice of the headline, drawn one line height below the
            // previous one.
            font.drawText(graphics, article.headline, span.startIndex, span.length, textLeft,
                    2 + i * font.getLineHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void onThumbnailSet(Article item) {
        repaintParent();
    }

    public final void onPhotoSet(Article item) {
    }

    public final void onBodySet(Article item) {
    }
}
