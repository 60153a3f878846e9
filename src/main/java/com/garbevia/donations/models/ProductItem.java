/*
 * Parcelable donation amount. writeToParcel writes description, price and SKU, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The no-argument
 * constructor with the setters builds an item in code.
 */
package com.garbevia.donations.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One donation amount offered on the main screen; it travels to PaymentActivity as an intent extra.
 */
public class ProductItem implements Parcelable {
    private String description;
    private double price;
    private long sku;

    public ProductItem() {
    }

    /**
     * Reads must mirror writeToParcel's order, string then double then long; adding or reordering
     * a field in only one of them misreads every later field.
     */
    protected ProductItem(Parcel in) {
        description = in.readString();
        price = in.readDouble();
        sku = in.readLong();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getSKU() {
        return sku;
    }

    public void setSKU(long sku) {
        this.sku = sku;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeDouble(price);
        dest.writeLong(sku);
    }

    /**
     * Android unparcels through this public static field named CREATOR; newArray serves arrays of
     * items.
     */
    public static final Creator<ProductItem> CREATOR = new Creator<ProductItem>() {
        @Override
        public ProductItem createFromParcel(Parcel in) {
            return new ProductItem(in);
        }

        @Override
        public ProductItem[] newArray(int size) {
            return new ProductItem[size];
        }
    };
}
