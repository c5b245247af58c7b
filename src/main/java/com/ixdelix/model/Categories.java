/*
 * A category id paired with its display name.
 */
package com.ixdelix.model;

public class Categories {
    int categoryId;
    String categoryName;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * ArrayAdapter displays toString(), so lists and spinners of categories show the name; returns
     * null if no name was set.
     */
    @Override
    public String toString() {
        return categoryName;
    }
}
