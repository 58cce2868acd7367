/*
 * IOException thrown by ConnectivityInterceptor when there is no connection; its message is always
 * the same fixed text.
 */
package vn.telbevik.app.common.webservice;

import java.io.IOException;

/**
 * NoConnectivityException is thrown when the device has no network connection.
 */
public class NoConnectivityException extends IOException {
    @Override
    public String getMessage() {
        return "No connectivity exception";
    }
}
