/*
 * Loads sprite data and images and draws sprites from them. readSprites fills one bank's part
 * rectangles, sprites and frame sequences, which FrameCursor reads through getFrameTile and
 * getFrameTicks. Images come from packed resources that buildPngImage rebuilds into a full indexed
 * PNG in pngBuffer, writing through the static cursor writePos with writeBigEndian and crc.
 * selectPalette makes recoloured player images by rewriting the palette of a saved PNG copy, and
 * its static paletteRow decides which parts drawSprite picks.
 */
package unnamed;

import CalvaVio.Midlet;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteBank
{
	public static final String[] resourcePaths = {
			"/gs.bin",
			"/player.bin"
	};

	public static final int[] paletteMap = {0, 14, 12, 4, 16, 9, 2, 5, 3, 17, 6, 1, 11, 15, 10, 7, 13, 8,};
	public static int paletteRow = 0;

	/**
	 * Shared by every bank and indexed by imageIndex.
	 */
	public static Image[] images = new Image [3];
	public int imageIndex = -1;

	public short[] spriteParts;
	public short[][] sprites;
	public byte[][] frameData;
	public int[] frameCounts;


	public void readSprites(DataInputStream in) throws Exception
	{
		// The image reference minus 374 gives the index: 374 gives 0, which is loaded here, while
		// 375 gives 1, which is not loaded here and is set up by selectPalette.
		int imr = in.readUnsignedShort();
		imageIndex = imr - 374;
		if (imr!=375) loadImage(images, imageIndex);

		imr = in.readUnsignedByte();
		// Each part is four unsigned bytes: source x, y, width and height in the bank image, as
		// drawSprite reads them.
		spriteParts = new short [imr*4];
		for (int i=0; i<imr; i++)
		{
			spriteParts[4*i] = (short)in.readUnsignedByte();
			spriteParts[4*i+1] = (short)in.readUnsignedByte();
			spriteParts[4*i+2] = (short)in.readUnsignedByte();
			spriteParts[4*i+3] = (short)in.readUnsignedByte();
		}

		imr = in.readUnsignedShort();
		sprites = new short [imr][];
		for (int i=0; i<imr; i++)
		{
			// Each sprite record is two skipped bytes, a part count, then four unsigned shorts per
			// part, of which drawSprite reads the part index and the x and y offsets.
			in.skipBytes(2);
			int len = in.readUnsignedByte() & 0xff;
			sprites[i] = new short [len*4];
			for (int j=0; j<sprites[i].length; j++)
				sprites[i][j] = (short)in.readUnsignedShort();
		}

		imr = in.readUnsignedShort();
		frameCounts = new int [imr];
		frameData = new byte [imr][];
		for (int i=0; i<imr; i++)
		{
			// Each sequence record is one skipped byte, a frame count, then two bytes per frame,
			// decoded by getFrameTile and getFrameTicks.
			in.skipBytes(1);
			int len = in.readUnsignedByte();
			frameCounts[i] = len;
			frameData[i] = new byte [len*2];
			in.readFully(frameData[i], 0, len*2);
		}
	}

	public int getFrameTicks(int seq, int frame)
	{
		if (seq < 0 || seq >= frameCounts.length) return -1;
		if (frame < 0 || frame >= frameCounts[seq]) return -1;
		// Bits 1 to 7 of the second byte give the duration, and an out-of-range sequence or frame
		// gives -1; bytes 0x2C, 0x0B give 0x0B >> 1 = 5 ticks.
		return (frameData[seq][(frame << 1) + 1] & 0xff) >> 1;
	}

	public int getFrameTile(int seq, int frame)
	{
		if (seq < 0 || seq >= frameCounts.length) return -1;
		if (frame < 0 || frame >= frameCounts[seq]) return -1;
		// The first byte gives the low eight bits of the tile and bit 0 of the second byte gives
		// the ninth, so 0x2C, 0x0B gives 44 + 256 = 300.
		return (frameData[seq][frame << 1] & 0xff) +
		 (frameData[seq][(frame << 1) + 1] & 1) * 256;
	}

	public void drawSprite(Graphics g, int x, int y, int idx, boolean doPalette)
	{
		short[] spr = sprites[idx];
		int iw = images[imageIndex].getWidth();
		int ih = images[imageIndex].getHeight();
		for (int i=0; i<spr.length; i+=4)
		{
			int si;
			// With doPalette, part indices below 10 move by 56 parts per palette row, so part 3 in
			// row 1 reads part 59, at si 236.
			if ((spr[i]&0xffff)<10 && doPalette)
				si = (((spr[i]&0xffff) + paletteRow * 56) << 2);
			else si = ((spr[i]&0xffff) << 2);
			int sx = (spriteParts[si] & 0xffff);
			int sy = (spriteParts[si+1] & 0xffff);
			int sw = (spriteParts[si+2] & 0xffff);
			int sh = (spriteParts[si+3] & 0xffff);
			// The source rectangle is cut to the image bounds, and parts left empty are skipped.
			if (sx + sw > iw) sw = iw - sx;
			if (sy + sh > ih) sh = ih - sy;
			if (sw <= 0 || sh <= 0) continue;
			int px = x + spr[i + 2];
			int py = y + spr[i + 3];
			// skip parts outside the 130x130 view
			if (py + sh < 0 || py >= 130 ||
			 px + sw < 0 || px >= 130) continue;
			// The clip trims the part to view rows 0 to 129; the whole image is then drawn shifted
			// so the part's source corner lands at px, py and the clip shows just that part.
			if (py<0) g.setClip(px, 0, sw, sh + py);
			else if (py + sh>130) g.setClip(px, py, sw, 130 - py);
			else g.setClip(px, py, sw, sh);
			g.drawImage(images[imageIndex], px - sx, py - sy, 0);
		}
	}

	public static short[][] tilePalettes = null;

	/**
	 * Resource layout: eight skipped bytes, a palette count and a colour count of one byte each,
	 * then that many unsigned shorts per palette; failures set errorMessage with prefix 7.
	 */
	public static void loadPalette(String filename)
	{
		try
		{
			InputStream stream = Midlet.instance.getClass().getResourceAsStream(filename);
			DataInputStream in = new DataInputStream(stream);
			in.readInt(); in.readInt();

			tilePalettes = new short [in.read() & 0xff][];
			int sz = in.read() & 0xff;
			for (int i=0; i< tilePalettes.length; i++)
			{
				tilePalettes[i] = new short[sz];
				for (int j=0; j< sz; j++)
				{
					short col = (short)in.readUnsignedShort();
					// Colours whose top four bits are clear are stored as 0.
					if ((col & 0xf000) == 0) col = 0;
					tilePalettes[i][j] = col;
				}
			}

			in.close();
		}
		catch (Exception ex) {GameCanvas.errorMessage = "7. " + ex.toString(); ex.printStackTrace();}
	}

	/**
	 * Resource layout: four skipped bytes, a big-endian four-byte length, then that many bytes of
	 * packed image. An index already loaded returns at once, and a failure leaves its slot null
	 * and sets errorMessage with prefix 8.
	 */
	public static void loadImage(Image[] images, int index)
	{
		try
		{
			if (images[index] != null) return;
			InputStream stream = Midlet.instance.getClass().getResourceAsStream(resourcePaths[index]);
			stream.skip(4);
			byte[] b = new byte[(stream.read() << 24) + (stream.read() << 16) + (stream.read() << 8) + (stream.read())];
			new DataInputStream(stream).readFully(b);
			stream.close();
			if (index == 1) // players
			{
				// For the player image the palettes are read first, and the built PNG is copied
				// into palettePng as the template that selectPalette recolours.
				if (palettePng == null)
				{
					SpriteBank.loadPalette("/pal.bin");
					images[index] = buildPngImage(b, -1);
					palettePng = new byte [pngBuffer.length];
					System.arraycopy(pngBuffer, 0, palettePng, 0, pngBuffer.length);
				}
			}
			else images[index] = buildPngImage(b, -1);
			// Dropping pngBuffer frees the PNG bytes; the decoded Image stays in images.
			pngBuffer = null; b = null;
		}
		catch (Exception ex) {GameCanvas.errorMessage = "8. " + ex.toString(); ex.printStackTrace();}
	}

	// builds an indexed PNG in memory from the packed image data
	public static Image buildPngImage(byte[] b, int paletteOffset)
	{
		// Bit 30 alpha, bits 26-29 depth, 17-25 width, 8-16 height, 0-7 colours minus one; 18
		// colours give paletteLength 54.
		int flags = ((b[0]&0xff) << 24) + ((b[1]&0xff) << 16) +
		 ((b[2]&0xff) << 8) + (b[3]&0xff);
		alphaFlag = (flags >> 30) & 1;
		bitDepth = (flags >> 26) & 0xf;
		paletteLength = ((flags & 0xff)+1)*3;
		pixelHeight = (flags >> 8) & 0x1ff;
		pixelWidth = (flags >> 17) & 0x1ff;

		// Each row holds (width × depth + 7) / 8 bytes plus a leading filter byte: width 20 at
		// depth 4 gives 10 + 1 = 11 bytes, and 8 rows give rowBytes 88.
		int scratch = (pixelWidth*bitDepth + 7)/8;
		trnsLength = alphaFlag==0 ? 0 : 13;
		rowBytes = (scratch + 1)*pixelHeight;
		// The signature and IHDR take 33 bytes, PLTE adds 12 to its data, tRNS takes 13, IDAT adds
		// 12 to its 11 + rowBytes bytes of zlib data, and IEND takes 12. crcOffset points at the
		// IDAT type field, where its CRC starts.
		totalLength = 33 + (paletteLength + 12) + trnsLength + (rowBytes + 11 + 12) + 12;
		crcOffset = 33 + paletteLength + 12 + trnsLength + 4;
		pngBuffer = new byte [totalLength];
		writePos = 0;

		// The first two words are the PNG signature.
		writeBigEndian(pngBuffer, 0x89504e47, 4);
		writeBigEndian(pngBuffer, 0xd0a1a0a, 4);
		writeBigEndian(pngBuffer, 13, 4);
		writeBigEndian(pngBuffer, 0x49484452, 4); // header
		writeBigEndian(pngBuffer, pixelWidth, 4);
		writeBigEndian(pngBuffer, pixelHeight, 4);
		writeBigEndian(pngBuffer, bitDepth, 1);
		// Colour type 3 (indexed), then compression, filter and interlace 0; the CRC covers the
		// type and its 13 data bytes from offset 12.
		writeBigEndian(pngBuffer, 0x03000000, 4);
		int crc = crc(pngBuffer, 12, 17);
		writeBigEndian(pngBuffer, crc, 4);

		writeBigEndian(pngBuffer, paletteLength, 4);
		writeBigEndian(pngBuffer, 0x504c5445, 4); // palette
		// Palette bytes start at output offset 41, where selectPalette later rewrites them.
		System.arraycopy(b, 4, pngBuffer, writePos, paletteLength);
		if (paletteOffset > -1)
		{ // replace the second palette colour
			pngBuffer[writePos+3] = (byte)((paletteOffset>>16) & 0xff);
			pngBuffer[writePos+4] = (byte)((paletteOffset>>8) & 0xff);
			pngBuffer[writePos+5] = (byte)(paletteOffset & 0xff);
		}
		writePos += paletteLength;
		crc = crc(pngBuffer, 37, paletteLength+4);
		writeBigEndian(pngBuffer, crc, 4);

		if (alphaFlag!=0)
		{
			// A one-byte tRNS of 0 makes palette entry 0 fully transparent.
			writeBigEndian(pngBuffer, 1, 4);
			scratch = writePos;
			writeBigEndian(pngBuffer, 0x74524e53, 4); // transparency
			writeBigEndian(pngBuffer, 0, 1);
			crc = crc(pngBuffer, scratch, 5);
			writeBigEndian(pngBuffer, crc, 4);
		}

		writeBigEndian(pngBuffer, 11 + rowBytes, 4);
		writeBigEndian(pngBuffer, 0x49444154, 4); // image data
		// A zlib header 78 9C, then a deflate byte 01 marking one final stored block, so the pixel
		// data goes in uncompressed.
		writeBigEndian(pngBuffer, 0x789c01, 3);
		// The stored-block LEN is little-endian, so rowBytes is byte-swapped before the big-endian
		// write: 0x0123 gives bytes 23 01, and NLEN gives DC FE. LEN has 16 bits, so one block
		// holds at most 65535 bytes.
		scratch = rowBytes << 8 | (rowBytes >> 8 & 0xff);
		scratch &= 0xffff;
		int lenComplement = ~scratch;
		writeBigEndian(pngBuffer, scratch, 2);
		writeBigEndian(pngBuffer, lenComplement, 2);
		System.arraycopy(b, 4 + paletteLength, pngBuffer, writePos, rowBytes);
		// Adler-32 of the stored data
		int adlerLow = 1, adlerHigh = 0, byteValue;
		for (int i = 0; i<rowBytes; i++)
		{
			byteValue = pngBuffer[i + writePos];
			if (byteValue<0) byteValue += 256;
			// Taking each sum modulo 65521 keeps both below 16 bits.
			adlerLow = (adlerLow + byteValue) % 65521;
			adlerHigh = (adlerHigh + adlerLow) % 65521;
		}
		int adler32 = (adlerHigh << 16) + adlerLow;
		writePos += rowBytes;
		writeBigEndian(pngBuffer, adler32, 4);

		// The IDAT CRC runs from its type field through the Adler sum; the 0 written next is the
		// IEND length.
		scratch = writePos - crcOffset;
		crc = crc(pngBuffer, crcOffset, scratch);
		writeBigEndian(pngBuffer, crc, 4);
		writeBigEndian(pngBuffer, 0, 4);

		writeBigEndian(pngBuffer, 0x49454e44, 4); // end marker
		writeBigEndian(pngBuffer, 0xae426082, 4); // end chunk crc
		return Image.createImage(pngBuffer, 0, pngBuffer.length);
	}

	// CRC-32 as used by PNG chunks
	public static int crc(byte[] b, int pos, int len)
	{
		// crc starts with all bits set and is inverted on return, as PNG CRC-32 requires; the
		// 256-entry table is built on the first call and shared after.
		int idx, i, c, k, crc = -1;
		if (!crcReady)
		{
			crcReady = true;
			for (idx = 0; idx<256; idx++)
			{
				c = idx;
				for (k = 0; k<8; k++)
				{
					if ((c & 1) != 0)
					{
						// Clearing the sign bit after >> makes this an unsigned shift, the same as
						// c >>> 1.
						i = c >> 1;
						if (i<0) i = (i ^ 0x80000000);
						c = 0xedb88320 ^ i;
					}
					else
					{
						c = c >> 1;
						if (c<0) c = (c ^ 0x80000000);
					}
				}
				crcTable[idx] = c;
			}
		}
		for (i = 0; i<len; i++)
		{
			// The same unsigned shift by 8: for a negative crc the cleared sign bit comes back as
			// bit 23.
			if (crc >= 0) k = crc >> 8;
			else k = (crc ^ 0x80000000) >> 8 | 0x800000;
			idx = (crc ^ b[pos + i]) & 0xff;
			crc = crcTable[idx] ^ k;
		}

		return crc^-1;
	}

	public static boolean crcReady = false;
	public static int[] crcTable = new int [256];
	/**
	 * Holds the PNG last built by buildPngImage until loadImage drops it.
	 */
	public static byte[] pngBuffer = null;
	/**
	 * Template PNG of the player image, recoloured in place by selectPalette.
	 */
	public static byte[] palettePng = null;

	/**
	 * Header values and the write cursor, shared by buildPngImage, writeBigEndian and
	 * selectPalette, so builds must not overlap.
	 */
	public static int pixelWidth,
	 pixelHeight,
	 crcOffset,
	 alphaFlag,
	 rowBytes,
	 trnsLength,
	 totalLength,
	 paletteLength,
	 writePos,
	 bitDepth;

	/**
	 * Writes the low byteCount bytes of val, most significant first, at the static writePos and
	 * advances it; counts other than 1 to 4 write nothing, and callers set writePos first.
	 */
	public static void writeBigEndian(byte[] b, int val, int byteCount)
	{
		switch (byteCount)
		{
			case 1:
				b[writePos++] = (byte)val;
				break;
			case 2:
				b[writePos++] = (byte)(val >> 8);
				b[writePos++] = (byte)val;
				break;
			case 3:
				b[writePos++] = (byte)(val >> 16);
				b[writePos++] = (byte)(val >> 8);
				b[writePos++] = (byte)val;
				break;
			case 4:
				b[writePos++] = (byte)(val >> 24);
				b[writePos++] = (byte)(val >> 16);
				b[writePos++] = (byte)(val >> 8);
				b[writePos++] = (byte)val;
				break;
		}
	} // writeBigEndian

	public void selectPalette(int paletteIndex)
	{
		// paletteRow is static, so it changes which parts drawSprite picks in every bank.
		paletteRow = paletteIndex;
		// One image per palette is cached in images[1+paletteIndex]; the array holds 3, so paletteIndex is 0 or 1.
		imageIndex = 1+paletteIndex;
		if (images[imageIndex]!=null) return;
		if (palettePng==null) loadImage(images, 1);
		short col; 
		// The template's 18 palette entries start at byte 41, and entry p takes colour
		// paletteMap[p] of the chosen palette.
		for (int p=0; p<18; p++)
		{
			col = tilePalettes[paletteIndex][paletteMap[p]];
			// Each 4-bit channel moves into the high nibble, so colour 0xF8A4 gives 0x80, 0xA0,
			// 0x40.
			palettePng[41+p*3] = (byte)((col & 0xf00)>>4);
			palettePng[41+p*3+1] = (byte)(col & 0xf0);
			palettePng[41+p*3+2] = (byte)((col & 0xf)<<4);
		}
		// Byte 95 = 41 + 54 holds the PLTE CRC, which covers its type at 37 and the 54 palette
		// bytes.
		writePos = 95;
		int crc = crc(palettePng, 37, 54+4);
		writeBigEndian(palettePng, crc, 4);
		try
		{
			images[1+paletteIndex] = Image.createImage(palettePng, 0, palettePng.length);
		}
		catch (Exception ex) {GameCanvas.errorMessage = "9. " + ex.toString(); ex.printStackTrace();}
	}
}
