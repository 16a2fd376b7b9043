/*
 * Stand-in for the HMS call status: a status code, a message, and the screen (an Intent) that
 * resolves the call when it needs the user, such as the payment screen.
 */
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class Status {
    private final int mStatusCode;
    private final String mStatusMessage;
    private final Intent mResolution;

    public Status(int statusCode, String statusMessage, Intent resolution) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
        mResolution = resolution;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean hasResolution() {
        return mResolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (mResolution == null) {
            throw new IntentSender.SendIntentException("no resolution for status " + mStatusCode);
        }
        activity.startActivityForResult(mResolution, requestCode);
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + ", statusMessage=" + mStatusMessage + "}";
    }
}
