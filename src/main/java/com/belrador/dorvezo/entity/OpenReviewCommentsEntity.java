/*
 * Parameters for a review list: the hotel ID, review page type and title, all strings.
 */
package com.belrador.dorvezo.entity;

public class OpenReviewCommentsEntity {

    public String hotelID;
    public String reviewPageType;
    public String title;

}
