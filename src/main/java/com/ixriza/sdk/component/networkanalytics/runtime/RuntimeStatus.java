/*
 * Outcome of a command run: success, a general error, or an unresolvable host.
 */
package com.ixriza.sdk.component.networkanalytics.runtime;

public enum RuntimeStatus {
    CMD_STATUS_SUCCESSFUL,
    CMD_STATUS_ERROR,
    CMD_STATUS_ERROR_UNKNOW_HOST
}
