/*
 * Carries one dish as the home screen shows it: two int ids and fourteen string fields, among them
 * price, quantity, total amount, rating, discount, favourite and distance. Every value, numbers
 * included, is kept as the string it was set with. The setters do no parsing or checking, so
 * callers parse what they need. toString returns the dish name, so adapters that display toString
 * show the dish.
 */
package com.ixdelix.model;

public class HomeDataModel {
    /**
     * Both ids are 0 until set.
     */
    int dishId, categoryId;
    /**
     * Strings that were never set stay null, and the getters return them as is, so callers must
     * allow for null.
     */
    String dishName, dishImage, price, description, totalAmount, quantity, business, rating, discount, comment, categoryName, pickUpTime, favourite, distance;

    public int getDishId() {
        return dishId;
    }

    public void setDishId(int dishId) {
        this.dishId = dishId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getDishImage() {
        return dishImage;
    }

    public void setDishImage(String dishImage) {
        this.dishImage = dishImage;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    /**
     * The total amount is stored on its own; nothing here derives it from price and quantity.
     */
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getPickUpTime() {
        return pickUpTime;
    }

    public void setPickUpTime(String pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    public String getFavourite() {
        return favourite;
    }

    /**
     * The favourite flag is kept as text, so callers compare strings rather than booleans.
     */
    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Returns null when no dish name was set.
     */
    @Override
    public String toString() {
        return dishName;
    }
}
