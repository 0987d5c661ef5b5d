// Stand-in for the Umeng share module: what to share and the share listener.
package com.jiusen.umeng;

public final class UmengShare {

    private UmengShare() {
    }

    public interface OnShareListener {

        void onSucceed(Platform platform);

        void onError(Platform platform, Throwable t);

        void onCancel(Platform platform);
    }

    public static class ShareData {

        String title;
        String description;
        String url;

        public void setShareTitle(String title) {
            this.title = title;
        }

        public void setShareDescription(String description) {
            this.description = description;
        }

        public void setShareUrl(String url) {
            this.url = url;
        }
    }
}
