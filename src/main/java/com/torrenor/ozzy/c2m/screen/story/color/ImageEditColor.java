package com.torrenor.ozzy.c2m.screen.story.color;

/**
 * One swatch of the editors' palettes: a color code such as "#FFFFFF".
 */
public class ImageEditColor {

    private String colorCode;

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }
}
