/*
 * One media entry of a recipe, with its type, a video thumbnail and an image URL; it has setters
 * only, no getters.
 */
package com.ixdelix.model;

public class RecipeImages {
    String imageType, videoThumbnail, imageUrl;

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
