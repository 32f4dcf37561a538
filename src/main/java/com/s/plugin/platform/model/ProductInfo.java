/*
 * Adds product fields to the role parameters of RoleInfo, read from and written back to a string
 * map under the same keys. The constructor lets RoleInfo parse its keys first, then reads the
 * product ones; toMap extends the map RoleInfo builds, so one map holds both sets.
 */
package com.s.plugin.platform.model;

import java.util.Map;

public final class ProductInfo extends RoleInfo {
    public String productId;
    public String productName;
    public String productDesc;
    public float productPrice;
    public int productCount;
    public int productType;
    public int coinRate;
    public String coinName;
    public String extendInfo;

    public ProductInfo(Map<String, String> params) {
        super(params);
        this.productId = params.get("productId");
        this.productName = params.get("productName");
        this.productDesc = params.get("productDesc");
        // productPrice, productCount, productType and coinRate must be present and numeric:
        // Float.parseFloat throws NullPointerException on null and Integer.parseInt throws
        // NumberFormatException on null or bad text.
        this.productPrice = Float.parseFloat(params.get("productPrice"));
        this.productCount = Integer.parseInt(params.get("productCount"));
        this.productType = Integer.parseInt(params.get("productType"));
        this.coinRate = Integer.parseInt(params.get("coinRate"));
        this.coinName = params.get("coinName");
        this.extendInfo = params.get("extendInfo");
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> params = super.toMap();
        params.put("productId", productId);
        params.put("productName", productName);
        params.put("productDesc", productDesc);
        // The price goes back as float text, so an input of "6" comes out as "6.0".
        params.put("productPrice", String.valueOf(productPrice));
        params.put("productCount", String.valueOf(productCount));
        params.put("productType", String.valueOf(productType));
        params.put("coinRate", String.valueOf(coinRate));
        params.put("coinName", coinName);
        params.put("extendInfo", extendInfo);
        return params;
    }

    @Override
    public String toString() {
        // Prints role and product keys together, since toMap starts from the role map.
        return this.toMap().toString();
    }
}
