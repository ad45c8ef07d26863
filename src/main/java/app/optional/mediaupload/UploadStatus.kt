/*
 * Reports each error twice with error status through MonitorReporter, once under the error-only
 * event and once under the all-status event.
 */
package app.optional.mediaupload

object UploadStatus {
  const val EVENT_STATUS_ALL = "gsdk_mediaupload_status_all"
  const val EVENT_STATUS_ERROR = "gsdk_mediaupload_status_error"

  @JvmStatic
  fun reportError(code: Int, msg: String?) {
    MonitorReporter.report(EVENT_STATUS_ERROR, MonitorReporter.STATUS_ERROR, code, msg)
    MonitorReporter.report(EVENT_STATUS_ALL, MonitorReporter.STATUS_ERROR, code, msg)
  }
}
