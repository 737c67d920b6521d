/*
 * Maps one entry of the bundled product JSON. SerializedName binds each snake_case key to a field,
 * and the name fields hold resource names that DonateProductsManager resolves.
 */
package com.zalratec.books.data.donate;

import com.google.gson.annotations.SerializedName;

class ProductInfo {

    @SerializedName("icon_active_res_name")
    String activeImageResName;
    @SerializedName("item_description_res_name")
    String descriptionResName;
    @SerializedName("icon_inactive_res_name")
    String inactiveImageResName;
    @SerializedName("product_id")
    String productId;
    @SerializedName("title_res_name")
    String titleResName;
    /**
     * Gson uses the no-arg constructor, so this false default survives when the key is absent.
     */
    @SerializedName("archived")
    boolean isArchived = false;

    public ProductInfo() {}
}
