/*
 * Sends IM requests over WebSocket or HTTP and matches their responses to pending packets, all on
 * one background handler thread. send posts a packet to that thread, where the subclass's
 * handleSend or handleRetry calls realSend; realSend picks a transport from the options, the
 * connection state and a count of recent WebSocket failures. Each send schedules retry and timeout
 * messages, and both kinds of result come back as MSG_RECEIVE messages into handleResponseMessage.
 * That method forwards server notifications straight on, or finds the pending packet by sequence
 * id and ends it through finishItem, which hands it to the result handler.
 */
package optional.im;

import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.im.core.proto.ClientMetricType;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.Response;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractRequestSender implements RequestSender,
		SafeHandler.Listener {

	/**
	 * Message "what" codes: send, retry and timeout messages go on sendHandler and receive
	 * messages on receiveHandler, which is what cancelAll relies on when it removes them.
	 */
	protected static final int MSG_SEND = 0x65;
	protected static final int MSG_RECEIVE = 0x66;
	protected static final int MSG_RETRY = 0x67;
	protected static final int MSG_TIMEOUT = 0x69;

	/**
	 * Packets awaiting a result; finishItem only delivers packets that are still in here, and the
	 * concurrent queue lets it be iterated while another thread changes it without throwing.
	 */
	protected final ConcurrentLinkedQueue<ImPacket> pendingQueue = new ConcurrentLinkedQueue<ImPacket>();

	/**
	 * Stays null until setResultHandler is called; until then every finished packet and
	 * notification is silently dropped.
	 */
	protected SafeHandler resultHandler;
	protected SafeHandler sendHandler;
	protected SafeHandler receiveHandler;

	/**
	 * Wall-clock start of the current window in which WebSocket failures are counted.
	 */
	private long wsFailStartTime = 0L;
	/**
	 * WebSocket failures counted in the current window; it stops growing once it reaches
	 * wsConnAbnormalMax.
	 */
	private int wsFailCount = 0;
	/**
	 * Wall-clock time the failure threshold was reached, which starts the period in which
	 * WebSocket is bypassed.
	 */
	private long wsFailDetectTime = 0L;

	/**
	 * Both handlers share the one looper, so send, retry, timeout and receive messages are handled
	 * one at a time in queue order and never overlap.
	 */
	AbstractRequestSender() {
		HandlerThread handlerThread = new HandlerThread(getThreadName());
		handlerThread.start();
		sendHandler = new SafeHandler(handlerThread.getLooper(), this);
		receiveHandler = new SafeHandler(handlerThread.getLooper(), this);
	}

	protected abstract void handleSend(ImPacket item);

	protected abstract void handleRetry(ImPacket item);

	protected abstract String getThreadName();

	@Override
	public void cancelAll() {
		clearPending();
		sendHandler.removeMessages(MSG_SEND);
		receiveHandler.removeMessages(MSG_RECEIVE);
		sendHandler.removeMessages(MSG_RETRY);
		sendHandler.removeMessages(MSG_TIMEOUT);
	}

	/**
	 * Dispatches the error directly; the packet is neither removed from pendingQueue nor has its
	 * retry or timeout cancelled.
	 */
	private void completeWithError(ImPacket item, int code, String msg) {
		if (item != null) {
			item.setError(code, msg);
			dispatchToResultHandler(item);
		}
	}

	/**
	 * Linear scan returning the first packet with a request whose sequence id equals the
	 * response's; no match, or a null response, gives null.
	 */
	private ImPacket findPendingItem(Response response) {
		if (response == null) {
			return null;
		}

		for (ImPacket item : pendingQueue) {
			if (item.getRequest() != null
					&& item.getSequenceId() == response.sequence_id.longValue()) {
				return item;
			}
		}

		return null;
	}

	@Override
	public void setResultHandler(SafeHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	protected String getLogTag() {
		return getClass().getSimpleName() + " ";
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SEND:
			if (msg.obj instanceof ImPacket) {
				handleSend((ImPacket) msg.obj);
			}
			break;
		case MSG_RECEIVE:
			// ws, http
			handleResponseMessage(msg);
			break;
		case MSG_RETRY:
			if (msg.obj instanceof ImPacket) {
				handleRetry((ImPacket) msg.obj);
			}
			break;
		case MSG_TIMEOUT:
			if (msg.obj instanceof ImPacket) {
				ImPacket timeoutItem = (ImPacket) msg.obj;
				// A timeout that fires after the packet was already finished or cancelled is
				// ignored.
				if (pendingQueue.contains(timeoutItem)) {
					handleTimeOut(timeoutItem);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * arg1 tells the path apart: 1 comes from onResponse (WebSocket) and 2 from the HTTP callback,
	 * whose obj is the packet rather than a bare response.
	 */
	private void handleResponseMessage(Message msg) {
		final boolean fromWs = msg.arg1 == 1;
		if (fromWs) {
			// Any WebSocket response shows the socket works, so the failure window and any bypass
			// period are cleared.
			resetWsFailStatus();
		}

		Response res = null;
		ImPacket localWaitingItem = null;
		if (msg.obj instanceof Response) {
			res = (Response) msg.obj;
		} else if (msg.obj instanceof ImPacket) {
			localWaitingItem = (ImPacket) msg.obj;
			res = localWaitingItem.getResponse();
		}

		// An HTTP send that failed comes back with its error and no response: it ends with that error.
		if (localWaitingItem != null && res == null) {
			finishItem(localWaitingItem);
			return;
		}

		// 拦截非当前实例所处理的 inbox_type
		if (!isInboxSupported(res)) {
			return;
		}

		// A server push is not tied to any request, so it goes straight to the result handler
		// without touching pendingQueue.
		ImPacket notifyPacket = ImPacket.fromNotify(res);
		if (notifyPacket != null) {
			PacketTrace.trace(res.cmd, "On Get Notify By WS: " + res.cmd, res);
			dispatchToResultHandler(notifyPacket);
			return;
		} else {
			PacketTrace.trace(
					res.cmd,
					"On Get Response By NetType (" + (fromWs ? "WS" : "HTTP") + "): " + "cmd:" + res.cmd
							+ ", sequence_id=" + res.sequence_id + ", path=" + PathResolver.getPath(res.cmd), res);
		}

		// Only WebSocket responses need matching; HTTP results already carry their packet.
		if (localWaitingItem == null) {
			localWaitingItem = findPendingItem(res);

			if (localWaitingItem != null) {
				if (!Ids.shouldSkipLog(res.cmd)) {
					ImLogger.info("find local waiting request item : " + localWaitingItem);
				}

				// Duration uses uptime, so clock changes don't skew it; a packet sent twice has
				// sendCount 2 and reports retry 1.
				long duration = SystemClock.uptimeMillis() - localWaitingItem.getStartTime();
				int retry = localWaitingItem.getSendCount() - 1;
				JSONObject category = new JSONObject();
				try {
					category.put("duration", duration);
					category.put("retry", retry);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!Ids.shouldSkipLog(res.cmd)) {
					ImEventTracker.monitorEvent("im_ws_duration", category, null);
				}
				EventTracker.newEvent().category("network").service("ws").put("message_uuid", localWaitingItem.getMessageUuid()).put("duration", duration)
						.put("cmd", localWaitingItem.getCmd()).put("retry", retry).put("success", 1).put("logid", res.log_id).report();
			}
		}

		// A response with no matching pending packet, for example one that already timed out, is
		// dropped.
		if (localWaitingItem == null) {
			return;
		}

		localWaitingItem.setResponse(res);
		localWaitingItem.setFromWs(fromWs);
		// 1. 注册服务时间戳
		postRequestTimestamp(localWaitingItem);
		// 2. 无需重试
		finishItem(localWaitingItem);
	}

	// 判断当前实例能不能处理此 Response
	private boolean isInboxSupported(Response response) {
		// Accepts the response only if its inbox type appears in inboxTypes or extraInboxTypes; a
		// null inbox type is always rejected.
		if (response == null || response.inbox_type == null) {
			return false;
		}

		if (ImServiceLocator.getInstance().getOptions().inboxTypes != null) {
			for (int inboxType : ImServiceLocator.getInstance().getOptions().inboxTypes) {
				if (inboxType == response.inbox_type) {
					return true;
				}
			}
		}

		if (ImServiceLocator.getInstance().getOptions().extraInboxTypes != null) {
			for (int inboxType : ImServiceLocator.getInstance().getOptions().extraInboxTypes) {
				if (inboxType == response.inbox_type) {
					return true;
				}
			}
		}

		return false;
	}

	private void resetWsFailStatus() {
		wsFailCount = 0;
		wsFailStartTime = 0L;
		wsFailDetectTime = 0L;
	}

	// 如果短时间内ws超时失败次数超过配置阀值，返回true；丢弃ws，走http链路
	// 发生超时失败到wsFailDiscardSeconds结束这段时间，都会丢弃ws
	private boolean shouldDiscardWs() {
		// With wsConnAbnormalMax 3 and wsFailDiscardSeconds 30, a threshold reached at t=4s keeps
		// WebSocket bypassed until just past t=34s, when the counters reset; with 0 seconds the
		// bypass lasts until a WebSocket response arrives.
		if (!isWsConfigEnabled()) {
			return false;
		}

		WsConfig wsConfig = getWsConfig();

		if (wsFailCount < wsConfig.wsConnAbnormalMax) {
			return false;
		}

		long wsFailDiscardInterval = 1000 * wsConfig.wsFailDiscardSeconds;
		if (wsFailDiscardInterval > 0) {
			if (System.currentTimeMillis() - wsFailDetectTime > wsFailDiscardInterval) {
				ImLogger.info(getLogTag() + "beyond wsDiscardInterval, " + "resetWsFailStatus");
				resetWsFailStatus();
				return false;
			}
		}

		ImLogger.info(getLogTag() + "shouldDiscardWs");
		return true;
	}

	/**
	 * Example with wsConnAbnormalMax 3 and wsFailCheckSeconds 10: failures at 0s, 2s and 4s reach
	 * 3, stamp the detect time and call the fail listener once; if the second failure came at 12s
	 * instead, the window restarts and the count becomes 1.
	 */
	private void checkWsFail() {
		if (!isWsConfigEnabled()) {
			return;
		}

		WsConfig wsConfig = getWsConfig();
		if (wsConfig == null) {
			return;
		}

		int wsConnAbnormalMax = wsConfig.wsConnAbnormalMax;
		long wsFailCheckMill = 1000 * wsConfig.wsFailCheckSeconds;

		if (wsFailCount < wsConnAbnormalMax) {
			long nowMill = System.currentTimeMillis();
			if (wsFailCount == 0) {
				wsFailStartTime = nowMill;
			} else if (wsFailCheckMill > 0 && nowMill - wsFailStartTime > wsFailCheckMill) {
				wsFailCount = 0;
				wsFailStartTime = nowMill;
				ImLogger.info(getLogTag() + "checkWsFail, beyond wsFailCheckSeconds, " + "recount mWsFailTime");
			}

			wsFailCount++;
			if (wsFailCount >= wsConnAbnormalMax) {
				ImLogger.info(getLogTag() + "checkWsFail, detected ws fail");
				wsFailDetectTime = nowMill;

				WsFailListener listener = ImServiceLocator.getInstance().getWsFailListener();
				if (listener != null) {
					listener.onWsFail();
				}
			}
		}
	}

	private WsConfig getWsConfig() {
		return ImServiceLocator.getInstance().getOptions().wsConfig;
	}

	private boolean isWsConfigEnabled() {
		WsConfig wsConfig = getWsConfig();
		return wsConfig != null && wsConfig.wsConnAbnormalMax > 0;
	}

	/**
	 * The old timeout for this packet is removed first, so each send restarts the timer rather
	 * than stacking timers; a requestTimeout of zero or less disables it.
	 */
	private void scheduleTimeout(ImPacket item) {
		int timeout = ImServiceLocator.getInstance().getOptions().requestTimeout;
		if (timeout <= 0) {
			return;
		}

		removeScheduled(MSG_TIMEOUT, item);
		scheduleMessage(MSG_TIMEOUT, item, timeout);
	}

	protected void handleTimeOut(ImPacket item) {
		ImLogger.info(getClass().getSimpleName() + " handleTimeOut" + item);
		// Only reached for packets still pending; finishItem then delivers the -1002 error.
		item.setError(-1002, "request time out");
		finishItem(item);
	}

	/**
	 * Posts the packet back to the receive path with arg1 2, so handleResponseMessage treats it as
	 * an HTTP result; a packet with no response there ends with its stored error.
	 */
	private void postHttpFailure(ImPacket item) {
		if (item == null) {
			return;
		}

		Message msg = Message.obtain();
		msg.what = MSG_RECEIVE;
		msg.obj = item;
		msg.arg1 = 2;
		receiveHandler.sendMessage(msg);
	}

	/**
	 * Reports client and server times only for a first attempt with positive server arrival and
	 * end times and a registered listener; requestStartTime is wall-clock, so it can be compared
	 * with the server times.
	 */
	private void postRequestTimestamp(ImPacket item) {
		if (item == null || item.getResponse() == null || item.getRequestStartTime() == 0L) {
			ImLogger.debug(getLogTag() + "postRequestTimestamp, client start timestamp is illegal");
			return;
		}

		if (item.getHttpRetryCount() > 0 || item.getSendCount() > 1) {
			ImLogger.debug(getLogTag() + "postRequestTimestamp, discard result when retry");
			return;
		}

		if (ImServiceLocator.getInstance().getTimestampListener() == null) {
			ImLogger.debug(getLogTag() + "postRequestTimestamp, should register timestamp listener");
			return;
		}

		Response r = item.getResponse();
		if (r.request_arrived_time == null || r.request_arrived_time <= 0
				|| r.server_execution_end_time == null || r.server_execution_end_time <= 0) {
			ImLogger.debug(getLogTag() + "postRequestTimestamp, server timestamp is illegal");
			return;
		}

		Packet p = new Packet();
		p.cmd = item.getCmd();
		p.requestStartTime = item.getRequestStartTime();
		p.responseTime = System.currentTimeMillis();
		p.serverArrivedTime = r.request_arrived_time;
		p.serverEndTime = r.server_execution_end_time;

		ImLogger.debug(getLogTag() + "postRequestTimestamp, " + p.toString());

		ImServiceLocator.getInstance().getTimestampListener().onTimestamp(p);
	}

	private void reportWsSendMetric(ImPacket item) {
		// Counts only first attempts of SEND_MESSAGE whose second param is Boolean true.
		if (item == null || item.getRequest() == null || item.getCmd() != IMCMD.SEND_MESSAGE.getValue() || item.isRetry()) {
			return;
		}

		Object[] payload = item.getParams();
		if (payload == null || payload.length <= 1) {
			return;
		}

		Object param1 = payload[1];
		if (param1 instanceof Boolean && ((Boolean) param1)) {
			Shutdown.getInstance().report(ClientMetricType.COUNTER, "send_msg_by_ws", 1L, null);
		}
	}

	private void dispatchToResultHandler(ImPacket item) {
		if (this.resultHandler != null) {
			Message msg = Message.obtain(resultHandler, item.getCmd());
			msg.obj = item;
			resultHandler.sendMessage(msg);
		}
	}

	/**
	 * Scheduled retry and timeout messages remain; cancelAll removes those separately.
	 */
	protected void clearPending() {
		pendingQueue.clear();
	}

	protected void removeScheduled(final int msgId, final ImPacket item) {
		if (sendHandler != null && item != null) {
			// Android matches the object by identity, so only messages for this exact packet are
			// removed.
			sendHandler.removeMessages(msgId, item);
		}
	}

	protected void scheduleMessage(final int msgId, final ImPacket item,
			long delay) {
		if (sendHandler != null && item != null) {
			// Negative delays are clamped to zero, so the message is handled as soon as possible.
			if (delay < 0) {
				delay = 0;
			}

			Message msg = sendHandler.obtainMessage(msgId);
			msg.obj = item;
			sendHandler.sendMessageDelayed(msg, delay);
		}
	}

	@Override
	public void onResponse(Response response) {
		if (response == null) {
			return;
		}

		Message msg = Message.obtain();
		msg.what = MSG_RECEIVE;
		msg.obj = response;
		msg.arg1 = 1;
		receiveHandler.sendMessage(msg);
	}

	protected boolean isValidRequest(ImPacket item) {
		if (item == null || item.getRequest() == null) {
			return false;
		}

		// Rejects a null packet or request and any command not above IMCMD_NOT_USED.
		return item.getRequest().cmd.intValue() > IMCMD.IMCMD_NOT_USED.getValue();
	}

	protected boolean isHeadOfQueue(ImPacket item) {
		boolean result = false;
		if (item != null && !pendingQueue.isEmpty()) {
			ImPacket head = pendingQueue.peek();
			// Compares by sequence id, not identity, so an equal-id packet counts as the head.
			if (head != null && head.getSequenceId() == item.getSequenceId()) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void send(ImPacket item) {
		if (!isValidRequest(item)) {
			ImLogger.info(getClass().getSimpleName() + " send abort, item invalid:"
					+ item);
			return;
		}

		Message msg = Message.obtain();
		msg.what = MSG_SEND;
		msg.obj = item;
		sendHandler.sendMessage(msg);
	}

	protected void realSend(ImPacket item) {
		if (item == null) {
			return;
		}

		// Retries keep the first attempt's start time, so reported durations cover the whole
		// request.
		if (!item.isRetry()) {
			item.setStartTime(SystemClock.uptimeMillis());
		}

		if (!Ids.shouldSkipLog(item.getCmd())) {
			ImLogger.info(getLogTag() + "realSend " + item);
		}

		boolean useHttp = true;
		// Value 2 always uses HTTP, 0 uses WebSocket with failure checks, and any other value uses
		// WebSocket whenever it is connected; forced-HTTP packets or a disconnected socket always
		// use HTTP.
		int alwaysUseWs = ImServiceLocator.getInstance().getOptions().wsUseStrategy;
		if (!item.isForceHttp() && alwaysUseWs != 2 && ImServiceLocator.getInstance().getNetworkClient().isWsConnected()) {
			if (alwaysUseWs == 0) {
				if (!shouldDiscardWs()) {
					// With maxRetryCount 3, a packet whose sendCount has reached 3 counts one
					// WebSocket failure and goes over HTTP instead.
					if (item.getSendCount() >= item.getMaxRetryCount()) {
						checkWsFail();
					} else {
						useHttp = false;
					}
				}
			} else {
				useHttp = false;
			}
		}

		if (useHttp) {
			sendByHttp(item);
		} else {
			sendByWs(item);
		}
	}

	protected boolean sendByWs(final ImPacket item) {
		try {
			Request request = item.getRequest();
			PacketTrace
					.trace(request.cmd,
							"Start Send Request By WS: " + "cmd:" + request.cmd
									+ ", sequenceId=" + item.getSequenceId() + ", path="
									+ PathResolver.getPath(request.cmd), request);

			reportWsSendMetric(item);
			Pair encodeRes = PacketEncoder.encode(request);
			// Set just before the send, so it measures only this attempt.
			item.setRequestStartTime(System.currentTimeMillis());
			ImServiceLocator.getInstance()
					.getNetworkClient()
					.sendWsMessage(request.cmd, request.sequence_id, (String) encodeRes.first,
							(byte[]) encodeRes.second);

			item.onSent();
			// A retry is armed only when retries are allowed; the timeout is armed on every
			// successful send.
			if (item.getMaxRetryCount() > 0) {
				scheduleMessage(MSG_RETRY, item, item.getRetryInterval());
			}
			scheduleTimeout(item);

			return true;
		} catch (EncodeException e) {
			// Error -2004 moves the packet to HTTP for good: forceHttp is set, the send count
			// reset and the pending WebSocket retry cancelled before sending over HTTP; any other
			// code ends the packet with that error.
			if (e.getErrorCode() == -2004) {
				item.setForceHttp(true);
				item.resetSendCount();
				removeScheduled(MSG_RETRY, item);
				sendByHttp(item);
			} else {
				item.setErrorCode(e.getErrorCode());
				finishItem(item);
				if (!Ids.shouldSkipLog(item.getCmd())) {
					ImLogger.info("sendByWs cmd:" + item.getCmd(), e);
				}
				ImEventTracker.monitorStatus("im_pb_encode_error", "" + item.getCmd(), 1.0F);
			}

			EventTracker.newEvent().category("network").service("ws").put("message_uuid", item.getMessageUuid())
					.put("duration", SystemClock.uptimeMillis() - item.getStartTime())
					.put("error", e).put("error_stack", ImEventTracker.getStackTrace(e))
					.put("cmd", item.getCmd()).put("success", 0).report();

			return false;
		}

	}

	protected boolean sendByHttp(final ImPacket item) {
		// An empty host ends the packet at once with -1019, without touching pendingQueue or
		// scheduled messages.
		if (TextUtils.isEmpty(ImServiceLocator.getInstance().getOptions().httpHost)) {
			ImLogger.error("sendByHttp abort, httpHost invalid");
			completeWithError(item, -1019, "httpHost invalid");
			return false;
		}
		final Request request = item.getRequest();

		PacketTrace
				.trace(request.cmd,
						"Start Send Request By HTTP: " + "cmd:" + request.cmd
								+ ", sequenceId=" + item.getSequenceId() + ", path="
								+ PathResolver.getPath(request.cmd), request);

		HttpRequest.Builder builder = new HttpRequest.Builder().url(PathResolver
				.getPath(request.cmd));

		// responseDataType 0 means protobuf, else JSON; httpPayloadType nonzero passes the request
		// object itself, and 0 passes bytes encoded here.
		if (ImServiceLocator.getInstance().getOptions().responseDataType == 0) {
			builder.contentType("application/x-protobuf");

			if (ImServiceLocator.getInstance().getOptions().httpPayloadType != 0) {
				builder.payload(request);
			} else {
				builder.body(request.encode());
			}
		} else {
			builder.contentType("application/json");

			if (ImServiceLocator.getInstance().getOptions().httpPayloadType != 0) {
				builder.payload(request);
			} else {
				final String json = GsonProvider.GSON.toJson(request);
				builder.body(json.getBytes());
			}
		}

		final HttpRequest httpRequest = builder.build();
		final long startTime = System.currentTimeMillis();
		item.setRequestStartTime(startTime);
		ImServiceLocator.getInstance().getNetworkClient()
				.sendHttpRequest(httpRequest, new HttpCallback() {
					@Override
					public void onFailure(Exception e, String host,
							String ipAddr, int retryCount) {
						// The error is set before deciding, so the final failure already carries
						// -1000 and the exception message, or an empty string when there is no
						// exception.
						item.setError(-1000, e == null ? "" : e.getMessage());
						int maxHttpRetryCount = ImServiceLocator.getInstance()
								.getOptions().maxHttpRetryCount;
						// With maxHttpRetryCount 2 the counts go 0 to 1 and 1 to 2, each
						// scheduling a retry after httpRetryInterval, and the third failure ends
						// the packet: three attempts in all.
						if (maxHttpRetryCount > 0
								&& item.getHttpRetryCount() < maxHttpRetryCount) {
							item.incrementHttpRetryCount();
							scheduleMessage(MSG_RETRY, item, ImServiceLocator.getInstance().getOptions().httpRetryInterval);
						} else {
							postHttpFailure(item);
						}

						if (!Ids.shouldSkipLog(item.getCmd())) {
							ImLogger.info("sendByHttp cmd:" + item.getCmd() + " url:"
									+ httpRequest.getUrl(), e);
						}

						long currentTime = SystemClock.uptimeMillis();
						ImEventTracker.monitorApiError(currentTime - item.getStartTime(), startTime,
								httpRequest.getUrl(), host, ipAddr, retryCount, null);

						EventTracker.newEvent().category("network").service("http")
								.put("message_uuid", item.getMessageUuid())
								.put("duration", currentTime - item.getStartTime())
								.put("error", e).put("error_stack", ImEventTracker.getStackTrace(e))
								.put("cmd", item.getCmd()).put("url", httpRequest.getUrl())
								.put("success", 0).report();
					}

					@Override
					public void onSuccess(HttpResponse response, String host,
							String ipAddr, int retryCount) {
						item.setHttpResponse(response);
						// Feeds the packet, now holding the HTTP response, into the same receive
						// path as a failure, where it is matched and finished on the handler
						// thread.
						postHttpFailure(item);

						long currentTime = SystemClock.uptimeMillis();
						if (!Ids.shouldSkipLog(item.getCmd())) {
							ImEventTracker.monitorApiSuccess(currentTime - item.getStartTime(), startTime,
									httpRequest.getUrl(), host, ipAddr, retryCount, null);
						}

						EventTracker
								.newEvent()
								.category("network")
								.service("http")
								.put("message_uuid", item.getMessageUuid())
								.put("duration", currentTime - item.getStartTime())
								.put("cmd", item.getCmd())
								.put("url", httpRequest.getUrl())
								.put("success", 1)
								.put("logid",
										item.getResponse() != null ? item.getResponse().log_id
												: "-1").report();
					}
				});

		// Armed for every HTTP attempt, including retries, so a timeout can end the packet while
		// retries are still running.
		scheduleTimeout(item);

		return true;
	}

	/**
	 * Drops a pending packet and its scheduled messages without delivering any result.
	 */
	protected void removePending(ImPacket item) {
		if (pendingQueue.contains(item)) {
			removeScheduled(MSG_RETRY, item);
			removeScheduled(MSG_TIMEOUT, item);
			pendingQueue.remove(item);
		}
	}

	/**
	 * Ends a pending packet: its retry and timeout are cancelled before it is removed and
	 * dispatched, and a packet that is not pending is ignored, so it is delivered at most once.
	 */
	protected void finishItem(ImPacket item) {
		if (pendingQueue.contains(item)) {
			removeScheduled(MSG_RETRY, item);
			removeScheduled(MSG_TIMEOUT, item);
			pendingQueue.remove(item);
			dispatchToResultHandler(item);
		}
	}

	@Override
	public void clearCallbacks(List<Long> sequenceIds) {
		if (sequenceIds == null || sequenceIds.isEmpty() || pendingQueue.isEmpty()) {
			return;
		}

		for (Long sequenceId : sequenceIds) {
			for (ImPacket item : pendingQueue) {
				if (sequenceId == item.getSequenceId()) {
					item.setOptions((DeleteOptions) null);
					break;
				}
			}
		}
	}
}
