package com.example.app.huitao.bean;

/**
 * One tab entry. The two images are drawable ids that the adapter sets as the background, default
 * or selected.
 */
public class MainTabBean {

    private MainTabEnum mainTabEnum;
    private int tabDefaultImage;
    private int tabSelectedImage;
    private String tabText;



    public MainTabBean(MainTabEnum mainTabEnum, int tabDefaultImage, int tabSelectedImage, String tabText) {
        this.mainTabEnum = mainTabEnum;
        this.tabDefaultImage = tabDefaultImage;
        this.tabSelectedImage = tabSelectedImage;
        this.tabText = tabText;
    }

    public String getTabText() {
        return tabText;
    }

    public void setTabText(String tabText) {
        this.tabText = tabText;
    }

    public MainTabEnum getMainTabEnum() {
        return mainTabEnum;
    }

    public void setMainTabEnum(MainTabEnum mainTabEnum) {
        this.mainTabEnum = mainTabEnum;
    }

    public int getTabSelectedImage() {
        return tabSelectedImage;
    }

    /**
     * Sets the selected-state image that getTabSelectedImage returns.
     */
    public void setTabSelecterImage(int tabSelectedImage) {
        this.tabSelectedImage = tabSelectedImage;
    }

    public int getTabDefaultImage() {
        return tabDefaultImage;
    }

    public void setTabDefaultImage(int tabDefaultImage) {
        this.tabDefaultImage = tabDefaultImage;
    }
}
