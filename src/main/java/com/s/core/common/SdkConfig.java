/*
 * Process-wide singleton holding SDK settings: the debug flag, the GameInfo set by the host, and
 * JSON params read once from an asset file. Region and language codes on GameInfo map to a server
 * host and a language tag, so setGameInfo must run before getServerUrl or getLanguage. Params are
 * loaded lazily by loadParams and cached, and the platform and share getters go through it.
 */
package com.s.core.common;

import android.content.Context;

import com.s.core.response.GameInfo;
import com.s.core.system.AssetUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK配置单例
 */
public final class SdkConfig {

    private static SdkConfig instance;

    public final static SdkConfig getInstance() {
        // The instance is created on the first call and reused after that.
        if (null == instance) {
            instance = new SdkConfig();
        }
        return instance;
    }

    private final String platformKey = "platform";
    private final String shareKey = "share";
    private final String serverKey = "server_url";

    private JSONObject params;
    private boolean debug;
    private GameInfo gameInfo;

    public JSONObject loadParams(Context context) {
        // Params are cached after one successful parse. If the asset is missing, empty or not
        // valid JSON, params stays null and the next call tries again.
        if (null == params) {
            String json = AssetUtils.readAssetText(context, "SResources/sdkParams.json");
            if (null != json && json.length() > 0) {
                try {
                    params = new JSONObject(json);
                } catch (JSONException e) {}
            }
        }
        return params;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }


    public JSONObject getPlatformParams(Context context) {
        if (null == loadParams(context)) {
            return null;
        } else if (loadParams(context).has(platformKey)) {
        return loadParams(context).optJSONObject(platformKey);
        }
        return loadParams(context);
    }

    public JSONArray getShareParams(Context context) {
        if (null == loadParams(context))
            return null;
        // Returns null when "share" is absent or is not an array.
        return loadParams(context).optJSONArray(shareKey);
    }

    public boolean isDebug() {
        return this.debug;
    }

    public GameInfo getGameInfo() { return this.gameInfo; }

    /**
     * A "server_url" in the loaded params is used in place of the region hosts. Otherwise this
     * requires setGameInfo to have run first, since region is read from the stored GameInfo.
     * Unknown region values fall back to the same host as 0.
     */
    public String getServerUrl() {
        // The field is read directly rather than through loadParams, so the override applies only
        // once loadParams has already run.
        if (null != params && params.has(serverKey)) return params.optString(serverKey);
        String url;
        // For example, region 2 selects the kr host.
        switch (getGameInfo().region) {
            case 0:
                url = "https://api-cn.sdk.example/";
                break;
            case 1:
                url = "https://api-tw.sdk.example/";
                break;
            case 2:
                url = "https://api-kr.sdk.example/";
                break;
            case 3:
                url = "https://api-global.sdk.example/";
                break;
            case 4:
                url = "https://api-na.sdk.example/";
                break;
            default:
                url = "https://api-cn.sdk.example/";
                break;
        }
        return url;
    }

    public String getLanguage() {
        String language;
        // Needs setGameInfo first. Codes outside 0 to 4 fall back to "zh-cn"; for example, 2 gives
        // "en".
        switch (getGameInfo().language) {
            case 0:
                language = "zh-cn";
                break;
            case 1:
                language = "zh-tw";
                break;
            case 2:
                language = "en";
                break;
            case 3:
                language = "th";
                break;
            case 4:
                language = "kr";
                break;
            default:
                language = "zh-cn";
                break;
        }
        return language;
    }

    public void setDebug(boolean val) {
        this.debug = val;
    }
}
