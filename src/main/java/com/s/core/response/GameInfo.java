package com.s.core.response;

/**
 * 游戏信息
 */
public final class GameInfo {
    /**
     * appKey must match the server's app_key, or requests are refused as 签名错误.
     */
    public String gameId;
    public String appName;
    public String appKey;
    /**
     * Server region, see SdkConfig.getServerUrl.
     */
    public int region;
    /**
     * Language, see SdkConfig.getLanguage.
     */
    public int language;
}
