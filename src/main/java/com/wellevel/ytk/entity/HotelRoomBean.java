/*
 * Describes one room type with public text fields, picture paths, per-day prices, facilities and
 * the current rate plan, each of the last four using its own small nested holder class.
 */
package com.wellevel.ytk.entity;

import java.util.List;

public class HotelRoomBean {

    public String bedType;
    public String capacity;
    public String floor;
    public String roomName;
    public String uniqueRoomId;
    public String useableArea;
    public String windowType;

    public List<Picture> pictures;


    public List<DayPrice> dayList;

    public RatePlan currentRatePlan;// 实时价格计划

    public List<Facility> facilities;// 设施

    public static class Facility{
        public String name;
    }

    public static class Picture{
        public String path;
    }

    public static class CancelRuleBean{
        public String desc;
        public int type;
        public String freeCancelLatestTime;
        public String name;
    }

    public static class DayPrice{
        public int day;
        public double price;
        /**
         * stock is a String here and in RatePlan, so nothing in this file treats it as a number.
         */
        public String stock;
    }

    public static class RatePlan{
        public CancelRuleBean cancelRule;
        public int confirmType;
        public String stock;
        public String ratePlanName;
        public float averagePrice;
        /**
         * A String kept beside the float averagePrice; nothing links the two.
         */
        public String averagePrice1;
        public String breakfast;
        public String ratePlanId;
    }

}
