/*
 * Keeps per-session decoding progress in three static maps keyed by the session: the expected
 * total length, the bytes read so far, and a buffer that collects partial data. Callers set and
 * read each value separately. Calling remove when a session is done is the only way its entries
 * leave the maps.
 */
package com.welrovo.qfamily.service;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class DecoderContext {
	
	private static Map<IoSession,Long> dataTotalLenth = new HashMap<IoSession, Long>();
	private static Map<IoSession,Long> dataReadLenth = new HashMap<IoSession, Long>();
	private static Map<IoSession,IoBuffer> dataIoBuffer = new HashMap<IoSession, IoBuffer>();
	
	/**
	 * Returns null for a session that was never set or has already been removed.
	 */
	public static Long getReadLength(IoSession ioSession) {
		return dataReadLenth.get(ioSession);
	}
	
	public static Long getTotalLength(IoSession ioSession){
		return dataTotalLenth.get(ioSession);
	}
	
	public static IoBuffer getIoBuffer(IoSession ioSession){
		return dataIoBuffer.get(ioSession);
	}
	
	
	
	public static void setReadLength(IoSession ioSession,long length) {
		dataReadLenth.put(ioSession, length);
	}
	
	public static void setTotalLenth(IoSession ioSession,long length) {
		dataTotalLenth.put(ioSession, length);
	}
	
	public static void setIoBuffer(IoSession ioSession,IoBuffer ioBuffer) {
		dataIoBuffer.put(ioSession, ioBuffer);
	}
	
	
	
	
	public static void remove(IoSession ioSession) {
		dataTotalLenth.remove(ioSession);
		dataReadLenth.remove(ioSession);
		dataIoBuffer.remove(ioSession);
	}
}
