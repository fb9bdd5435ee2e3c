/*
 * Holds one article whose number, summary and headline come from the string parts of one
 * DataReader record. Its description and body are read later from DataReader.bodyStorage, at two
 * slots taken from a shared static counter. Setting the photo, thumbnail or body notifies the
 * attached listeners.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Article {
 public final String summary;
 public final String headline;
 public Image photo;
 public final int articleNumber;
 public Image thumbnail;
 public ItemListener listener;
 /**
  * Each constructed article reserves two slots: the first article gets 1 and 2, the second gets 3
  * and 4.
  */
 public static int bodyRecordCount = 0;
 private String body;
 private int recordIndex;
 public boolean illustrated;
 public ItemListener panelListener;

 public Article(DataReader reader, int recordIndex, boolean illustrated) {
   // The storage slot comes from the shared counter; the recordIndex parameter only selects the
   // record read below.
   this.recordIndex = bodyRecordCount + 1;
   bodyRecordCount += 2;

   String[] parts = reader.readStrings(recordIndex);

   // Part 0 must be a decimal integer, or parseInt throws NumberFormatException.
   this.articleNumber = Integer.parseInt(parts[0]);
   this.summary = parts[1];
   this.headline = parts[2];
   this.illustrated = illustrated;
 }

 public final void setBody(String body) {
   this.body = body;
   // Unlike the other setters, this one has no null check, so panelListener must be set before
   // setBody is called.
   this.panelListener.onBodySet(this);
 }

 public final boolean hasPhoto() {
   return this.photo != null;
 }

 public final void setPhoto(Image picture) {
   this.photo = picture;

   if (this.listener != null) {
     this.listener.onPhotoSet(this);
   }

   if (this.panelListener != null) {
     this.panelListener.onPhotoSet(this);
   }
 }

 public final void setThumbnail(Image thumbnail) {
   this.thumbnail = thumbnail;

   if (this.listener != null) {
     this.listener.onThumbnailSet(this);
   }

   if (this.panelListener != null) {
     this.panelListener.onThumbnailSet(this);
   }
 }

 public final String getBody() {
   if (this.body != null) {
     return this.body;
   }

   // A body set with setBody wins; otherwise the second reserved slot is read on each call.
   return DataReader.bodyStorage.readString(this.recordIndex + 1);
 }

 public final String getDescription() {
   return DataReader.bodyStorage.readString(this.recordIndex);
 }
}
