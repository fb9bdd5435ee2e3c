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

			data.lineHeight = in.readInt();

			int rangeCount = in.readInt();
			data.indices = new int[rangeCount];
			
			for (int i = 0; i < rangeCount; i++) {
				data.indices[i] = in.readInt();
			}

			data.codepoints = new int[codes.length()];

			data.glyphX = new int[codes.length()];
			data.glyphY = new int[codes.length()];
			data.advance = new byte[codes.length()];
			data.width = new byte[codes.length()];
			data.bearingX = new byte[codes.length()];
			data.bearingY = new byte[codes.length()];
			data.heights = new byte[codes.length()];
			
			for (int i = 0; i < codes.length(); i++) {
				/* Read the mapping between the slot index and
				 * Unicode code point value
				 */
				data.codepoints[i] = codes.charAt(i);

				data.glyphX[i] = in.readInt();
				data.glyphY[i] = in.readInt();
				data.advance[i] = in.readByte();
				data.width[i] = in.readByte();
				data.bearingX[i] = in.readByte();
				data.bearingY[i] = in.readByte();
				data.heights[i] = in.readByte();
			}
			
			for (int i = 0; i < data.heights.length; i++) {
				int h = data.heights[i];
				data.maxHeight = Math.max(h, data.maxHeight);
			}
			
			/* The glyph image follows the font data in the same resource stream */
			data.image = Image.createImage(r);
		} catch(IOException e) {
			e.printStackTrace();
		}
		
		return data;
	}
}
