/*
 * Holds the drawable resource id for one brand list row.
 */
package com.alvonix.metra;

public class BrandListOption {
    private Integer image;

    public Integer getImage() {
        return image;
    }

    public void setImage(Integer image){
    	this.image = image;
    }
}
