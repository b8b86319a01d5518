// Stand-in for BigImageViewPager's (cc.shinichi.library) ImageInfo: one image to preview.
package cc.shinichi.library.bean;

public class ImageInfo {
    private String originUrl;

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }
}
