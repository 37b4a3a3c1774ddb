// Part of the stand-in for the app's backend: the hotel endpoints under /mobile/hotel/, and the two
// Amap REST look-ups the hotel list makes (/v3/place/text, /v3/geocode/geo), a map service that can't
// be had here, answered from the places, airports, hotels and city centres in hotels.json.
// Hotels, rooms, rate plans and the price rule come from stubs/server/hotels.json;
// stock and hotel orders are kept in memory. Request bodies are JSON; every known path answers 200 + JSON.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class HotelApi implements HttpHandler {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter ORDER_NO = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final int PAY_MINUTES = 30;
    private static final String BAD_DATES = "入住日期无效，请重新选择";

    private final BackendServer server;
    private final JSONObject seed;
    private final JSONObject airports;
    private final List<JSONObject> hotels;
    private final JSONObject cities;
    private final List<JSONObject> pois = new ArrayList<>();               // places, airports, hotels, as Amap lists them
    private final Map<String, JSONObject[]> plans = new HashMap<>();     // ratePlanId -> {hotel, room, plan}
    private final Map<String, Integer> booked = new HashMap<>();         // ratePlanId|date -> rooms sold
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private int orderSeq;

    public HotelApi(BackendServer server) {
        this.server = server;
        seed = JSON.parseObject(readSeed());
        airports = seed.getJSONObject("airports");
        hotels = list(seed.getJSONArray("hotels"));
        cities = seed.getJSONObject("cities");
        for (JSONObject p : list(seed.getJSONArray("places")))
            pois.add(poi(p.getString("name"), p.getString("type"), p.getString("cityName"), p.getDoubleValue("lat"), p.getDoubleValue("lng")));
        for (String a : airports.keySet()) {
            JSONObject at = airports.getJSONObject(a);
            pois.add(poi(a, "交通设施服务;机场相关;飞机场", at.getString("cityName"), at.getDoubleValue("lat"), at.getDoubleValue("lng")));
        }
        for (JSONObject h : hotels)
            pois.add(poi(h.getString("hotelName"), "住宿服务;宾馆酒店", h.getString("cityName"), h.getDoubleValue("googleLat"), h.getDoubleValue("googleLon")));
        for (JSONObject h : hotels)
            for (JSONObject room : list(h.getJSONArray("rooms")))
                for (JSONObject p : list(room.getJSONArray("ratePlans")))
                    plans.put(p.getString("ratePlanId"), new JSONObject[]{h, room, p});
    }

    /** hotels.json from the working directory (/work/main), else from the project of the compiled classes. */
    private static String readSeed() {
        Path seed = Paths.get("stubs/server/hotels.json");
        try {
            if (!Files.isRegularFile(seed)) seed = Paths.get(HotelApi.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                    .resolve("../../stubs/server/hotels.json").normalize();
            return Files.readString(seed);
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/hotels.json not found: start the server in the project folder", e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.indexOf("/hotel/") + "/hotel/".length());
        JSONObject req;
        try {
            String body = BackendServer.body(ex);
            req = body == null || body.isBlank() ? new JSONObject() : JSON.parseObject(body);
        } catch (Exception e) {
            req = null;
        }
        JSONObject res;
        synchronized (this) {
            res = req == null ? fail("请求格式错误") : switch (name) {
                case "search" -> search(req);
                case "getAirportHotHotelByAirport" -> airportHotels(req);
                case "getHotelByHotelID" -> hotelDetail(req, "own");
                case "getAirportHotHotelByHotelID" -> hotelDetail(req, "airport");
                case "detail" -> hotelDetail(req, "any");
                case "roomTypes" -> roomTypes(req);
                case "updateSingleHotelRoomData" -> updateHotel(req);
                case "updateAirportHotelRoomData" -> updateAirport(req);
                case "checkStopAccept" -> checkStopAccept(req);
                case "user/order_born/upload" -> upload(req);
                case "getOrderByUseruniqueid" -> ordersOf(req);
                case "getOrderByCustomerOrderNo" -> orderDetail(req);
                case "cancelOrder" -> cancel(req);
                default -> null;
            };
        }
        byte[] out = (res == null ? "not found" : JSON.toJSONString(res)).getBytes(StandardCharsets.UTF_8);
        BackendServer.send(ex, res == null ? 404 : 200, (res == null ? "text/plain" : "application/json") + ";charset=utf-8", out);
    }

    // ---------------------------------------------------------------- map look-ups

    /**
     * GET /v3/place/text (keywords, city): the first place, airport or hotel of the city whose name holds
     * the keyword. GET /v3/geocode/geo (address): the centre of the named city. Locations are "lng,lat".
     */
    public void places(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        // The key parameter is never read, so every request is answered; Amap answers a missing or
        // invalid key with status "0" and an error info instead of results.
        BackendServer.form(ex.getRequestURI().getRawQuery(), q);
        String path = ex.getRequestURI().getPath(), list;
        List<JSONObject> found = new ArrayList<>();
        if (path.equals("/v3/place/text")) {
            list = "pois";
            String word = q.getOrDefault("keywords", "").trim(), city = city(q.get("city"));
            for (JSONObject p : pois)
                if (!word.isEmpty() && p.getString("name").contains(word) && (city.isEmpty() || city.equals(p.getString("cityname")))) {
                    found.add(p);
                    // Only the first matching entry is returned, so count is at most 1 here, while
                    // Amap's place text search returns a page of matches.
                    break;
                }
        } else if (path.equals("/v3/geocode/geo")) {
            list = "geocodes";
            String city = city(q.get("address"));
            // Only the bare city name, with a trailing 市 dropped, is looked up in the seed's city
            // centres, so a street address finds nothing; Amap geocodes full addresses down to
            // street level.
            JSONObject c = cities.getJSONObject(city);
            // The geocode entry carries the same keys as a place (name, type, cityname, location),
            // unlike Amap's geocodes, which carry address fields such as formatted_address,
            // province, city, adcode and level in place of name and type.
            if (c != null) found.add(poi(city, "城市", city, c.getDoubleValue("lat"), c.getDoubleValue("lng")));
        } else {
            BackendServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject res = put(new JSONObject(true), "status", "1", "info", "OK", "count", String.valueOf(found.size()), list, found);
        BackendServer.send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(res).getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject poi(String name, String type, String city, double lat, double lng) {
        return put(new JSONObject(true), "name", name, "type", type, "cityname", city, "location", String.format(Locale.ROOT, "%.6f,%.6f", lng, lat));
    }

    // ---------------------------------------------------------------- hotels and rooms

    /** POST /hotel/search: city, keyword, price band (shown prices), stars, brands, range, sort, paging. */
    private JSONObject search(JSONObject req) {
        List<LocalDate> nights = nights(req);
        if (nights == null) return fail(BAD_DATES);
        String city = city(req.getString("cityName"));
        if (city.isEmpty()) return fail("请选择城市");
        boolean anchored = req.getDoubleValue("latitude") != 0 && req.getDoubleValue("longitude") != 0;
        double lat = req.getDoubleValue("latitude"), lng = req.getDoubleValue("longitude");
        int range = req.getIntValue("range");    // metres around the sent position (FilterLocationView), 0 = no limit
        int minPrice = req.getIntValue("minPrice");
        int maxPrice = req.containsKey("maxPrice") ? req.getIntValue("maxPrice") : 99999;
        boolean priceFilter = minPrice > 0 || maxPrice < 99999;
        List<String> stars = words(req.getString("hotelStars"));
        List<String> brands = words(req.getString("brands"));
        String query = s(req, "queryText").trim();

        List<JSONObject> found = new ArrayList<>();
        for (JSONObject h : hotels) {
            if (!city(h.getString("cityName")).equals(city)) continue;
            if (!stars.isEmpty() && !stars.contains(String.valueOf(Math.max(2, h.getIntValue("hotelStar"))))) continue;
            if (!brands.isEmpty() && brands.stream().noneMatch(b -> b.equals(h.getString("brand")) || h.getString("hotelName").contains(b))) continue;
            double start = startingPrice(h, nights);
            if (priceFilter && (start <= 0 || shown(start) < minPrice || shown(start) > maxPrice)) continue;
            double distance = anchored ? metres(lat, lng, h.getDoubleValue("googleLat"), h.getDoubleValue("googleLon")) : 0;
            if (anchored && range > 0 && distance > range) continue;
            found.add(bean(h, start, distance));
        }
        // A keyword names a hotel, a brand, an airport or a street. When it names none of them but a
        // position was sent, it was a place the app looked up, and the list is ordered around it.
        if (!query.isEmpty()) {
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject b : found) if (matches(hotel(b.getString("hotelID")), query)) hits.add(b);
            if (!hits.isEmpty() || !anchored) found = hits;
        }
        Comparator<JSONObject> byPrice = Comparator.comparingDouble(b -> b.getDoubleValue("startingPrice") > 0 ? b.getDoubleValue("startingPrice") : Double.MAX_VALUE);
        int sort = req.getIntValue("sort");    // 0 as listed, 1 low price, 2 high price, 3 rating, 4 distance
        if (sort == 1) found.sort(byPrice);
        if (sort == 2) found.sort(Comparator.comparingDouble(b -> -b.getDoubleValue("startingPrice")));
        if (sort == 3) found.sort(Comparator.comparingDouble(b -> -b.getDoubleValue("avgScore")));
        if (sort == 4 && anchored) found.sort(Comparator.comparingDouble(b -> b.getDoubleValue("distance")));
        return withRule(ok(put(new JSONObject(true), "count", found.size(), "hotelList", page(found, req))));
    }

    /** POST /hotel/getAirportHotHotelByAirport: hotels serving one airport, nearest first. */
    private JSONObject airportHotels(JSONObject req) {
        List<LocalDate> nights = nights(req);
        if (nights == null) return fail(BAD_DATES);
        String airport = airport(req.getString("airportName"));
        List<JSONObject> found = new ArrayList<>();
        if (airport != null) {
            JSONObject a = airports.getJSONObject(airport);
            for (JSONObject h : hotels) {
                if (!h.getJSONArray("airports").contains(airport)) continue;
                found.add(bean(h, startingPrice(h, nights), metres(a.getDoubleValue("lat"), a.getDoubleValue("lng"),
                        h.getDoubleValue("googleLat"), h.getDoubleValue("googleLon"))));
            }
            found.sort(Comparator.comparingDouble(b -> b.getDoubleValue("distance")));
        }
        return put(withRule(ok(page(found, req))), "msg", airport == null ? "暂未开通该机场的酒店" : "");
    }

    /** getHotelByHotelID (own), getAirportHotHotelByHotelID (airport) and /hotel/detail (any source); no hotelID: price rule. */
    private JSONObject hotelDetail(JSONObject req, String kind) {
        String id = s(req, "hotelID");
        if (id.isEmpty()) return withRule(ok(null));
        JSONObject h = hotel(id);
        boolean third = h != null && "thirdParty".equals(h.getString("source"));
        if (h == null || (!kind.equals("any") && third) || (kind.equals("airport") && h.getJSONArray("airports").isEmpty()))
            return fail("酒店不存在");
        List<LocalDate> nights = nights(req);
        if (nights == null) return fail(BAD_DATES);
        JSONObject data = copy(h, "hotelID", "hotelName", "address", "avgScore", "hotelStar", "hotelStarName", "openDate",
                "mainImage", "description", "phone", "googleLat", "googleLon");
        return withRule(ok(put(data, "pictures", objects(h.getJSONArray("pictures"), "path"), "services",
                objects(h.getJSONArray("services"), "name"), "facilities", objects(h.getJSONArray("facilities"), "name"),
                "roomData", roomData(h, nights))));
    }

    /** POST /hotel/roomTypes: the rooms alone (third-party source and fallback). */
    private JSONObject roomTypes(JSONObject req) {
        JSONObject h = hotel(s(req, "hotelID"));
        if (h == null) return fail("酒店不存在");
        List<LocalDate> nights = nights(req);
        if (nights == null) return fail(BAD_DATES);
        JSONObject data = roomData(h, nights);
        return data.getJSONArray("rooms").isEmpty() ? fail("房型已售罄") : ok(data);
    }

    /** Re-reads a hotel's stock and prices for the dates; the answer tells how many rooms are bookable. */
    private JSONObject updateHotel(JSONObject req) {
        JSONObject h = hotel(s(req, "hotelID"));
        List<LocalDate> nights = nights(req);
        if (h == null || nights == null) return fail(h == null ? "酒店不存在" : BAD_DATES);
        int rooms = roomData(h, nights).getJSONArray("rooms").size();
        return put(ok(null), "msg", rooms > 0 ? "已更新" + rooms + "个房型" : "该日期暂无可订房型", "roomCount", rooms);
    }

    /** Same for the hotels of one airport: how many there are and how many have a room for the dates. */
    private JSONObject updateAirport(JSONObject req) {
        String airport = airport(req.getString("airportName"));
        List<LocalDate> nights = nights(req);
        if (airport == null || nights == null) return fail(airport == null ? "暂未开通该机场的酒店" : BAD_DATES);
        int count = 0, bookable = 0;
        for (JSONObject h : hotels) {
            if (!h.getJSONArray("airports").contains(airport)) continue;
            count++;
            if (startingPrice(h, nights) > 0) bookable++;
        }
        return put(ok(null), "msg", "已更新" + count + "家酒店，" + bookable + "家有房", "hotelCount", count, "bookableCount", bookable);
    }

    /** POST /hotel/checkStopAccept: dates must be bookable and outside the hotel's stop periods. */
    private JSONObject checkStopAccept(JSONObject req) {
        JSONObject h = hotel(s(req, "hotelId"));
        if (h == null) return fail("酒店不存在");
        List<LocalDate> nights = nights(req);
        if (nights == null || nights.get(0).isBefore(LocalDate.now())) return fail(BAD_DATES);
        String stop = stopMessage(h, nights);
        return stop == null ? ok(null) : fail(stop);
    }

    private JSONObject roomData(JSONObject h, List<LocalDate> nights) {
        JSONArray rooms = new JSONArray();
        for (JSONObject room : list(h.getJSONArray("rooms"))) {
            JSONArray ratePlans = new JSONArray();
            for (JSONObject p : list(room.getJSONArray("ratePlans"))) {
                JSONObject plan = ratePlan(p, nights);
                if (plan != null) ratePlans.add(plan);
            }
            if (ratePlans.isEmpty()) continue;
            JSONObject r = copy(room, "roomId", "roomName", "capacity", "floor", "bedType", "windowType", "useableArea");
            rooms.add(put(r, "pictures", objects(room.getJSONArray("pictures"), "path"),
                    "facilities", objects(room.getJSONArray("facilities"), "name"), "ratePlans", ratePlans));
        }
        return put(new JSONObject(), "rooms", rooms);
    }

    /** A rate plan for the stay with raw per-night prices and stock, or null when a night is sold out. */
    private JSONObject ratePlan(JSONObject p, List<LocalDate> nights) {
        StringBuilder prices = new StringBuilder(), stocks = new StringBuilder();
        for (LocalDate d : nights) {
            int left = stockLeft(p, d);
            if (left <= 0) return null;
            prices.append(prices.length() > 0 ? "|" : "").append(money(nightPrice(p, d)));
            stocks.append(stocks.length() > 0 ? "|" : "").append(left);
        }
        JSONObject plan = copy(p, "ratePlanId", "ratePlanName", "breakfast", "confirmType");
        JSONObject rule = put(new JSONObject(), "type", p.getIntValue("cancelType"), "desc", cancelDesc(p, nights.get(0)),
                "freeCancelLatestTime", freeCancelLatest(p, nights.get(0)));
        return put(plan, "averagePrice", averagePrice(p, nights), "pricePerDay", prices.toString(),
                "stockPerDay", stocks.toString(), "cancelRule", rule);
    }

    /** HotelBean keys of a list row; startingPrice is raw, the app applies the price rule. */
    private JSONObject bean(JSONObject h, double start, double distance) {
        JSONObject b = copy(h, "hotelID", "hotelName", "mainImage", "avgScore", "hotelStar", "hotelStarName",
                "googleLat", "googleLon", "address");
        return put(b, "startingPrice", start, "price", start, "distance", Math.round(distance), "discount", "",
                "services", objects(h.getJSONArray("services"), "name"), "facilities", objects(h.getJSONArray("facilities"), "name"));
    }

    private double startingPrice(JSONObject h, List<LocalDate> nights) {
        double min = 0;
        for (JSONObject room : list(h.getJSONArray("rooms")))
            for (JSONObject p : list(room.getJSONArray("ratePlans"))) {
                if (ratePlan(p, nights) == null) continue;
                double avg = averagePrice(p, nights);
                if (min == 0 || avg < min) min = avg;
            }
        return min;
    }

    private double nightPrice(JSONObject p, LocalDate d) {
        boolean weekend = d.getDayOfWeek() == DayOfWeek.FRIDAY || d.getDayOfWeek() == DayOfWeek.SATURDAY;
        return weekend && p.containsKey("weekendPrice") ? p.getDoubleValue("weekendPrice") : p.getDoubleValue("price");
    }

    private double averagePrice(JSONObject p, List<LocalDate> nights) {
        double sum = 0;
        for (LocalDate d : nights) sum += nightPrice(p, d);
        return Math.round(sum / nights.size() * 100) / 100.0;
    }

    private int stockLeft(JSONObject p, LocalDate d) {
        return p.getIntValue("stock") - booked.getOrDefault(p.getString("ratePlanId") + "|" + d, 0);
    }

    /** Shown price under the price rule: mode 0 multiplies (0 counts as 1), any other mode adds. */
    private double shown(double raw) {
        double multiple = seed.getDoubleValue("price_multiple") == 0 ? 1.0 : seed.getDoubleValue("price_multiple");
        return Math.ceil(seed.getIntValue("price_mode") == 0 ? raw * multiple : raw + seed.getDoubleValue("fixed_price"));
    }

    private String stopMessage(JSONObject h, List<LocalDate> nights) {
        for (JSONObject stop : list(h.getJSONArray("stopAccept"))) {    // days from today, so the seed never ages
            LocalDate from = LocalDate.now().plusDays(stop.getIntValue("fromDay")), to = LocalDate.now().plusDays(stop.getIntValue("toDay"));
            for (LocalDate d : nights)
                if (!d.isBefore(from) && !d.isAfter(to))
                    return "该酒店" + from + "至" + to + "停止接单，请选择其他日期";
        }
        return null;
    }

    private String freeCancelLatest(JSONObject p, LocalDate checkIn) {
        return p.getIntValue("cancelType") == 2 ? checkIn.minusDays(p.getIntValue("freeCancelDays")).atTime(18, 0).format(MINUTE) : "";
    }

    private String cancelDesc(JSONObject p, LocalDate checkIn) {
        return switch (p.getIntValue("cancelType")) {
            case 2 -> freeCancelLatest(p, checkIn) + "前可免费取消，逾期不可取消或修改";
            case 3 -> "入住前可申请取消，酒店将收取首晚房费作为违约金";
            default -> "订单确认后不可取消或修改，未入住将收取全部房费";
        };
    }

    // ---------------------------------------------------------------- orders

    /** POST /hotel/user/order_born/upload: a new unpaid order, or (customerOrderNo) paying an unpaid one again. */
    private JSONObject upload(JSONObject req) {
        String uid = s(req, "useruniqueid");
        if (uid.isEmpty() || server.userByUid(uid) == null) return code(401, "用户不存在，请重新登录");
        String paytype = s(req, "paytype");
        if (!paytype.equals("wxpay") && !paytype.equals("alipay")) return code(400, "不支持的支付方式");
        if (!s(req, "customerOrderNo").isEmpty()) {
            JSONObject o = orders.get(s(req, "customerOrderNo"));
            if (o == null || !uid.equals(o.getString("useruniqueid"))) return code(404, "订单不存在");
            expire(o);
            if (o.getIntValue("orderStatus") == 8) return code(400, "订单已取消，请重新预订");
            if (o.getIntValue("orderStatus") != 1 || o.getIntValue("localPayStatus") != 0) return code(400, "订单当前状态无需支付");
            return payReply(o, req);
        }
        JSONObject[] found = plans.get(s(req, "ratePlanID"));
        if (found == null || !found[0].getString("hotelID").equals(s(req, "hotelID"))) return code(404, "房型不存在或已下架");
        JSONObject h = found[0], room = found[1], p = found[2];
        List<LocalDate> nights = nights(req);
        if (nights == null || nights.get(0).isBefore(LocalDate.now())) return code(400, BAD_DATES);
        String stop = stopMessage(h, nights);
        if (stop != null) return code(400, stop);
        int rooms = req.getIntValue("roomNum");
        if (rooms < 1 || rooms > 10) return code(400, "房间数量无效");
        List<String> guests = new ArrayList<>();
        for (Object g : req.getJSONArray("guestNames") == null ? new JSONArray() : req.getJSONArray("guestNames"))
            if (g != null && !g.toString().trim().isEmpty()) guests.add(g.toString().trim());
        if (guests.isEmpty()) return code(400, "请填写入住人姓名");
        if (!s(req, "contactMobile").matches("1[3-9]\\d{9}")) return code(400, "请填写正确的联系电话");
        for (LocalDate d : nights) if (stockLeft(p, d) < rooms) return code(400, "房量不足，请减少间数或更换房型");
        double avg = averagePrice(p, nights);
        JSONObject coupon = null;
        double couponValue = 0;
        String couponId = s(req, "couponUniqueid");
        if (!couponId.isEmpty() && !couponId.equals("0")) {
            for (JSONObject c : coupons(uid)) if (couponId.equals(c.getString("couponUniqueId"))) coupon = c;
            String scene = coupon == null ? "" : s(coupon, "usageScenary"), expires = coupon == null ? "" : s(coupon, "expiredTime");
            if (coupon == null || coupon.getBooleanValue("used") || !(scene.equals("2") || scene.equalsIgnoreCase("hotel"))
                    || (!expires.isEmpty() && expires.compareTo(LocalDate.now().toString()) < 0)) return code(400, "优惠券不可用");
            couponValue = coupon.getDoubleValue("couponNum");
        }
        int amount = (int) Math.max(0, shown(avg) * nights.size() * rooms - couponValue);
        if (Math.abs(req.getIntValue("orderAmount") - amount) > 1) return code(400, "房价已变动，请返回重新预订");
        LocalDateTime now = LocalDateTime.now();
        JSONObject o = put(new JSONObject(true),
                "customerOrderNo", String.format("HT%s%03d", now.format(ORDER_NO), ++orderSeq % 1000), "useruniqueid", uid,
                "hotelId", h.getString("hotelID"), "hotelName", h.getString("hotelName"), "hotelAddress", h.getString("address"),
                "hotelImage", root(s(req, "base_url")) + "/park" + h.getString("mainImage"), "pictureUrl", s(req, "pictureUrl"),
                "ratePlanID", p.getString("ratePlanId"), "roomTypeName", room.getString("roomName"),
                "bedTypeName", room.getString("bedType"), "roomNum", String.valueOf(rooms), "numberOfRooms", rooms,
                "numberOfNights", nights.size(), "checkInDate", nights.get(0).toString(),
                "checkOutDate", nights.get(nights.size() - 1).plusDays(1).toString(), "guestNames", String.join("|", guests),
                "contactName", s(req, "contactName").isEmpty() ? guests.get(0) : s(req, "contactName"),
                "contactMobile", s(req, "contactMobile"), "contactPhone", s(req, "contactMobile"),
                "contactEmail", s(req, "contactEmail"), "arriveTime", s(req, "arriveTime"),
                "breakfastDesc", p.getString("breakfast"), "remark", s(req, "orderRemark"), "orderAmount", amount,
                "actualAmount", (int) (avg * nights.size() * rooms), "localPayableAmount", amount,
                "coupon", coupon == null ? "0" : "1", "couponPrice", (int) couponValue,
                "couponUniqueid", coupon == null ? "0" : couponId, "orderStatus", 1, "payStatus", 0, "localPayStatus", 0,
                "payTime", "", "payExpireTime", now.plusMinutes(PAY_MINUTES).format(TIME), "transactionNo", "",
                "refundAmount", 0, "refundSuccessTime", "", "createTime", now.format(TIME), "confirmationNumber", "",
                "unFinishedReason", "", "cancelPolicyType", p.getIntValue("cancelType"),
                "cancelDesc", cancelDesc(p, nights.get(0)), "freeCancelLatestTime", freeCancelLatest(p, nights.get(0)),
                "source", s(req, "source"));
        for (LocalDate d : nights) booked.merge(p.getString("ratePlanId") + "|" + d, rooms, Integer::sum);
        if (coupon != null) coupon.put("used", true);
        orders.put(o.getString("customerOrderNo"), o);
        return payReply(o, req);
    }

    /** Stores and returns the pay parameters the app hands to the Alipay or WeChat SDK. */
    private JSONObject payReply(JSONObject o, JSONObject req) {
        String paytype = s(req, "paytype"), no = o.getString("customerOrderNo"), appid = s(req, "appid");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        long ts = System.currentTimeMillis() / 1000;
        JSONObject pay;
        if (paytype.equals("wxpay")) {
            String prepay = "wx" + ts + no;
            // The sign is the upper-case MD5 of the six parameters in key order, with the fixed
            // partnerid stub-partner. WeChat Pay appends the merchant's API key as &key=... to
            // that string before hashing, so a real SDK or server would not accept this sign.
            pay = put(new JSONObject(true), "appid", appid, "partnerid", "stub-partner", "prepayid", prepay, "package", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", String.valueOf(ts), "sign", digest("MD5", "appid=" + appid + "&noncestr=" + nonce
                            + "&package=Sign=WXPay&partnerid=stub-partner&prepayid=" + prepay + "&timestamp=" + ts).toUpperCase());
        } else {
            JSONObject biz = put(new JSONObject(true), "out_trade_no", no,
                    "total_amount", String.format("%.2f", o.getDoubleValue("localPayableAmount")),
                    "subject", o.getString("hotelName") + " " + o.getString("roomTypeName"),
                    "product_code", "QUICK_MSECURITY_PAY", "timeout_express", PAY_MINUTES + "m");
            String content = "app_id=" + appid + "&biz_content=" + URLEncoder.encode(biz.toJSONString(), StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(LocalDateTime.now().format(TIME), StandardCharsets.UTF_8) + "&version=1.0";
            // The sign is a plain hex SHA-256 of the parameter string. With sign_type RSA2, Alipay
            // expects a base64 SHA256withRSA signature made with the merchant's private key and
            // URL-encoded in orderInfo, so the Alipay SDK would reject this order string.
            pay = put(new JSONObject(true), "orderInfo", content + "&sign=" + digest("SHA-256", content));
        }
        put(o, "paytype", paytype, "orderInfo", pay.toJSONString());
        return put(code(200, "下单成功"), "data", put(pay, "customerOrderNo", no));
    }

    /** POST /hotel/getOrderByUseruniqueid: HotelOrderBean rows, newest first, dates as epoch ms. */
    private JSONObject ordersOf(JSONObject req) {
        String uid = s(req, "useruniqueid");
        if (uid.isEmpty()) return fail("请先登录");
        JSONArray rows = new JSONArray();
        List<JSONObject> mine = new ArrayList<>(orders.values());
        Collections.reverse(mine);
        for (JSONObject o : mine) {
            if (!uid.equals(o.getString("useruniqueid"))) continue;
            expire(o);
            rows.add(put(copy(o, "customerOrderNo", "hotelId", "hotelName", "hotelAddress", "hotelImage", "pictureUrl",
                    "roomTypeName", "bedTypeName", "roomNum", "numberOfRooms", "orderStatus", "orderStatusText", "payStatus",
                    "localPayStatus", "orderAmount", "localPayableAmount", "payExpireTime", "cancelPolicyType", "guestNames",
                    "contactName", "contactPhone"),
                    "checkInDate", epochMs(o.getString("checkInDate")), "checkOutDate", epochMs(o.getString("checkOutDate"))));
        }
        return ok(rows);
    }

    /** POST /hotel/getOrderByCustomerOrderNo: every stored key, dates as yyyy-MM-dd. */
    private JSONObject orderDetail(JSONObject req) {
        JSONObject o = orders.get(s(req, "customerOrderNo"));
        if (o == null) return fail("暂无该订单详细信息");
        expire(o);
        JSONObject data = o.clone();
        data.remove("orderInfo");    // the stored pay payload stays on the server
        return ok(data);
    }

    /** Unpaid (0/1): cancelled at once. Paid (2/3): type 1 never; type 2 full refund until the free time; type 3 取消中. */
    private JSONObject cancel(JSONObject req) {
        JSONObject o = orders.get(s(req, "customerOrderNo"));
        if (o == null) return fail("订单不存在");
        expire(o);
        int status = o.getIntValue("orderStatus");
        if (status == 0 || status == 1) {
            close(o, "已取消");
            return ok(null);
        }
        if (status == 6) return fail("订单正在取消中，请耐心等待");
        if (status != 2 && status != 3) return fail(status == 8 ? "订单已取消" : "当前订单状态不可取消");
        int type = o.getIntValue("cancelPolicyType");
        if (type == 1) return fail("该订单为不可取消订单");
        if (type == 2) {
            String latest = o.getString("freeCancelLatestTime");
            if (!latest.isEmpty() && LocalDateTime.now().isAfter(LocalDateTime.parse(latest, MINUTE)))
                return fail("已超过免费取消时间（" + latest + "），订单不可取消");
            close(o, "已取消");
            put(o, "localPayStatus", 4, "refundAmount", o.getDoubleValue("localPayableAmount"), "refundSuccessTime", LocalDateTime.now().format(TIME));
            return ok(null);
        }
        put(o, "orderStatus", 6, "localPayStatus", 3);
        return ok(null);
    }

    /**
     * The payment notification: an unpaid order within its pay time becomes paid, confirmed at once
     * when its rate plan confirms instantly (confirmType 1), else waiting for the hotel. Nothing in
     * the app calls this; a test may.
     */
    public synchronized boolean paidHotel(String customerOrderNo) {
        JSONObject o = orders.get(customerOrderNo);
        if (o == null) return false;
        expire(o);
        if (o.getIntValue("orderStatus") != 1 || o.getIntValue("localPayStatus") != 0) return false;
        LocalDateTime now = LocalDateTime.now();
        put(o, "orderStatus", plans.get(o.getString("ratePlanID"))[2].getIntValue("confirmType") == 1 ? 3 : 2,
                "payStatus", 1, "localPayStatus", 1, "payTime", now.format(TIME),
                "transactionNo", now.format(ORDER_NO) + customerOrderNo.substring(customerOrderNo.length() - 3));
        return true;
    }

    /** An unpaid order past payExpireTime is cancelled, and its rooms and coupon are given back. */
    private void expire(JSONObject o) {
        if (o.getIntValue("orderStatus") == 1 && o.getIntValue("localPayStatus") == 0
                && LocalDateTime.now().isAfter(LocalDateTime.parse(o.getString("payExpireTime"), TIME)))
            close(o, "已取消(支付超时)");
    }

    private void close(JSONObject o, String text) {
        put(o, "orderStatus", 8, "orderStatusText", text);
        for (LocalDate d : nights(o)) booked.merge(o.getString("ratePlanID") + "|" + d, -o.getIntValue("numberOfRooms"), Integer::sum);
        if (!"0".equals(o.getString("couponUniqueid")))
            for (JSONObject c : coupons(o.getString("useruniqueid")))
                if (o.getString("couponUniqueid").equals(c.getString("couponUniqueId"))) c.put("used", false);
    }

    // ---------------------------------------------------------------- helpers

    private List<JSONObject> coupons(String uid) {
        List<JSONObject> list = server.couponsOf(uid);
        return list == null ? new ArrayList<>() : list;
    }

    private JSONObject hotel(String id) {
        for (JSONObject h : hotels) if (h.getString("hotelID").equals(id)) return h;
        return null;
    }

    /** The seed's airport whose name equals or contains the asked one, ignoring "国际" (首都机场, 北京首都国际机场). */
    private String airport(String name) {
        String n = name == null ? "" : name.replace("国际", "").trim();
        if (n.isEmpty()) return null;
        for (String a : airports.keySet()) if (a.equals(n)) return a;
        for (String a : airports.keySet()) if (a.contains(n) || n.contains(a)) return a;
        return null;
    }

    private boolean matches(JSONObject h, String q) {
        if (h.getString("hotelName").contains(q) || h.getString("address").contains(q) || s(h, "brand").contains(q)) return true;
        for (Object a : h.getJSONArray("airports")) if (a.toString().contains(q) || q.contains(a.toString())) return true;
        return false;
    }

    private static List<LocalDate> nights(JSONObject req) {
        return nights(req.getString("checkInDate"), req.getString("checkOutDate"));
    }

    /** Start and end dates to the list of nights; null when unreadable, empty or longer than 30 nights. */
    private static List<LocalDate> nights(String in, String out) {
        try {
            LocalDate from = LocalDate.parse(in.trim()), to = LocalDate.parse(out.trim());
            if (!to.isAfter(from) || to.isAfter(from.plusDays(30))) return null;
            List<LocalDate> list = new ArrayList<>();
            for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1)) list.add(d);
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    private static List<JSONObject> page(List<JSONObject> all, JSONObject req) {
        int size = req.getIntValue("pageSize") <= 0 ? 15 : Math.min(50, req.getIntValue("pageSize"));
        int from = (Math.max(1, req.getIntValue("pageIndex")) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static List<JSONObject> list(JSONArray a) {
        return a == null ? new ArrayList<>() : a.toJavaList(JSONObject.class);
    }

    /** ["a","b"] to [{key:"a"},{key:"b"}]. */
    private static JSONArray objects(JSONArray names, String key) {
        JSONArray out = new JSONArray();
        if (names != null) for (Object n : names) out.add(put(new JSONObject(), key, n));
        return out;
    }

    private static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        if (text != null) for (String w : text.split("[,，、|\\s]+")) if (!w.isEmpty()) out.add(w);
        return out;
    }

    private static String city(String name) {
        return name == null ? "" : name.trim().replaceAll("市$", "");
    }

    private static String s(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    private static long epochMs(String date) {
        return LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** scheme://host[:port] of the base URL the app sent. */
    private static String root(String baseUrl) {
        try {
            java.net.URL u = new java.net.URL(baseUrl);
            return u.getProtocol() + "://" + u.getHost() + (u.getPort() == -1 ? "" : ":" + u.getPort());
        } catch (Exception e) {
            return "";
        }
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the price rule the answers carry (an operator setting; hotels.json holds the start value). */
    public synchronized void priceRule(int mode, double multiple, double fixed) {
        put(seed, "price_mode", mode, "price_multiple", multiple, "fixed_price", fixed);
    }

    private JSONObject withRule(JSONObject res) {
        return put(res, "price_mode", seed.getIntValue("price_mode"), "price_multiple", seed.getDoubleValue("price_multiple"),
                "fixed_price", seed.getDoubleValue("fixed_price"));
    }

    private static JSONObject ok(Object data) {
        JSONObject res = put(new JSONObject(true), "success", true, "msg", "");
        return data == null ? res : put(res, "data", data);
    }

    private static JSONObject fail(String msg) {
        return put(new JSONObject(true), "success", false, "msg", msg);
    }

    /** Answers of order_born/upload: the app checks code (200 = ok) and reads msg. */
    private static JSONObject code(int code, String msg) {
        return put(new JSONObject(true), "code", code, "success", code == 200, "msg", msg);
    }

    private static JSONObject copy(JSONObject from, String... keys) {
        JSONObject to = new JSONObject(true);
        for (String k : keys) if (from.containsKey(k)) to.put(k, from.get(k));
        return to;
    }

    private static JSONObject put(JSONObject o, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }
}
