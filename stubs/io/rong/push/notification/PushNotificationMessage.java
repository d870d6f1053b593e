// Stand-in for RongCloud Push's PushNotificationMessage: a vendor push notification (no fields are read).
package io.rong.push.notification;

public class PushNotificationMessage {
}
