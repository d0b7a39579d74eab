package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push-notification service (3.x API), which does not resolve here: its
 * Firebase dependency range finds no version. Only the calls of Util/Application are kept; init()
 * registers nothing, so no notification arrives.
 */
public class OneSignal {
    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
        }
    }
}
