/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.alibaba.mtl.appmonitor.exception;

public class AppMonitorException extends RuntimeException {
    public AppMonitorException (String msg) {
        super(msg);
    }
}
