package com.obbero.cm.restfull.exception;

/**
 * Thrown when the server answers with an HTTP error status.
 */
public class RestClientException extends Exception {

    private static final long serialVersionUID = 1L;

    private int mErrorStatus;

    public RestClientException(String message, int errorStatus) {
        super(message);
        mErrorStatus = errorStatus;
    }

    public int getErrorStatus() {
        return mErrorStatus;
    }
}
