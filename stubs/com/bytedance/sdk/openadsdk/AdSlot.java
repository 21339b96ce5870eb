package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for Pangle's AdSlot: one ad request (code id and wanted sizes).
 */
public class AdSlot {
    public String codeId;
    public boolean supportDeepLink;
    public int adCount = 1;
    public int imageWidth;
    public int imageHeight;
    public float expressViewWidth;
    public float expressViewHeight;

    public static class Builder {
        public final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
