/*
 * Holds one cart line: dish and entry ids, dish and business names, price, discount, total, poster
 * and quantity, exposed through plain getters and setters. Monetary values are stored as strings
 * exactly as set and are never parsed or computed here, so callers must convert them.
 */
package com.ixdelix.model;

public class CartItems {
    String fkDishId;
    String dishName;
    String businessName, price,discount, totalAmount, postedBy,pkUniqueId;
    /**
     * The quantity is 0 until setQuantity is called; the other fields are null until they are set.
     */
    int quantity;


    public String getPkUniqueId() {
        return pkUniqueId;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setPkUniqueId(String pkUniqueId) {
        this.pkUniqueId = pkUniqueId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getFkDishId() {
        return fkDishId;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public void setFkDishId(String fkDishId) {
        this.fkDishId = fkDishId;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    @Override
    public String toString() {
        // Meant for logging; the text leaves out discount and totalAmount.
        return " fkdishid = " + fkDishId + ", dish_name = " + dishName + ",  pkUniqueId= " + pkUniqueId + ",businessName=" +
                businessName + ",price=" + price + ",posted_by=" + postedBy + ",quantity=" + quantity;
    }
}
