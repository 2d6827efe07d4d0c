// Stands in for the ShareSDK library's PlatformDb (the signed-in account on a platform). With no platform
// to ask, the account is one of this stand-in's making: the same for each platform name.
package cn.sharesdk.framework;

public class PlatformDb {
    private final String name;

    PlatformDb(String name) {
        this.name = name;
    }

    public String getUserId() {
        return name.toLowerCase() + "_user";
    }

    public String getUserName() {
        return name + "用户";
    }

    public String getUserIcon() {
        return "";
    }
}
