/*
 * Holder for one main menu entry, pairing a video URL and title with an image resource id and a
 * text background colour, all set once by the constructor and only read through getters.
 */
package com.as.stilmoda.model;

public class MainMenuItem {

    private int imgResource;
    private String videoUrl;
    private String title;
    private int textBgColor;


    public MainMenuItem(String videoUrl, String title, int imgResource, int textBgColor){
        this.imgResource = imgResource;
        this.videoUrl = videoUrl;
        this.title = title;
        this.textBgColor = textBgColor;
    }

    public int getTextBgColor() {
        return textBgColor;
    }

    public int getImgResource() {
        return imgResource;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getTitle(){
        return title;
    }

}
