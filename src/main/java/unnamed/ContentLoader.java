/*
 * Fetches news data over HTTP, keeps it in record stores and reports each finished job to
 * MainController.onLoadFinished. Each public job sets a status whose message MainScreen shows,
 * opens its connections through openConnection and closes them in a finally block; status 4 means
 * idle. The connection, writer and input fields are shared by all jobs, so jobs must not overlap,
 * and cancel closes them so the running job's next read or write fails. Binary responses are runs
 * of blocks, each a 12-byte header with a big-endian size at offset 8, followed by that many
 * bytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

public final class ContentLoader {
   /**
    * Set only by cancel and cleared only at the start of load; every onLoadFinished call passes it
    * on, so after a cancel the other jobs report true until the next load.
    */
   private boolean cancelled = false;
   private HttpConnection connection;
   private InputStream input;
   private OutputStreamWriter writer = null;
   /**
    * Set and cleared together with cancelled; while true, RuntimeExceptions from the closed
    * connection become IOExceptions or are dropped instead of being rethrown.
    */
   private boolean aborted = false;
   /**
    * Last value given to setStatus; load passes it to the controller in its final callback.
    */
   public int status;
   private static Image noImage;
   
   public ContentLoader() {
      this.status = 4;
   }
   
   /**
    * The flags are set before the connection is closed, so the failure the close causes in the
    * running job is already seen as an abort.
    */
   public final void cancel() {
      this.setStatus(5);
      this.cancelled = true;
      this.aborted = true;
      this.closeConnection();
   }
   
   /**
    * Status 4 and unknown values only store the number and leave the current message on screen.
    */
   private void setStatus(int status) {
      this.status = status;
      switch(status) {
      case 0:
         MainScreen.showMessage("Текст обновляется...", true);
         return;
      case 1:
         MainScreen.showMessage("Иллюстрации обновляются...", true);
         return;
      case 2:
         MainScreen.showMessage("Загружается картинка...", true);
         return;
      case 3:
         MainScreen.showMessage("Отправляется отзыв...", true);
         return;
      case 4:
      default:
         return;
      case 5:
         MainScreen.showMessage("Отменяется запрос...", true);
         return;
      case 6:
         MainScreen.showMessage("Загружается статья...", true);
      }
   }
   
   /**
    * Rebuilds the DataTable from storage, first updating storage from the server when refresh is
    * true. After a successful build the controller hears twice: first with the table and status 0,
    * then after the thumbnail step with null data and the current status, for example 1 if that
    * step ran, 4 if not, or 5 after cancel. A failure before the build skips the first call, and
    * the second carries the error and status 0, or 5 after cancel.
    */
   public final void load(boolean refresh) {
      MainController controller = MainController.getInstance();
      this.setStatus(0);
      // Clears the flags left by an earlier cancel and closes anything still open before the new
      // requests.
      this.cancelled = false;
      this.aborted = false;
      this.closeConnection();
      DataTable table = null;
      Exception error = null;

      try {
         if(refresh) {
            this.connection = this.openConnection(UrlBuilder.getServerUrl(), UrlBuilder.getUpdateRequest());
            FeedParser parser = new FeedParser(FeedParser.MODE_NORMAL);
            this.readResponse(this.connection, parser);
            this.closeConnection();
            // The server's splash value is compared with the one in the first record of
            // splashStorage: a server 0 with a stored value clears storage, a higher server value
            // replaces it and downloads the splash blocks, and any other pair keeps storage as it
            // is.
            int serverSplash = parser.getSplashDelay();
            int storedSplash = 0;
            if(DataReader.splashStorage.getRecordCount() > 0) {
               storedSplash = DataReader.splashStorage.readInt(1);
            }

            if(serverSplash == 0 && storedSplash > 0) {
               DataReader.splashStorage.clear();
            } else {
               if(storedSplash < serverSplash) {
                  DataReader.splashStorage.clear();
                  DataReader.splashStorage.putString(String.valueOf(serverSplash));
                  this.connection = this.openConnection(UrlBuilder.getSplashUrl(), (String)null);
                  this.readBlocks((int)this.connection.getLength(), this.connection, DataReader.splashStorage);
                  this.closeConnection();
               }
            }

            String upgradeUrl;
            // A missing upgrade address leaves the stored one unchanged.
            if((upgradeUrl = parser.upgradeUrl) != null) {
               DataReader urlStore;
               (urlStore = DataReader.upgradeStorage).putString(upgradeUrl);
               urlStore.flush(false);
            }

            // Categories are fetched again only when the feed version is above the one stored as
            // text in record 2 of updateStorage, 0 when absent; unparsable stored text ends in the
            // RuntimeException branch. The selections store is cleared before that request.
            long version = parser.getVersion();
            String storedText;
            long storedVersion = (storedText = DataReader.updateStorage.readString(2)) != null?Long.parseLong(storedText):0L;
            if(version > storedVersion) {
               DataReader.selectionsStorage.clear();
               this.connection = this.openConnection(UrlBuilder.getServerUrl(), UrlBuilder.getCategoriesRequest());
               this.readResponse(this.connection, new FeedParser(FeedParser.MODE_OFFLINE));
               this.closeConnection();
            }

            // The settings flags and the new version are written to updateStorage so the next
            // refresh compares against this version; imageStorage is cleared so the decode step
            // below sees only thumbnails fetched in this run.
            boolean[] flags;
            (flags = new boolean[2])[0] = Settings.isFlagSet(0);
            flags[1] = Settings.isEnabled(0);
            DataReader metaStore;
            (metaStore = DataReader.updateStorage).writeBooleans(flags);
            metaStore.putString(String.valueOf(version));
            metaStore.flush(false);
            DataReader imageStore;
            (imageStore = DataReader.imageStorage).clear();
         }

         // Built from stored data in both modes, so a load without refresh only reads storage.
         table = new DataTable(DataReader.storyStorage, DataReader.fixedStorage);
         this.setStatus(4);
         controller.onLoadFinished(null, table, 0, this.cancelled);
      } catch (SecurityException e) {
         error = e;
      } catch (IOException e) {
         error = e;
      } catch (RecordStoreException e) {
         error = e;
      } catch (RuntimeException e) {
         error = e;
      } finally {
         this.closeConnection();
      }

      // Closed on every outcome once the table step is over; imageStorage stays open because the
      // thumbnail step still writes and reads it.
      DataReader.bodyStorage.close();
      DataReader.storyStorage.close();
      DataReader.fixedStorage.close();
      DataReader.selectionsStorage.close();
      if(error == null) {
         if(!this.cancelled) {
            // Thumbnails are fetched only after a successful, uncancelled refresh with
            // Settings.isEnabled(0), one request per section, with spaces in the address replaced
            // by '+'.
            if(refresh && Settings.isEnabled(0)) {
               this.setStatus(1);
               Section[] sections = table.sections;

               for(int i = 0; i < sections.length && !this.cancelled; ++i) {
                  String url;
                  String requestUrl = (url = UrlBuilder.getThumbnailsUrl(table, sections[i])).replace(' ', '+');

                  try {
                     this.connection = this.openConnection(requestUrl, (String)null);
                     this.readBlocks((int)this.connection.getLength(), this.connection, DataReader.imageStorage);
                  } catch (IOException e) {
                     // A failed section is skipped, but a failure caused by cancel ends the loop,
                     // as does the cancelled check in the loop condition.
                     if(this.aborted) {
                        break;
                     }
                  } finally {
                     this.closeConnection();
                  }
               }
            }

            // Every record of imageStorage is decoded, whether it was filled in this run or kept
            // from an earlier one; readRecord is called with 1 to recordCount.
            DataReader imageStore;
            int recordCount = (imageStore = DataReader.imageStorage).getRecordCount();

            for(int record = 0; record < recordCount; ++record) {
               byte[] data;
               if((data = imageStore.readRecord(record + 1)) != null) {
                  int size;
                  // Each block: id at offset 0, size at offset 8, image data after a 12-byte header.
                  for(int offset = 0; offset < data.length; offset += size + 12) {
                     int articleNumber = readInt(data, offset + 0);
                     // A size of 0 moves on to the next header 12 bytes later. Example: sizes 500
                     // then 300 give headers at 0 and 512, and the loop ends at 824.
                     if((size = readInt(data, offset + 8)) > 0) {
                        Image image;

                        try {
                           image = Image.createImage(data, offset + 12, size);
                        } catch (IllegalArgumentException e) {
                           // Undecodable data ends only this record; later records are still read.
                           break;
                        }

                        // Every article carrying the block's number gets the image, so duplicates
                        // in the table share it.
                        Article[] articles = table.flattenItems();

                        for(int j = 0; j < articles.length; ++j) {
                           if(articles[j].articleNumber == articleNumber) {
                              articles[j].setThumbnail(image);
                           }
                        }
                     }
                  }
               }
            }
         }

      }

      // Runs after an error or a cancel too, so every article of a built table ends with a
      // thumbnail, the placeholder where none was decoded.
      if(table != null) {
         applyDefaultThumbnails(table);
      }

      controller.onLoadFinished(error, null, this.status, this.cancelled);
      this.setStatus(4);
   }
   
   /**
    * Downloads one story with a search-mode parser and hands its body, null on error, to
    * onLoadFinished with status 6; a RecordStoreException from the parser's store writes is
    * reported like an I/O error.
    */
   public final void fetchDetails(Article article) {
      String body = null;
      setStatus(6);
      Exception error = null;

      try {
         connection = openConnection(UrlBuilder.getServerUrl(), UrlBuilder.getStoryRequest(article));
         FeedParser parser = new FeedParser(FeedParser.MODE_SEARCH);
         readResponse(connection, parser);
         body = parser.getBody();
      } catch (RecordStoreException e) {
         error = e;
      } catch (IOException e) {
         error = e;
      } finally {
         closeConnection();
      }

      setStatus(4);
      MainController.getInstance().onLoadFinished(error, body, 6, cancelled);
   }
   
   /**
    * Posts the review and reports status 3, with a null error on success. A RuntimeException after
    * cancel is dropped, so that report carries no error and cancelled true.
    */
   public final void sendReview(String review) {
      setStatus(3);
      IOException error = null;

      try {
         try {
            connection = openConnection(UrlBuilder.getServerUrl(), UrlBuilder.getFeedbackRequest(review));
            if(connection.getResponseCode() != HttpConnection.HTTP_OK) {
               throw new IOException("Invalid status code");
            }
         } catch (IOException e) {
            error = e;
         } catch (RuntimeException e) {
            if(!aborted) {
               throw e;
            }
         }
      } finally {
         closeConnection();
      }

      setStatus(4);
      MainController.getInstance().onLoadFinished(error, null, 3, cancelled);
   }
   
   /**
    * A failed fetch still ends with an image on the article, the placeholder, and the report for
    * status 2 never carries an error.
    */
   public final void loadImage(DataTable table, Article article) {
      setStatus(2);
      Image image;
      if((image = this.fetchImage(UrlBuilder.getStoryImageUrl(table, article))) == null) {
         image = noImage;
      }

      article.setPhoto(image);
      this.setStatus(4);
      MainController.getInstance().onLoadFinished(null, null, 2, this.cancelled);
   }
   
   /**
    * Decodes the bytes after the first block's 12-byte header; returns null on I/O failure or on a
    * runtime failure after cancel. The return inside try still runs the finally, so the connection
    * is closed before the image is handed back.
    */
   private Image fetchImage(String url) {
      Image image = null;
      DataInputStream stream = null;

      try {
         this.connection = this.openConnection(url, (String)null);
         this.input = stream = new DataInputStream(this.connection.openInputStream());
         byte[] block;
         Image result = Image.createImage(block = this.readImageBlock(stream), 12, block.length - 12);
         return result;
      } catch (IOException e) {
         ;
      } catch (RuntimeException e) {
         if(!this.aborted) {
            throw e;
         }
      } finally {
         this.closeConnection();
      }

      return image;
   }
   
   /**
    * Streams the response into XmlParser, which passes events to the FeedParser. A wrapped
    * RecordStoreException is unwrapped and rethrown, another wrapped cause ends parsing and the
    * method returns normally, and any other exception, runtime ones included, becomes an
    * IOException carrying only its message.
    */
   private void readResponse(HttpConnection httpConnection, FeedParser parser) throws IOException, RecordStoreException {
      XmlParser xmlParser = new XmlParser(parser);

      try {
         this.input = httpConnection.openInputStream();
         xmlParser.parse(this.input);
      } catch (WrappedException e) {
         if(e.cause instanceof RecordStoreException) {
            throw (RecordStoreException)e.cause;
         }
      } catch (Exception e) {
         throw new IOException(e.getMessage());
      }

   }
   
   /**
    * Articles that already hold a decoded thumbnail keep it.
    */
   private static void applyDefaultThumbnails(DataTable table) {
      Article[] articles = table.flattenItems();

      for(int i = 0; i < articles.length; ++i) {
         if(articles[i].thumbnail == null) {
            articles[i].setThumbnail(noImage);
         }
      }
   }
   
   /**
    * Returns the header followed by the size bytes it announces, so callers find the data at
    * offset 12. Example: size 10000 gives a 4096-byte buffer, at least three reads and a
    * 10012-byte result. A stream that ends early throws EOFException.
    */
   private byte[] readImageBlock(DataInputStream stream) throws IOException {
      try {
         byte[] header = new byte[12];
         stream.readFully(header);
         int size;
         // Sizes of 0 or less are rejected before any buffer is made.
         if((size = readInt(header, 8)) <= 0) {
            throw new IOException("Invalid image size");
         } else {
            ByteArrayOutputStream block = new ByteArrayOutputStream();
            block.write(header, 0, header.length);
            byte[] chunk = new byte[Math.min(size, 4096)];
            int remaining = size;
            while(remaining > 0) {
               // read may return fewer bytes than asked, so remaining counts down by what was
               // actually read.
               int count = stream.read(chunk, 0, Math.min(remaining, chunk.length));
               if(count < 0) {
                  throw new EOFException();
               }

               block.write(chunk, 0, count);
               remaining -= count;
            }

            return block.toByteArray();
         }
      } catch (RuntimeException e) {
         if(!this.aborted) {
            throw e;
         } else {
            throw new IOException(e.getMessage());
         }
      }
   }
   
   /**
    * Reads blocks until their total size reaches length, normally the Content-Length, and adds
    * each as one record of store, flushing after each; flush failures are ignored. Example: length
    * 1524 with blocks of 1012 and 512 bytes stops after two. A length of 0 or less, as when the
    * length is unknown, reads nothing; with a null store blocks are read and discarded.
    */
   private void readBlocks(int length, HttpConnection httpConnection, DataReader store) throws IOException {
      if(length > 0) {
         DataInputStream stream = null;
         this.input = stream = new DataInputStream(httpConnection.openInputStream());

         byte[] block;
         for(int read = 0; read < length; read += block.length) {
            block = this.readImageBlock(stream);
            if(store != null) {
               store.addRecord(block);

               try {
                  store.flush(true);
               } catch (RecordStoreException e) {
                  ;
               }
            }
         }
      }

   }
   
   /**
    * Sends body as a UTF-8 POST with Content-Type text/xml, or a GET when body is null, then
    * requires HTTP 200. The connection sits in the field before any step that can fail, so
    * closeConnection can still close it. Content-Length counts UTF-8 bytes, not characters: ten
    * Cyrillic letters are 20 bytes.
    */
   private HttpConnection openConnection(String url, String body) throws IOException {
      try {
         this.connection = (HttpConnection)Connector.open(url);
         if(body != null) {
            this.connection.setRequestProperty("Content-Length", String.valueOf(body.getBytes("utf-8").length));
            this.connection.setRequestProperty("Content-Type", "text/xml");
            this.connection.setRequestMethod("POST");
            this.writer = new OutputStreamWriter(this.connection.openOutputStream(), "utf-8");
            this.writer.write(body);
            this.writer.flush();
         } else {
            this.connection.setRequestMethod("GET");
         }

         if(this.connection.getResponseCode() != HttpConnection.HTTP_OK) {
            throw new IOException("status code " + this.connection.getResponseCode());
         }
         return this.connection;
      } catch (SecurityException e) {
         throw new IOException(e.getMessage());
      } catch (RuntimeException e) {
         if(!this.aborted) {
            throw e;
         } else {
            throw new IOException(e.getMessage());
         }
      }
   }
   
   /**
    * Each resource has its own try, so one failed close does not skip the others; the fields are
    * not cleared, and repeated closes are absorbed by the catches.
    */
   private void closeConnection() {
      try {
         if(this.connection != null) {
            this.connection.close();
         }
      } catch (Exception e) {
         ;
      }

      try {
         if(this.writer != null) {
            this.writer.close();
         }
      } catch (Exception e) {
         ;
      }

      try {
         if(this.input != null) {
            this.input.close();
         }
      } catch (Exception e) {
         ;
      }

   }
   
   /**
    * Reads four bytes as a big-endian int; & 255 removes the sign that widening a byte adds.
    * Example: bytes 0, 0, 1, 0xFF give 511. Four bytes must remain from offset.
    */
   private static int readInt(byte[] data, int offset) {
      int[] values = new int[4];

      for(int i = 0; i < 4; ++i) {
         values[i] = data[i + offset];
      }

      return ((values[0] & 255) << 24) + ((values[1] & 255) << 16) + ((values[2] & 255) << 8) + (values[3] & 255);
   }
   
   static {
      // Loaded once for the class and shared by each placeholder use in loadImage and
      // applyDefaultThumbnails.
      noImage = ImageCache.getImage("/noimage.png");
   }
}
