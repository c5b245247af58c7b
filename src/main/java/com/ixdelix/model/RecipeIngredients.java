/*
 * Pairs an ingredient's text with its type string; both are null until set through the setters.
 */
package com.ixdelix.model;

public class RecipeIngredients {
    String ingredient, ingredientType;

    public String getIngredientType() {
        return ingredientType;
    }

    public void setIngredientType(String ingredientType) {
        this.ingredientType = ingredientType;
    }

    public String getIngredient() {
        return ingredient;
    }

    public void setIngredient(String ingredient) {
        this.ingredient = ingredient;
    }
}
