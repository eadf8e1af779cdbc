// Stand-in for Agora's io.agora.rtc.models.UserInfo (the voice RTC SDK's engine is native Android code).
package io.agora.rtc.models;

public class UserInfo {
    public int uid;
    public String userAccount;

    public UserInfo() {
    }

    public UserInfo(int uid, String userAccount) {
        this.uid = uid;
        this.userAccount = userAccount;
    }
}
