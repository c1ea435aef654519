// Stand-in for Play services (Status): not served by any registry here.
// The outcome of a Play services call: a status code (0 is success) and an optional message.
package com.google.android.gms.common.api;

/**
 * No isSuccess() here, unlike the real Status; compare getStatusCode() with SUCCESS.
 */
public final class Status implements Result {
    public static final int SUCCESS = 0;
    /** The client was not connected when the call was made. */
    public static final int API_NOT_CONNECTED = 17;

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", message=" + statusMessage + "}";
    }
}
