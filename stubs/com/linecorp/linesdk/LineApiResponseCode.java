// Stand-in for the LINE SDK's result codes (see auth.LineLoginApi).
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR
}
