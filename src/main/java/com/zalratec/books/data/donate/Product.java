/*
 * Describes one donation product for display: a fixed id, texts and image resource ids, plus a
 * price and an acquired flag that DonateProductsManager updates as store data arrives.
 */
package com.zalratec.books.data.donate;

public class Product {
    private final int activeImageResId;
    private final String description;
    private final boolean isArchived;
    private final int inactiveImageResId;
    private final String productId;
    private final String title;
    /**
     * Only price and isAcquired are mutable; the manager starts price as a single space until the
     * store price is set.
     */
    private String price;
    /**
     * Set to true by DonateProductsManager.markAcquired, which never sets it back to false.
     */
    private boolean isAcquired = false;

    public Product(String productId, String title, String price, int activeImageResId, int inactiveImageResId,
            String description, boolean isArchived) {
        this.productId = productId;
        this.title = title;
        this.price = price;
        this.activeImageResId = activeImageResId;
        this.inactiveImageResId = inactiveImageResId;
        this.description = description;
        this.isArchived = isArchived;
    }

    public int getActiveImageResId() {
        return this.activeImageResId;
    }

    public String getDescription() {
        return this.description;
    }

    public int getInactiveImageResId() {
        return this.inactiveImageResId;
    }

    public String getPrice() {
        return this.price;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isAcquired() {
        return this.isAcquired;
    }

    public boolean isArchived() {
        return this.isArchived;
    }

    public void setAcquired(boolean acquired) {
        this.isAcquired = acquired;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
