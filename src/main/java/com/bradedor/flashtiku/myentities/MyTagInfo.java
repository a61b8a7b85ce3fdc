/*
 * Plain holder pairing a tag name with a tag uuid, filled by the constructor and changeable later
 * through setters, with no validation or lookup.
 */
package com.bradedor.flashtiku.myentities;

public class MyTagInfo {
    private String tag_name;
    private String tag_uuid;

    public MyTagInfo(String tag_name, String tag_uuid) {
        this.tag_name = tag_name;
        this.tag_uuid = tag_uuid;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getTag_uuid() {
        return tag_uuid;
    }

    public void setTag_uuid(String tag_uuid) {
        this.tag_uuid = tag_uuid;
    }
}
