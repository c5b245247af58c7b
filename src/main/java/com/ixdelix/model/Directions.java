/*
 * One recipe direction step and its type; only the step text has a getter.
 */
package com.ixdelix.model;

public class Directions {
    String step, directionType;

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setDirectionType(String directionType) {
        this.directionType = directionType;
    }
}
