/*
 * A recipe tag, used as the token type of the recipe search field; toString returns the tag name,
 * so an ArrayAdapter of tags lists the names.
 */
package com.ixdelix.model;

public class RecipeTags {
    int recipeId, tagId;
    String tagName;

    public void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String toString() {
        return tagName;
    }
}
