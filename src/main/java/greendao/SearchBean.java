/*
 * Plain mutable record of an id, which may be null, plus key and address strings, with no logic or
 * checks.
 */
package greendao;

/**
 * greenDAO entity of table SEARCH_BEAN: one saved search keyword (address).
 */
public class SearchBean {

    private Long id;
    private String key;
    private String address;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
