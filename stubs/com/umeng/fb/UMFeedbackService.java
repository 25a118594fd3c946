// Stand-in for com.umeng.fb.UMFeedbackService, the feedback service of another company (Umeng).
// Called members only; nothing goes to the network.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class UMFeedbackService {
	private static final String TAG = "UMFeedbackService";

	public static void enableNewReplyNotification(Context context, NotificationType type) {
		Log.v(TAG, "enableNewReplyNotification " + type);
	}

	public static void openUmengFeedbackSDK(Context context) {
		Log.v(TAG, "openUmengFeedbackSDK");
	}
}
