package com.zalratec.books.data.donate;

import unnamed.JsonKey;

/**
 * One entry of the bundled product JSON. The *ResName fields hold Android resource names that the
 * manager resolves.
 */
class ProductInfo {

    @JsonKey("icon_active_res_name")
    String activeImageResName;
    @JsonKey("item_description_res_name")
    String descriptionResName;
    @JsonKey("icon_inactive_res_name")
    String inactiveImageResName;
    @JsonKey("product_id")
    String productId;
    @JsonKey("title_res_name")
    String titleResName;
    @JsonKey("archived")
    boolean isArchived = false;

    public ProductInfo() {}
}
