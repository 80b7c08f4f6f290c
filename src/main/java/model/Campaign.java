package model;

/**
 * One page of the campaigns flyer: the image the server lists for it.
 */
public class Campaign {
    private final String imageUrl;

    public Campaign(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
