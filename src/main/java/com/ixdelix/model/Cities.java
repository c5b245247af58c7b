/*
 * A city id and name; only the id has a getter, and toString returns the name that an ArrayAdapter
 * displays.
 */
package com.ixdelix.model;

public class Cities {
    int id;
    String cityName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public String toString() {
        return cityName;
    }
}
