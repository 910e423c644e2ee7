/*
 * Holds the log tag and the bridge event names as string constants; INIT carries the same text
 * that XiaoMiAdService listens for.
 */
package com.cocos.xiaomi;

public class Constants {

    public static final String TAG = "CocosXiaoMi";
    public static final String INIT = "bridge_init";
    public static final String LOGIN = "bridge_login";
    public static final String LOGIN_SUCCESS = "bridge_login_success";
    public static final String LOGIN_FAILURE = "bridge_login_failure";
    public static final String EXIT_GAME = "bridge_exit_game";
}
