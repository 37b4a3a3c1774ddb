/*
 * Cleans and enriches a list of hotel entries in place before display.
 * processAndCalculateHotelList walks the list with an iterator and removes null entries and
 * entries whose main image fails isValidImageUrl. It then rewrites image URLs, fills distance or
 * address text, merges service and facility names through parseAndAppendServices, supplies a
 * default score and star text, and adjusts the starting price. The other public methods are static
 * helpers that can also be called on their own. Callers see every change through the same list and
 * bean objects they passed in.
 */
package com.wellevel.ytk.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.entity.HotelBean;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 酒店数据处理工具类
 */
public class HotelDataHelper {

    /**
     * 对酒店列表统一做过滤、解析与价格计算
     * @param rawList         后台传回的原始酒店列表
     * @param mode            0 代表乘数模式，其他值代表常数模式
     * @param multiple        乘数值
     * @param fPrice          常数的补差值
     * @param isComplexJson   true处理后台复杂的业态和地址字段串联，false仅作简单距离格式化拼接
     * @param baseUrl         用于自动补参拼接图片域名前置的主地址字符串
     */
    public static void processAndCalculateHotelList(List<HotelBean> rawList,
                                                    int mode,
                                                    double multiple,
                                                    double fPrice,
                                                    boolean isComplexJson,
                                                    String baseUrl) {
        // A null or empty list is left untouched.
        if (rawList == null || rawList.isEmpty()) return;

        // Removal goes through the iterator so entries can be dropped mid-loop without a
        // ConcurrentModificationException.
        Iterator<HotelBean> iterator = rawList.iterator();
        while (iterator.hasNext()) {
            HotelBean bean = iterator.next();

            // 1. 过滤非法空实体
            if (bean == null) {
                iterator.remove();
                continue;
            }

            // ==========================================================
            // 2. 图片路径校验拦截：根据后缀删除无图、废图及非常规格式图片
            // ==========================================================
            String img = bean.getMainImage();
            if (!isValidImageUrl(img)) {
                // 拦截：如果图片为空或者不是 jpg/jpeg/png 格式，舍去该数据
                iterator.remove();
                continue;
            }

            // 统一路由补全域名获取 HTTPS 安全的图片路径
            if (!img.startsWith("http")) {
                // A relative path gets the protocol, host and any explicit port of baseUrl, then
                // "/park", then the path with a leading slash added if it lacks one. If baseUrl
                // cannot be parsed, the image is left unchanged and the entry is kept.
                try {
                    URL url = new URL(baseUrl);
                    String domain = url.getProtocol() + "://" + url.getHost();
                    if (url.getPort() != -1) domain += ":" + url.getPort();
                    if (!img.startsWith("/")) img = "/" + img;
                    bean.setMainImage(domain + "/park" + img);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (img.startsWith("http://")) {
                bean.setMainImage(img.replaceFirst("(?i)^http://", "https://"));
            }

            // 3. 地址综合规范处理、服务/设施串联转换
            if (isComplexJson) {
                // In this mode the distance text shows the address, or empty text when there is
                // none.
                String finalDistanceText = bean.getAddress() != null ? bean.getAddress() : "";
                bean.setDistanceText(finalDistanceText);

                // Services are appended before facilities, and parseAndAppendServices skips names
                // already present, so a name found in both appears only once.
                List<String> combinedServices = new ArrayList<>();
                parseAndAppendServices(bean.getServices(), combinedServices);
                parseAndAppendServices(bean.getFacilities(), combinedServices);
                bean.setLstServiceFacilities(combinedServices);
            } else {
                bean.setDistanceText(formatDistanceText(bean.getDistance()));
            }

            // 4. 保底默认值补充（例如评分为零、星级缺失时补齐）
            if (bean.getAvgScore() <= 0) {
                // A score of zero or below is replaced with 5.0.
                bean.setAvgScore(5.0);
            }
            if (bean.getStarText() == null || bean.getStarText().trim().isEmpty()) {
                // Only blank star text is filled: null codes give "未评级" and unrecognised codes
                // give empty text.
                bean.setStarText(getStarTextByCode(bean.getHotelStar()));
            }

            // Mode 0 multiplies and any other mode adds fPrice, and both round up to a whole
            // number. For example, 123.4 with multiple 1.1 gives ceil(135.74) = 136, and with
            // fPrice 20 gives ceil(143.4) = 144.
            double rawPrice = bean.getStartingPrice();
            if (rawPrice > 0) {
                double finalPrice;
                // 只有大于 0 的价格才参与价格计算
                if (mode == 0) {
                    finalPrice = Math.ceil(rawPrice * multiple);
                } else {
                    finalPrice = Math.ceil(rawPrice + fPrice);
                }
                bean.setStartingPrice(finalPrice);
            } else {
                bean.setStartingPrice(0.0); // 价格为 0 或负数时置 0
            }
        }
    }

    /**
     * 核心校验工具：判定图片链接是否满足 后缀为 jpg/jpeg/png 且不为 null / 空字符串
     */
    public static boolean isValidImageUrl(String imageUrl) {
        // Rejects null, blank text and the literal text "null" in any letter case.
        if (imageUrl == null || imageUrl.trim().isEmpty() || "null".equalsIgnoreCase(imageUrl)) {
            return false;
        }
        // Lowercasing lets ".JPG" or ".PNG" pass; only the very end of the string is checked.
        String lowerUrl = imageUrl.toLowerCase();
        // 图片后缀判定（适配常见常规图片格式）
        return lowerUrl.endsWith(".jpg") || lowerUrl.endsWith(".jpeg") || lowerUrl.endsWith(".png");
    }

    /**
     * Zero or negative distances give empty text. Values under 1000 are rounded to whole 米, and
     * larger ones are shown in 公里 with one decimal: 850.4 gives "850米" and 2340 gives "2.3公里".
     */
    private static String formatDistanceText(double distance) {
        if (distance <= 0) return "";
        return distance < 1000
                ? (int) Math.round(distance) + "米"
                : String.format(Locale.CHINA, "%.1f公里", distance / 1000.0);
    }

    /**
     * Accepts JSON (an array, or a single object wrapped into an array) or plain delimited text,
     * and appends trimmed, non-empty names not already in resultList. On a parse error the
     * exception is printed and any names added so far remain.
     */
    public static void parseAndAppendServices(String source, List<String> resultList) {
        if (source == null || source.trim().isEmpty() || "null".equals(source)) return;
        try {
            String text = source.trim();
            if ((text.startsWith("[") && text.endsWith("]")) ||
                    (text.startsWith("{") && text.endsWith("}"))) {
                JSONArray arr = text.startsWith("{") ? JSON.parseArray("[" + text + "]") : JSON.parseArray(text);
                if (arr != null) {
                    for (int i = 0; i < arr.size(); i++) {
                        Object element = arr.get(i);
                        if (element == null) continue;
                        String name;
                        if (element instanceof JSONObject) {
                            JSONObject obj = (JSONObject) element;
                            // For objects, the first non-empty value of name, serviceName,
                            // facilityName or label is used, and an object with none of these adds
                            // nothing; elements that are not objects use toString.
                            name = obj.getString("name");
                            if (name == null || name.isEmpty()) name = obj.getString("serviceName");
                            if (name == null || name.isEmpty()) name = obj.getString("facilityName");
                            if (name == null || name.isEmpty()) name = obj.getString("label");
                        } else {
                            name = element.toString();
                        }

                        if (name != null && !name.trim().isEmpty() && !resultList.contains(name.trim())) {
                            resultList.add(name.trim());
                        }
                    }
                }
            } else {
                // Plain text is split on runs of commas, "、", "|", "/" or whitespace, so "WiFi、停车场
                // / 早餐" gives three names.
                String[] parts = text.split("[,、|/\\s]+");
                for (String part : parts) {
                    if (part != null && !part.trim().isEmpty() && !resultList.contains(part.trim())) {
                        resultList.add(part.trim());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps "1" to "5" to Chinese star labels; null gives "未评级" and any other value gives empty
     * text.
     */
    public static String getStarTextByCode(String hotelStar) {
        if (hotelStar == null) return "未评级";
        switch (hotelStar) {
            case "1": return "一星级";
            case "2": return "二星级";
            case "3": return "三星级";
            case "4": return "四星级";
            case "5": return "五星级";
            default:  return "";
        }
    }
}
