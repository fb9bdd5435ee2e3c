/*
 * Shows one news article as a list item: an optional framed picture, a wrapped bold title, the
 * summary, optional extra and footer text, and up to two text links. setStory resets the item,
 * sizes the picture and runs onResize to get the title's horizontal bounds. It then wraps the text
 * and calls layoutBlocks, which stacks the blocks vertically and passes the new height to the
 * parent; the text setters and toggleExpanded run that layout again. layoutMode is a Graphics
 * horizontal anchor: with LEFT (4) the picture sits at the left with the title beside it,
 * otherwise the picture moves to the right edge. handleCommand moves focus between the links as
 * the ScrollPane parent scrolls them fully into view, and reports fire presses to the
 * ArticleScreen listener.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ArticleItem extends Widget {
    /**
     * Taken from the article in setStory; reset leaves it as it was, so setStory sets it again for
     * every article.
     */
    private boolean hasImage;
    private int imageX;
    private int imageY;
    private int imageWidth;
    private int imageHeight;
    private int textLeft;
    private int textRight;
    private int titleY;
    private int summaryY;
    private int summaryHeight;
    private int buttonY;
    private int titleHeight;
    private int extraY;
    private int extraHeight;
    private int footerY;
    private int footerHeight;
    private int moreY;
    private int gap;
    private int margin;
    private int contentHeight;
    /**
     * Horizontal anchor for the title, the text blocks and the links, ORed with TOP (0x10) when
     * drawing; 4 is LEFT.
     */
    private int layoutMode;
    private String title;
    private String summary;
    private String extraText;
    private String footerText;
    private Image fullImage;
    private Image thumbnail;
    /**
     * The picture actually painted: the thumbnail while collapsed, the full image while expanded,
     * and null until that image has arrived.
     */
    private Image currentImage;
    private Vector titleLines;
    private Vector summaryLines;
    private Vector extraLines;
    private Vector footerLines;
    /**
     * Switches between thumbnail and large picture; it is created only for illustrated articles,
     * so toggleExpanded needs it.
     */
    private ActionLabel expandButton;
    /**
     * Link offering the full text; it exists only while no footer text has been set.
     */
    private ActionLabel moreButton;
    /**
     * Either expandButton, moreButton or null.
     */
    private ActionLabel focused;
    /**
     * True while a DOWN press may put focus on the expand link; cleared when the link takes focus
     * and set again when focus leaves it upward.
     */
    private boolean expandArmed;
    /**
     * Set when focus leaves the expand link downward, so a later UP press while that link is
     * visible puts the focus back on it.
     */
    private boolean expandPressed;
    /**
     * Set by DOWN while the full-text link has focus; it blocks refocusing that link on DOWN and
     * allows it on UP.
     */
    private boolean morePressed;
    private TextFont linkFont;
    /**
     * Receives menu action 0 from the picture link and 1 from the full-text link; it must be set
     * before a fire press reaches a focused link.
     */
    public ArticleScreen listener;
    private boolean expanded;

    public ArticleItem() {
        this.focused = null;
        this.expandArmed = true;
        this.expandPressed = false;
        this.morePressed = false;
        this.imageX = 4;
        this.imageY = 4;
        this.gap = 6;
        this.linkFont = Fonts.limited;
        // Vertical space between blocks, half a line of the inherited font.
        this.margin = this.font.getLineHeight() / 2;
        this.renderer = null;
        this.layoutMode = 4;
    }

    /**
     * Recomputes the text bounds from width: text spans 2 to width - 2, and a collapsed picture
     * takes its width plus gap from the left or right side. In LEFT mode with the 68-pixel
     * thumbnail and gap 6, textLeft becomes 2 + 68 + 6 = 76. An expanded picture sits above the
     * text, so the bounds stay at full width.
     */
    public final void onResize() {
        this.textRight = this.width - 2;
        this.textLeft = 2;
        if (this.layoutMode == 4) {
            this.imageX = 4;
            if (this.hasImage && !this.expanded) {
                this.textLeft += this.imageWidth + this.gap;
                return;
            }
        } else {
            // A right-hand picture keeps a 4-pixel margin from the right edge.
            this.imageX = this.width - this.imageWidth - 4;
            if (this.hasImage && !this.expanded) {
                this.textRight -= this.imageWidth + this.gap;
            }
        }
    }

    /**
     * Clears the per-article state so strings, links and images from the previous article are not
     * laid out or painted again.
     */
    public final void reset() {
        this.expandArmed = true;
        this.expandPressed = false;
        this.morePressed = false;
        this.expanded = false;
        this.currentImage = null;
        this.focused = null;
        this.contentHeight = 0;
        this.moreButton = null;
        this.expandButton = null;
        this.extraText = null;
        this.footerText = null;
        this.title = null;
        this.summary = null;
        this.thumbnail = null;
        this.fullImage = null;
    }

    /**
     * Wraps bold extra text to the full inner width; null only sets its height to zero.
     * layoutBlocks calls parent.relayout, so the item must already have a parent.
     */
    public final void setExtraText(String extraText) {
        if (extraText != null) {
            this.extraLines = TextWrapper.wrap(Fonts.bold, extraText, this.width - 4);
            this.extraHeight = this.extraLines.size() * Fonts.bold.getLineHeight();
            this.extraText = extraText;
        } else {
            this.extraHeight = 0;
        }
        layoutBlocks();
    }

    /**
     * A footer removes the full-text link, and a null footer creates that link instead, so the
     * item either shows the footer or offers to fetch it.
     */
    public final void setFooterText(String footerText) {
        if (footerText != null) {
            this.footerLines = TextWrapper.wrap(Fonts.plain, footerText, this.width - 4);
            this.footerHeight = this.footerLines.size() * Fonts.plain.getLineHeight();
            this.moreButton = null;
            this.footerText = footerText;
        } else {
            // Without the full text, offer a link that requests it
            this.moreButton = new ActionLabel("Полный текст >");
        }
        layoutBlocks();
    }

    /**
     * The order matters: reset, then the picture size, then onResize, because the title is wrapped
     * to textRight - textLeft, which depends on the thumbnail width. The summary always wraps to
     * width - 4 because it sits below the picture.
     */
    public final void setStory(Article article) {
        reset();
        this.hasImage = article.illustrated;
        if (this.hasImage) {
            this.imageHeight = ImageSizes.smallHeight;
            this.imageWidth = ImageSizes.smallWidth;
            this.thumbnail = article.thumbnail;
            this.fullImage = article.photo;
            this.currentImage = this.thumbnail;
            this.expandButton = new ActionLabel("Большая картинка >");
        }
        onResize();
        this.title = article.headline;
        this.summary = article.summary;
        this.titleLines = TextWrapper.wrap(Fonts.bold, this.title, this.textRight - this.textLeft);
        this.summaryLines = TextWrapper.wrap(Fonts.plain, this.summary, this.width - 4);
        this.summaryHeight = this.summaryLines.size() * Fonts.plain.getLineHeight();
        this.titleHeight = this.titleLines.size() * Fonts.bold.getLineHeight();
        // Provisional height; layoutBlocks recomputes it straight away.
        this.contentHeight = this.titleLines.size() * Fonts.bold.getLineHeight() + this.summaryLines.size() * Fonts.plain.getLineHeight();
        layoutBlocks();
    }

    // Computes the vertical position of every block and the resulting item height
    private void layoutBlocks() {
        // Expanded: picture on top, then the link, title and summary. Collapsed: the title sits
        // beside the picture and the link goes below whichever is taller; a 40-pixel title next to
        // the 51-pixel thumbnail gives buttonY = max(40, 4 + 51) = 55.
        if (this.hasImage) {
            if (this.expanded) {
                this.buttonY = 4 + this.imageHeight;
                this.titleY = this.buttonY + this.linkFont.getLineHeight() + this.margin;
                this.summaryY = this.titleY + this.titleHeight + this.margin;
            } else {
                this.titleY = 0;
                this.buttonY = Math.max(this.titleHeight, 4 + this.imageHeight);
                this.summaryY = this.buttonY + this.linkFont.getLineHeight() + this.margin;
            }
        } else {
            // Without a picture there is no link row, so the summary follows the title directly.
            this.titleY = 0;
            this.summaryY = this.titleY + this.titleHeight + this.margin;
        }

        this.contentHeight = this.summaryY + Fonts.plain.getLineHeight();
        // With no extra text extraHeight is 0, so the blocks after it start at extraY.
        this.extraY = this.summaryY + this.summaryHeight + this.margin;
        this.contentHeight = this.extraY + this.extraHeight;
        if (this.footerText != null) {
            if (this.extraText != null) {
                // A footer after extra text is separated by one plain line; otherwise it takes the
                // extra block's place.
                this.footerY = this.extraY + this.extraHeight + Fonts.plain.getLineHeight();
            } else {
                this.footerY = this.extraY;
            }

            this.contentHeight = this.footerY + this.footerHeight;
        }

        if (this.moreButton != null) {
            // The full-text link goes below the extra block, with a margin above and below it.
            this.moreY = this.extraY + this.extraHeight + this.margin;
            this.contentHeight = this.moreY + this.linkFont.getLineHeight() + this.margin;
        }

        // Adds 10 pixels of padding to the preferred height, then relays out and repaints the
        // parent for the new size.
        this.setPreferredSize(this.width, this.contentHeight + 10);
        this.parent.relayout();
        this.repaintParent();
    }

    /**
     * The picture arrives later; it is shown at once only if the item is collapsed, otherwise it
     * is kept for the next toggle.
     */
    public final void setThumbnail(Image image) {
        this.thumbnail = image;
        if (!this.expanded) {
            this.currentImage = this.thumbnail;
            this.repaintParent();
        }
    }

    /**
     * Stored for expansion and painted at once only when the item is already expanded.
     */
    public final void setFullImage(Image image) {
        this.fullImage = image;
        if (this.expanded) {
            this.currentImage = this.fullImage;
            this.repaintParent();
        }
    }

    /**
     * Swaps the picture size and the link label, rewraps the title (full width when expanded,
     * beside the thumbnail when collapsed), then reruns onResize and layoutBlocks. expandButton
     * must exist, so this works only for illustrated articles.
     */
    public final void toggleExpanded() {
        if (!this.expanded) {
            this.expanded = true;
            this.currentImage = this.fullImage;
            this.imageHeight = ImageSizes.largeHeight;
            this.imageWidth = ImageSizes.largeWidth;
            this.expandButton.label = "Пиктограмма >";
            this.titleLines = TextWrapper.wrap(Fonts.bold, this.title, this.width - 4);
        } else {
            this.expanded = false;
            this.currentImage = this.thumbnail;
            this.imageHeight = ImageSizes.smallHeight;
            this.imageWidth = ImageSizes.smallWidth;
            this.expandButton.label = "Большая картинка >";
            // width - (68 + 6 + 4) = width - 78 equals textRight - textLeft after onResize in
            // either layout mode, so collapsing wraps the title exactly as setStory did.
            this.titleLines = TextWrapper.wrap(Fonts.bold, this.title, this.width - (this.imageWidth + this.gap + 4));
        }

        this.titleHeight = this.titleLines.size() * Fonts.bold.getLineHeight();
        this.onResize();
        this.layoutBlocks();
        this.repaintParent();
    }

    public final void paintOverlay(Graphics graphics) {
        if (this.hasImage) {
            graphics.setColor(0);
            // drawRect covers width + 1 by height + 1 pixels, hence the minus one to keep the
            // frame inside the picture box; the frame is drawn even while the image is missing.
            graphics.drawRect(this.imageX, this.imageY, this.imageWidth - 1, this.imageHeight - 1);
            if (this.currentImage != null) {
                int imX = this.imageX + (this.imageWidth / 2);
                int imY = this.imageY + (this.imageHeight / 2);
                // Anchor 3 is HCENTER | VCENTER, which centres the picture in its box.
                graphics.drawImage(this.currentImage, imX, imY, 3);
            }
        }

        // Only the title is confined to textLeft and textRight; the other blocks span the full
        // width.
        this.drawLines(graphics, this.title, this.titleLines, this.titleY, this.textLeft, this.textRight, 0, Fonts.bold);
        this.drawLines(graphics, this.summary, this.summaryLines, this.summaryY, 2, this.width - 2, 0, Fonts.plain);
        if (this.extraText != null) {
            this.drawLines(graphics, this.extraText, this.extraLines, this.extraY, 2, this.width - 2, 0, Fonts.bold);
        }

        if (this.footerText != null) {
            this.drawLines(graphics, this.footerText, this.footerLines, this.footerY, 2, this.width - 2, 0, Fonts.plain);
        }

        if (this.expandButton != null) {
            this.expandButton.paint(graphics, this.buttonY);
        }

        if (this.moreButton != null) {
            this.moreButton.paint(graphics, this.moreY);
        }
    }

    // Draws only the wrapped lines that fall inside the current clip
    private void drawLines(Graphics graphics, String text, Vector lines, int startY, int xPos, int right, int color, TextFont textMetrics) {
        int clipY = graphics.getClipY();
        int bottom = clipY + graphics.getClipHeight();
        graphics.setColor(color);
        int lineHeight = textMetrics.getLineHeight();

        for (int i = 0; i < lines.size(); i++) {
            int yPos = startY + i * lineHeight;
            // A line is drawn when any of its rows meets the clip: with clipY 100 and lineHeight
            // 20, a line at 81 is drawn, while one at 80, ending at row 99, is skipped.
            if (yPos < bottom && yPos > clipY - lineHeight) {
                LineSpan lineSpan = (LineSpan)lines.elementAt(i);
                textMetrics.drawTextAligned(graphics, text, lineSpan.startIndex, lineSpan.length, xPos, right,
                    startY + i * lineHeight, 0x10 | this.layoutMode);
            }
        }
    }

    // Moves the focus between the links while scrolling and fires the focused one
    public final boolean handleCommand(int eventType, int input, Command command) {
        // The parent must be a ScrollPane.
        ScrollPane container = (ScrollPane)this.parent;
        int yPos;
        int viewHeight = (yPos = container.scrollOffset) + container.height;
        // flag is true when the expand link row lies wholly inside the visible range scrollOffset
        // to scrollOffset + height; flag2 does the same for the full-text link.
        boolean flag = this.hasImage && yPos <= this.buttonY && viewHeight >= this.buttonY + this.linkFont.getLineHeight();
        boolean flag2 = this.moreButton != null && yPos <= this.moreY && viewHeight >= this.moreY + this.linkFont.getLineHeight();
        if (this.hasImage) {
            // Focus lands on the visible expand link on DOWN while armed, or on UP after it was
            // left downward.
            if (this.focused != this.expandButton && flag) {
                if (this.expandArmed && input == Canvas.DOWN) {
                    this.focused = this.expandButton;
                    this.expandArmed = false;
                    this.repaintParent();
                    // The method returns true only here and when the full-text link gains focus
                    // while the view extends past the item's bottom; every other path returns
                    // false.
                    if (yPos == 0) {
                        return true;
                    }
                    return false;
                }

                if (this.expandPressed && input == Canvas.UP) {
                    this.focused = this.expandButton;
                    this.expandPressed = false;
                    this.morePressed = false;
                    this.repaintParent();
                    return false;
                }
            }

            // Leaving the link re-arms it on UP or marks it as passed on DOWN.
            if (this.focused == this.expandButton) {
                if (input == Canvas.UP) {
                    this.focused = null;
                    this.expandArmed = true;
                    this.repaintParent();
                } else if (input == Canvas.DOWN) {
                    this.focused = null;
                    this.expandPressed = true;
                    this.repaintParent();
                }
            }
        }

        // While the full-text link has focus, DOWN marks it as passed and UP drops the focus, and
        // neither repaints.
        if (this.focused == this.moreButton) {
            if (input == Canvas.DOWN) {
                this.morePressed = true;
            } else if (input == Canvas.UP) {
                this.morePressed = false;
                this.focused = null;
            }
        } else if (flag2) {
            if (input == Canvas.DOWN && !this.morePressed) {
                this.focused = this.moreButton;
                this.repaintParent();
                if (container.scrollOffset + container.height > this.height) {
                    return true;
                }
                return false;
            }

            if (input == Canvas.UP && this.morePressed) {
                this.focused = this.moreButton;
                this.repaintParent();
                return false;
            }
        }

        // Fire or right with no command activates the focused link: action 0 for the picture link,
        // and 1 for the full-text link, but only while no footer is set.
        if ((input == Canvas.FIRE || input == Canvas.RIGHT) && command == null) {
            if (this.hasImage && this.expandButton != null && this.focused == this.expandButton) {
                this.listener.onMenuAction(0);
            } else if (this.footerText == null && this.moreButton != null && this.focused == this.moreButton) {
                this.listener.onMenuAction(1);
            }
        }

        return false;
    }

    // Selectable text link, highlighted while it has the focus
    private final class ActionLabel {
        public String label;

        ActionLabel(String text) {
            this.label = text;
        }

        public final void paint(Graphics graphics, int yPos) {
            // The link is highlighted only while it has focus and isActive() holds.
            if (focused == this && isActive()) {
                graphics.setColor(16737792);
            } else {
                graphics.setColor(789150);
            }

            // x is the anchor point: the left margin for LEFT, the right margin otherwise.
            int xPos = layoutMode == 4 ? 2 : width - 2;
            linkFont.drawText(graphics, this.label, xPos, yPos, 0x10 | layoutMode);
        }
    }
}
