// Stand-in for com.umeng.fb.NotificationType of the feedback service of another company (Umeng).
// Called members only.
package com.umeng.fb;

public enum NotificationType {
	NotificationBar
}
