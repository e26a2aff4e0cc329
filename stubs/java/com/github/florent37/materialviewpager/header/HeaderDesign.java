// Stand-in for com.github.florent37.materialviewpager.header.HeaderDesign (MaterialViewPager, not
// served by any registry): the colour and image a page wants in the header. The stand-in pager shows
// the colour only; the image address is kept but never fetched.
package com.github.florent37.materialviewpager.header;

public class HeaderDesign {
    private final int colorRes;
    private final String imageUrl;

    private HeaderDesign(int colorRes, String imageUrl) {
        this.colorRes = colorRes;
        this.imageUrl = imageUrl;
    }

    public static HeaderDesign fromColorResAndUrl(int colorRes, String imageUrl) {
        return new HeaderDesign(colorRes, imageUrl);
    }

    public int getColorRes() {
        return colorRes;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
