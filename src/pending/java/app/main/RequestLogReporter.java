/*
 * Turns network request outcomes into monitoring events. The MonitorCallback methods cast the
 * generic LocalCache record to RequestTiming and delegate to the public overloads. On failure,
 * reportError classifies the exception with NetErrorUtils, builds a netInfo JSON of exception
 * details, remote IP, CDN and https-to-http counters and timing, marks failing URLs in
 * CronetManager and sends API error and SLA events to SdkMonitorManager. On success, reportSuccess
 * sends an SLA event with status 200 and records the call. Both overloads catch every Throwable in
 * their bodies, so a reporting failure is not thrown to the caller.
 */
package app.main;

import android.content.Context;

import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.bytedance.ttnet.http.RequestContext;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求监控日志上报
 */
public class RequestLogReporter implements SwitchAccountViewModelFactory.MonitorCallback {

    /**
     * May be null; reportError skips CronetManager when it is, but addNetworkInfo passes it on as
     * is.
     */
    private Context context;

    @Override
    public void reportError(long requestTime, long toatalTime, String url, String urlHost, LocalCache httpRequest, Throwable e) {
        // The record must be a RequestTiming or null, because this cast runs outside the try block
        // of the overload and a ClassCastException would reach the caller.
        reportError(requestTime, toatalTime, url, urlHost, (RequestTiming) httpRequest, e);
    }

    @Override
    public void reportSuccess(long serverTime, long sendTime, String url, String urlHost, LocalCache httpResult) {
        // serverTime is forwarded as the overload's requestTime, so it is what gates
        // recordApiCall.
        reportSuccess(serverTime, sendTime, url, urlHost, (RequestTiming) httpResult);
    }

    public RequestLogReporter(Context context) {
        this.context = context;
    }


    /**
     * 上报失败请求日志
     */
    public void reportError(
            long requestTime,
            long sendTime,
            String url,
            String urlHost,
            RequestTiming httpRequest,
            Throwable e) {
        
        try {

                // One-element array used as an out-parameter, so NetErrorUtils can return a remote
                // IP alongside the error level.
                String[] remoteIpHolder = new String[1];
                int errorLevel = NetErrorUtils.checkHttpRequestException(e, remoteIpHolder);
                JSONObject netInfo = new JSONObject();

                if (e != null && !StringChecker.isEmpty(e.getClass().getName())) {
                    netInfo.put("ex_name", e.getClass().getName());

                    // Full traces are gathered only for error level 1 with the ex_message_open
                    // switch on.
                    if (errorLevel == 1 && MonitorReporter.getLogTypeSwitch("ex_message_open")) {
                        String exMessage = null;

                        PrintWriter pw = null;
                        try {
                            StringWriter sw = new StringWriter();
                            pw = new PrintWriter(sw);
                            // Prints the exception's trace, then the traces of its cause and that
                            // cause's cause, all into one string.
                            e.printStackTrace(pw);

                            Throwable cause = e.getCause();
                            if (cause != null) {
                                cause.printStackTrace(pw);

                                Throwable cause2 = cause.getCause();
                                if (cause2 != null) {
                                    cause2.printStackTrace(pw);
                                }
                            }

                            exMessage = sw.toString();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        } finally {
                            // Closing in finally releases the writer even when printing fails;
                            // exMessage then stays null and is not added.
                            if (pw != null) {
                                pw.close();
                            }
                        }
                        if (!StringChecker.isEmpty(exMessage)) {
                            netInfo.put("ex_message", exMessage);
                        }

                        // Cronet init failure text is attached only on this same path.
                        String cronetExMessage = DeviceUtils.getCronetInitExMessage();
                        if (!StringChecker.isEmpty(cronetExMessage)) {
                            netInfo.put("cronet_init_ex_message", cronetExMessage);
                        }
                    }
                }

                ExceptionInfoHelper.addExceptionInfo(e, netInfo);

                // The request's own remoteIp is used only when NetErrorUtils found none, and the
                // counters below are added only in that case.
                if (StringChecker.isEmpty(remoteIpHolder[0])
                        && httpRequest != null) {
                    remoteIpHolder[0] = httpRequest.remoteIp;
                    if (httpRequest.requestContext != null) {
                        // index and httpIndex are written only when positive, so zero counts are
                        // left out.
                        if (((RequestContext) httpRequest.requestContext).cdn_request_num > 0) {
                            netInfo.put("index", ((RequestContext) httpRequest.requestContext).cdn_request_num);
                        }
                        if (((RequestContext) httpRequest.requestContext).https_to_http > 0) {
                            netInfo.put("httpIndex", ((RequestContext) httpRequest.requestContext).https_to_http);
                        }
                    }
                }
                addTimingInfo(httpRequest, netInfo);

                // errorLevel outside 200–399, e.g. 404 or 0, marks the URL as failed in
                // CronetManager; 301 does not.
                if (errorLevel >= 400 || errorLevel < 200) {
                    if (context != null) {
                        CronetManager cronetManager = CronetManager.getInstance(context);
                        cronetManager.markFailedUrl(url);
                    }

                }
                // Download errors are sent only under logging switches, and the SLA event here is
                // gated by the downloadFileSuccess switch.
                if (httpRequest != null && httpRequest.isDownload) {
                    if (SdkMonitorManager.INSTANCE.getLogTypeSwitch("downloadFileError")) {
                        SdkMonitorManager.INSTANCE.monitorApiError(requestTime, sendTime, url, remoteIpHolder[0], urlHost, errorLevel, netInfo);

                    }
                    if (SdkMonitorManager.INSTANCE.getLogTypeSwitch("downloadFileSuccess")) {
                        SdkMonitorManager.INSTANCE.monitorSLA(requestTime, sendTime, url, remoteIpHolder[0], urlHost, errorLevel, netInfo);
                    }
                } else {
                    // Non-download errors always send both an API error and an SLA event.
                    SdkMonitorManager.INSTANCE.monitorApiError(requestTime, sendTime, url, remoteIpHolder[0], urlHost, errorLevel, netInfo);
                    SdkMonitorManager.INSTANCE.monitorSLA(requestTime, sendTime, url, remoteIpHolder[0], urlHost, errorLevel, netInfo);
                }

        } catch (Throwable ignored) {
            // 忽略所有异常，不影响主流程
        }
    }

    /**
     * 上报成功请求日志
     */
    public void reportSuccess(
            long requestTime,
            long sendTime,
            String url,
            String urlHost,
            RequestTiming httpRequest) {
        
        try {
            String[] remoteIpHolder = new String[1];

            JSONObject netInfo = new JSONObject();

            // Flags URLs that carry the config_retry=b marker; a null url throws here and the
            // catch below drops the report.
            if (url.contains("&config_retry=b")) {
                netInfo.put("log_config_retry", 1);
            }
            // remoteIpHolder is always empty at this point, so the request's remoteIp is taken
            // whenever httpRequest is present.
            if (StringChecker.isEmpty(remoteIpHolder[0]) && httpRequest != null) {
                remoteIpHolder[0] = httpRequest.remoteIp;
                if (httpRequest.requestContext != null) {
                    if (((RequestContext) httpRequest.requestContext).cdn_request_num > 0) {
                        netInfo.put("index", ((RequestContext) httpRequest.requestContext).cdn_request_num);
                    }
                    if (((RequestContext) httpRequest.requestContext).https_to_http > 0) {
                        netInfo.put("httpIndex", ((RequestContext) httpRequest.requestContext).https_to_http);
                    }
                }
            }
            addTimingInfo(httpRequest, netInfo);

            if (httpRequest != null && httpRequest.isDownload) {
                if (SdkMonitorManager.INSTANCE.getLogTypeSwitch("downloadFileSuccess")) {
                    // Success events always report status 200.
                    SdkMonitorManager.INSTANCE.monitorSLA(requestTime, sendTime, url, remoteIpHolder[0], urlHost, 200, netInfo);
                }
            } else {
                SdkMonitorManager.INSTANCE.monitorSLA(requestTime, sendTime, url, remoteIpHolder[0], urlHost, 200, netInfo);
            }

            // An API call is recorded only for a non-empty url with a positive requestTime.
            if (!StringChecker.isEmpty(url) && requestTime > 0) {
                ReportHelper.recordApiCall(url, urlHost);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds bandwidth estimates and the Cronet open state; cronet_plugin_install and cronet_crash
     * are always false. Any failure is logged and keeps the fields already added.
     */
    private void addNetworkInfo(JSONObject jsonObject) {
        if (jsonObject == null) return;

        try {

            jsonObject.put("nt_band_width", NetBandwidthMonitor.getInstance().getBandwidth());
            jsonObject.put("cdn_nt_band_width", CdnBandwidthMonitor.getInstance().getBandwidth());
            CronetManager cronetManager = CronetManager.getInstance(context);
            jsonObject.put("cronet_open", cronetManager.isCronetOpen());
            jsonObject.put("cronet_plugin_install", false);
            jsonObject.put("cronet_crash", false);

        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Does nothing without a request; otherwise adds network info, then the request lifecycle
     * timestamps and recycleCount.
     */
    private void addTimingInfo(RequestTiming httpRequest, JSONObject jsonObject) {
        if (httpRequest == null || jsonObject == null) return;

        addNetworkInfo(jsonObject);

        try {
            jsonObject.put("appLevelRequestStart", httpRequest.appLevelRequestStart);
            jsonObject.put("beforeAllInterceptors", httpRequest.beforeAllInterceptors);
            jsonObject.put("requestStart", httpRequest.requestStart);
            jsonObject.put("responseBack", httpRequest.responseBack);
            jsonObject.put("completeReadResponse", httpRequest.completeReadResponse);
            jsonObject.put("requestEnd", httpRequest.requestEnd);
            jsonObject.put("recycleCount", httpRequest.recycleCount);

            // Per-phase timings, byte counts, remote IP and request_log are added only when
            // timingType is 0.
            if (httpRequest.timingType == 0) {
                jsonObject.put("timing_dns", httpRequest.timingDns);
                jsonObject.put("timing_connect", httpRequest.timingConnect);
                jsonObject.put("timing_ssl", httpRequest.timingSsl);
                jsonObject.put("timing_send", httpRequest.timingSend);
                jsonObject.put("timing_waiting", httpRequest.timingWaiting);
                jsonObject.put("timing_receive", httpRequest.timingReceive);
                jsonObject.put("timing_total", httpRequest.timingTotal);
                jsonObject.put("timing_isSocketReused", httpRequest.isSocketReused);
                jsonObject.put("timing_totalSendBytes", httpRequest.totalSendBytes);
                jsonObject.put("timing_totalReceivedBytes", httpRequest.totalReceivedBytes);
                jsonObject.put("timing_remoteIP", httpRequest.remoteIp);
                jsonObject.put("request_log", httpRequest.requestLog);
            }

            if (httpRequest.reqInfo != null) {
                jsonObject.put("req_info", httpRequest.reqInfo);
            }

            jsonObject.put("download", httpRequest.isDownload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
