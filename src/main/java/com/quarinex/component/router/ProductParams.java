/*
 * Product route parameters (sku, entity and channel ids) packed into and read from a Bundle with
 * the keys in ProductKeys. All three are strings, so a missing key reads back as null, and
 * fromBundle fills a new instance rather than the receiver.
 */
package com.quarinex.component.router;

import android.os.Bundle;

public class ProductParams implements Router.BundleConvertible {
    private String skuid;// 商品ID
    private String entityid;
    private String channelid;// 渠道ID

    public String getSkuid() {
        return skuid;
    }

    public ProductParams setSkuid(String skuid) {
        this.skuid = skuid;
        return this;
    }

    public String getEntityid() {
        return entityid;
    }

    public ProductParams setEntityid(String entityid) {
        this.entityid = entityid;
        return this;
    }

    public String getChannelid() {
        return channelid;
    }

    public ProductParams setChannelid(String channelid) {
        this.channelid = channelid;
        return this;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Null ids are stored as null entries and come back as null.
        bundle.putString(ProductKeys.KEY_SKUID,skuid);
        bundle.putString(ProductKeys.KEY_ENTITYID,entityid);
        bundle.putString(ProductKeys.KEY_CHANNELID,channelid);
        return bundle;
    }

    @Override
    public ProductParams fromBundle(Bundle bundle) {
        ProductParams productParams = new ProductParams();
        productParams.setSkuid(bundle.getString(ProductKeys.KEY_SKUID));
        productParams.setEntityid(bundle.getString(ProductKeys.KEY_ENTITYID));
        productParams.setChannelid(bundle.getString(ProductKeys.KEY_CHANNELID));
        return productParams;
    }



    public interface ProductKeys {
        String KEY_SKUID = "key_skuid";
        String KEY_ENTITYID = "key_entityid";
        String KEY_CHANNELID = "key_channelid";
    }
}
