// Stand-in for RongCloud Push's PushType: the vendor push channels.
package io.rong.push;

public enum PushType {
    RONG, HUAWEI, XIAOMI, MEIZU, OPPO, VIVO, FCM
}
