/*
 * Location to open, with latitude and longitude as strings and a title.
 */
package com.belrador.dorvezo.entity;

public class OpenLocationDataEntity {
    public String latitude;
    public String longitude;
    public String title;
}
