package com.alvonix.metra;

/**
 * Holds one parts list row: the part id, its description and its image name, all as strings.
 */
public class PartsListOption {
    private String partId;
    private String partDesc;
    private String image;

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
    	this.partId = partId;
    }

    public String getPartDesc() {
        return partDesc;
    }

    public void setPartDesc(String partDesc) {
    	this.partDesc = partDesc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
    	this.image = image;
    }
}
