/*
 * Holds one hotel list entry with every value, even distance and starting price, kept as text.
 */
package com.wellevel.ytk.entity;

public class HotHotel {

    public String distance;
    public String hotelID;
    public String hotelName;
    public String hotelStarName;
    public String mainImage;
    public String startingPrice;

}
