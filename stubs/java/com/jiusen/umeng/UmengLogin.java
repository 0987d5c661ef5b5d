// Stand-in for the Umeng sign-in module: the login result and its listener.
package com.jiusen.umeng;

public final class UmengLogin {

    private UmengLogin() {
    }

    public interface OnLoginListener {

        void onSucceed(Platform platform, LoginData data);

        void onError(Platform platform, Throwable error);

        void onCancel(Platform platform);
    }

    public static class LoginData {

        private final String id;
        private final String name;
        private String type;

        LoginData(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /** The stand-in platform gives no avatar. */
        public String getAvatar() {
            return "";
        }

        /** The stand-in platform gives no gender; reported as male. */
        public boolean isMan() {
            return true;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
