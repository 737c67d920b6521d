/*
 * Event reporting whether a purchase succeeded and for which product.
 */
package com.zalratec.books.data.donate

data class PurchaseUpdate(
    val isSuccessful: Boolean,
    val purchaseId: String?
)
