/*
 * One option of a HotelSpecsEntity; Enabled is boxed and may be null.
 */
package com.belrador.dorvezo.entity;

public class HotelSpecsItemEntity {
    public String Name;
    public Boolean Enabled;
}
