/*
 * One customer transaction: an int order id plus dish name, status, amount, date and business name
 * as strings, stored and returned without checks.
 */
package com.ixdelix.model;

public class Transactions {
    /**
     * An int here, whereas BusinessTrans keeps its order id as a string.
     */
    int orderId;
    String dishName, status, amount, date, businessName;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }
}
