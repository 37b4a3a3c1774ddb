/*
 * Shows a destination passed in by the caller and lets the user hand it to an external navigation
 * app. onCreate reads the target coordinates and name from the intent extras into fields, and the
 * start-navigation button passes them, wrapped in a LocationNode, to MapToast.chooseMap along with
 * an inflated chooser layout. The activity adds itself to the AgentApplication activity list on
 * creation and removes itself on destroy. showPerDialog builds a blocking dialog that explains the
 * need for fine location access and then requests it.
 */
package com.wellevel.ytk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.wellevel.ytk.entity.LocationNode;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.MapToast;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends AppCompatActivity {

    /**
     * Destination taken from the "endLoc" extra; its latitude and longitude are copied into the
     * two double fields below for later use.
     */
    private LatLng endLoc;
    private Bundle extras;
    private String endLocName;
    private double endLocLatitute;
    private double endLocLongitude;
    private ArrayList<String> appBeanList = new ArrayList<String>();
    private boolean flag;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Paired with removeActivity in onDestroy so the application's activity list only holds
        // live screens.
        AgentApplication.getInstance().addActivity(this);

        flag = true;
        extras = getIntent().getExtras();
        // Precondition: the intent must carry extras with a LatLng under "endLoc", otherwise
        // reading latitude below throws NullPointerException.
        endLoc = (LatLng) extras.get("endLoc");
        endLocLatitute = endLoc.latitude;
        endLocLongitude = endLoc.longitude;
        // May be null if the caller left out "endLocName"; the value is passed on unchanged to the
        // LocationNode.
        endLocName = extras.getString("endLocName");


        ImageButton matype = findViewById(R.id.mapTypeBtn);
        matype.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        ImageButton locationBtn = findViewById(R.id.mylocation);
        locationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        {
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                Environment.getExternalStorageDirectory();
            }
        }

        Button startNav = findViewById(R.id.startnavi);
        startNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked button is handed on as the parent view for the chooser.
                showPopWindow(v);
            }
        });
    }

    /**
     * Inflates the chooser with a null root and attachToRoot false, so the view is standalone
     * until chooseMap places it.
     */
    private void showPopWindow(View parent) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // 引入窗口配置文件
        View popupWindow_view = inflater.inflate(R.layout.map_toast, null, false);
        View map_toast_gaodebt = popupWindow_view.findViewById(R.id.map_toast_gaodebt);
        View map_toast_baidubt = popupWindow_view.findViewById(R.id.map_toast_baidubt);
        View map_toast_tencentbt = popupWindow_view.findViewById(R.id.map_toast_tencentbt);
        View map_toast_inner_nav = popupWindow_view.findViewById(R.id.map_toast_inner_nav);
        View map_toast_hinttv = popupWindow_view.findViewById(R.id.map_toast_hinttv);
        // Turns on the three external-app choice buttons and the hint text.
        map_toast_gaodebt.setVisibility(View.VISIBLE);
        map_toast_baidubt.setVisibility(View.VISIBLE);
        map_toast_tencentbt.setVisibility(View.VISIBLE);
        map_toast_hinttv.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the in-app navigation entry takes up no space in the
        // chooser.
        map_toast_inner_nav.setVisibility(View.GONE);
        // The destination fields from onCreate travel to the chooser only through this
        // LocationNode.
        MapToast.chooseMap(this, popupWindow_view, parent, new LocationNode(endLocLatitute, endLocLongitude, endLocName));
    }

    private String getSdcardDir() {
        return null;
    }

    private void showPerDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.dialog_style_8, null);
        // setContentView is called after show() so it replaces the content AlertDialog installs
        // when it is first shown.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // Together with the hidden cancel button, this leaves the OK button as the only way to
        // close the dialog.
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView dialog_title = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(v -> {
            List<String> permissionList = new ArrayList<>();
            // Only a permission not yet granted is added, so nothing is asked for again once fine
            // location is held.
            if (ContextCompat.checkSelfPermission(MapActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            // Request code 1 identifies this request in the permission result callback.
            ActivityCompat.requestPermissions(MapActivity.this, permissions, 1);
            dialog.dismiss();
        });

        // 取消
        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);
        // 显示dialog的标题
        dialog_title.setText("权限使用提示");
        dialog_title.setTextColor(Color.RED);
        dialog_msg.setText("\t\t为了您用于地图导航，搜索手机是否有高德或百度地图, 且进行导航到停车场,请允许应用读取位置信息权限。");
        btnOK.setText("我已知晓");

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication app = AgentApplication.getInstance();
        // Null-checked here, whereas onCreate uses the instance directly.
        if (app != null) {
            app.removeActivity(this);
        }
    }
}
