package com.bytedance.msdk.api;

/**
 * Stand-in for the ByteDance mediation SDK's ad request (AdSlot and its Builder). The stand-in
 * ads are plain placeholders, so the request options are taken and not used.
 */
public class AdSlot {

    public static class Builder {

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
