/*
 * Description text for each CloudControlErrorCodes constant, matched by name with a _DESC suffix
 * and stored as Unicode escapes.
 */
package app.optional.cloudcontrol

object CloudControlStrings {
    const val UN_INIT_ERROR_DESC = "\u672a\u521d\u59cb\u5316"
    const val DATA_IS_BLANK_ERROR_DESC = "\u8bf7\u6c42\u4e91\u63a7\u6570\u636e\u4e3a\u7a7a"
    const val NO_CONFIGURE_ERROR_DESC = "\u672a\u914d\u7f6e\u4e91\u63a7\u753b\u8d28\u7b49\u7ea7\u89c4\u5219"
    const val DATA_PARSING_ERROR_DESC = "\u4e91\u63a7\u6570\u636e\u89e3\u6790\u5f02\u5e38"
}
