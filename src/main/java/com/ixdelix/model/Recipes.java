/*
 * Holds one recipe: six int fields for the id, the cooking and preparation times split into hours
 * and minutes, and the serving count. It also has eight strings and a list of RecipeImages. Hour
 * and minute parts are stored as given and not normalised, so 90 minutes can be hour 1 and minute
 * 30 or hour 0 and minute 90. The single recipeImage string sits beside the recipeImages list, and
 * neither is derived from the other.
 */
package com.ixdelix.model;

import java.util.ArrayList;

public class Recipes {
    /**
     * Each of these ints is 0 until set.
     */
    int recipeId, cookingHour, cookingMin, preparationHour, preparationMin, servingTo;
    /**
     * dishMemo has a setter but no getter.
     */
    String recipeName, description, dishMemo, difficulty, rating, favourite, recipeImage, category;
    /**
     * Null until setRecipeImages is called; the setter stores the list reference it is given, so
     * later changes to that list show here.
     */
    ArrayList<RecipeImages> recipeImages;

    public int getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }

    public int getCookingHour() {
        return cookingHour;
    }

    public void setCookingHour(int cookingHour) {
        this.cookingHour = cookingHour;
    }

    public int getCookingMin() {
        return cookingMin;
    }

    public void setCookingMin(int cookingMin) {
        this.cookingMin = cookingMin;
    }

    public int getPreparationHour() {
        return preparationHour;
    }

    public void setPreparationHour(int preparationHour) {
        this.preparationHour = preparationHour;
    }

    public int getPreparationMin() {
        return preparationMin;
    }

    public void setPreparationMin(int preparationMin) {
        this.preparationMin = preparationMin;
    }

    public int getServingTo() {
        return servingTo;
    }

    public void setServingTo(int servingTo) {
        this.servingTo = servingTo;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDishMemo(String dishMemo) {
        this.dishMemo = dishMemo;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public String getRecipeImage() {
        return recipeImage;
    }

    public void setRecipeImage(String recipeImage) {
        this.recipeImage = recipeImage;
    }

    public String getCategory() {
        return category;
    }

    /**
     * category is a free string, unlike the int categoryId in Categories.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    public void setRecipeImages(ArrayList<RecipeImages> recipeImages) {
        this.recipeImages = recipeImages;
    }
}
