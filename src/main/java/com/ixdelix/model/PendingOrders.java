/*
 * One pending order as PendingOrderFragment parses it from each orderList entry. The order id and
 * user id are ints; the dish, date, address, customer number and name, price, transaction id and
 * quantity are strings.
 */
package com.ixdelix.model;

public class PendingOrders {
    /**
     * Filled with optInt from orderId and userId, so a missing or non-numeric field becomes 0.
     */
    int id, userId;
    /**
     * Price and quantity stay the strings received; nothing here does arithmetic on them.
     */
    String dishName, orderDate, address, customerNumber, customerName, dishPrice, transactionId, dishQuantity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDishPrice() {
        return dishPrice;
    }

    public void setDishPrice(String dishPrice) {
        this.dishPrice = dishPrice;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getDishQuantity() {
        return dishQuantity;
    }

    /**
     * PendingOrderFragment fills this from the reply's quantity key, not from a dishQuantity key.
     */
    public void setDishQuantity(String dishQuantity) {
        this.dishQuantity = dishQuantity;
    }
}
