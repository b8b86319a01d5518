/*
 * Hotel introduction: a list of text items with an action URL and page padding and height limits.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

public class HotelIntroNewEntity {
    public String ActionUrl;
    public int PagePaddingLeft;
    public int PagePaddingRight;
    public int PageMaxHeight;
    public ArrayList<String> Item;
}
