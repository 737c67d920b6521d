/*
 * Gives Gson a concrete list class whose ProductInfo element type survives erasure, so no
 * TypeToken is needed.
 */
package com.zalratec.books.data.donate;

import java.util.ArrayList;

class Products extends ArrayList<ProductInfo> {
    public Products() {}
}
