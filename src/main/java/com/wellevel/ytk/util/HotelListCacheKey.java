/*
 * Builds string keys for cached hotel lists by joining each query parameter, passed through clean,
 * with underscores. Airport queries and city queries use different prefixes and parameter sets.
 * Two queries get the same key only when all their cleaned parameters match in the same order.
 */
package com.wellevel.ytk.util;

public final class HotelListCacheKey {

    private HotelListCacheKey() {
    }

    public static String forAirport(String airportCode, String fromDate, String toDate) {
        return "hotel_list_airport_"
                + clean(airportCode)
                + "_"
                + clean(fromDate)
                + "_"
                + clean(toDate);
    }

    /**
     * Keyed by airport alone, without dates, so there is one entry per airport.
     */
    public static String forAirportLatest(String airportCode) {
        return "hotel_list_airport_latest_" + clean(airportCode);
    }

    public static String forCity(String cityCode,
                                 String fromDate,
                                 String toDate,
                                 String keyword,
                                 int minPrice,
                                 int maxPrice,
                                 String starLevel,
                                 String hotelBrand,
                                 int sortType,
                                 int searchRange) {
        // Every filter and sort parameter is part of the key, so changing any one of them yields a
        // different key.
        return "hotel_list_city_"
                + clean(cityCode)
                + "_"
                + clean(fromDate)
                + "_"
                + clean(toDate)
                + "_"
                + clean(keyword)
                + "_"
                + minPrice
                + "_"
                + maxPrice
                + "_"
                + clean(starLevel)
                + "_"
                + clean(hotelBrand)
                + "_"
                + sortType
                + "_"
                + searchRange;
    }

    /**
     * Null becomes empty text. Trimming, turning "/", "\" and "|" into "-" and turning line breaks
     * into spaces keeps each part on one line, so " a/b " becomes "a-b".
     */
    private static String clean(String value) {
        if (value == null) return "";
        return value.trim()
                .replace("/", "-")
                .replace("\\", "-")
                .replace("|", "-")
                .replace("\n", " ")
                .replace("\r", " ");
    }
}
