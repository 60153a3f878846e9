package com.garbevia.donations.models;

/**
 * The product being paid for on the payment screen; it becomes the transaction's item entry.
 */
public class ShoppingCartItem {
    private ProductItem product;

    public ProductItem getProduct() {
        return product;
    }

    public void setProduct(ProductItem product) {
        this.product = product;
    }

    /**
     * The entry written inside TransactionItems: the product's SKU, description and price.
     */
    public String toXMLString() {
        return "<TransactionItem>\n"
                + "<SKU>" + product.getSKU() + "</SKU>\n"
                + "<Description>" + product.getDescription() + "</Description>\n"
                + "<Price>" + product.getPrice() + "</Price>\n"
                + "</TransactionItem>";
    }
}
