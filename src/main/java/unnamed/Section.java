package unnamed;

public final class Section {
  public final boolean enabled;
  public final String code;
  public final String summary;
  public final String title;
  public final Article[] options;

  public Section(DataReader reader, int startIndex, boolean useCompressedStrings) {
    int index = startIndex;
    this.enabled = reader.readBoolean(index++);
    this.code = reader.readString(index++);
    this.summary = reader.readString(index++);
    this.title = reader.readString(index++);
    int optionCount = reader.readInt(index++);
    this.options = new Article[optionCount];

    for(int i = 0; i < optionCount; ++i) {
      this.options[i] = new Article(reader, index++, useCompressedStrings);
    }

  }

  public final Article getOption(int index) {
    return index >= 0 && index <= this.options.length - 1 ? this.options[index] : null;
  }

  public final int getOptionCount() {
    return this.options.length;
  }
}
