package com.welrovo.qfamily.service;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineEncoder;

/**
 * Codec of the connection to the QFamily server: every message is one line of text, the Base64 of
 * its JSON or a heartbeat word. A String written to the session goes out with the encoding
 * delimiter after it. Received bytes are cut into lines at the decoding delimiter (with AUTO at
 * each '\n', dropping a '\r' before it), however the reads split them; a line not complete yet
 * waits in the session's DecoderContext for the next read.
 */
public class CommunicateCodecFactory implements ProtocolCodecFactory {

    private final TextLineEncoder mEncoder;

    private final LineDecoder mDecoder;

    public CommunicateCodecFactory(Charset charset, LineDelimiter encodingDelimiter,
            LineDelimiter decodingDelimiter) {
        mEncoder = new TextLineEncoder(charset, encodingDelimiter);
        mDecoder = new LineDecoder(charset, decodingDelimiter);
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        return mEncoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        return mDecoder;
    }

    private static final class LineDecoder extends ProtocolDecoderAdapter {

        private final Charset mCharset;

        /** bytes of the delimiter, null for AUTO */
        private final byte[] mDelimiter;

        LineDecoder(Charset charset, LineDelimiter delimiter) {
            mCharset = charset;
            mDelimiter = LineDelimiter.AUTO.equals(delimiter) ? null
                    : delimiter.getValue().getBytes(charset);
        }

        @Override
        public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out)
                throws Exception {
            IoBuffer buffer = DecoderContext.getIoBuffer(session);
            if (buffer == null) {
                buffer = IoBuffer.allocate(in.remaining()).setAutoExpand(true);
                DecoderContext.setIoBuffer(session, buffer);
                DecoderContext.setReadLength(session, 0);
            }
            buffer.put(in);
            int length = buffer.position();
            int lineStart = 0;
            // The bytes before the read length were searched by an earlier read.
            for (int i = DecoderContext.getReadLength(session).intValue(); i < length; i++) {
                int lineEnd = getLineEnd(buffer, lineStart, i);
                if (lineEnd >= 0) {
                    byte[] line = new byte[lineEnd - lineStart];
                    for (int j = 0; j < line.length; j++) {
                        line[j] = buffer.get(lineStart + j);
                    }
                    out.write(new String(line, mCharset));
                    lineStart = i + 1;
                }
            }
            // What follows the last line moves to the front of the buffer.
            buffer.flip();
            buffer.position(lineStart);
            buffer.compact();
            DecoderContext.setReadLength(session, length - lineStart);
        }

        /**
         * @return the end of the line when a delimiter ends at index, -1 when none does
         */
        private int getLineEnd(IoBuffer buffer, int lineStart, int index) {
            if (mDelimiter == null) {
                if (buffer.get(index) != '\n') {
                    return -1;
                }
                return index > lineStart && buffer.get(index - 1) == '\r' ? index - 1 : index;
            }
            int start = index - mDelimiter.length + 1;
            if (start < lineStart) {
                return -1;
            }
            for (int j = 0; j < mDelimiter.length; j++) {
                if (buffer.get(start + j) != mDelimiter[j]) {
                    return -1;
                }
            }
            return start;
        }

        /** The session's unfinished line goes with it. */
        @Override
        public void dispose(IoSession session) throws Exception {
            DecoderContext.remove(session);
        }
    }
}
