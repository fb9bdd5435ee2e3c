/*
 * Reads one section from a DataReader at consecutive indices: a lead flag, name, id, url and an
 * article count, followed by one Article for each index after it. getArticle returns null outside
 * the valid range.
 */
package unnamed;

public final class Section {
  public final boolean lead;
  public final String name;
  public final String id;
  public final String url;
  public final Article[] articles;

  public Section(DataReader reader, int startIndex, boolean illustrated) {
    int index = startIndex;
    this.lead = reader.readBoolean(index++);
    this.name = reader.readString(index++);
    this.id = reader.readString(index++);
    this.url = reader.readString(index++);
    int articleCount = reader.readInt(index++);
    this.articles = new Article[articleCount];

    // With startIndex 10, fields come from 10 to 13, the count from 14 and articles from 15
    // onward.
    for(int i = 0; i < articleCount; ++i) {
      this.articles[i] = new Article(reader, index++, illustrated);
    }

  }

  public final Article getArticle(int index) {
    return index >= 0 && index <= this.articles.length - 1 ? this.articles[index] : null;
  }

  public final int getArticleCount() {
    return this.articles.length;
  }
}
