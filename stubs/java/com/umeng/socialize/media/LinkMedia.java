// Plain stand-in for UMeng's share SDK (a share service no registry serves): what UMWeb and UMVideo share.
package com.umeng.socialize.media;

/**
 * A link to share, with its title, description and thumbnail.
 */
public abstract class LinkMedia {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    LinkMedia(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public UMImage getThumb() {
        return thumb;
    }
}
