/*
 * Keeps one connection to the server using MINA: a NIO connector whose filter chain holds a line
 * codec ("protocol") and a keep-alive filter ("heartbeat"), with ServerConnectorHandler as the
 * session handler. connectToServer creates the singleton, releases any earlier connector, stores
 * the address and listener unless reconnecting, and calls connect, which blocks until the session
 * closes. Heartbeat requests are sent after the set idle interval. If no reply comes, the session
 * is closed and the stored listener gets SERVER_STATE_DISCONNECTED. PowerStrategy changes the
 * interval through changeHeartBeatInterval.
 */
package com.welrovo.qfamily.service;

import android.util.Log;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import org.apache.mina.core.future.CloseFuture;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * the class whill be responsible for construct connection with server
 * and provides the facility to send message to server
 *
 */
final class ServerConnector {
	
	private static final String TAG = "ServerConnector";
	private static final String HEARTBEAT = "heartbeat";
	private static String mServerIp; //the server's ip
	private static int mServerPort; //服务监听的端口
	private static ServerConnectorHandler.ServerConnectionListener mListener;
	
	/**
	 * Multiplies the heartbeat interval to get the both-idle time set on sessions; with 30 seconds
	 * it gives 90 seconds.
	 */
	protected static int IDEL_TIMEOUT_FACTOR = 3;
	
	private static ServerConnector serverConnector = null;	
	/**
	 *  client connecting to server
	 */
	private NioSocketConnector mConnector;
	
	
	private ServerConnectorHandler mConnectorHandler;
	
	private KeepAliveFilter mHeartBeat;
	
	private static final String HEARTBEATREQUEST = "HEARTBEATREQUEST";
	
	private static final String HEARTBEATRESPONSE = "HEARTBEATRESPONSE";
	    
	/**
	 * the function is to get the serverConnector
	 * @return
	 */
	public static ServerConnector getServerConnector(){
		return serverConnector;
	}

	
	/**
	 * Returns false when the handler throws, including after release has set it to null.
	 */
	public boolean sendServerMessage(String message) {
		boolean success = false;
		try {
			success = mConnectorHandler.sendServerMessage(message);
		} catch (Exception e) {

		}
		return success;
	}
	
	/**
	 * Requires serverConnector to exist, as connectToServer ensures. mHeartBeat is set to null so
	 * that changeHeartBeatInterval builds a new filter for the next connector. An exception
	 * partway through leaves the later fields set.
	 */
	public static void release() {
		if (serverConnector.mConnector != null) {
			try {
				serverConnector.mConnector.getFilterChain().remove(HEARTBEAT);
				serverConnector.mConnector.dispose();
				serverConnector.mConnector = null;
				
				serverConnector.mConnectorHandler.release();
				serverConnector.mConnectorHandler = null;
				serverConnector.mHeartBeat.destroy();
				serverConnector.mHeartBeat = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Reuses the address and listener stored by the last call that was not a reconnect;
	 * isReconnect keeps them from being overwritten.
	 */
	public static void reconnect() {
		connectToServer(mServerIp, mServerPort, mListener, true);
	}
	
	public static ServerConnector connectToServer(final String serverIp, 
			final int serverPort, final ServerConnectorHandler.ServerConnectionListener listener, 
			boolean isReconnect) {
		
		if (serverConnector == null) {
			serverConnector = new ServerConnector();
		}
		release();
		
		if (! isReconnect) {
			mServerIp = serverIp;
			mServerPort = serverPort;
			mListener = listener;
		}
		
		// Does not return while the session is open, because connect waits on the session's close
		// future.
		serverConnector.connect(serverIp, serverPort, listener);
		
		return serverConnector;
	}
	
	/**
	 * this will establish a new connection to the server 
	 * @param ip
	 * @param port
	 */
	private synchronized void connect(String ip, int port, ServerConnectorHandler.ServerConnectionListener listener) {
		Log.d(TAG, "connect() ip=" + ip + ", port=" + port
				+", connector=" + (mConnector == null || mConnector.isDisposed())
				);
		
		// After release the connector is null, so each connectToServer builds a new connector,
		// handler and filter chain and gives the listener to the new handler.
		if (mConnector == null || mConnector.isDisposed()) {
			mConnector = new NioSocketConnector();					
			SocketSessionConfig socketSessionConfig = mConnector.getSessionConfig();
			socketSessionConfig.setTcpNoDelay(false);
			// Read buffer of 1024*1024*4 = 4194304 bytes.
			socketSessionConfig.setReadBufferSize(1024*1024*4); //读取缓存
			mConnectorHandler = new ServerConnectorHandler();
			mConnectorHandler.setListener(listener);
			mConnector.getFilterChain().addLast("protocol", new ProtocolCodecFilter(new CommunicateCodecFactory(Charset.forName("UTF-8"),LineDelimiter.WINDOWS, LineDelimiter.AUTO)));
		    // Called after the codec is added, so the keep-alive filter sits behind it and sees
		    // decoded messages; it starts with the idle interval of 30 seconds.
		    changeHeartBeatInterval(PowerStrategy.TIME_INTERVAL_HEARTBEAT_IDLE);
			
			mConnector.setHandler(mConnectorHandler);
			// A connection attempt gives up after 4 * 1000 ms.
			mConnector.setConnectTimeout(4 * 1000);
			
			
		}
	
			
		IoSession session = null;	
		try {
			
			ConnectFuture connectFuture = mConnector.connect(new InetSocketAddress(ip, port));//建立连接
			connectFuture.awaitUninterruptibly();
			session = connectFuture.getSession();
			// A failed connect gives a null session; only the listener stored by connectToServer
			// is told, not the argument.
			if (session == null) {
				Log.d(TAG, "session=null---->" +(session == null)
						);

				if (mListener != null) {
					mListener.onServerStateChanged(
							ServerConnectorHandler.SERVER_STATE_DISCONNECTED);
				}
			}
			
			
		} catch (Exception e) {
			try {
				// An exception while connecting is reported to the handler as a closed session
				// with no session object.
				mConnectorHandler.sessionClosed(null);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		
		// This thread waits here while the session is open; when it closes, the handler is told
		// the connection was interrupted.
		if (session != null) {
			CloseFuture closeFuture = session.getCloseFuture();
			closeFuture.awaitUninterruptibly();
			mConnectorHandler.onConnectionInterrupted();
		}
		
	}
	

	
	
	private static class KeepAliveMessageFactoryImpl implements KeepAliveMessageFactory {
		
		public boolean isRequest(IoSession session, Object message) {
			// Both checks compare message.toString() with surrounding whitespace trimmed.
			return message.toString().trim().equals(HEARTBEATREQUEST);
		}

		public boolean isResponse(IoSession session, Object message) {
			return message.toString().trim().equals(HEARTBEATRESPONSE);
		}

		public Object getRequest(IoSession session) {
			return HEARTBEATREQUEST;
		}

		/**
		 * Returning null means this side sends no reply to incoming heartbeat requests.
		 */
		public Object getResponse(IoSession session, Object request) {
			return null;
		}
		
	}
	
	
	private static class KeepAliveRequestTimeoutHandlerImpl implements KeepAliveRequestTimeoutHandler{
		public void keepAliveRequestTimedOut(KeepAliveFilter filter,
				IoSession session) throws Exception {
			Log.d(TAG, "Heartbreak timeout");
			// close(true) closes at once without flushing pending writes.
			session.close(true);
			if (mListener != null) {
				mListener.onServerStateChanged(
						ServerConnectorHandler.SERVER_STATE_DISCONNECTED);
			}
		}
	}
	

	/**
	 * 在某种模式下，改变发送心跳包的频率
	 * @param timeInterval
	 */
	public void changeHeartBeatInterval(int timeInterval) {
	    try  {
	    // The filter is created only once; later calls only change its timing. If mConnector is
	    // null at creation, the filter is not added to any chain.
	    if (mHeartBeat == null) {
	    	KeepAliveMessageFactory heartBeatFactory = new KeepAliveMessageFactoryImpl();
	    	KeepAliveRequestTimeoutHandler heartBeatHandler = new KeepAliveRequestTimeoutHandlerImpl();
	    	mHeartBeat = new KeepAliveFilter(heartBeatFactory, IdleStatus.BOTH_IDLE,heartBeatHandler );
	    	mHeartBeat.setForwardEvent(true);
	    	if (mConnector != null) {
	    		mConnector.getFilterChain().addLast("heartbeat", mHeartBeat);
	    	}
	    }
	    if (mConnector != null) {
	    	Log.d(TAG, "changeHeartBeatInterval() interval=" + timeInterval);
	 	    // For example, an interval of 5 gives a both-idle time of 15 seconds and a request
	 	    // interval of 5.
	 	    mConnector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, IDEL_TIMEOUT_FACTOR * timeInterval);
	    }
	    mHeartBeat.setRequestInterval(timeInterval);	    
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}

}
