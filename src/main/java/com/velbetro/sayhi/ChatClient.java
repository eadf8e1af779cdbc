/*
 * Keeps one WebSocket push channel alive and turns its JSON frames into time-sorted batches of
 * PushMessage for manager.connection. connect builds a SocketWrapper whose SocketEventListener
 * calls back onConnected, onClosed, onFailure and onMessage. Those callbacks and MessageHandler
 * share the active, connecting, joined, retried and stopped flags and drive three delayed
 * messages: a keepalive ping, a reopen and a 7-second join watchdog. The static timestamp and
 * connectAttempts are shared by every instance.
 */
package com.velbetro.sayhi;

import static animation.NetUtils.isNetworkConnected;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.voice.chatroom.R;

import prompt.PushMessage;

import app.net.AppConfig;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChatClient implements ChatListener {
	private final ChatSession manager;
	private Handler handler;
	private SocketWrapper socket;

	/**
	 * If creating the handler throws, a Looper is prepared on the calling thread and the handler
	 * is built on it; Looper.loop then keeps that thread processing messages, so the constructor
	 * does not return until the looper quits.
	 */
	public ChatClient(ChatSession manager) {
		
		this.manager = manager;
		try {
			handler = new MessageHandler();
		} catch (Exception e) {
			Looper.prepare();
			handler = new MessageHandler();
			Looper.loop();
		}
	}


	private String channel;
	private boolean active = false;
	private boolean connecting = false;
	private boolean stopped=false;
	private String host = "";
	private boolean joined = false;
	private boolean retried = false;
	/**
	 * Taken from "ts" in OK frames or from setTimestamp; it is the last path segment of the socket
	 * URL and is 0 until first set.
	 */
	private static long timestamp;

	/**
	 * Cancels the pending ping (12345) and reopen (23456) but not the watchdog, closes an open
	 * socket, and clears roomReady before the manager refreshes.
	 */
	private void resetConnection() {
		active=false;
		manager.roomReady = false;
		handler.removeMessages(12345);
		handler.removeMessages(23456);
		try {
			if(socket!=null && socket.isOpen())socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		manager.refreshState();
	}

	final class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

                    // Offline, the ping is skipped but the 15 s timer keeps running, so pings
                    // resume by themselves once the network returns.
                    case PING_MSG:
                        if (isNetworkConnected(manager.appContext)) {
                            socket.sendMessage("kpl");
                            handler.sendEmptyMessageDelayed(PING_MSG, PING_INTERVAL);
                        } else {
                            handler.sendEmptyMessageDelayed(PING_MSG, PING_INTERVAL_NONET);
                        }
                        return;
                    case REOPEN_MSG:
                        connect(channel);
                        return;
                    // If no code 200 reply has set joined within 7 s of connect, or the socket has
                    // since closed, the connection is torn down.
                    case REDIRECT_MSG:
                        if (!joined || !socket.isOpen()) {
                            resetConnection();
                        }
                        return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static String buildSocketUrl(String channel, String host) {

		try {

			return "wss://" +  channel + "/cre/" + URLEncoder.encode(host, "UTF-8") + "/" + timestamp;

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Once stopped, connect returns at once and onClosed only cancels the ping, until
	 * allowReconnect clears the flag.
	 */
	public final void stop() {
		stopped=true;
		active=false;
		handler.removeMessages(PING_MSG);
		socket.close();
	}

	public final void connect(String channel) {
		try {
			if(stopped) return;
			if(!isNetworkConnected(manager.appContext)) {
				handler.removeMessages(REOPEN_MSG);
				handler.sendEmptyMessageDelayed(REOPEN_MSG, REOPEN_INTERVAL_NONET);
				return;
			}
			joined = false;
			active = true;
			connecting=true;
			handler.removeMessages(REOPEN_MSG);
			this.channel = channel;
			// The old socket's listener is detached before it is closed, so that socket's close
			// and failure events no longer reach this client and cannot schedule a second reopen.
			if (socket != null) {
				socket.detachListener();
				try {
					if (socket.isOpen()) {
						socket.close();
					}
				} catch (Exception ignored) {
				}
			}
			// After more than 300 attempts with no frame handled in between, connect returns with
			// active and connecting already set and no new socket.
			if(++connectAttempts>300) {
				return;
			}
			host=AppConfig.sessionToken;
			retried = false;
			// reset the connection if not joined within 7 seconds
			handler.removeMessages(REDIRECT_MSG);
			handler.sendEmptyMessageDelayed(REDIRECT_MSG, 7000);

			URI uri = URI.create(buildSocketUrl(channel,host));

			Objects.toString(uri);

			socket = new SocketWrapper(uri.toString(), this);

		} catch (Exception e) {
			e.printStackTrace();
			handler.removeMessages(REDIRECT_MSG);
			resetConnection();
		}
	}

	/**
	 * If active was cleared in the meantime, nothing is scheduled and "ini" is not sent; otherwise
	 * the first ping follows 20 s after opening.
	 */
	public final void onConnected() {
		connecting = false;
		handler.removeMessages(REOPEN_MSG);
		handler.removeMessages(PING_MSG);
		if (!active) return;
		handler.sendEmptyMessageDelayed(PING_MSG, PING_INTERVAL);
		socket.sendMessage("ini");
	}

	public final void onClosed( ) {
		try {
			if(stopped) {
				handler.removeMessages(PING_MSG);
				return;
			}
			// A close that arrives while the client is inactive, or before onConnected, a failure
			// or a reply has cleared connecting, schedules nothing; otherwise a reopen follows in
			// 6 s online or 15 s offline.
			if (!active || connecting) return;

			if(isNetworkConnected(manager.appContext)) {
				handler.removeMessages(REOPEN_MSG);
				handler.sendEmptyMessageDelayed(REOPEN_MSG, REOPEN_INTERVAL);
			} else {
				handler.removeMessages(REOPEN_MSG);
				handler.sendEmptyMessageDelayed(REOPEN_MSG,REOPEN_INTERVAL_NONET);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An open socket that fails gets one more ping 6 s later, and retried is cleared on each
	 * connect; a second failure schedules a reopen instead. A socket that never opened is reopened
	 * after 6 s, or after 15 s offline.
	 */
	public final void onFailure(Exception error) {
		try {
			connecting = false;
			error.printStackTrace();
			if (socket.isOpen()) {
				if(isNetworkConnected(manager.appContext)) {
					if(!retried) {
						retried=true;
						handler.removeMessages(PING_MSG);
						handler.sendEmptyMessageDelayed(PING_MSG,6000);
					} else {
						handler.removeMessages(PING_MSG);
						handler.sendEmptyMessageDelayed(REOPEN_MSG,REOPEN_INTERVAL);
					}
				} else {
					handler.removeMessages(PING_MSG);
					handler.sendEmptyMessageDelayed(PING_MSG,PING_INTERVAL_NONET);
				}
			} else {
				if(isNetworkConnected(manager.appContext)) {
					handler.removeMessages(PING_MSG);
					handler.sendEmptyMessageDelayed(REOPEN_MSG,REOPEN_INTERVAL);
				} else {
					handler.removeMessages(PING_MSG);
					handler.sendEmptyMessageDelayed(REOPEN_MSG,REOPEN_INTERVAL_NONET);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void onMessage(String message) {

		try {

			JSONObject json = new JSONObject(message);
			int code = json.getInt("r");

			if(code==RES_OK) {
				JSONArray jsonMessages = json.getJSONArray("d");
				if(json.has("ts"))
					timestamp = json.getLong("ts");
				// A non-empty "l" is echoed back with an "ack" prefix; for example, "l":"42" sends
				// "ack42".
				if(json.has("l")) {

					String lt=json.getString("l");
					if(lt.length()>0)
						socket.sendMessage("ack"+lt);

				}
				int msgCount = jsonMessages.length();
				// Batches over 5 go through a HashSet, which drops entries equal under PushMessage
				// equality; smaller batches keep duplicates. Both are sorted by timestamp.
				if (msgCount > 5) {
					HashSet<PushMessage> set = new HashSet<>();
					for (int i = 0; i < msgCount; i++) {
						JSONObject jsonMessage = jsonMessages.getJSONObject(i);
						set.add(PushMessage.fromJson(jsonMessage));
					}
					ArrayList<PushMessage> list = new ArrayList<>(set);
					Collections.sort(list, MESSAGE_ORDER);
					manager.connection.deliverAll(list);
				} else {
					ArrayList<PushMessage> list = new ArrayList<>();
					for (int i = 0; i < msgCount; i++) {
						JSONObject jsonMessage = jsonMessages.getJSONObject(i);
						list.add(PushMessage.fromJson(jsonMessage));
					}
					Collections.sort(list, MESSAGE_ORDER);
					manager.connection.deliverAll(list);
				}

			} else {
				if(code==RES_KPL_OK) {
					connecting = false;
					// A reply after the client went inactive only cancels the watchdog and the
					// ping, and this return also skips the reset of connectAttempts.
					if (!active) {
						handler.removeMessages(REDIRECT_MSG);
						handler.removeMessages(PING_MSG);
						return;
					}
					joined = true;
					handler.removeMessages(REDIRECT_MSG);
					handler.removeMessages(PING_MSG);
					handler.sendEmptyMessageDelayed(PING_MSG,PING_INTERVAL);
				} else {
					handler.removeMessages(PING_MSG);
					socket.close();

					if (code == CODE_CONN_FAIL) {

						// If the host is set but differs from AppConfig.sessionToken, or the user is
						// logged out, reopen in 6 s unless stopped. If the host is null or empty,
						// or it is unchanged and the user is logged in, log in again.
						if (host == null || !ChatSession.isLoggedIn() || !host.equals(AppConfig.sessionToken)) {
                            if (host != null && host.length() != 0) {
                                if(!stopped) {
                                    handler.removeMessages(REOPEN_MSG);
                                    handler.sendEmptyMessageDelayed(REOPEN_MSG, REOPEN_INTERVAL);
                                }
                            } else {
                                manager.retryLogin(null);
                            }
                        } else {
                            manager.retryLogin(null);
                        }
					} else if (code == CODE_ERR_CLOSED) {
						// Clearing active makes the onClosed that follows the close above schedule
						// no reopen.
						manager.errorHandler.broadcastStatusResource(R.string.error_connection_closed);
						active=false;
					}
				}
			}
			// This is reached after any frame handled without an exception, so the 300-attempt
			// limit counts only attempts since the last such frame.
			connectAttempts=0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Owns one OkHttpClient and its WebSocket. The open flag is written by SocketEventListener
	 * through setOpen, and detachListener makes later events drop silently.
	 */
	public static final class SocketWrapper {

		private boolean open = false;
		private ChatListener listener;
		private final okhttp3.OkHttpClient client;
		private final okhttp3.WebSocket webSocket;

		public SocketWrapper(String url, ChatListener listener) {

			this.listener = listener;
			okhttp3.OkHttpClient.Builder cb= new okhttp3.OkHttpClient.Builder();

			client = cb.build();
			okhttp3.Request.Builder b= new okhttp3.Request.Builder();
			b.url(url);
			okhttp3.Request r = b.build();

			webSocket = client.newWebSocket(r, new SocketEventListener(this));
		}

		public final void close() {
			webSocket.close(1000, "close");
			// Also shuts down the executor from client.dispatcher().executorService(); the cast assumes it is a
			// ThreadPoolExecutor.
			ThreadPoolExecutor executor = (ThreadPoolExecutor) client.dispatcher().executorService();
			executor.shutdown();
		}

		static ChatListener getListener(SocketWrapper wrapper) {
			return wrapper.listener;
		}

		static void setOpen(SocketWrapper wrapper, boolean open) {
			wrapper.open = open;
		}

		public final boolean isOpen() {
			return open;
		}

		public final void sendMessage(String message) {
			webSocket.send(message);
		}

		public final void detachListener() {
			listener=null;
		}
	}

	public final void scheduleHeartbeat() {
		handler.removeMessages(PING_MSG);
		handler.sendEmptyMessageDelayed(PING_MSG,1000);
	}

	/**
	 * Sorts ascending by getTime(), with equal times comparing as 0; Collections.sort is stable,
	 * so ties keep the order of the list being sorted.
	 */
	public static final Comparator<PushMessage> MESSAGE_ORDER = new Comparator<PushMessage>() {
		@Override
		public int compare(PushMessage m1, PushMessage m2) {
			return m1.getTime() < m2.getTime() ? -1 : (m1.getTime() > m2.getTime() ? 1 : 0);
		}
	};

	/**
	 * Delays are in milliseconds: a reopen after 6 s, or 15 s offline, and a ping every 20 s, or
	 * 15 s offline.
	 */
	private static final int REOPEN_INTERVAL = 6000;
	private static final int REOPEN_INTERVAL_NONET = 15000;
	private static final int PING_INTERVAL = 20000;
	private static final int PING_INTERVAL_NONET = 15000;

	private static final int RES_OK = 0;
	private static final int RES_KPL_OK = 200;
	private static final int CODE_CONN_FAIL = 44;
	private static final int CODE_ERR_CLOSED = 509;
	private static final int REOPEN_MSG = 23456;
	private static final int REDIRECT_MSG = 34567;
	private static final int PING_MSG = 12345;
	private static int connectAttempts=0;
	public static void setTimestamp(long ts) {
		timestamp=ts;
	}

	public final boolean isStopped() {
		return stopped;
	}

	public final boolean isConnecting() {
		return connecting;
	}

	public final void allowReconnect() {
		stopped=false;
	}
	public final boolean isActive() {
		return active;
	}

}
