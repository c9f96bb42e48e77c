/*
 * Loads a whole file into a byte array and decodes it in sequence from one shared read position,
 * with little-endian integer, short and double readers and byte-per-char readers. Every reader
 * advances position by the bytes it uses, so callers must call them in the order the data was
 * written. readMagic and length inspect the array without moving the position. Several public
 * methods are other names that forward to the same decoders.
 */
package app.formula;

import android.util.Log;

import app.draw.canvas.DataFile;
import app.drawing.Point2;
import app.host.TempFiles;
import app.messages.MessageHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class BinaryReader {
    byte[] data;
    /**
     * Index of the next byte to decode; starts at 0 and is shared by all readers.
     */
    int position;
    int marker = 0;
    public String label = null;
    public boolean isLoaded = false;
    private String encoding = "";
    StringBuilder outputBuilder = new StringBuilder();
    StringBuilder scratchBuilder = new StringBuilder();

    /**
     * Loads the whole file behind dataFile; reading starts at index 0 of the loaded bytes.
     */
    public BinaryReader(DataFile dataFile, int offset, int length) {
        readFile(dataFile.getFile());
    }

    public BinaryReader(File file) {
        // A missing file only produces a user message; readFile still runs and leaves data null if
        // opening fails.
        if (!file.isFile()) {
            MessageHelper.showShortToast(
                    TextUtil.getFormattedText(5153, file.getPath()));
        }
        readFile(file);
        encoding = "utf-8";
    }

    public BinaryReader(String path) {
        this(new File(path));
    }

    public char nextChar() {
        return readChar();
    }

    public long readLong() {
        return readUnsignedIntLE();
    }

    public double readDouble() {
        return readDoubleRaw();
    }

    public int readInt() {
        return (int) readUnsignedIntLE();
    }

    public Point2 readList() {
        return new Point2(this);
    }

    public int readSignedShort() {
        // The cast sign-extends, so bytes FF FF give 65535 and then -1.
        return (short) readUnsignedShortLE();
    }

    public int readUnsignedShort() {
        return readUnsignedShortLE();
    }

    public app.drawing.Point2 readTable() {
        return new app.drawing.Point2(this);
    }

	// little-endian IEEE 754 double
	private double readDoubleRaw() {
		byte[] bytes = new byte[8];
		readBytes(bytes);

		// bytes[0] is the lowest byte. If fewer than 8 bytes remain, the upper bytes stay zero.
		return Double.longBitsToDouble(
				bytes[0] & 0xffL | ((bytes[1] & 0xffL)<<8) | ((bytes[2] & 0xffL)<<16) | ((bytes[3] & 0xffL)<<24)
				| ((bytes[4] & 0xffL)<<32) | ((bytes[5] & 0xffL)<<40) | ((bytes[6] & 0xffL)<<48) | ((bytes[7] & 0xffL)<<56));
	}

	/**
	 * Reads the full channel into one buffer sized from the file length; on IOException data stays
	 * null, which length() reports as -1.
	 */
	private void readFile(File file){
		FileInputStream fis = null;
		FileChannel fc = null;
		try{
			fis = new FileInputStream(file);
			fc = fis.getChannel();
			ByteBuffer bb = ByteBuffer.allocate((int)fc.size());
			fc.read(bb);
			bb.flip();
			data = bb.array();
		}catch(IOException e){
			Log.w("lorsanix" , "CArchive.ReadFile(File inFile):" + file + " msg:" + e.getMessage());
		} finally{
			try {
				if (fis!= null)fis.close();
				if (fc!= null)fc.close();
			} catch (IOException e) {
				TempFiles.logException(e);
			}
		}
	}

	private char readChar() {
		int ch = readUnsignedByte() & 0XFF;
		return (char) ch;
	}

	/**
	 * Past the end of data this logs and yields 0 instead of throwing, unlike readUnsignedByte.
	 */
	private byte readByte() {
		try {
			return this.data[this.position++];
		} catch (Exception e) {
			TempFiles.logException(e);
			return 0x00;
		}
	}


	/**
	 * Copies until the buffer is full or data runs out, and returns how many bytes were copied.
	 */
	private int readBytes(byte[] buffer) {
		int i = 0;

		while (i < buffer.length && this.position < this.data.length) {
			buffer[i] = this.data[this.position++];
			i++;
		}

		return i;
	}

	private void readShorts(short[] s) {
		int i = 0;

		while (i < s.length) {
			// Each element takes one byte, so every value is 0 to 255.
			s[i] = (short)readUnsignedByte();
			i++;
		}
	}

	/**
	 * Bytes past the end of data come back as 0 through readByte.
	 */
	public byte[] readByteArray(int num) {
		byte[] buff = new byte[num];
		int i = 0;
		while(i < num) {
			buff[i] = this.readByte();
			i = i + 1;
		}
		return buff;
	}

	private int readUnsignedByte() {
		return this.data[this.position++] & 0xff;
	}

	/**
	 * Assembles four bytes lowest first: 01 02 00 00 gives 0x0201, which is 513.
	 */
	public long readUnsignedIntLE() {
		long data = 0;
		data += readUnsignedByte();
		data += (readUnsignedByte() << 8);
		data += (readUnsignedByte() << 16);
		data += (readUnsignedByte() << 24);
		return data;
	}

	public int readUnsignedShortLE() {
		int data = 0;
		data += readUnsignedByte();
		data += (readUnsignedByte() << 8);
		return data;
	}

	// signature from the first four bytes, without moving the read position
	public long readMagic() {
		// Returns all-ones when fewer than four bytes exist; otherwise returns the first four
		// bytes read little-endian, with one specific signature reported as another value.
		if (this.data.length < 4) return 0xFFFFFFFFL;
		long data1 = (this.data[0] & 0xffL) | ((this.data[1] & 0xffL)<<8) | ((this.data[2] & 0xffL)<<16) | ((this.data[3] & 0xffL)<<24);
		if (data1 == 0x44410011L) return 0x44410001L;
		if (data1 == 0x44410011L) return 0x44410001L;
		return data1;
	}

	public long length() {
		if (data == null) return -1;
		return data.length;
	}

	public int readBytesCount(byte[] buffer, int length) {

		int i=0;

		while (i < length) {
			buffer[i++] = this.readByte();
		}

		return buffer.length;
	}

	public int readBytesLong(byte[] buffer, long length) {
		return readBytesCount(buffer, (int)length);
	}

	/**
	 * Each char takes one byte, so byte 0x41 becomes 'A' and no char exceeds 255.
	 */
	public int readChars(char[] buffer, int length) {


		short[] sbuffer = new short[length];
		readShorts(sbuffer);

        for (int i = 0; i < length; i++) {
                buffer[i] = (char) sbuffer[i];
        }
		return buffer.length;
	}

    public int size() {
    	return data.length;
    }



    // Other names of the readers above, as callers use them.
    public int readDword() {
        return readInt();
    }

    public int readValue() {
        return readInt();
    }

    public int readShort() {
        return readSignedShort();
    }

    public int readWord() {
        return readUnsignedShort();
    }

    public int readUnsignedWord() {
        return readUnsignedShort();
    }

    public app.drawing.Point2 readPoint() {
        return readList();
    }

    /** Closes the record just read: marker keeps the position where it ended. */
    public void endRecord() {
        this.marker = this.position;
    }
}
