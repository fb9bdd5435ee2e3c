package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * A loader of FontData.
 */
public final class FontLoader {
	public final FontData loadFont(String fileName) {
		FontData data = new FontData();
		DataInputStream in = null;
		try {
			InputStream r = getClass().getResourceAsStream(fileName);
			in = new DataInputStream(r);
			/* Read the available code points as a UTF string */
			String codes = in.readUTF();

			data.height = in.readInt();

			int rangeCount = in.readInt();
			data.colors = new int[rangeCount];
			
			for (int i = 0; i < rangeCount; i++) {
				data.colors[i] = in.readInt();
			}

			data.charCodes = new int[codes.length()];

			data.glyphX = new int[codes.length()];
			data.glyphY = new int[codes.length()];
			data.advance = new byte[codes.length()];
			data.glyphWidth = new byte[codes.length()];
			data.glyphHeight = new byte[codes.length()];
			data.glyphOffsetX = new byte[codes.length()];
			data.glyphOffsetY = new byte[codes.length()];
			
			for (int i = 0; i < codes.length(); i++) {
				/* Read the mapping between the slot index and
				 * Unicode code point value
				 */
				data.charCodes[i] = codes.charAt(i);

				data.glyphX[i] = in.readInt();
				data.glyphY[i] = in.readInt();
				data.glyphWidth[i] = in.readByte();
				data.glyphHeight[i] = in.readByte();
				data.glyphOffsetX[i] = in.readByte();
				data.glyphOffsetY[i] = in.readByte();
				data.advance[i] = in.readByte();
			}
			
			for (int i = 0; i < data.advance.length; i++) {
				int h = data.advance[i];
				data.columns = Math.max(h, data.columns);
			}
			
			/* The glyph image follows the font data in the same resource stream */
			data.fontImage = Image.createImage(r);
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		
		return data;
	}
}
