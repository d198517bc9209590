// Stand-in for the networking library's ANError, which no registry here serves: an exception
// with a message and an error code, the only members the app calls.
package com.androidnetworking.error;

public class ANError extends Exception {
    private int errorCode;

    public ANError(String message) {
        super(message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
