/*
 * Holds one parking lot record as a flat set of private fields, each with a plain getter and
 * setter and no validation, conversion or derived values. Nearly every field is a String, even
 * prices, switches, dates and coordinates, so parsing is left to whoever reads them; only id,
 * least_price and distance are numeric. Several fields come in numbered families (in1 to in8, out1
 * to out8, and three-slot price groups) that are separate fields rather than arrays.
 */
package com.wellevel.ytk.entity;

/**
 * 停车场 (parkGPS, parkTel, state, sortNumber, ratio, rule, outCarMode 由服务器加密下发)
 */
public class Park {
    /**
     * Primitive int, so an unset id reads as 0.
     */
    private int id;
    /**
     * Comment declares a parkNumber String field with the same name.
     */
    private String parkNumber;
    private String parkName;
    /**
     * The location stays a single String; nothing here splits it into latitude and longitude,
     * unlike LocationNode, which stores them as doubles.
     */
    private String parkGPS;
    private String parkTel;
    /**
     * Setters store whatever string they receive, so any decoding of the values delivered for
     * these fields happens outside this class.
     */
    private String state;
    private String sortNumber;
    private String ratio;
    private String rule;
    private String outCarMode;
    private String destinationName;
    /**
     * The destination is stored the same way as parkGPS: a name plus one unparsed coordinate
     * String.
     */
    private String destinationGPS;
    private String cityName;
    /**
     * Type, score and sales are free text here; ordering or filtering on them needs parsing by the
     * caller.
     */
    private String type;
    private String score;
    private String sales;
    /**
     * The only double field; it stays 0.0 until setDistance is called, since nothing in this class
     * computes it.
     */
    private double distance;
    /**
     * An int price alongside the String minPrice; the two are set independently and neither is
     * derived from the other.
     */
    private int least_price;
    private String minPrice;
    /**
     * commute, image, videoPath, notice, service, device and introduce are free-form display
     * strings with no format enforced here.
     */
    private String commute;
    private String image;
    private String videoPath;
    private String notice;
    private String service;
    private String device;
    private String introduce;
    /**
     * freeTime and billingType are stored as given; no unit or code set is checked.
     */
    private String freeTime;
    private String billingType;
    /**
     * The inside and outside support flags and switches are Strings, not booleans, so readers must
     * compare text values.
     */
    private String supportInside;
    private String supportOutside;
    private String insideSwitch;
    private String outsideSwitch;
    /**
     * in1 through in8 are eight separate slots, mirrored by out1 through out8; adding a ninth
     * means a new field plus its own getter and setter, since there is no array or list to extend.
     */
    private String in1;
    private String in2;
    private String in3;
    private String in4;
    private String in5;
    private String in6;
    private String in7;
    private String in8;
    private String out1;
    private String out2;
    private String out3;
    private String out4;
    private String out5;
    private String out6;
    private String out7;
    private String out8;
    /**
     * Four parallel families of three prices (overPrice, discountPrice and their outside variants)
     * share numbering 1 to 3, so the slot with a given number in one family lines up with the same
     * number in another.
     */
    private String overPrice1;
    private String overPrice2;
    private String overPrice3;
    private String discountPrice1;
    private String discountPrice2;
    private String discountPrice3;
    private String outsideOverPrice1;
    private String outsideOverPrice2;
    private String outsideOverPrice3;
    private String outsideDiscountPrice1;
    private String outsideDiscountPrice2;
    private String outsideDiscountPrice3;
    /**
     * supportDaiBoche and daiBochePrice are names used as they stand; both hold text.
     */
    private String supportDaiBoche;
    private String daiBochePrice;
    /**
     * The underscore names carry into the accessors (getIncrease_switch, getLeast_price), so
     * renaming a field without its getter and setter leaves the two names out of step.
     */
    private String increase_switch;
    private String increase_price;
    /**
     * startDate and endDate are plain Strings; nothing here checks their format or that the start
     * comes before the end.
     */
    private String startDate;
    private String endDate;
    /**
     * price1 and price2 are two more independent text price slots, separate from the numbered
     * families above.
     */
    private String price1;
    private String price2;
    /**
     * parkSource and boAnFeiParkId are identifiers kept as text, used here only through their
     * accessors.
     */
    private String parkSource;
    private String boAnFeiParkId;

    /**
     * After construction every String is null and the numbers are 0, so readers must allow for
     * fields the source never filled.
     */
    public Park() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getParkNumber() {
        return parkNumber;
    }

    public void setParkNumber(String parkNumber) {
        this.parkNumber = parkNumber;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getParkGPS() {
        return parkGPS;
    }

    public void setParkGPS(String parkGPS) {
        this.parkGPS = parkGPS;
    }

    public String getParkTel() {
        return parkTel;
    }

    public void setParkTel(String parkTel) {
        this.parkTel = parkTel;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(String sortNumber) {
        this.sortNumber = sortNumber;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getOutCarMode() {
        return outCarMode;
    }

    public void setOutCarMode(String outCarMode) {
        this.outCarMode = outCarMode;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getDestinationGPS() {
        return destinationGPS;
    }

    public void setDestinationGPS(String destinationGPS) {
        this.destinationGPS = destinationGPS;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    /**
     * Returns 0.0 if no distance was ever set, which cannot be told apart from a real distance of
     * zero.
     */
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Returns 0 when unset, like getId.
     */
    public int getLeast_price() {
        return least_price;
    }

    public void setLeast_price(int least_price) {
        this.least_price = least_price;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getCommute() {
        return commute;
    }

    public void setCommute(String commute) {
        this.commute = commute;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    public String getBillingType() {
        return billingType;
    }

    public void setBillingType(String billingType) {
        this.billingType = billingType;
    }

    public String getSupportInside() {
        return supportInside;
    }

    public void setSupportInside(String supportInside) {
        this.supportInside = supportInside;
    }

    public String getSupportOutside() {
        return supportOutside;
    }

    public void setSupportOutside(String supportOutside) {
        this.supportOutside = supportOutside;
    }

    public String getInsideSwitch() {
        return insideSwitch;
    }

    public void setInsideSwitch(String insideSwitch) {
        this.insideSwitch = insideSwitch;
    }

    public String getOutsideSwitch() {
        return outsideSwitch;
    }

    public void setOutsideSwitch(String outsideSwitch) {
        this.outsideSwitch = outsideSwitch;
    }

    public String getIn1() {
        return in1;
    }

    public void setIn1(String in1) {
        this.in1 = in1;
    }

    public String getIn2() {
        return in2;
    }

    public void setIn2(String in2) {
        this.in2 = in2;
    }

    public String getIn3() {
        return in3;
    }

    public void setIn3(String in3) {
        this.in3 = in3;
    }

    public String getIn4() {
        return in4;
    }

    public void setIn4(String in4) {
        this.in4 = in4;
    }

    public String getIn5() {
        return in5;
    }

    public void setIn5(String in5) {
        this.in5 = in5;
    }

    public String getIn6() {
        return in6;
    }

    public void setIn6(String in6) {
        this.in6 = in6;
    }

    public String getIn7() {
        return in7;
    }

    public void setIn7(String in7) {
        this.in7 = in7;
    }

    public String getIn8() {
        return in8;
    }

    public void setIn8(String in8) {
        this.in8 = in8;
    }

    public String getOut1() {
        return out1;
    }

    public void setOut1(String out1) {
        this.out1 = out1;
    }

    public String getOut2() {
        return out2;
    }

    public void setOut2(String out2) {
        this.out2 = out2;
    }

    public String getOut3() {
        return out3;
    }

    public void setOut3(String out3) {
        this.out3 = out3;
    }

    public String getOut4() {
        return out4;
    }

    public void setOut4(String out4) {
        this.out4 = out4;
    }

    public String getOut5() {
        return out5;
    }

    public void setOut5(String out5) {
        this.out5 = out5;
    }

    public String getOut6() {
        return out6;
    }

    public void setOut6(String out6) {
        this.out6 = out6;
    }

    public String getOut7() {
        return out7;
    }

    public void setOut7(String out7) {
        this.out7 = out7;
    }

    public String getOut8() {
        return out8;
    }

    public void setOut8(String out8) {
        this.out8 = out8;
    }

    public String getOverPrice1() {
        return overPrice1;
    }

    public void setOverPrice1(String overPrice1) {
        this.overPrice1 = overPrice1;
    }

    public String getOverPrice2() {
        return overPrice2;
    }

    public void setOverPrice2(String overPrice2) {
        this.overPrice2 = overPrice2;
    }

    public String getOverPrice3() {
        return overPrice3;
    }

    public void setOverPrice3(String overPrice3) {
        this.overPrice3 = overPrice3;
    }

    public String getDiscountPrice1() {
        return discountPrice1;
    }

    public void setDiscountPrice1(String discountPrice1) {
        this.discountPrice1 = discountPrice1;
    }

    public String getDiscountPrice2() {
        return discountPrice2;
    }

    public void setDiscountPrice2(String discountPrice2) {
        this.discountPrice2 = discountPrice2;
    }

    public String getDiscountPrice3() {
        return discountPrice3;
    }

    public void setDiscountPrice3(String discountPrice3) {
        this.discountPrice3 = discountPrice3;
    }

    public String getOutsideOverPrice1() {
        return outsideOverPrice1;
    }

    public void setOutsideOverPrice1(String outsideOverPrice1) {
        this.outsideOverPrice1 = outsideOverPrice1;
    }

    public String getOutsideOverPrice2() {
        return outsideOverPrice2;
    }

    public void setOutsideOverPrice2(String outsideOverPrice2) {
        this.outsideOverPrice2 = outsideOverPrice2;
    }

    public String getOutsideOverPrice3() {
        return outsideOverPrice3;
    }

    public void setOutsideOverPrice3(String outsideOverPrice3) {
        this.outsideOverPrice3 = outsideOverPrice3;
    }

    public String getOutsideDiscountPrice1() {
        return outsideDiscountPrice1;
    }

    public void setOutsideDiscountPrice1(String outsideDiscountPrice1) {
        this.outsideDiscountPrice1 = outsideDiscountPrice1;
    }

    public String getOutsideDiscountPrice2() {
        return outsideDiscountPrice2;
    }

    public void setOutsideDiscountPrice2(String outsideDiscountPrice2) {
        this.outsideDiscountPrice2 = outsideDiscountPrice2;
    }

    public String getOutsideDiscountPrice3() {
        return outsideDiscountPrice3;
    }

    public void setOutsideDiscountPrice3(String outsideDiscountPrice3) {
        this.outsideDiscountPrice3 = outsideDiscountPrice3;
    }

    public String getSupportDaiBoche() {
        return supportDaiBoche;
    }

    public void setSupportDaiBoche(String supportDaiBoche) {
        this.supportDaiBoche = supportDaiBoche;
    }

    public String getDaiBochePrice() {
        return daiBochePrice;
    }

    public void setDaiBochePrice(String daiBochePrice) {
        this.daiBochePrice = daiBochePrice;
    }

    public String getIncrease_switch() {
        return increase_switch;
    }

    public void setIncrease_switch(String increase_switch) {
        this.increase_switch = increase_switch;
    }

    public String getIncrease_price() {
        return increase_price;
    }

    public void setIncrease_price(String increase_price) {
        this.increase_price = increase_price;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPrice1() {
        return price1;
    }

    public void setPrice1(String price1) {
        this.price1 = price1;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getParkSource() {
        return parkSource;
    }

    public void setParkSource(String parkSource) {
        this.parkSource = parkSource;
    }

    public String getBoAnFeiParkId() {
        return boAnFeiParkId;
    }

    public void setBoAnFeiParkId(String boAnFeiParkId) {
        this.boAnFeiParkId = boAnFeiParkId;
    }
}
