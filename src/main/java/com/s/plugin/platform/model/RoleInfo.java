/*
 * Role and zone details parsed from a string map and written back to one with the same keys.
 * Numeric keys are parsed in the constructor, so bad or missing values fail there; ProductInfo
 * builds on this class and its map.
 */
package com.s.plugin.platform.model;

import com.s.core.response.BaseResponse;

import java.util.HashMap;
import java.util.Map;

public class RoleInfo extends BaseResponse {
    public String roleId;
    public String roleName;
    public int roleLevel;
    public int roleVipLevel;
    public String zoneId;
    public String zoneName;
    public float balance;
    public boolean isNewRole;
    public String partyName;

    public RoleInfo(Map<String, String> params) {
        super(params);
        this.roleId = params.get("roleId");
        this.roleName = params.get("roleName");
        // roleLevel, roleVipLevel and balance are required; a null or non-numeric value throws
        // from the parse call.
        this.roleLevel = Integer.parseInt(params.get("roleLevel"));
        this.roleVipLevel = Integer.parseInt(params.get("roleVipLevel"));
        this.zoneId = params.get("zoneId");
        this.zoneName = params.get("zoneName");
        this.balance = Float.parseFloat(params.get("balance"));
        // isNewRole is optional and stays false when absent; any number other than 1 also means
        // false.
        if (null != params.get("isNewRole")) {
            this.isNewRole = Integer.parseInt(params.get("isNewRole")) == 1;
        }
        this.partyName = params.get("partyName");
    }

    public Map<String, String> toMap() {
        // A fresh map on each call, which lets ProductInfo add its own keys to the result without
        // touching another caller's map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("roleLevel", String.valueOf(roleLevel));
        params.put("roleVipLevel", String.valueOf(roleVipLevel));
        params.put("zoneId", zoneId);
        params.put("zoneName", zoneName);
        params.put("balance", String.valueOf(balance));
        // Written as "1" or "0", so an absent input key comes back as "0".
        params.put("isNewRole", isNewRole ? "1" : "0");
        params.put("partyName", partyName);
        return params;
    }

    @Override
    public String toString() {
        return this.toMap().toString();
    }
}
