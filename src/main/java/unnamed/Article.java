package unnamed;

import javax.microedition.lcdui.Image;

public final class Article {
 public final String url;
 public final String path;
 public Image photo;
 public final int articleNumber;
 public Image thumbnail;
 public ItemListener listener;
 public static int instanceCount = 0;
 private String customTitle;
 private int recordIndex;
 public boolean enabled;
 public ItemListener panelListener;

 public Article(DataReader reader, int recordIndex, boolean enabled) {
   this.recordIndex = instanceCount + 1;
   instanceCount += 2;

   String[] parts = reader.readStrings(recordIndex);

   this.articleNumber = Integer.parseInt(parts[0]);
   this.url = parts[1];
   this.path = parts[2];
   this.enabled = enabled;
 }

 public final void setTitle(String customTitle) {
   this.customTitle = customTitle;
   this.panelListener.onItemChanged(this);
 }

 public final boolean hasPhoto() {
   return this.photo != null;
 }

 public final void setPhoto(Image picture) {
   this.photo = picture;

   if (this.listener != null) {
     this.listener.onItemRemoved(this);
   }

   if (this.panelListener != null) {
     this.panelListener.onItemRemoved(this);
   }
 }

 public final void setThumbnail(Image thumbnail) {
   this.thumbnail = thumbnail;

   if (this.listener != null) {
     this.listener.onItemAdded(this);
   }

   if (this.panelListener != null) {
     this.panelListener.onItemAdded(this);
   }
 }

 public final String getTitle() {
   if (this.customTitle != null) {
     return this.customTitle;
   }

   return DataReader.bodyStorage.readString(this.recordIndex + 1);
 }

 public final String getText() {
   return DataReader.bodyStorage.readString(this.recordIndex);
 }
}
