/*
 * Holds one business transaction row: order id, dish name, customer name, price, order date and
 * status. Each value is stored as the string it was set with, and the getters and setters do no
 * checks.
 */
package com.ixdelix.model;

public class BusinessTrans {
    /**
     * The order id and price are strings here, unlike the int order id in Transactions, and
     * nothing here parses them.
     */
    String orderId, dishName, customerName, price, orderDate, status;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
