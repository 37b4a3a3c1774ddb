/*
 * Holds one parking order as a mutable bean. Every value except the numeric id is kept as a
 * String, so prices, day counts, durations, timestamps and flags go in and come out exactly as
 * given, with no parsing, range check or default. Callers either use the no-argument constructor
 * and fill fields through setters, or pass nearly every value at once through the positional
 * constructor. No method reads one field to work out another, so totals, refunds, tail prices and
 * overstay durations must be computed by whatever code sets them. toString renders most fields for
 * logging.
 */
package com.wellevel.ytk.entity;

public class ParkOrder {
	/**
	 * This field is not a parameter of the full constructor and is not printed by toString, so it
	 * holds a value only after setIsAutoRefund is called and is null otherwise.
	 */
	private String isAutoRefund;
	/**
	 * Like every accessor here, this returns the stored reference unchanged, null included, and
	 * the matching setter stores its argument without validation or conversion.
	 */
	public String getIsAutoRefund() {
		return isAutoRefund;
	}
	public void setIsAutoRefund(String isAutoRefund) {
		this.isAutoRefund = isAutoRefund;
	}
	/**
	 * The only primitive field, so it reads 0 rather than null until setId or the full constructor
	 * assigns it.
	 */
	private int id;
	private String useruniqueid;
	private String orderid;
	private String  parkNumber;//停车场唯一编号
	/**
	 * Amounts are text. Adding, comparing or subtracting price, totalPrice, couponPrice,
	 * refundPrice and the rest needs explicit parsing by the caller, and a null or unparsable
	 * value only fails at that point.
	 */
	private String price;
	private String totalPrice;
	private String area;
	private String preParkTime;
	private String preTakeTime;
	/**
	 * The actual park and pickup times are separate from the planned preParkTime and preTakeTime,
	 * and setting one pair never changes the other.
	 */
	private String realParkTime;
	private String realTakeTime;
	private String orderState;
	private String orderMessage;
	private String carNumber;
	private String createTime;
	private String payedTime;
	private String parkName;
	private String parkTel;
	private String remark;
	private String isCommented;
	/**
	 * commentState and comment_state are two independent fields. Setting one never updates the
	 * other, the full constructor sets neither, and toString prints both, so a reader must know
	 * which one the surrounding code fills.
	 */
	private String commentState;
	private String comment_state;
	private String orderInfo;
	private String parkGPS;
	private String airportLocation;
	private String serveTel;
	private String paytype;//微信支付or支付宝
	private String payMode;//余额支付还是现金支付
	private String carState;
	private String couponUniqueid;
	private String couponPrice;
	private String isDaibo;
	private String banlancePrice;
	private String realTotalPrice;
	private String totalDay;
	/**
	 * realTotalDay sits next to totalDay and realTotalPrice next to totalPrice, but no code here
	 * keeps any pair consistent. Each is whatever its setter or the constructor last received.
	 */
	private String realTotalDay;
	private String refundPrice;
	private String wx_price;
	private String refund_state;
	private String tail_price;
	private String tail_price_payedTime;
	private String tail_price_involve_time;
	
	/*
	 * 超停时长，单位为分钟
	 */
	private String chaoting_shichang;
	/*
	 * 离线超停时长，单位为分钟
	 */
	private String offline_chaoting_shichang;	
	/**
	 * The overstay minutes are returned as text. A caller that adds this to
	 * offline_chaoting_shichang must parse both and deal with null first.
	 */
	public String getChaoting_shichang() {
		return chaoting_shichang;
	}
	public void setChaoting_shichang(String chaoting_shichang) {
		this.chaoting_shichang = chaoting_shichang;
	}
	public String getOffline_chaoting_shichang() {
		return offline_chaoting_shichang;
	}
	public void setOffline_chaoting_shichang(String offline_chaoting_shichang) {
		this.offline_chaoting_shichang = offline_chaoting_shichang;
	}
	/**
	 * For accessors with underscores, JavaBeans introspection derives the property name from the
	 * method, so getTail_price_involve_time exposes tail_price_involve_time, which matches the
	 * field name.
	 */
	public String getTail_price_involve_time() {
		return tail_price_involve_time;
	}
	public void setTail_price_involve_time(String tail_price_involve_time) {
		this.tail_price_involve_time = tail_price_involve_time;
	}
	public String getTail_price() {
		return tail_price;
	}
	public void setTail_price(String tail_price) {
		this.tail_price = tail_price;
	}
	public String getTail_price_payedTime() {
		return tail_price_payedTime;
	}
	public void setTail_price_payedTime(String tail_price_payedTime) {
		this.tail_price_payedTime = tail_price_payedTime;
	}
	public String getRealTotalDay() {
		return realTotalDay;
	}
	public void setRealTotalDay(String realTotalDay) {
		this.realTotalDay = realTotalDay;
	}
	public String getRefundPrice() {
		return refundPrice;
	}
	public void setRefundPrice(String refundPrice) {
		this.refundPrice = refundPrice;
	}
	public String getRealParkTime() {
		return realParkTime;
	}
	public void setRealParkTime(String realParkTime) {
		this.realParkTime = realParkTime;
	}
	public String getRealTakeTime() {
		return realTakeTime;
	}
	public void setRealTakeTime(String realTakeTime) {
		this.realTakeTime = realTakeTime;
	}
	public String getTotalDay() {
		return totalDay;
	}
	public void setTotalDay(String totalDay) {
		this.totalDay = totalDay;
	}
	public String getRefund_state() {
		return refund_state;
	}
	public void setRefund_state(String refund_state) {
		this.refund_state = refund_state;
	}
	public String getRealTotalPrice() {
		return realTotalPrice;
	}
	public void setRealTotalPrice(String realTotalPrice) {
		this.realTotalPrice = realTotalPrice;
	}
	public String getWx_price() {
		return wx_price;
	}
	public void setWx_price(String wx_price) {
		this.wx_price = wx_price;
	}
	public String getPayMode() {
		return payMode;
	}
	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}
	public String getBanlancePrice() {
		return banlancePrice;
	}
	public void setBanlancePrice(String banlancePrice) {
		this.banlancePrice = banlancePrice;
	}
	public String getIsDaibo() {
		return isDaibo;
	}
	public void setIsDaibo(String isDaibo) {
		this.isDaibo = isDaibo;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUseruniqueid() {
		return useruniqueid;
	}
	public void setUseruniqueid(String useruniqueid) {
		this.useruniqueid = useruniqueid;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	
	public String getParkNumber() {
		return parkNumber;
	}
	public void setParkNumber(String parkNumber) {
		this.parkNumber = parkNumber;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getPreParkTime() {
		return preParkTime;
	}
	public void setPreParkTime(String preParkTime) {
		this.preParkTime = preParkTime;
	}
	public String getPreTakeTime() {
		return preTakeTime;
	}
	public void setPreTakeTime(String preTakeTime) {
		this.preTakeTime = preTakeTime;
	}
	public String getOrderState() {
		return orderState;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	public String getOrderMessage() {
		return orderMessage;
	}
	public void setOrderMessage(String orderMessage) {
		this.orderMessage = orderMessage;
	}
	public String getCarNumber() {
		return carNumber;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getPayedTime() {
		return payedTime;
	}
	public void setPayedTime(String payedTime) {
		this.payedTime = payedTime;
	}
	public String getParkName() {
		return parkName;
	}
	public void setParkName(String parkName) {
		this.parkName = parkName;
	}
	public String getParkTel() {
		return parkTel;
	}
	public void setParkTel(String parkTel) {
		this.parkTel = parkTel;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getIsCommented() {
		return isCommented;
	}
	public void setIsCommented(String isCommented) {
		this.isCommented = isCommented;
	}
	public String getCommentState() {
		return commentState;
	}
	public void setCommentState(String commentState) {
		this.commentState = commentState;
	}
	public String getComment_state() {
		return comment_state;
	}
	public void setComment_state(String comment_state) {
		this.comment_state = comment_state;
	}
	public String getOrderInfo() {
		return orderInfo;
	}
	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}
	public String getParkGPS() {
		return parkGPS;
	}
	public void setParkGPS(String parkGPS) {
		this.parkGPS = parkGPS;
	}
	public String getAirportLocation() {
		return airportLocation;
	}
	public void setAirportLocation(String airportLocation) {
		this.airportLocation = airportLocation;
	}
	public String getServeTel() {
		return serveTel;
	}
	public void setServeTel(String serveTel) {
		this.serveTel = serveTel;
	}
	public String getPaytype() {
		return paytype;
	}
	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
	public String getCarState() {
		return carState;
	}
	public void setCarState(String carState) {
		this.carState = carState;
	}
	public String getCouponUniqueid() {
		return couponUniqueid;
	}
	public void setCouponUniqueid(String couponUniqueid) {
		this.couponUniqueid = couponUniqueid;
	}
	public String getCouponPrice() {
		return couponPrice;
	}
	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}
	/**
	 * The three timestamp fields below are declared after the accessor block. They are still
	 * covered by the full constructor and toString, just like the fields above.
	 */
	private String realParkTimeStamp;
	public String getRealParkTimeStamp() {
		return realParkTimeStamp;
	}
	public void setRealParkTimeStamp(String realParkTimeStamp) {
		this.realParkTimeStamp = realParkTimeStamp;
	}
	
	private String realTakeTimeFull;
	public String getRealTakeTimeFull() {
		return realTakeTimeFull;
	}
	public void setRealTakeTimeFull(String realTakeTimeFull) {
		this.realTakeTimeFull = realTakeTimeFull;
	}
	
	/**
	 * The field name starts with a capital letter, but the accessors are getParkTimeStamp and
	 * setParkTimeStamp, so JavaBeans introspection exposes the property as parkTimeStamp. Anything
	 * that binds by field name instead must use ParkTimeStamp.
	 */
	private String ParkTimeStamp;
	public String getParkTimeStamp() {
		return ParkTimeStamp;
	}
	public void setParkTimeStamp(String parkTimeStamp) {
		// The parameter is lowercase, so it does not shadow the field and the bare name here
		// assigns the field.
		ParkTimeStamp = parkTimeStamp;
	}
	
	
	/**
	 * Leaves id at 0 and every String null, isAutoRefund, commentState and comment_state included.
	 * The order is then filled by setters.
	 */
	public ParkOrder() {
	}
	/**
	 * Takes id followed by forty-four String values, matched by position. Because all of those
	 * share one type, swapping two arguments still compiles and silently stores each value in the
	 * other's field, so call sites must follow this exact order.
	 */
	public ParkOrder(int id, String useruniqueid, String orderid, String parkNumber, String price, String totalPrice,
			String area, String preParkTime, String preTakeTime, String realParkTime, String realTakeTime,
			String orderState, String orderMessage, String carNumber, String createTime, String payedTime,
			String parkName, String parkTel, String remark, String isCommented, String orderInfo, String parkGPS,
			String airportLocation, String serveTel, String paytype, String payMode, String carState,
			String couponUniqueid, String couponPrice, String isDaibo, String banlancePrice, String realTotalPrice,
			String totalDay, String realTotalDay, String refundPrice, String wx_price, String refund_state,
			String tail_price,String tail_price_payedTime,String tail_price_involve_time,String chaoting_shichang,String offline_chaoting_shichang,String realParkTimeStamp,String realTakeTimeFull,String ParkTimeStamp) {
		// Assignments mirror the parameter list one for one. A new field needs a parameter and an
		// assignment here, or this constructor leaves it null.
		this.id = id;
		this.useruniqueid = useruniqueid;
		this.orderid = orderid;
		this.parkNumber = parkNumber;
		this.price = price;
		this.totalPrice = totalPrice;
		this.area = area;
		this.preParkTime = preParkTime;
		this.preTakeTime = preTakeTime;
		this.realParkTime = realParkTime;
		this.realTakeTime = realTakeTime;
		this.orderState = orderState;
		this.orderMessage = orderMessage;
		this.carNumber = carNumber;
		this.createTime = createTime;
		this.payedTime = payedTime;
		this.parkName = parkName;
		this.parkTel = parkTel;
		this.remark = remark;
		this.isCommented = isCommented;
		this.orderInfo = orderInfo;
		this.parkGPS = parkGPS;
		this.airportLocation = airportLocation;
		this.serveTel = serveTel;
		this.paytype = paytype;
		this.payMode = payMode;
		this.carState = carState;
		this.couponUniqueid = couponUniqueid;
		this.couponPrice = couponPrice;
		this.isDaibo = isDaibo;
		this.banlancePrice = banlancePrice;
		this.realTotalPrice = realTotalPrice;
		this.totalDay = totalDay;
		this.realTotalDay = realTotalDay;
		this.refundPrice = refundPrice;
		this.wx_price = wx_price;
		this.refund_state = refund_state;
		this.tail_price=tail_price;
		this.tail_price_payedTime=tail_price_payedTime;
		this.tail_price_involve_time=tail_price_involve_time;
		this.chaoting_shichang=chaoting_shichang;
		this.offline_chaoting_shichang=offline_chaoting_shichang;
		this.realParkTimeStamp=realParkTimeStamp;
		this.realTakeTimeFull=realTakeTimeFull;
		// Here the parameter ParkTimeStamp shadows the field of the same name. The this qualifier
		// is what makes the line assign the field rather than assign the parameter to itself.
		this.ParkTimeStamp=ParkTimeStamp;
	}
	/**
	 * Prints id unquoted and each listed String inside single quotes, so a null field appears as
	 * 'null' and cannot be told apart from the text null. For example, a bean from the no-argument
	 * constructor starts ParkOrder{id=0, useruniqueid='null'. isAutoRefund is the one field left
	 * out of the output.
	 */
	@Override
	public String toString() {
		return "ParkOrder{id=" + id + ", useruniqueid='" + useruniqueid + "', orderid='" + orderid + "', parkNumber='"
				+ parkNumber + "', price='" + price + "', totalPrice='" + totalPrice + "', area='" + area
				+ "', preParkTime='" + preParkTime + "', preTakeTime='" + preTakeTime + "', realParkTime='"
				+ realParkTime + "', realTakeTime='" + realTakeTime + "', orderState='" + orderState
				+ "', orderMessage='" + orderMessage + "', carNumber='" + carNumber + "', createTime='" + createTime
				+ "', payedTime='" + payedTime + "', parkName='" + parkName + "', parkTel='" + parkTel + "', remark='"
				+ remark + "', isCommented='" + isCommented + "', commentState='" + commentState + "', comment_state='"
				+ comment_state + "', orderInfo='" + orderInfo + "', parkGPS='" + parkGPS + "', airportLocation='"
				+ airportLocation + "', serveTel='" + serveTel + "', paytype='" + paytype + "', payMode='" + payMode
				+ "', carState='" + carState + "', couponUniqueid='" + couponUniqueid + "', couponPrice='" + couponPrice
				+ "', isDaibo='" + isDaibo + "', banlancePrice='" + banlancePrice + "', realTotalPrice='"
				+ realTotalPrice + "', totalDay='" + totalDay + "', realTotalDay='" + realTotalDay + "', refundPrice='"
				+ refundPrice + "', wx_price='" + wx_price + "', refund_state='" + refund_state + "', tail_price='"
				+ tail_price + "', tail_price_payedTime='" + tail_price_payedTime + "', tail_price_involve_time='"
				+ tail_price_involve_time + "', chaoting_shichang='" + chaoting_shichang
				+ "', offline_chaoting_shichang='" + offline_chaoting_shichang + "', realParkTimeStamp='"
				+ realParkTimeStamp + "', realTakeTimeFull='" + realTakeTimeFull + "', ParkTimeStamp='" + ParkTimeStamp
				+ "'}";
	}
}
