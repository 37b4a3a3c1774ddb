package com.wellevel.ytk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellevel.ytk.entity.ParkOrder;
import com.wellevel.ytk.entity.User;

/**
 * 评论审核状态
 * <p>
 * The server's comment state "0" means "under review" (the value a new or edited comment is
 * submitted with). After a submit the app keeps a local mark per user and order, in the
 * SharedPreferences file "comment_review", until the server reports a final state.
 */
public class CommentReviewStateUtil {

    /** 服务端的审核中状态 */
    private static final String REVIEWING_STATE = "0";
    private static final String PREFS_NAME = "comment_review";

    /**
     * True only for the reviewing state "0"; null, empty and every other state are final.
     */
    public static boolean isReviewingState(String commentState) {
        return commentState != null && REVIEWING_STATE.equals(commentState.trim());
    }

    /**
     * The order's own user id, or the logged-in user's when the order has none.
     */
    public static String getUserId(Context context, ParkOrder order) {
        if (order != null && !TextUtils.isEmpty(order.getUseruniqueid())) {
            return order.getUseruniqueid();
        }
        if (context == null) {
            return "";
        }
        User user = SharedPreUtil.getUserInfo(context);
        return user == null || user.getUseruniqueid() == null ? "" : user.getUseruniqueid();
    }

    public static void markReviewing(Context context, String userId, String orderId) {
        if (context == null || TextUtils.isEmpty(orderId)) {
            return;
        }
        prefs(context).edit().putBoolean(key(userId, orderId), true).apply();
    }

    public static void clearReviewing(Context context, String userId, String orderId) {
        if (context == null || TextUtils.isEmpty(orderId)) {
            return;
        }
        prefs(context).edit().remove(key(userId, orderId)).apply();
    }

    public static boolean isOrderLocallyReviewing(Context context, String userId, String orderId) {
        if (context == null || TextUtils.isEmpty(orderId)) {
            return false;
        }
        return prefs(context).getBoolean(key(userId, orderId), false);
    }

    /**
     * Reviewing when the order is marked locally, or when it has a comment whose state
     * (commentState, else comment_state) is the reviewing state.
     */
    public static boolean isOrderReviewing(Context context, ParkOrder order) {
        if (order == null) {
            return false;
        }
        if (isOrderLocallyReviewing(context, getUserId(context, order), order.getOrderid())) {
            return true;
        }
        String state = order.getCommentState();
        if (TextUtils.isEmpty(state)) {
            state = order.getComment_state();
        }
        return "1".equals(order.getIsCommented()) && isReviewingState(state);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String key(String userId, String orderId) {
        return (userId == null ? "" : userId) + "_" + orderId;
    }
}
