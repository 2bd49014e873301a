/*
 * Shows a booked bus trip on an AMap map, filling the header texts from intent extras and
 * following the device with the map's my-location layer and a single-shot location client. A
 * bus-line search by line id then clears the map and draws the line's labelled stations and the
 * boarding-to-alighting section as a blue polyline. onCreate creates mLocationClient before init
 * runs, because init calls setUpMap, which configures and starts that client. LinesLatlng is a
 * separate signed HTTP request that draws station markers from server data. The click handler
 * opens a bus list, line details or a sign-out dialog.
 */
package com.cm.amap.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.amap.utils.AMapServicesUtil;
import com.cm.amap.utils.AMapUtil;
import com.cm.amap.utils.BusLineOverlay;
import com.cm.amap.utils.ToastUtil;
import com.cm.common.constants.Sort;
import com.cm.common.dialog.BaseDialog;
import com.cm.common.dialog.SignOutDialog;
import com.cm.common.ui.PhoneLoginActivity;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时定位
 */

public class MineAMapActivity extends AppCompatActivity implements View.OnClickListener, BusLineSearch.OnBusLineSearchListener  {

    /**
     * Taken once from mapView in init; every drawing call goes through it, so nothing can be drawn
     * before init has run.
     */
    private AMap aMap;
    private MapView mapView;
    private TextView tv_mine_amap_on_bus,tv_mine_amap_off_lines,tv_mine_amap_bus_list,tv_lines_lines_name,tv_mine_amap_time,tv_mine_amap_station,tv_mine_amap_exit;
    private ImageView img_mine_amap_address;
    private LinearLayout ll_mine_amap_back;
    private RelativeLayout rl_pasition_lines_info;
    MyLocationStyle myLocationStyle;
    private BaseDialog.OnFinishedListener onFinishedListener;
    /**
     * While true, each my-location change recentres the camera; it is set to false by the first
     * map touch or by the fixed-coordinate fallback, and nothing here sets it back.
     */
    private boolean followMove = true;
    private double lat,lon;
    /**
     * Filled from intent extras in onCreate; onlonlng holds the "lonlng" extra, which is parsed
     * into points when the route is drawn, and gaode_id is the line id passed to searchLine.
     */
    String id,line_name,off_station,on_station,traver_id,onlonlng,time,driving,gaode_id;//前台页面传递的路线名称
    /**
     * Default to 0 when the extras are missing, and are forwarded to SeelinesInfoActivity under
     * the keys on_indext and off_indext.
     */
    int on_dext,off_dext;//上车站点，下车站点
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    private BusLineQuery busLineQuery;
    private BusLineSearch busLineSearch;
    private BusLineResult busLineResult;
    /**
     * cityCode is read only by the follow-up BY_LINE_ID query in onBusLineSearched; searchLine
     * passes its own literal.
     */
    private String cityCode = "0351",searchName;
    /**
     * onLatlin and offLatlin are indexes into latLngs; they keep their previous value, 0 at first,
     * when no route point matches.
     */
    int on_indext,off_indext,offLatlin,onLatlin;
    private int currentpage = 0;// 当前公交查询结果页面,0代表第一页
    /**
     * Bus lines of the last accepted search result; every use reads only element 0.
     */
    private List<BusLineItem> lineItems = null;//查询路线List


    /**
     * Set only by gatLonPoint, and read by gatLines.
     */
    LatLonPoint onLatLonPoint,offLatLonPoint;//上车位置的经纬度，下车位置的经纬度
    List<LatLng> latLngs;
    Polyline polyline;
    /**
     * Direction coordinates of the first bus line, set by onBusLineSearched and read by gatLines.
     */
    private List<LatLonPoint> latlonPoint = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initlayout, because findViewById returns null
        // otherwise.
        setContentView(R.layout.mine_amap_activity);
        // Views must be bound before the setText calls below use them.
        initlayout();
        id = getIntent().getStringExtra("id");
        line_name = getIntent().getStringExtra("line_name");
        on_station = getIntent().getStringExtra("on_station");
        off_station = getIntent().getStringExtra("off_station");
        traver_id = getIntent().getStringExtra("traver_id");
        on_dext = getIntent().getIntExtra("on_dext",0);
        off_dext = getIntent().getIntExtra("off_dext",0);
        onlonlng = getIntent().getStringExtra("lonlng");
        time = getIntent().getStringExtra("time");
        driving = getIntent().getStringExtra("driving");
        gaode_id = getIntent().getStringExtra("gaode_id");
        // Header texts come straight from the extras; a missing string extra shows as "null"
        // inside the concatenated labels.
        tv_lines_lines_name.setText(line_name);
        tv_mine_amap_station.setText("距离"+on_station+"还有");
        tv_mine_amap_time.setText(time);
        tv_mine_amap_on_bus.setText("上车（"+on_station+"）");
        tv_mine_amap_off_lines.setText("下车（"+off_station+"）");

        /**
         * 初始化定位
         */
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        /**
         * 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
         */
        mapView.onCreate(savedInstanceState);

        /**
         * 初始化AMap对象
         */
        init();

    }

    /**
     * Binds the views and registers this activity as click listener on the five views that onClick
     * handles; the other TextViews only display text.
     */
    private void initlayout() {
        mapView = (MapView)findViewById(R.id.map);
        tv_mine_amap_bus_list = (TextView)findViewById(R.id.tv_mine_amap_bus_list);
        tv_mine_amap_bus_list.setOnClickListener(this);
        img_mine_amap_address = (ImageView)findViewById(R.id.img_mine_amap_address);
        img_mine_amap_address.setOnClickListener(this);
        tv_mine_amap_exit = (TextView)findViewById(R.id.tv_mine_amap_exit);
        tv_mine_amap_exit.setOnClickListener(this);
        ll_mine_amap_back = (LinearLayout)findViewById(R.id.ll_mine_amap_back);
        ll_mine_amap_back.setOnClickListener(this);
        rl_pasition_lines_info = (RelativeLayout)findViewById(R.id.rl_pasition_lines_info);
        rl_pasition_lines_info.setOnClickListener(this);
        tv_lines_lines_name = (TextView)findViewById(R.id.tv_lines_lines_name);
        tv_mine_amap_station = (TextView)findViewById(R.id.tv_mine_amap_station);
        tv_mine_amap_time = (TextView)findViewById(R.id.tv_mine_amap_time);
        tv_mine_amap_on_bus = (TextView)findViewById(R.id.tv_mine_amap_on_bus);
        tv_mine_amap_off_lines = (TextView)findViewById(R.id.tv_mine_amap_off_lines);
    }

    @Override

    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_mine_amap_back:
                finish();
                break;
            case R.id.tv_mine_amap_bus_list:
                // The line id travels under the key "line_id" here but under "id" to
                // SeelinesInfoActivity.
                Intent its = new Intent(this, BusListActivity.class);
                its.putExtra("line_id", id);
                its.putExtra("on_station",on_station);
                its.putExtra("off_station",off_station);
                startActivity(its);
                break;
            case R.id.img_mine_amap_address:
                // Reruns setUpMap, which zooms to 14 again and starts a new single-shot location
                // fix.
                setUpMap();
                break;
            case R.id.rl_pasition_lines_info:
                Intent it = new Intent(this,SeelinesInfoActivity.class);
                it.putExtra("id",id);
                it.putExtra("on_station",on_station);
                it.putExtra("on_indext",on_dext);
                it.putExtra("off_indext",off_dext);
                it.putExtra("driving",driving);
                it.putExtra("time",time);
                startActivity(it);
                break;
            case R.id.tv_mine_amap_exit:
                // onFinishedListener is never assigned in this class, so the dialog receives null.
                SignOutDialog dialog = new SignOutDialog(MineAMapActivity.this,traver_id,onFinishedListener);
                dialog.show();
                break;
        }

    }

    /**
     * Builds a signed GET request for a line's coordinates: each list entry is a key glued to its
     * value with no separator, Sort.GetSign derives the signature from the list, and the same
     * timestamp goes into both the list and the URL.
     */
    public void LinesLatlng(String id){
        List<String> list = new ArrayList<>();
        list.add("id"+ CommonCache.getLoginInfo(MineAMapActivity.this).id);
        list.add("token"+ CommonCache.getLoginInfo(MineAMapActivity.this).token);
        list.add("lines_id"+ id);
        String timestamp = Sort.UrlTime();
        list.add("timestamp"+ timestamp);
        String sign = Sort.GetSign(list);
        // A new request queue is created on each call.
        RequestQueue mQueue = Volley.newRequestQueue(this);
        String url = "https://www.transit.example/App/getLinesLatlon.shtml?timestamp="+timestamp+"&sign="+sign+"&id="+ CommonCache.getLoginInfo(MineAMapActivity.this).id+"&token="+ CommonCache.getLoginInfo(MineAMapActivity.this).token+"&lines_id="+id;
        // Volley delivers both callbacks on the main thread, so they draw on aMap directly.
        StringRequest stringRequest = new StringRequest(url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("根据后台返回结果画点画线", response);
                        try {
                            JSONObject obj = new JSONObject(response.toString());
                            int code = obj.getInt("code");
                            // Code 1000 clears the "account" preferences and sends the user to
                            // PhoneLoginActivity, closing this screen.
                            if (obj.getInt("code") == 1000) {
                                SharedPreferences.Editor editor = getSharedPreferences("account", Context.MODE_PRIVATE).edit();
                                editor.clear();
                                // commit writes synchronously, so the preferences are already
                                // empty when the login screen starts.
                                editor.commit();
                                Intent it = new Intent(MineAMapActivity.this, PhoneLoginActivity.class);
                                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(it);
                                MineAMapActivity.this.finish();
                            } else if (code == 1) {
                                // Drawing happens only if the raw text contains "lines_latlon";
                                // data must then hold station_latlon, station_name and
                                // onlines_latlon, or getString throws a JSONException that the
                                // catch below logs.
                                if (response.toString().contains("lines_latlon")){
                                    JSONObject jo = obj.getJSONObject("data");
                                    setUpMap();
                                    List<LatLng> listPoint = AMapUtil.list(jo.getString("station_latlon"));
                                    // Names are matched to points by position, so there must be at
                                    // least as many names as points; for example, three points
                                    // with "A,B" throw ArrayIndexOutOfBoundsException at i = 2,
                                    // which is not caught.
                                    String[] arr = jo.getString("station_name").split(",");
                                    for(int i = 0;i<listPoint.size();i++){
                                        // Each station gets two markers: the bus icon and a
                                        // separate name label drawn by getpoint.
                                        aMap.addMarker(new MarkerOptions().position(listPoint.get(i)).icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_bus2)));
                                        getpoint(listPoint.get(i),arr[i]);
                                    }
                                    List<LatLng> listOnlines = AMapUtil.list(jo.getString("onlines_latlon"));
                                    // Only this list is null-checked; the station list above is
                                    // used without a check.
                                    if(listOnlines!=null){
                                        for(int i = 0;i<listOnlines.size();i++){
                                            aMap.addMarker(new MarkerOptions().position(listOnlines.get(i)).icon(BitmapDescriptorFactory.fromResource(R.drawable.on_lines)));
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest);
    }



    /**
     * Gets the map once, hides the zoom buttons, starts location through setUpMap, installs the
     * follow and touch listeners, and finally starts the asynchronous bus-line search.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        setUpMap();
        /**
         * 地图监听回调
         */
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                //定位到地图中心点
                if (followMove) {
                    // Recentres without changing zoom, so the zoom set in setUpMap is kept.
                    LatLng newLatlng = new LatLng(location.getLatitude(), location.getLongitude());
                    aMap.animateCamera(CameraUpdateFactory.newLatLng(newLatlng));
                }
            }
        });

        // Any touch, including a plain tap, stops following for the rest of the activity's life.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (followMove) {
                    followMove = false;
                }
            }
        });

        // If the gaode_id extra is missing, the query is built with a null id.
        searchLine(gaode_id);

    }

    /**
     * Creates a fresh location style and client options on every call, applies the style, enables
     * the my-location layer, resets zoom to 14 and starts a location fix on the shared client.
     */
    private void setUpMap(){
        //设置定位参数
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei3));
        myLocationStyle.showMyLocation(true);
        // Stroke and fill use the same colour resource, so the accuracy circle's border does not
        // stand out from its fill.
        myLocationStyle.strokeColor(getResources().getColor(R.color.bg_color));
        myLocationStyle.radiusFillColor(getResources().getColor(R.color.bg_color));

        myLocationStyle.strokeWidth(1f);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        // Zoom is reset to 14 on every call, whether from init or from the locate button.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));

        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    protected void onResume() {
        // Each lifecycle callback is forwarded to mapView, which the map view requires.
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        // Releases the location client after the map view; it was created in onCreate, so it is
        // not null here.
        mLocationClient.onDestroy();
    }

    /**
     * 定位监听
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // Null results are ignored, and a non-zero error code is only logged.
            if (null != loc) {
                //解析定位结果
                if (loc.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    loc.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    // Most getters in this block have their results discarded; only the city code,
                    // latitude and longitude are used below.
                    loc.getLatitude();//获取纬度
                    loc.getLongitude();//获取经度
                    loc.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(loc.getTime());
                    df.format(date);//定位时间
                    loc.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位才可能获取到
                    loc.getCountry();//国家信息
                    loc.getProvince();//省信息
                    loc.getCity();//城市信息
                    loc.getDistrict();//城区信息
                    loc.getStreet();//街道信息
                    loc.getStreetNum();//街道门牌号信息
                    loc.getCityCode();//城市编码
                    loc.getAdCode();//地区编码
                    loc.getAoiName();//获取当前定位点的AOI信息
                    // A fix whose city code is "0354" only stores and logs its coordinates; any
                    // other code falls back to fixed coordinates, draws a marker there and moves
                    // the camera to it.
                    if(loc.getCityCode().equals("0354")){
                        lat = loc.getLatitude();
                        lon = loc.getLongitude();
                        Log.v("pcw","lat : "+lat+" lon : "+lon);
                        Log.v("pcw","城市编码"+loc.getCityCode()+"Country : "+loc.getCountry()+" province : "+loc.getProvince()
                                +" City : "+loc.getCity()+" District : "+loc.getDistrict());
                    }else{
                        // Fixed fallback coordinates used whenever the city code does not match.
                        lat = 37.026944;
                        lon = 111.916711;
                        LatLng myLocation = new LatLng(lat,lon);
                        aMap.addMarker(new MarkerOptions().position(myLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei3)));
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(myLocation));
                        // Stops following so that later my-location updates do not pull the camera
                        // away from the fallback marker.
                        followMove = false;
                    }

                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + loc.getErrorCode() + ", errInfo:"
                            + loc.getErrorInfo());
                }
            }
        }
    };

    /**
     * 开始搜索公交路线
     */
    public void searchLine(String id) {
        // Starts from page 0 with up to 10 results per page and searches by line id; the result
        // arrives asynchronously in onBusLineSearched.
        currentpage = 0;
        busLineQuery = new BusLineQuery(id, BusLineQuery.SearchType.BY_LINE_ID, "0351");
        busLineQuery.setPageSize(10);// 设置每页返回多少条数据
        busLineQuery.setPageNumber(currentpage);// 设置查询第几页

        // The new query replaces the field, which the callback compares against, so results of any
        // earlier query are discarded.
        busLineSearch = new BusLineSearch(this, busLineQuery);
        busLineSearch.setOnBusLineSearchListener(this);// 设置数据返回的监听器
        busLineSearch.searchBusLineAsyn();// 开始搜索
    }

    @Override
    public void onBusLineSearched(BusLineResult busLineResult, int rCode) {
        // Handles both the first result and the follow-up query; a non-success code shows an error
        // toast.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {

            // The result is used only if its query equals the current busLineQuery; any other
            // result shows the "no data" toast.
            if (busLineResult != null && busLineResult.getQuery() != null
                    && busLineResult.getQuery().equals(busLineQuery)) {
                // For a name search, takes the first line's id and issues a follow-up BY_LINE_ID
                // query; reassigning busLineQuery lets that result pass the equality check above.
                if (busLineResult.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_NAME) {


                    if (busLineResult.getPageCount() > 0
                            && busLineResult.getBusLines() != null
                            && busLineResult.getBusLines().size() > 0) {

                        this.busLineResult = busLineResult;

                        lineItems = busLineResult.getBusLines();
                        String lineId = lineItems.get(0).getBusLineId();
                        busLineQuery = new BusLineQuery(
                                lineId, BusLineQuery.SearchType.BY_LINE_ID, cityCode);

                        // This local search shadows the busLineSearch field, which keeps the
                        // previous search.
                        BusLineSearch busLineSearch = new BusLineSearch(this,
                                busLineQuery);
                        busLineSearch.setOnBusLineSearchListener(this);
                        // 开始搜索
                        busLineSearch.searchBusLineAsyn();
                    }
                }else if (busLineResult.getQuery().getCategory()== BusLineQuery.SearchType.BY_LINE_ID
                        && busLineResult.getBusLines().size() > 0){
                    // Clearing removes every marker and polyline drawn so far, including those
                    // from LinesLatlng, before the stations are redrawn.
                    aMap.clear();
                    this.busLineResult = busLineResult;
                    lineItems = this.busLineResult.getBusLines();
                    // Only the first line of the result is used; a result with no line draws
                    // nothing.
                    for(int i = 0;i<lineItems.get(0).getBusStations().size();i++){
                        LatLonPoint latLonPoint = lineItems.get(0).getBusStations().get(i).getLatLonPoint();
                        LatLng stationLatLng = new LatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude());
                        // Each station label is a freshly inflated view rendered to a bitmap and
                        // placed as a marker at the station.
                        View view = View.inflate(this,R.layout.view_map,null);
                        TextView tv_station = (TextView)view.findViewById(R.id.tv_station);
                        tv_station.setText(lineItems.get(0).getBusStations().get(i).getBusStationName());
                        Bitmap bitmap = ShowMapActivity.convertViewToBitmap(view);
                        drawMarkerOnMap(stationLatLng,bitmap);
                    }
                    BusLineOverlay busLineOverlay = new BusLineOverlay(this, aMap,
                            lineItems.get(0));
                    busLineOverlay.removeFromMap();
                    busLineOverlay.addToMapGray();

                    busLineOverlay.zoomToSpan();
                    // The line's direction coordinates are converted to LatLng so their string
                    // forms can be compared with the parsed "lonlng" points.
                    latlonPoint = lineItems.get(0).getDirectionsCoordinates();


                    latLngs = AMapServicesUtil.convertArrList(latlonPoint) ;
                    List<LatLng> onListLatlng = AMapUtil.list(onlonlng);
                    // The first parsed point is matched by exact string equality and the last by
                    // endsWith, and later matches overwrite earlier ones. For example, with route
                    // points P0 to P3, a first point equal to P1 and a last point equal to P3,
                    // onLatlin is 1 and offLatlin is 3.
                    for(int i = 0;i<latLngs.size();i++){
                        if(onListLatlng.get(0).toString().equals(latLngs.get(i).toString())){
                            onLatlin = i;
                        }
                        if(onListLatlng.get(onListLatlng.size()-1).toString().endsWith(latLngs.get(i).toString())){
                            offLatlin = i;
                        }
                    }
                    List<LatLng> onlinesLatlng = new ArrayList<LatLng>();
                    // The range is half-open, so the end point is not drawn; in the example above
                    // only P1 and P2 are added, and the list stays empty when onLatlin is not
                    // below offLatlin.
                    for(int i = onLatlin;i<offLatlin;i++){
                        onlinesLatlng.add(latLngs.get(i));
                    }
                    // Draws the ridden section as a 15-wide, fully opaque blue line over the gray
                    // line overlay.
                    aMap.addPolyline(new PolylineOptions().addAll(onlinesLatlng).width(15).color(Color.argb(255, 0, 160, 238)));
                }

            } else {
                ToastUtil.show(MineAMapActivity.this,
                        "对不起，没有搜索到相关数据！");
            }
        } else {
            ToastUtil.showerror(this, rCode);
        }
    }

    /**
     * Finds the route indexes of onLatLonPoint and offLatLonPoint by equals, keeping the last
     * match of each, then draws the half-open range between them as a 13-wide blue polyline.
     * latlonPoint and both points must already be set.
     */
    private void gatLines(){
        for(int i = 0;i<latlonPoint.size();i++){
            if(onLatLonPoint.equals(latlonPoint.get(i))){
                on_indext = i;
            }
            if(offLatLonPoint.equals(latlonPoint.get(i))){
                off_indext = i;
            }
        }
        List<LatLonPoint> lp = new ArrayList<LatLonPoint>();
        for(int i = on_indext;i<off_indext;i++){
            lp.add(latlonPoint.get(i));
        }
        List<LatLng> latlngs = new ArrayList<>();
        for(int i = 0;i<lp.size();i++){
            latlngs.add(new LatLng (lp.get(i).getLatitude(),lp.get(i).getLongitude()));
        }
        aMap.addPolyline(new PolylineOptions().addAll(latlngs).width(13).color(Color.argb(255, 0, 160, 238)));
    }


    /**
     * Scans the first bus line's stations for exact name matches with on_station and off_station,
     * storing each matched point and adding a start or end marker; with duplicate names, each
     * match adds a marker and the last one keeps the stored point.
     */
    private void gatLonPoint(){
        for(int i =0;i<lineItems.get(0).getBusStations().size();i++){
            if(on_station.equals(lineItems.get(0).getBusStations().get(i).getBusStationName())){
                onLatLonPoint = lineItems.get(0).getBusStations().get(i).getLatLonPoint();
                aMap.addMarker(new MarkerOptions().position(new LatLng (onLatLonPoint.getLatitude(),onLatLonPoint.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start)));

            }
            if(off_station.equals(lineItems.get(0).getBusStations().get(i).getBusStationName())){
                offLatLonPoint = lineItems.get(0).getBusStations().get(i).getLatLonPoint();
                aMap.addMarker(new MarkerOptions().position(new LatLng (offLatLonPoint.getLatitude(),offLatLonPoint.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end)));
            }
        }
    }

    /**
     * Renders the station name into the view_map layout and places the resulting bitmap as a
     * marker at the point.
     */
    public  void getpoint(LatLng point,String station) {
        View view = View.inflate(this,R.layout.view_map,null);
        TextView tv_station = (TextView)view.findViewById(R.id.tv_station);
        tv_station.setText(station);
        Bitmap bitmap = ShowMapActivity.convertViewToBitmap(view);
        drawMarkerOnMap(point,bitmap);
    }

    /**
     * View转bitmap
     *
     * @param view
     * @return
     */
    public static Bitmap convertViewToBitmap(View view) {
        // Measuring with UNSPECIFIED lets the view take its natural size, and layout applies that
        // size, because the drawing cache of an unlaid-out view has no size. The calls in this
        // class use ShowMapActivity.convertViewToBitmap rather than this method.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The returned bitmap belongs to the view's drawing cache.
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * Returns null and adds nothing when the map or the point is null. An x anchor of -0.05 places
     * the image's left edge slightly right of the point, and a y anchor of 0.5 centres it
     * vertically.
     */
    private Marker drawMarkerOnMap(final LatLng point, final Bitmap markerIcon) {
        if (null != aMap && null != point) {
            return aMap.addMarker(new MarkerOptions()
                    .anchor(-0.05f, 0.5f)// 根据view的大小来设置偏移距离
                    .position(point)
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(markerIcon)));
        }
        return null;
    }

}
