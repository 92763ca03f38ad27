/*
 * Plain mutable record of nine fields with getters and setters and no logic. id is a boxed Long
 * and can be null, while time is an int that defaults to 0; type and the remaining fields are free
 * strings that the class itself never checks.
 */
package greendao;

/**
 * greenDAO entity of table HISTROY_BEAN: browsing history, favourites and list caches, told apart by type.
 */
public class HistroyBean {

    private Long id;
    private String title;
    private String from;
    private String url;
    private String image;
    private String type;
    /** 1 = news, 2 = video */
    private int time;
    private String share_video_url;
    private String cdio;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getShare_video_url() {
        return share_video_url;
    }

    public void setShare_video_url(String share_video_url) {
        this.share_video_url = share_video_url;
    }

    public String getCdio() {
        return cdio;
    }

    public void setCdio(String cdio) {
        this.cdio = cdio;
    }
}
