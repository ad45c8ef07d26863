/*
 * Negative integer error codes for cloud-control failures, each paired by name with a description
 * in CloudControlStrings.
 */
package app.optional.cloudcontrol

object CloudControlErrorCodes {
    const val UN_INIT_ERROR = -10010
    const val DATA_IS_BLANK_ERROR = -10011
    const val NO_CONFIGURE_ERROR = -10012
    const val DATA_PARSING_ERROR = -10013
}
