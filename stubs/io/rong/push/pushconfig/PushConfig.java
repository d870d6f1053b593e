// Stand-in for RongCloud Push's PushConfig: which vendor channels are enabled.
package io.rong.push.pushconfig;

import io.rong.push.PushType;

import java.util.EnumSet;
import java.util.Set;

public class PushConfig {

    private final Set<PushType> enabled;

    private PushConfig(Set<PushType> enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled(PushType type) {
        return enabled.contains(type);
    }

    public static class Builder {
        private final EnumSet<PushType> enabled = EnumSet.noneOf(PushType.class);

        /**
         * The app id and key are ignored and only the channel is marked enabled, whereas the
         * library keeps them to register with that vendor.
         */
        public Builder enableMiPush(String appId, String appKey) {
            enabled.add(PushType.XIAOMI);
            return this;
        }

        public Builder enableHWPush(boolean enable) {
            if (enable) {
                enabled.add(PushType.HUAWEI);
            }
            return this;
        }

        public Builder enableMeiZuPush(String appId, String appKey) {
            enabled.add(PushType.MEIZU);
            return this;
        }

        public Builder enableOppoPush(String appKey, String appSecret) {
            enabled.add(PushType.OPPO);
            return this;
        }

        public Builder enableVivoPush(boolean enable) {
            if (enable) {
                enabled.add(PushType.VIVO);
            }
            return this;
        }

        public PushConfig build() {
            return new PushConfig(EnumSet.copyOf(enabled));
        }
    }
}
