/*
 * Selects whether a media entry is drawn as an image or a video.
 */
package app.catalog;

public enum MediaType {
    IMAGE,
    VIDEO
}
