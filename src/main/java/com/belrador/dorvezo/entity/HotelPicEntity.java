/*
 * Picture response, extending BaseHttpResponse, that keeps official and customer images apart,
 * each as a count plus a list of ImageInfo behind getters and setters. The counts are separate
 * fields, so nothing here keeps them equal to the list sizes.
 */
package com.belrador.dorvezo.entity;

import java.util.List;

import dorvezo.belrador.com.lib.entity.ImageInfo;

public class HotelPicEntity extends BaseHttpResponse {

    private int officialPicCount;//官方图片个数
    private int customerPicCount;//用户图片个数
    /**
     * Null until set; the setters store the given list itself rather than a copy.
     */
    private List<ImageInfo> officialPics;//官方图片
    private List<ImageInfo> customerPics;//用户图片

    public int getOfficialPicCount() {
        return officialPicCount;
    }

    public void setOfficialPicCount(int officialPicCount) {
        this.officialPicCount = officialPicCount;
    }

    public int getCustomerPicCount() {
        return customerPicCount;
    }

    public void setCustomerPicCount(int customerPicCount) {
        this.customerPicCount = customerPicCount;
    }

    public List<ImageInfo> getOfficialPics() {
        return officialPics;
    }

    public void setOfficialPics(List<ImageInfo> officialPics) {
        this.officialPics = officialPics;
    }

    public List<ImageInfo> getCustomerPics() {
        return customerPics;
    }

    public void setCustomerPics(List<ImageInfo> customerPics) {
        this.customerPics = customerPics;
    }
}
