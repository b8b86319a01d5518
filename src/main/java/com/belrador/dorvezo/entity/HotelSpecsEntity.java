/*
 * One entry of OrderEntity.OrderSpecList with code, name, type and selectable options; MustWrite
 * is held as an int.
 */
package com.belrador.dorvezo.entity;

import java.util.ArrayList;

public class HotelSpecsEntity {
    public String Code;
    public String Name;
    public String Type;
    public ArrayList<HotelSpecsItemEntity> Options;

    public int MustWrite;

    //全部文本
    public String Content;
}
