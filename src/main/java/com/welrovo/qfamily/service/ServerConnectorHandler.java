/*
 * Tracks one Apache MINA client session and its connection state, and relays decoded server
 * messages to a single listener. MINA callbacks set or clear the held session and pass the new
 * state through onStateChanged, which records it and notifies the listener. Incoming text is
 * Base64-decoded before delivery. Sends go out only while a session is held. An exception closes
 * the sessions and starts a reconnect on a separate thread.
 */
package com.welrovo.qfamily.service;

import android.util.Log;

import com.welrovo.qfamily.Config.ConfigOfApplication;

import java.io.IOException;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.util.Base64;

public class ServerConnectorHandler extends IoHandlerAdapter{

	private static final String TAG = "ServerConnectorHandler";
	/**
	 * 客户端与服务器端建立成功
	 */
	public static final int SERVER_STATE_CONNECTED = 1;
	/**
	 * 客户端与服务器端建立失败, 中断，断掉
	 */
	public static final int SERVER_STATE_DISCONNECTED = 2;
	/**
	 * 客户端与服务器端状态为链接中状态
	 */
	public static final int SERVER_STATE_CONNECTING = 0;
	
	/**
	 * 当前与服务器的状态
	 */
	private int mState;

	
	private IoSession mSession;

	
	private ServerConnectionListener mListener;
	
	public ServerConnectorHandler() {
		super();
		// Stays in the connecting state until sessionOpened reports the session as connected.
		mState = SERVER_STATE_CONNECTING; //正在连接中
	}
	
	/**
	 * when session established
	 */
	public void sessionOpened(IoSession session) throws Exception {
		mSession = session;
		Log.d(TAG, "sessionOpened()");
		//链接成功
		onStateChanged(SERVER_STATE_CONNECTED);
	}
	
	public void sessionClosed(IoSession session) throws Exception {
		mSession = null;
		Log.d(TAG, "sessionClosed()");
		onStateChanged(SERVER_STATE_DISCONNECTED);
	}
	
	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
	throws Exception {		
		Log.d(TAG, "exceptionCaught()");
		cause.printStackTrace();
		
		// The stored session and the session passed in may differ, so both are closed.
		if (mSession != null) {
			mSession.close(true);
		}
		
		session.close(true);
		onStateChanged(SERVER_STATE_DISCONNECTED);
		
		// Not on this I/O thread: reconnecting disposes the connector, which waits for this thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ServerConnector.reconnect();
			}
		}).start();
	}
	
	@Override
	public void messageReceived(IoSession session, Object message)
	throws Exception {		
		Log.d(TAG, "messageReceived() (this.session == session)=" + (mSession == session));
		
		String str = String.valueOf(message);
		if (str.equals("HEARTBEATRESPONSE")) {
		}
		//在此处解码
		str = new String(Base64.decodeBase64(str.getBytes()), "utf-8");
		
		if (ConfigOfApplication.isDebug()) {
			Log.i(TAG, "messageReceived-===" + str);
		}
		
		if (mListener != null) {
			mListener.onMessageReceived(str);
		}
	}
	
	public boolean sendServerMessage(String message) throws IOException {
		boolean success = true;
		
		// With no session, the listener is told the link is down and false is returned instead of
		// throwing. MINA writes are asynchronous, so true only means the write was queued.
		if (mSession == null) {
			Log.d(TAG, "sendServerMessage() session=null");
			onStateChanged(SERVER_STATE_DISCONNECTED);
			
			success = false;
		} else {
			mSession.write(message);
		}
		
		return success;
	}
	
	
	public boolean isConnected() {
		Log.d(TAG, "isConnected() session=" + (mSession != null) + ", mState=" + mState);
		// Both checks are needed, because onConnectionInterrupted can mark the state disconnected
		// while a session is still held.
		return (mSession != null) && (SERVER_STATE_CONNECTED == mState);
	}
	
	public void release() {
		if (mSession != null) {
			// The held state is left unchanged, and the listener is cleared so later events notify
			// no one.
			mSession.close(true);
			mSession = null;
		}
		
		mListener = null;
	}
	
	private void onStateChanged(int state) {
		Log.d(TAG, "onStateChanged() " + mState + ", " + state);
		if ((mState != state) || (SERVER_STATE_DISCONNECTED == state)) {
		}
		// The state is stored and the listener is notified on every call, even when the state is
		// unchanged.
		mState = state;
		
		Log.d(TAG, "onStateChanged() " + mListener);
		if (mListener != null) {
			mListener.onServerStateChanged(mState);
		}
	}
	
	public void onConnectionInterrupted() {
		Log.d(TAG, "onConnectionInterrupted() mState=" + mState);
		onStateChanged(SERVER_STATE_DISCONNECTED);
	}
	
	public void setListener(ServerConnectionListener listener) {
		this.mListener = listener;
	}
	
	public void removeListener(ServerConnectionListener listener) {
		this.mListener = null;
	}
	
	
	public interface ServerConnectionListener {
		void onServerStateChanged(int state);
		
		void onMessageReceived(String message);
	}
}
