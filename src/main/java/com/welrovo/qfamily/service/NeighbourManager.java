/*
 * Finds peers on the local network and keeps a map from each peer's qid to its IP. Every message
 * is the text "ip/qid" built by getData. listenUdp and listenTcp each run an endless receive loop
 * on their own thread, split that text and record the sender through online. multicast and check
 * send the local identity by UDP or TCP. A UDP message from another qid on the subnet calls
 * multicast, which mLastTime limits to one send per ten minutes. exit closes both listener
 * sockets, which ends their loops, and nulls the fields so listen can run again.
 */
package com.welrovo.qfamily.service;

import android.util.Log;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.TerminalAbstract;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;

public final class NeighbourManager {
	
	private static final String TAG = "NeighbourManager";
	/**
	 * 域名分隔符，用于将ip与qid分开
	 */
	private static final char SEPARATOR_CHAR = '/';
	/**
	 * 计划广播时间，即每隔多长时间会进行一次广播
	 */
	private static final int MULTICAST_TIME = 10 * 60 * 1000; //10 minutes
	
	private static final int PORT_SERVER = 8341;
	private static final int PORT_MULTICAST = 8342;
	
	private static long mLastTime;
	
	/**
	 * 本地IP的前缀，即本地IP的前两段，用来识别是否在同一子网
	 */
	private static String LAN_IP_C = "192.168";
	/**
	 * 服务端接收对象
	 */
	private static ServerSocket mTcpListener;
	/**
	 * 邻居列表，存放在线邻居的QID(qid)-->IP(ip)
	 */
	private static ConcurrentHashMap<String, String> mNeighbours = new ConcurrentHashMap<String, String>();
	/**
	 * UDP多播监听器
	 */
	private static MulticastSocket mUdpListener;
	/**
	 * 缓存大小，用于接收数据
	 */
	private static final int BUFFER_SIZE = 256;
	
	private NeighbourManager() {
	}
	
	/**
	 * 通过TCP向邻居发送本机数据，并记录其回复
	 * @param qid
	 * @param ip
	 */
	public static void check(final String qid, final String ip) {
		// Only a peer whose IP starts with the "192.168" prefix is contacted; a null qid or ip, or
		// any other prefix, makes check do nothing.
		if (qid != null && ip != null && ip.startsWith(LAN_IP_C)) {
			thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Connects to the peer's listenTcp port (8341) and sends the local
						// "ip/qid". The reply is only logged, not added to the neighbour map.
						Socket soc = new Socket(ip, PORT_SERVER);
						OutputStream out = soc.getOutputStream(); // 获得输出流，可以向远方的机器发送数据
						out.write(getData().getBytes());
						out.flush();
						// receive the feedback
						byte[] inBuf = new byte[BUFFER_SIZE];
						InputStream in = soc.getInputStream(); //获得主程序的输入流，得到主程序发过来的信息
						// This is one read of at most 256 bytes, so a longer reply is cut to what
						// this read returns.
						int recvMsgSize = in.read(inBuf);
						if (recvMsgSize > 0) {
							String receivedMsg = new String(inBuf, 0, recvMsgSize);
							Log.d(TAG, "check() receive=" + receivedMsg);
						}
						
						out.close();
						in.close();
						soc.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * 获取发送数据
	 * @return
	 */
	private static String getData() {
		return TerminalAbstract.getHostIp() + SEPARATOR_CHAR + AppRunningInfo.ACCOUNT_RELATIVE_QID;
	}
	
	/**
	 * 记录在线邻居
	 * @param qid
	 * @param ip
	 */
	private static void online(String qid, String ip) {
		// Uses the same prefix filter as check, so announcements from other address ranges are
		// ignored; a repeated qid overwrites its earlier IP.
		if (qid != null && ip != null && ip.startsWith(LAN_IP_C)) {
			Log.d(TAG, "online() " + qid + ", " + ip);
			mNeighbours.put(qid, ip);
		}
	}
	
	/**
	 * 将邻居标记为离线
	 * @param qid
	 */
	public static void offline(String qid) {
		Log.d(TAG, "offline() " + qid);
		mNeighbours.remove(qid);
	}
	
	/**
	 * 检查是否需要UDP多播，如果离上次多播时间小于指定时间，则不进行多播操作，否则进行多播操作
	 */
	public static void multicast() {
		long currTime = System.currentTimeMillis();
		// mLastTime starts at 0, so the first call sends. After that, any call within 600000 ms
		// (10 minutes) of the last send returns without sending.
		if (currTime - mLastTime > MULTICAST_TIME) {
			mLastTime = currTime;
		} else {
			return;
		}
		thread(new Runnable() {
			@Override
			public void run() {
				try {
					String sendData = getData();
					Log.d(TAG, "multicast() " + sendData);
					// The datagram goes to the address returned by TerminalAbstract.getHostIp() on
					// port 8342, the port that listenUdp binds.
					DatagramPacket out = new DatagramPacket(sendData.getBytes(), sendData.length(), 
							InetAddress.getByName(TerminalAbstract.getHostIp()), PORT_MULTICAST);
					MulticastSocket ms = new MulticastSocket();
					ms.send(out);
					ms.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 开启UDP和TCP监听
	 */
	public static void listen() {
		listenUdp();
		listenTcp();
	}
	
	/**
	 * 开启UDP监听
	 */
	private static void listenUdp() {
		// A non-null listener means the loop was already started, so nothing new is started; exit
		// sets the field back to null.
		if (mUdpListener == null) {
			thread(new Runnable() {
				@Override
				public void run() {
					try {
						mUdpListener = new MulticastSocket(PORT_MULTICAST);
						while (true) {
							byte[] data = new byte[BUFFER_SIZE];
							DatagramPacket packet = new DatagramPacket(data, data.length);
							mUdpListener.receive(packet);
							String receivedMsg = new String(packet.getData(), 0, packet.getLength());
							Log.d(TAG, "multicastListen() " + receivedMsg);
							
							// Messages without '/' are dropped. If there are several, the split is
							// at the first one, so the qid keeps any later slashes.
							int index = receivedMsg.indexOf(SEPARATOR_CHAR); //此处，如果返回小于0的值，则跳过该数据
							if (index < 0) {
								continue;
							}
							//提取qid
							String qid = receivedMsg.substring(index + 1);
							//提取ip
							String ip = receivedMsg.substring(0, index);
							//记录新用户
							online(qid, ip);
							
							// A message carrying this device's own qid is recorded but gets no
							// reply; for other peers, multicast still sends at most once per ten
							// minutes.
							if (! qid.equals(AppRunningInfo.ACCOUNT_RELATIVE_QID) 
							&& ip.startsWith(LAN_IP_C)) {
								//如果不是自己，而且在同一子网中的通讯，则向该节点广播一次
								multicast();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * 开启TCP监听提供连接
	 */
	private static void listenTcp() {
		if (mTcpListener == null) {
			thread(new Runnable() {
				@Override
				public void run() {
					try {
						mTcpListener = new ServerSocket(PORT_SERVER);
						while (true) {
							// Connections are handled one at a time on this thread. The inner try
							// keeps a failure on one socket from ending the accept loop.
							Socket sock = mTcpListener.accept(); //block until a socket connection arrive
							try {
							// receive message from socket
							byte[] inBuf = new byte[BUFFER_SIZE];
							InputStream in = sock.getInputStream(); //获得主程序的输入流，得到主程序发过来的信息  
							int recvMsgSize = in.read(inBuf);
							// read returns -1 at end of stream, and that connection is dropped
							// without parsing.
							if (recvMsgSize <= 0) { //something wrong
								in.close();
								sock.close();
								continue;
							}
							
							String receivedMsg = new String(inBuf, 0, recvMsgSize);
							Log.d(TAG, "serverListen() " + receivedMsg);
							
							int index = receivedMsg.indexOf(SEPARATOR_CHAR);
							if (index < 0) {
								sock.close();
								continue;
							}
							String qid = receivedMsg.substring(index+1); //提取qid
							String ip = receivedMsg.substring(0, index);//提取ip
							//记录新的在线邻居
							online(qid, ip);
							
							// Only a peer with another qid and the matching prefix gets the local
							// "ip/qid" back, which check on that peer then logs.
							if (! qid.equals(AppRunningInfo.ACCOUNT_RELATIVE_QID) 
									&& ip.startsWith(LAN_IP_C)) {
								Log.d(TAG, "serverListen() message feedback");
								//response sending
								OutputStream out = sock.getOutputStream(); // get socket stream to send OutputStream  
								out.write(getData().getBytes()); 
								out.close();
							}
							sock.close();
							} catch (Exception e) {
								e.printStackTrace();
								try {
									sock.close();
								} catch (Exception ignored) {
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			});
		}
	}
	
	/**
	 * Each call starts a new thread; the listener threads run until their socket is closed.
	 */
	private static void thread(Runnable runnable) {
		new Thread(runnable).start();
	}
	
	/**
	 * Closing a socket makes the blocked receive or accept throw, which ends that loop. Errors
	 * from close are ignored, and mNeighbours is left as it is.
	 */
	public static void exit() {
		try {
			if (mUdpListener != null) {
				mUdpListener.close();
				mUdpListener = null;
			}
			if (mTcpListener != null) {
				mTcpListener.close();
				mTcpListener = null;
			}
		} catch (Exception e) {

		}
	}
}
