/*
 * Shows the hotel orders tab: the back icon sends the host activity to tab 0, and one second after
 * the view is built either the order list or the empty-state layout is made visible, depending on
 * an order count. The count is the local constant 0, so the empty layout is what appears. The
 * delayed task is posted to the main looper, so it may change views directly.
 */
package com.wellevel.ytk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevel.ytk.HotelMainActivity;
import com.wellevel.ytk.R;

/**
 * 酒店版 - 订单页面 Fragment
 * 功能：加载酒店订单 UI，并根据订单数量切换列表与空状态
 */
public class HotelOrderFragment extends Fragment {

    private View mView;
    private ImageView tvBack;
    private RecyclerView rvOrders;
    private LinearLayout layoutEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载订单 XML 布局
        mView = inflater.inflate(R.layout.activity_hotel_order, container, false);

        initViews();
        initClickEvents();
        // Must follow initViews, because the delayed task sets the visibility of the views found
        // there.
        fetchOrderDataFromBackend(); // 调用获取订单数据的方法

        return mView;
    }

    private void initViews() {
        tvBack = mView.findViewById(R.id.tv_order_back);
        // The list gets its layout manager here, but no adapter is set in this class.
        rvOrders = mView.findViewById(R.id.rv_hotel_list);
        layoutEmpty = mView.findViewById(R.id.ll_empty_order);

        // 初始化 RecyclerView，这里先设置一个简单的线性布局
        rvOrders.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void initClickEvents() {
        // 点击返回按钮，通知外层的 HotelMainActivity 切换到第一个标签
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通过强制类型转换找到宿主 Activity 并调用切换方法
                if (getActivity() instanceof HotelMainActivity) {
                    ((HotelMainActivity) getActivity()).setTabSelection(0);
                }
            }
        });
    }

    /**
     * 模拟获取酒店订单数据
     */
    private void fetchOrderDataFromBackend() {
        // 模拟异步请求结束后的处理逻辑
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // 模拟数据：订单数量为 0
                int orderCount = 0;

                // Exactly one of the two views ends up visible. With a count of 0 the else branch
                // runs, hiding the RecyclerView and showing the empty layout.
                if (orderCount > 0) {
                    // 有数据，显示列表，隐藏空状态
                    layoutEmpty.setVisibility(View.GONE);
                    rvOrders.setVisibility(View.VISIBLE);
                } else {
                    // 没有数据，显示空状态，隐藏列表
                    layoutEmpty.setVisibility(View.VISIBLE);
                    // GONE rather than INVISIBLE, so the hidden list takes no space next to the
                    // empty layout.
                    rvOrders.setVisibility(View.GONE);
                }
            }
        }, 1000); // 延迟 1 秒模拟请求耗时
    }
}
