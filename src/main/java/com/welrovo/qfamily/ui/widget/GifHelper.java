package com.welrovo.qfamily.ui.widget;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF file (87a or 89a) into its frames, each a whole picture of the file's size with
 * the time it stays on screen.
 */
public final class GifHelper {

    /** read() result: the file was decoded. */
    private static final int STATUS_OK = 0;
    /** read() result: the data is not a GIF file or ends too early. */
    private static final int STATUS_FORMAT_ERROR = 1;

    /** Delay used when a frame gives none, as browsers do. */
    private static final int DEFAULT_DELAY = 100;

    /** LZW codes have at most 12 bits. */
    private static final int MAX_CODES = 4096;

    public static class GifFrame {
        public Bitmap image;
        /** Milliseconds the frame stays on screen. */
        public int delay;

        GifFrame(Bitmap image, int delay) {
            this.image = image;
            this.delay = delay;
        }
    }

    private InputStream mInput;

    private final List<GifFrame> mFrames = new ArrayList<GifFrame>();

    private int mWidth;
    private int mHeight;
    private int[] mGlobalColorTable;

    /** The picture as built up frame by frame. */
    private int[] mCanvas;

    // Graphic control of the next image
    private int mDelay;
    private int mDispose;
    private boolean hasTransparency;
    private int mTransparentIndex;

    // Disposal the last image asked for, and the area it covered
    private int mLastDispose;
    private int mLastX, mLastY, mLastWidth, mLastHeight;
    private int[] mSavedCanvas;

    /**
     * Reads and decodes the whole stream.
     *
     * @return 0 when decoded, otherwise an error
     */
    public int read(InputStream input) {
        mInput = input;
        mFrames.clear();
        mGlobalColorTable = null;
        mSavedCanvas = null;
        mLastDispose = 0;
        try {
            readHeader();
            readContents();
        } catch (IOException e) {
            return STATUS_FORMAT_ERROR;
        }
        return mFrames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
    }

    public GifFrame[] getFrames() {
        return mFrames.toArray(new GifFrame[mFrames.size()]);
    }

    private void readHeader() throws IOException {
        StringBuilder signature = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            signature.append((char) readByte());
        }
        if (!signature.toString().startsWith("GIF")) {
            throw new IOException("not a GIF file");
        }
        // Logical screen descriptor
        mWidth = readShort();
        mHeight = readShort();
        int packed = readByte();
        readByte(); // background colour index: the canvas starts transparent
        readByte(); // pixel aspect ratio
        if ((packed & 0x80) != 0) {
            mGlobalColorTable = readColorTable(2 << (packed & 0x07));
        }
        if (mWidth <= 0 || mHeight <= 0) {
            throw new IOException("empty picture");
        }
        mCanvas = new int[mWidth * mHeight];
    }

    private void readContents() throws IOException {
        while (true) {
            int code = readByte();
            switch (code) {
            case 0x2C: // image descriptor
                readImage();
                break;
            case 0x21: // extension
                if (readByte() == 0xF9) {
                    readGraphicControl();
                } else {
                    skipBlocks();
                }
                break;
            case 0x3B: // trailer
                return;
            default:
                // Padding some encoders leave between blocks
                if (code != 0x00) {
                    throw new IOException("unknown block " + code);
                }
                break;
            }
        }
    }

    private void readGraphicControl() throws IOException {
        readByte(); // block size, always 4
        int packed = readByte();
        mDispose = (packed >> 2) & 0x07;
        hasTransparency = (packed & 0x01) != 0;
        // The file gives hundredths of a second.
        mDelay = readShort() * 10;
        mTransparentIndex = readByte();
        readByte(); // block terminator
    }

    private void readImage() throws IOException {
        int x = readShort();
        int y = readShort();
        int width = readShort();
        int height = readShort();
        int packed = readByte();
        boolean interlaced = (packed & 0x40) != 0;
        int[] colorTable = ((packed & 0x80) != 0) ? readColorTable(2 << (packed & 0x07))
                : mGlobalColorTable;
        if (colorTable == null) {
            throw new IOException("no colour table");
        }
        byte[] pixels = decodePixels(width * height);

        disposeLastImage();
        if (mDispose == 3) {
            mSavedCanvas = mCanvas.clone();
        }

        // Rows of an interlaced image come in four passes: every 8th row from 0, every 8th
        // from 4, every 4th from 2 and every 2nd from 1.
        int pass = 0;
        int step = interlaced ? 8 : 1;
        int row = 0;
        for (int i = 0; i < height; i++) {
            while (row >= height && interlaced) {
                pass++;
                row = (pass == 1) ? 4 : (pass == 2) ? 2 : 1;
                step = (pass == 1) ? 8 : (pass == 2) ? 4 : 2;
            }
            int canvasY = y + row;
            if (canvasY < mHeight) {
                int from = i * width;
                for (int j = 0; j < width && x + j < mWidth; j++) {
                    int index = pixels[from + j] & 0xFF;
                    if (!(hasTransparency && index == mTransparentIndex) && index < colorTable.length) {
                        mCanvas[canvasY * mWidth + x + j] = colorTable[index];
                    }
                }
            }
            row += step;
        }

        Bitmap image = Bitmap.createBitmap(mCanvas, mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mFrames.add(new GifFrame(image, mDelay > 0 ? mDelay : DEFAULT_DELAY));

        mLastDispose = mDispose;
        mLastX = x;
        mLastY = y;
        mLastWidth = width;
        mLastHeight = height;
        // A graphic control applies to the one image after it.
        mDelay = 0;
        mDispose = 0;
        hasTransparency = false;
    }

    /**
     * Does what the last image asked for before the next one is drawn: clear its area (2) or go
     * back to the picture before it (3).
     */
    private void disposeLastImage() {
        if (mLastDispose == 2) {
            for (int row = mLastY; row < mLastY + mLastHeight && row < mHeight; row++) {
                for (int col = mLastX; col < mLastX + mLastWidth && col < mWidth; col++) {
                    mCanvas[row * mWidth + col] = 0;
                }
            }
        } else if (mLastDispose == 3 && mSavedCanvas != null) {
            mCanvas = mSavedCanvas;
            mSavedCanvas = null;
        }
    }

    /**
     * Reads the LZW coded data of an image into colour indexes, one byte each.
     */
    private byte[] decodePixels(int count) throws IOException {
        int dataSize = readByte();
        byte[] data = readBlocks();
        byte[] pixels = new byte[count];
        if (dataSize < 1 || dataSize > 11) {
            throw new IOException("bad LZW code size " + dataSize);
        }

        int clear = 1 << dataSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        for (int code = 0; code < clear; code++) {
            suffix[code] = (byte) code;
        }

        int oldCode = -1;
        int first = 0;
        int bits = 0;
        int datum = 0;
        int dataIndex = 0;
        int pixelIndex = 0;
        while (pixelIndex < count) {
            while (bits < codeSize) {
                if (dataIndex >= data.length) {
                    // Data ends early: the rest of the image stays index 0.
                    return pixels;
                }
                datum |= (data[dataIndex++] & 0xFF) << bits;
                bits += 8;
            }
            int code = datum & codeMask;
            datum >>= codeSize;
            bits -= codeSize;

            if (code == clear) {
                codeSize = dataSize + 1;
                codeMask = (1 << codeSize) - 1;
                available = clear + 2;
                oldCode = -1;
                continue;
            }
            if (code == endOfInformation || code > available) {
                break;
            }
            if (oldCode == -1) {
                pixels[pixelIndex++] = suffix[code];
                oldCode = code;
                first = code;
                continue;
            }

            int inCode = code;
            int top = 0;
            if (code == available) {
                // The code being defined right now: the last string plus its own first byte.
                stack[top++] = (byte) first;
                code = oldCode;
            }
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xFF;
            stack[top++] = (byte) first;

            if (available < MAX_CODES) {
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                if ((available & codeMask) == 0 && available < MAX_CODES) {
                    codeSize++;
                    codeMask += available;
                }
            }
            oldCode = inCode;

            while (top > 0 && pixelIndex < count) {
                pixels[pixelIndex++] = stack[--top];
            }
        }
        return pixels;
    }

    private int[] readColorTable(int size) throws IOException {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            int r = readByte();
            int g = readByte();
            int b = readByte();
            table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        return table;
    }

    /** Reads data sub-blocks up to their terminator. */
    private byte[] readBlocks() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size;
        while ((size = readByte()) > 0) {
            byte[] block = new byte[size];
            int done = 0;
            while (done < size) {
                int n = mInput.read(block, done, size - done);
                if (n < 0) {
                    throw new EOFException();
                }
                done += n;
            }
            out.write(block, 0, size);
        }
        return out.toByteArray();
    }

    private void skipBlocks() throws IOException {
        readBlocks();
    }

    private int readByte() throws IOException {
        int b = mInput.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    /** Little endian, as GIF stores numbers. */
    private int readShort() throws IOException {
        return readByte() | (readByte() << 8);
    }
}
