/*
 * Reads text lines from a classpath resource, one or two bytes per character, passing every byte
 * through a decoder keyed by a table read from a bundled image. The constructor opens the resource
 * and calls readHeader, which peeks the first two raw bytes to choose the layout. readLine pulls
 * bytes through readDecodedByte, which takes them from readRawByte's 128-byte buffer. The key
 * position and running checksum belong to each reader and every decoded byte advances them, so
 * bytes must be read strictly in order from the start.
 */
package hu.jalbetec.acumap;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class LineReader {

	// input stream to read from.
	private InputStream stream;

	// buffered data.
	private byte [] buffer = new byte[128];
	/**
	 * Collects the characters of the current line; each time it fills (128 chars) it is appended
	 * to the result and reused.
	 */
	private char [] chars = new char[128];
	private int charCount = 0;
	/**
	 * bufferPos is the next unread index in buffer, bufferLen the number of unread bytes left
	 * there.
	 */
	private int bufferPos = 0;
	private int bufferLen = 0;
	
	// if there is no more data.
	private boolean eof = false;

	// encoding for current stream; -1: not known yet.
	private byte encoding = -1;

	// key table for decoding encoded streams, read from the splash image.
	private static byte [] keyTable = new byte[1285];
	/**
	 * Each reader walks the shared key table on its own, starting at entry 0 with the same
	 * checksum seed.
	 */
	private int keyPos = 0;
	private byte checksum = 0x5a;

	static {
		try {
			InputStream str = Class.class.getResourceAsStream("/hu/jalbetec/acumap/AcuMap_SplashScreen_480.jpg");
			// The table is the 1285 bytes that follow the first 1673 bytes of the image resource,
			// loaded once for all readers.
			str.skip(1673);
			str.read(keyTable, 0, keyTable.length);
			str.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// -----------------------------------------------------------------------
	public LineReader(String fileName) {
		stream = Class.class.getResourceAsStream(fileName);
		// The layout is fixed at construction; a stream shorter than two bytes ends up with
		// encoding 0 and eof already set.
		encoding = readHeader();
	}
	
	// -----------------------------------------------------------------------
	private byte readHeader() {
		byte result = 0;
		try {
			
			byte type = readRawByte();
			byte flags = readRawByte();
			
			// push back the two header bytes.
			bufferPos -= 2;
			bufferLen += 2;
			
			// Only this marker selects two-byte characters; the header is then consumed through
			// the decoder, so the key position and checksum have moved past it before any text is
			// read.
			if (type == -128 && flags == 14) {
				// encoded stream.
				result = 1;
				readDecodedByte(); readDecodedByte();
			} 
			
		} catch (IOException e) { e.printStackTrace(); }
		
		return result;
	}
	
	// -----------------------------------------------------------------------
	private byte readRawByte() throws IOException {
		if (eof)
			throw new EOFException("No more bytes available in the stream.");
		
		if (bufferLen < 1) {
			// buffer empty, read a handful of bytes.
			if (!eof && this.stream != null) {
				bufferPos = 0;
				bufferLen = stream.read(buffer, 0, buffer.length);
				if (bufferLen == -1) {
					eof = true;
					bufferLen = 0;
				}
			}
		}
		
		if (bufferLen > 0) {
			byte b = buffer[bufferPos];
			// The modulo keeps the index inside the array; each refill resets it to 0 anyway.
			bufferPos = ++bufferPos % buffer.length;
			bufferLen --;
			
			return b;
		} else if (eof)	throw new EOFException("No more bytes available in the stream.");
		else throw new IOException("Cannot open stream.");
	}
	
	// -----------------------------------------------------------------------
	public final String readLine() throws IOException {
		if (eof)
			throw new EOFException("End of file already reached, there is nothing more to read.");
		
		String result = "";
		
		byte b, c;
		charCount = 0;
		
		do {
			try {
				if (this.encoding == 1) {
					b = readDecodedByte();
					c = readDecodedByte();
	
					if (b == '\n' || b == '\r')
						continue;
	
					// Little-endian pair: b = 0x41 and c = 0x00 give 'A'.
					chars[charCount++] = (char)( (c << 8) | (b & 0xff) );
				} else {
					// ANSI encoding.
					b = readDecodedByte();
					// A '\r' is dropped and the loop goes on; a '\n' is dropped and ends the loop
					// through the while condition.
					if (b == '\n' || b == '\r')
						continue;
	
					chars[charCount++] = (char)b;
				}
					
				if (charCount == chars.length) {
					result = result + new String(chars);
					charCount = 0;
				}
			} catch (EOFException e) {
				// Running out of data mid-line still returns the characters gathered so far.
				break;
			}
		} while (!eof && b != '\n');
		
		if (charCount > 0)
			result += new String(chars, 0, charCount);
		
		return result;
	}
	
	// -----------------------------------------------------------------------
	public final ConfigLine readRecord() throws IOException {
		return new ConfigLine(this.readLine());
	}
	
	// -----------------------------------------------------------------------
	public final boolean isEof() { return eof; }
	public final void close() {
		if (this.stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	// -----------------------------------------------------------------------
	private byte readDecodedByte() throws IOException {
		byte x = readRawByte();
		x ^= keyTable[keyPos];
		// Since checksum + (x - checksum) = x, the checksum always ends up equal to the last XORed
		// byte; for example x = 0x9a with checksum 0x5a gives 0x40 and a new checksum of 0x9a.
		byte result = (byte)(x - checksum);
		checksum += result;

		// The key is walked backwards three entries per byte, wrapping from 0 to 1282.
		keyPos -= 3;
		if (keyPos < 0)
			keyPos += keyTable.length;
		
		// The padding byte after an even result is read raw, so it moves neither the key position
		// nor the checksum.
		if ((result & 1) == 0)
			readRawByte();	// skip a padding byte.
		
		return result;
	}
}
