/*
 * Runs the bus-travel map screen: it finds the user's position, draws bus stations and line routes
 * on the map, and offers three query tabs (line, bus list, destination) whose choices come back
 * from picker activities and are then handed to a detail screen. The active tab is held in the
 * field code, and the chosen line, bus list and destination are stored in fields by
 * onActivityResult. The start point is stored in on_point by the location listener, and the route
 * query reads it later. One Volley queue is created on first use and shared by four backend
 * requests; it is stopped in onDestroy. onCreate must bind views, create the location client and
 * call mapView.onCreate before init, because init fetches the map and setUpMap configures and
 * starts that client. The rest of the class wires a left drawer menu and a custom sliding drawer
 * whose open state disables several menu items.
 */
package com.cm.amap.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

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
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineQuery.SearchType;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusLineSearch.OnBusLineSearchListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.amap.utils.AMapUtil;
import com.cm.amap.utils.BusLineOverlay;
import com.cm.amap.utils.ToastUtil;
import com.cm.common.constants.Sort;
import com.cm.common.ui.CommonWebviewActivity;
import com.cm.common.ui.MineActivity;
import com.cm.common.ui.PhoneLoginActivity;
import com.cm.entity.BusList;
import com.cm.entity.Lines;
import com.cm.mine.ui.AboutUsActivity;
import com.cm.mine.ui.ContactServiceActivity;
import com.cm.mine.ui.HelpActivity;
import com.cm.mine.ui.ICRechargeActivity;
import com.cm.mine.ui.MessageActivity;
import com.cm.mine.ui.MineCollectActivity;
import com.cm.mine.ui.PersonalActivity;
import com.cm.mine.ui.PersonalInfoEditActivity;
import com.cm.selfview.CircleImageView;
import com.cm.selfview.MySlidingDrawer;
import com.cm.texi.ui.MineTexiActivity;
import com.cm.texi.ui.TexiOrderListActivity;
import com.cn.brisarex.cache.CommonCache;
import com.common.methods.image.AsynImageLoader;
import com.zalravan.traver.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the tabs, pickers and query button, and its own
 * listener for AMap bus-line search results, which it gets through searchLine.
 */
@SuppressLint("NewApi")
public class ShowMapActivity  extends AppCompatActivity implements
        OnClickListener ,OnBusLineSearchListener{
	private AMap aMap;
	private MapView mapView;
	private ImageView img_my_address;
	/**
	 * When true, each my-location change animates the camera to the new fix. Any touch on the map
	 * clears it, as does falling back to the default position outside the city. The my-address
	 * button sets it back to true.
	 */
	private boolean followMove = true;
	MyLocationStyle myLocationStyle;
	private TextView tv_lines_line;
	private TextView tv_bus_list_name;
	private TextView tv_place_name;
	private TextView tv_lines_position;
	private TextView tv_carlist_puery;
	private TextView tv_place_puery;
	private TextView tv_lines_puery;
	private TextView tv_puery;
	private ImageView img_my_collect;
	/**
	 * Created in onCreate before init runs, because setUpMap calls setLocationOption and
	 * startLocation on it. It is released in onDestroy.
	 */
	public AMapLocationClient mLocationClient =null;
	public AMapLocationClientOption mLocationOption = null;
	/**
	 * Written only by the location listener and only logged there; route queries use on_point
	 * instead.
	 */
	private double lat ;
	private double lon;
	/**
	 * Filled from the line picker result. The query button requires it to be non-null before it
	 * opens the line info screen.
	 */
	Lines line;
	BusList buslist;
	String place;
	String lonlng;
	/**
	 * Start point for the destination route query. It stays null until the location listener has
	 * handled a successful fix.
	 */
	LatLonPoint on_point ;
	/**
	 * Destination point read from the picker's "place_piont" extra. That key must match the one
	 * the picker writes.
	 */
	LatLonPoint place_point;
	private LinearLayout ll_carlist_puery;
	private LinearLayout ll_place_puery;
	private LinearLayout ll_lines_puery;
	private LinearLayout ll_pasition_puery;
	/**
	 * Created lazily by whichever request method runs first, so every method checks it for null
	 * before use.
	 */
	private RequestQueue mQueue;
	/**
	 * The order matters here. initlayout must find mapView before mapView.onCreate. The client
	 * must exist before init, whose setUpMap starts it. inits runs last because it also sends the
	 * trip and message checks.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_map_activity);
		this.initlayout();
		mLocationClient = new AMapLocationClient(this.getApplicationContext());
		mLocationClient.setLocationListener(mLocationListener);
		// The MapView must receive onCreate before init calls getMap on it.
		mapView.onCreate(savedInstanceState);
		init();
		inits();
	}
	/**
	 * Binds the query panel views and registers this activity as their click listener. The lines
	 * tab is drawn in the active colour to match the initial code value of 1.
	 */
	private void initlayout() {
		mapView = (MapView) this.findViewById(R.id.map);
		img_my_address = (ImageView) this.findViewById(R.id.img_my_address);
		img_my_address.setOnClickListener(this);
		img_my_collect = (ImageView) this.findViewById(R.id.img_my_collect);
		img_my_collect.setOnClickListener(this);
		tv_puery = (TextView) this.findViewById(R.id.tv_puery);
		tv_puery.setOnClickListener(this);
		tv_lines_puery = (TextView) this.findViewById(R.id.tv_lines_puery);
		tv_lines_puery.setTextColor(ShowMapActivity.this.getResources().getColor(R.color.c_333333));
		tv_lines_puery.setOnClickListener(this);
		tv_place_puery = (TextView) this.findViewById(R.id.tv_place_puery);
		tv_place_puery.setOnClickListener(this);
		tv_carlist_puery = (TextView) this.findViewById(R.id.tv_carlist_puery);
		tv_carlist_puery.setOnClickListener(this);
		ll_pasition_puery = (LinearLayout) this.findViewById(R.id.ll_pasition_puery);
		tv_lines_position= (TextView) this.findViewById(R.id.tv_lines_position);
		tv_lines_position.setOnClickListener(this);
		ll_lines_puery = (LinearLayout) this.findViewById(R.id.ll_lines_puery);
		ll_lines_puery.setOnClickListener(this);
		ll_place_puery = (LinearLayout) this.findViewById(R.id.ll_place_puery);
		ll_place_puery.setOnClickListener(this);
		ll_carlist_puery = (LinearLayout) this.findViewById(R.id.ll_carlist_puery);
		ll_carlist_puery.setOnClickListener(this);
		tv_lines_line = (TextView) this.findViewById(R.id.tv_lines_line);
		tv_bus_list_name = (TextView) this.findViewById(R.id.tv_bus_list_name);
		tv_place_name = (TextView) this.findViewById(R.id.tv_place_name);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// Each picker uses its own request code, 1001 for lines, 1002 for bus lists and 1003
			// for places. onActivityResult switches on the same numbers.
			case R.id.ll_lines_puery: {
				Intent it =new Intent(this,SelectLinesActivity.class);
				startActivityForResult(it, 1001);
				break;
			}
			// Turns following back on and calls setUpMap again, which restyles the location layer,
			// resets the zoom to 14 and starts a new one-shot location.
			case R.id.img_my_address:
				followMove = true;
				setUpMap();
				break;
			case R.id.img_my_collect: {
				Intent itt = new Intent(this,MineCollectActivity.class);
				startActivity(itt);
				break;
			}
			// The three tab handlers share one pattern. They highlight their own label and grey
			// the other two, show only the picker row that belongs to them, relabel the query
			// button and set code. The lines tab keeps the position row visible and sets code to
			// 1.
			case R.id.tv_lines_puery:
				tv_lines_puery.setTextColor(ShowMapActivity.this.getResources().getColor(R.color.c_333333));
				tv_place_puery.setTextColor(ShowMapActivity.this.getResources().getColor(R.color.gray_activity_time));
				tv_carlist_puery.setTextColor(ShowMapActivity.this.getResources().getColor(R.color.gray_activity_time));
				ll_pasition_puery.setVisibility(View.VISIBLE);
				ll_lines_puery.setVisibility(View.VISIBLE);
				ll_place_puery.setVisibility(View.GONE);
				ll_carlist_puery.setVisibility(View.GONE);
				tv_puery.setText("查询线路");
				code=1;
				break;
			// The destination tab also shows the position row, because the current position label
			// becomes the route's start text. It sets code to 3.
			case R.id.tv_place_puery:
				tv_lines_puery.setTextColor(ShowMapActivity.this.getResources().getColor(R.color.gray_activity_time));
				tv_place_puery.setTextColor(ShowMapActivity.this.getResources().getColor(R.color.c_333333));
				tv_carlist_puery.setTextColor(ShowMapActivity.this.getResources().getColor(R.color.gray_activity_time));
				ll_pasition_puery.setVisibility(View.VISIBLE);
				ll_lines_puery.setVisibility(View.GONE);
				ll_place_puery.setVisibility(View.VISIBLE);
				ll_carlist_puery.setVisibility(View.GONE);
				tv_puery.setText("查询目的地");
				code=3;
				break;
			// The bus list tab hides the position row as well, because a bus list query needs no
			// start point. It sets code to 2.
			case R.id.tv_carlist_puery:
				tv_lines_puery.setTextColor(ShowMapActivity.this.getResources().getColor(R.color.gray_activity_time));
				tv_place_puery.setTextColor(ShowMapActivity.this.getResources().getColor(R.color.gray_activity_time));
				tv_carlist_puery.setTextColor(ShowMapActivity.this.getResources().getColor(R.color.c_333333));
				ll_pasition_puery.setVisibility(View.GONE);
				ll_lines_puery.setVisibility(View.GONE);
				ll_place_puery.setVisibility(View.GONE);
				ll_carlist_puery.setVisibility(View.VISIBLE);
				tv_puery.setText("查询车列表");
				code=2;
				break;
			case R.id.ll_place_puery: {
				Intent it3 =new Intent(this,SelectPlaceActivity.class);
				startActivityForResult(it3, 1003);
				break;
			}
			case R.id.ll_carlist_puery: {
				Intent it2 =new Intent(this,SelectBusLinesActivity.class);
				startActivityForResult(it2, 1002);
				break;
			}
			// The action depends on code. Each branch first checks whether the label still shows
			// its placeholder prompt, which means nothing has been picked yet, and then checks
			// that the picked object exists before it starts the detail screen.
			case R.id.tv_puery:
				if(code==1){
					if(tv_lines_line.getText().toString().equals("请输入公交线路")){
						Toast.makeText(this, "请输入公交线路", Toast.LENGTH_SHORT).show();
					}else if(line==null){
						Toast.makeText(this, "请选择公交线路", Toast.LENGTH_SHORT).show();
					}else{
						Intent it =new Intent(this,LinesInfoActivity.class);
						it.putExtra("lines", line);
						it.putExtra("lonlng", lonlng);
						startActivity(it);
					}
				}
				if(code==2){
					if(tv_bus_list_name.getText().toString().equals("请输入公交线路")){
						Toast.makeText(this, "请输入公交线路", Toast.LENGTH_SHORT).show();
					}else if(buslist==null){
						Toast.makeText(this, "请选择公交线路", Toast.LENGTH_SHORT).show();
					}else{
						Intent it =new Intent(this,BusListInfoActivity.class);
						it.putExtra("buslist", buslist);
						startActivity(it);
					}
				}
				if(code==3){
					if(tv_place_name.getText().toString().equals("请输入目的地")){
						Toast.makeText(this, "请输入目的地", Toast.LENGTH_SHORT).show();

					}else{
						// The route is built from the last located start point and the picked
						// destination point. It goes to ChooseLinesActivity as a parcelable extra,
						// with the start and end labels as text.
						RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
								on_point, place_point);
						if(place==null){
							Toast.makeText(this, "请输入目的地", Toast.LENGTH_SHORT).show();
						}else{
							Intent it =new Intent(this,ChooseLinesActivity.class);
							it.putExtra("fromAndTo", fromAndTo);
							it.putExtra("start_point", tv_lines_position.getText());
							it.putExtra("end_point", place);
							startActivity(it);
						}
					}
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Query mode: 1 for lines, 2 for bus list, 3 for destination. The tab click handlers set it,
	 * and the query button reads it.
	 */
	int code=1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			switch (requestCode) {
				case 1001:
//				    线路
					line = (Lines) data.getSerializableExtra("lines");
					// Clears every marker and overlay before the new line is drawn, including the
					// all-station markers from allLinesStation. The map then shows only the chosen
					// line.
					aMap.clear();
					// Two asynchronous draws start here and may finish in either order. The AMap
					// bus search draws the route and station labels in onBusLineSearched. The
					// backend request draws the station and on-line markers.
					searchLine(line.gaode_id);
					LinesLatlng(line.id+"");
					tv_lines_line.setText(line.lines_name);
					tv_lines_line.setTextColor(ShowMapActivity.this.getResources().getColor(R.color.c_333333));
					break;
				case 1002:
//				    车列表
					buslist = (BusList) data.getSerializableExtra("buslist");
					tv_bus_list_name.setText(buslist.bus_name);
					tv_bus_list_name.setTextColor(ShowMapActivity.this.getResources().getColor(R.color.c_333333));
					break;
				case 1003:
//				    目的地
					place = data.getStringExtra("place");
					tv_place_name.setText(place);
					// Stored together with the label so the route query has both the destination
					// name and its coordinates.
					place_point = data.getParcelableExtra("place_piont");
					tv_place_name.setTextColor(ShowMapActivity.this.getResources().getColor(R.color.c_333333));
					break;

				default:
					break;
			}
		}


	}
	// 定位
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.getUiSettings().setZoomControlsEnabled(false);
		setUpMap();
		// 设置定位监听
		aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
			@Override
			public void onMyLocationChange(Location location) {
				// 定位回调监听
				if(followMove) {
					// This only runs while followMove is true, so a user who has panned the map is
					// not pulled back by later fixes.
					LatLng newlating = new LatLng(location.getLatitude(), location.getLongitude());
					aMap.animateCamera(CameraUpdateFactory.newLatLng(newlating));
				}
			}
		});

		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent motionEvent) {
				// The first touch of any kind stops the camera from following. Only the my-address
				// button turns following back on.
				if(followMove) {
					followMove = false;
				}

			}
		});
		// Requested after the map is set up so the response can add markers to a non-null aMap.
		allLinesStation();

	}
	/**
	 * Called from init, from the my-address button and after a successful line response in
	 * LinesLatlng. Each call builds a new style and a new client option and then starts a single
	 * location request.
	 */
	private void setUpMap() {
		// 自定义系统定位小蓝点
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationType(5);
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.dingwei3));// 设置定位蓝点的Style
		myLocationStyle.showMyLocation(true);
		myLocationStyle.strokeColor(getResources().getColor(R.color.bg_color));// 设置定位蓝点精度圆圈的边框颜色的方法。
		myLocationStyle.radiusFillColor(getResources().getColor(R.color.bg_color));// 设置定位蓝点精度圆圈的填充颜色的方法。
		myLocationStyle.strokeWidth(1.0f);// 设置定位蓝点精度圆圈的边框宽度的方法。
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
		// Runs on every call, so re-centring also resets the zoom level to 14.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));

		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(true);
		//单次定位
		mLocationOption.setOnceLocation(true);
		//设置是否使用设备的wifi模块进行定位
		mLocationOption.setWifiActiveScan(true);
		//禁用模拟位置
		mLocationOption.setMockEnable(false);
		mLocationOption.setInterval(2000);
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		//启动定位
		mLocationClient.startLocation();
	}
	@Override
	protected void onResume() {
		// The header image and username are refreshed here because child screens such as the
		// personal info editor can change them. On first launch the trip and message checks run
		// twice, once from inits during onCreate and again here.
		super.onResume();
		mapView.onResume();
		AddCard();
		newMsg();
    	if(CommonCache.getLoginInfo(this).headerimg!= null){
			AsynImageLoader.getInstance().showImgImmediately(CommonCache.getLoginInfo(this).headerimg, img_mine_head_photo);
    	}
		tv_left_username.setText(CommonCache.getLoginInfo(this).username);
	}
	
	
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
			// The MapView has to be forwarded each lifecycle call so it can pause its rendering.
			mapView.onPause();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
			// Lets the MapView store its own state in the bundle, which onCreate passes back to
			// mapView.onCreate.
			mapView.onSaveInstanceState(outState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
			mapView.onDestroy();
		mLocationClient.onDestroy();
		if (mQueue != null) {
			mQueue.stop();
		}

	}

	private BusLineQuery busLineQuery;
	private BusLineSearch busLineSearch;
	private BusLineResult busLineResult;
	/**
	 * Used only for the follow-up by-id query that the by-name branch of onBusLineSearched sends.
	 * searchLine passes its own city code.
	 */
	private String cityCode = "0351";
	private int currentpage = 0;
	/**
	 * Holds the bus lines from the latest accepted result. Only the first entry is drawn.
	 */
	private List<BusLineItem> lineItems = null;
	private List<String> nameItems = null;
	/**
	 * Sends an asynchronous AMap by-id query for page 0 with up to 10 results. The query is kept
	 * in busLineQuery so that onBusLineSearched accepts only the result of the latest query. For
	 * example, picking a second line before the first answer arrives makes the first answer fail
	 * the equals check.
	 */
	public void searchLine(String id) {
		currentpage = 0;
		busLineQuery = new BusLineQuery(id, SearchType.BY_LINE_ID, "0354"); // 第一个参数表示公交线路id，第二个参数表示公交查询模式，第三个参数表示城市编码
		busLineQuery.setPageSize(10);// 设置每页返回多少条数据
		busLineQuery.setPageNumber(currentpage);// 设置查询第几页，第一页从0开始算起

		busLineSearch = new BusLineSearch(this, busLineQuery);// 设置条件
		busLineSearch.setOnBusLineSearchListener(this);// 设置查询结果的监听器
		busLineSearch.searchBusLineAsyn();// 异步查询公交线路
	}



	/**
	 * Each signed parameter is added as its key joined directly to its value, so an id of 7
	 * becomes "id7". The list and the timestamp go into Sort.GetSign. The same timestamp and
	 * values are then placed in the URL so the server can check the sign.
	 */
	public void LinesLatlng(String id ){
		List<String> list = new ArrayList<>();
		list.add("id"+ CommonCache.getLoginInfo(this).id);
		list.add("token"+ CommonCache.getLoginInfo(this).token);
		list.add("lines_id"+id);
		String timestamp = Sort.UrlTime();
		list.add("timestamp"+ timestamp);
		String sign = Sort.GetSign(list);
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		// The query values must be the same ones added to the list above, or the sign will not
		// match.
		String url = "https://www.busapp.example/App/getLinesLatlon.shtml?timestamp="+timestamp+"&sign="+sign
				+"&id="+ CommonCache.getLoginInfo(this).id+"&token="+ CommonCache.getLoginInfo(this).token+
				"&lines_id="+id ;
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("根据后台返回结果画点画线", response);
				try {
					// A code of 1000 clears the "account" preferences, opens the phone login
					// screen and finishes this activity. The local variable code hides the tab
					// field of the same name inside this callback.
					JSONObject obj = new JSONObject(response);
					int code=obj.getInt("code");
					if(obj.getInt("code")==1000){
						SharedPreferences preferences =getSharedPreferences("account", MODE_PRIVATE);
						SharedPreferences.Editor editor =preferences.edit();
						editor.clear();
						editor.commit();
						Intent it  = new Intent(ShowMapActivity.this , PhoneLoginActivity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ShowMapActivity.this.startActivity(it);
						ShowMapActivity.this.finish();
					}else if(code == 1 && response.contains("lines_latlon")){
						JSONObject jo = obj.getJSONObject("data");
						// Called again here, which restarts location and resets the zoom after
						// aMap.clear ran in onActivityResult.
						setUpMap();
						// Points and names are paired by index. The i-th coordinate in
						// station_latlon gets the i-th comma-separated entry in station_name, so
						// the server must list both in the same order.
						List<LatLng> listPoint = AMapUtil.list(jo.getString("station_latlon"));
						String[] arr = jo.getString("station_name").split(",");
						for(int i = 0; i < listPoint.size() ; i++){
							aMap.addMarker(new MarkerOptions().position(listPoint.get(i)).icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_bus2)));
							// Each station gets two markers: the bus icon at the point, and a
							// rendered name label anchored beside it.
							getpoint(listPoint.get(i), arr[i]);
						}
						// Positions along the line get their own icon. This list is null-checked,
						// while the station list is not.
						List<LatLng> listOnlines = AMapUtil.list(jo.getString("onlines_latlon"));
						if(listOnlines!= null){
							for(int i = 0 ; i < listOnlines.size() ; i ++){
								aMap.addMarker(new MarkerOptions().position(listOnlines.get(i)).icon(BitmapDescriptorFactory.fromResource(R.drawable.on_lines)));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
			}
		});
		mQueue.add(stringRequest);
	}
	/**
	 * Sends an unsigned request with only id and token and draws every station it returns. It runs
	 * once from init, and aMap.clear removes these markers when a line is picked.
	 */
	public void allLinesStation(){
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		String url = "https://www.busapp.example/App/allLinesLatlon.shtml?id="+ CommonCache.getLoginInfo(this).id+
				"&token="+ CommonCache.getLoginInfo(this).token ;
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("画所有线路坐标", response);
				try {
					JSONObject obj = new JSONObject(response);
					// As in LinesLatlng, the response must have code 1 and must contain the key
					// text before any data is read.
					if(obj.getInt("code")==1 && response.contains("station_latlon")){
						JSONObject jo = obj.getJSONObject("data");
						List<LatLng> listPoint = AMapUtil.list(jo.getString("station_latlon"));
						jo.getString("station_name").split(",");
						for(int i = 0; i < listPoint.size() ; i++){
							aMap.addMarker(new MarkerOptions().position(listPoint.get(i)).icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_bus2)));
							// An empty label is passed, so each station gets an icon marker and an
							// empty label marker beside it.
							getpoint(listPoint.get(i), "");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
			}
		});
		mQueue.add(stringRequest);

	}


	@Override
	public void onBusLineSearched(BusLineResult result, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getQuery() != null
					&& result.getQuery().equals(busLineQuery)) {
				// For a by-name result, the first line's id is taken and a by-id query is sent
				// with cityCode. busLineQuery is replaced first so that the by-id result passes
				// the equals check when it comes back to this method.
				if (result.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_NAME) {

					if (result.getPageCount() > 0
							&& result.getBusLines() != null
							&& result.getBusLines().size() > 0) {
						busLineResult = result;
						lineItems = result.getBusLines();

						String lineId = lineItems.get(0).getBusLineId();// 这是得到线路的id
						busLineQuery = new BusLineQuery(lineId,
								SearchType.BY_LINE_ID, cityCode);
						BusLineSearch busLineSearch = new BusLineSearch(this,
								busLineQuery);
						busLineSearch
								.setOnBusLineSearchListener(this);
						busLineSearch.searchBusLineAsyn();

					}
				} else if (result.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_ID
						&& result.getBusLines().size() > 0) {// 显示公交线路结果
					// For a by-id result, every station of the first line gets a name label at its
					// coordinates. BusLineOverlay then draws the line, removing any earlier
					// drawing of this overlay first, and moves the camera to fit the whole route.
					busLineResult = result;
					lineItems = busLineResult.getBusLines();
					lineItems.get(0).getBusStations().size();
					for (int i = 0; i < lineItems.get(0).getBusStations().size(); i++) {
						LatLonPoint latLonPoint = lineItems.get(0).getBusStations()
								.get(i).getLatLonPoint();
						LatLng latLng = new LatLng(
								latLonPoint.getLatitude(),
								latLonPoint.getLongitude());
						getpoint(latLng, lineItems.get(0).getBusStations()
								.get(i).getBusStationName());
					}
					BusLineOverlay busLineOverlay = new BusLineOverlay(this,
							aMap, lineItems.get(0));
					busLineOverlay.removeFromMap();
					busLineOverlay.addToMap();
					busLineOverlay.zoomToSpan();
				}
			} else {
				ToastUtil.show(ShowMapActivity.this,
						"对不起，没有搜索到相关数据！");
			}
		} else {
			ToastUtil.showerror(this, rCode);
		}



	}
	/**
	 * Inflates the view_map layout, puts the station name into it, renders the view to a bitmap
	 * and adds that bitmap as a marker icon at the point.
	 */
	public void getpoint(LatLng point,String station){
		View view = View.inflate(this, R.layout.view_map, null);
		TextView tv_station = (TextView) view.findViewById(R.id.tv_station);
		tv_station.setText(station);
		Bitmap bitmap = convertViewToBitmap(view);
		drawMarkerOnMap( point,  bitmap);
	}
	/**
	 * A freshly inflated view has zero size, so it is measured with UNSPECIFIED specs to take its
	 * natural size and laid out at the origin. Only then does the drawing cache have something to
	 * draw.
	 */
	public static Bitmap convertViewToBitmap(View view) {
		/*
		 * 以下方句为了测量宽高
		 */
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		
		return bitmap;
	}
	/**
	 * 在地图上添加以图片为图标的Marker
	 */
	private Marker drawMarkerOnMap(LatLng point, Bitmap markerIcon) {
		if (aMap != null && point != null) {
			Marker marker = aMap.addMarker(new MarkerOptions()
					.anchor(-0.05f, 0.5f)
					.position(point)
					.icon(BitmapDescriptorFactory.fromBitmap(markerIcon)));
			
			// 向地图添加标记。。
			return marker;
		}
		return null;
	}
	//定位
	public AMapLocationListener mLocationListener = new AMapLocationListener(){
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			if (aMapLocation != null) {

				if (aMapLocation.getErrorCode() == 0) {
					//可在其中解析amapLocation获取相应内容。
					aMapLocation.getLocationType();//可用于判断返回定位结果的来源（网络定位、GPS定位、离线定位）。
					aMapLocation.getLatitude();//获取纬度
					aMapLocation.getLongitude();//获取经度
					aMapLocation.getAccuracy();//获取精度信息
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = new Date(aMapLocation.getTime());
					df.format(date);//定位时间
					aMapLocation.getAddress();//地址
					aMapLocation.getCountry();//国家信息
					aMapLocation.getProvince();//省信息
					aMapLocation.getCity();//城市信息
					aMapLocation.getDistrict();//城区信息
					aMapLocation.getStreet();//街道信息
					aMapLocation.getStreetNum();//街道门牌号信息
					aMapLocation.getCityCode();//城市编码
					aMapLocation.getAdCode();//地区编码
					aMapLocation.getAoiName();//获取当前定位点的AOI信息
					// If the fix's city code is "0354", the real position becomes the route start
					// point and its description becomes the start label.
					if(aMapLocation.getCityCode().equals("0354")){
						on_point = new LatLonPoint(aMapLocation.getLatitude(),aMapLocation.getLongitude());
						tv_lines_position.setText(aMapLocation.getDescription());
						lat = aMapLocation.getLatitude();
						lon = aMapLocation.getLongitude();
						Log.v("MapLocation", "lat : " + lat + " lon : " + lon);
						Log.v("MapLocation", "城市编码" + aMapLocation.getCityCode() + "Country : " + aMapLocation.getCountry() + " province : "
								+ aMapLocation.getProvince() + " City : " + aMapLocation.getCity() + " District : "
								+ aMapLocation.getDistrict());
					}else{
						// 不在本市时使用默认位置
						on_point = new LatLonPoint(aMapLocation.getLatitude(),aMapLocation.getLongitude());
						tv_lines_position.setText("介休市政府");
						lat = 37.026944;
						lon =111.916711;
						on_point = new LatLonPoint(lat,lon);
						LatLng latlng = new LatLng(lat,lon);
						aMap.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei3)));
						aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
						followMove = false;
					}
				} else {
					//显示错误信息ErrCode是错误码，errInfo是错误信息
					Log.e("AmapError","location Error, ErrCode:"
							+ aMapLocation.getErrorCode() + ", errInfo:"
							+ aMapLocation.getErrorInfo());

				}
			}
		}};
	/*左侧栏*/
	private DrawerLayout mDrawerLayout;
	/**
	 * Content container that onDrawerSlide moves to follow the left drawer's right edge.
	 */
	private FrameLayout fragment_layout;
	private MySlidingDrawer mdrawer;
	private LinearLayout left_drawer;
	private LinearLayout ll_img_draw;
	private ImageView img_handle;
	private CircleImageView img_mine_head_photo;
	private TextView tv_left_username;
	private LinearLayout tv_left_main;
	private LinearLayout tv_left_bus;
	private LinearLayout tv_left_texi;
	private LinearLayout tv_mine_personal;
	private LinearLayout tv_help;
	private LinearLayout tv_aboutus;
	private LinearLayout tv_service;
	private LinearLayout tv_share;
	private LinearLayout tv_mine_recharge;
	private LinearLayout tv_mine_traver;
	private LinearLayout tv_mine_order;
	private LinearLayout tv_mine_collect;
	private ImageView leftmenu;
	private ImageView rightmenu;
	/**
	 * Wires the left drawer, the sliding drawer and every menu entry, and fills the header from
	 * the cached login info. It ends by installing the sliding drawer listeners and sending the
	 * trip and message checks. It must run after setContentView because every view is looked up by
	 * id.
	 */
	public void inits(){
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		left_drawer = (LinearLayout) findViewById(R.id.left_drawer);
		fragment_layout = (FrameLayout) findViewById(R.id.fragment_layout);
		mdrawer =(MySlidingDrawer) findViewById(R.id.stockDrawer);
		// On each slide step the content frame is laid out from the drawer's right edge with the
		// full display width and height. The content is pushed aside with the drawer rather than
		// covered by it.
		mDrawerLayout.setDrawerListener(new DrawerListener() {      // 设置菜单监听事件

			@Override
			public void onDrawerStateChanged(int newState) {    // 状态发生改变时
			}
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {    // 滑动时

				WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
				Display display = manager.getDefaultDisplay();
				// 得到了LinearLayout对象，就可以直接设置位置来移动他，注意表达式
				fragment_layout.layout(left_drawer.getRight(), 0, left_drawer.getRight() + display.getWidth(), display.getHeight());
			}
			@Override
			public void onDrawerOpened(View drawerView) {    // 菜单打开
			}
			@Override
			public void onDrawerClosed(View drawerView) {    // 菜单关闭
			}
		});
		mdrawer= (MySlidingDrawer) findViewById(R.id.stockDrawer);//获取侧滑面板
		mdrawer.setHandleId(R.id.ll_img_draw);          //设置侧滑面板的把手id
		// These three items are the ones disabled() leaves untouched, so they stay clickable while
		// the sliding drawer is open.
		mdrawer.setTouchableIds(new int[] {R.id.tv_mine_traver,R.id.tv_share,R.id.tv_mine_order});   //设置多个可点击区域
		ll_img_draw = (LinearLayout) findViewById(R.id.ll_img_draw);
		img_handle = (ImageView) findViewById(R.id.img_handle);
		rightmenu = (ImageView) findViewById(R.id.rightmenu);
		rightmenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(ShowMapActivity.this,MessageActivity.class);
				startActivity(it);
			}
		});
		leftmenu = (ImageView) findViewById(R.id.leftmenu);
		leftmenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left menu button opens the drawer. Every menu item below closes it before
				// starting its screen.
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
		});
		tv_left_username = (TextView) findViewById(R.id.tv_left_username);
		tv_left_username.setText(CommonCache.getLoginInfo(this).username);
		img_mine_head_photo = (CircleImageView) findViewById(R.id.img_mine_head_photo);
		if(CommonCache.getLoginInfo(this).headerimg!= null){
			AsynImageLoader.getInstance().showImgImmediately(CommonCache.getLoginInfo(this).headerimg, img_mine_head_photo);
		}
		img_mine_head_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(ShowMapActivity.this,PersonalInfoEditActivity.class);
				startActivity(it);
			}
		});
		tv_left_main = (LinearLayout) findViewById(R.id.tv_left_main);
		tv_left_main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(ShowMapActivity.this,MineActivity.class);
				startActivity(it);
			}
		});
		tv_left_bus = (LinearLayout) findViewById(R.id.tv_left_bus);
		tv_left_bus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a new instance of this same activity on top of the current one. Picks and
				// map state from this instance are not passed to it.
				mDrawerLayout.closeDrawer(left_drawer);
				Intent it = new Intent(ShowMapActivity.this,ShowMapActivity.class);
				startActivity(it);
			}
		});
		tv_left_texi = (LinearLayout) findViewById(R.id.tv_left_texi);
		tv_left_texi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(ShowMapActivity.this,MineTexiActivity.class);
				startActivity(it);
			}
		});
		tv_mine_personal = (LinearLayout) findViewById(R.id.tv_mine_personal);
		tv_mine_personal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(ShowMapActivity.this,PersonalActivity.class);
				startActivity(it);
			}
		});
		tv_help = (LinearLayout) findViewById(R.id.tv_help);
		tv_help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(ShowMapActivity.this, HelpActivity.class);
				startActivity(it);
			}
		});
		tv_aboutus = (LinearLayout) findViewById(R.id.tv_aboutus);
		tv_aboutus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(ShowMapActivity.this, AboutUsActivity.class);
				startActivity(it);
			}
		});
		tv_service = (LinearLayout) findViewById(R.id.tv_service);
		tv_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(ShowMapActivity.this, ContactServiceActivity.class);
				startActivity(it);
			}
		});
		tv_share = (LinearLayout) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				// Configures the share dialog with a fixed title, text, links, image, comment and
				// the app name as site, then shows it from this activity.
				OnekeyShare oks = new OnekeyShare();
				//关闭sso授权
				oks.disableSSOWhenAuthorize();
				// title标题
				oks.setTitle("介交E出行");
				// titleUrl是标题的网络链接
				oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalravan.traver");
				// text是分享文本
				oks.setText("一款基于高德地图的出行app");
				// url是分享链接
				oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalravan.traver");
				// imageUrl是图片的网络路径
				oks.setImageUrl("http://www.busapp.example/edj/logo.jpg");
				// comment是对这条分享的评论
				oks.setComment("一款基于高德地图的出行app");
				// site是分享此内容的网站名称
				oks.setSite(getString(R.string.app_name));
				// siteUrl是分享此内容的网站地址
				oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalravan.traver");
				// 启动分享GUI
				oks.show(ShowMapActivity.this);
			}
		});
		tv_mine_recharge = (LinearLayout) findViewById(R.id.tv_mine_recharge);
		tv_mine_recharge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(ShowMapActivity.this,ICRechargeActivity.class);
				// The recharge screen is opened with a "title" extra of "1".
				it.putExtra("title", "1");
				startActivity(it);
			}
		});
		tv_mine_traver = (LinearLayout) findViewById(R.id.tv_mine_traver);
		tv_mine_traver.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(ShowMapActivity.this, CommonWebviewActivity.class);
				// The trip page is opened in the common web view, with the user's id and token
				// added to its address as query parameters.
				it.putExtra("CommonWebview.link.url", "https://www.busapp.example/rentCart/html/mytrip.html?id="+ CommonCache.getLoginInfo(ShowMapActivity.this).id+"&token="+CommonCache.getLoginInfo(ShowMapActivity.this).token);
				startActivity(it);
			}
		});
		tv_mine_order = (LinearLayout) findViewById(R.id.tv_mine_order);
		tv_mine_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(ShowMapActivity.this, TexiOrderListActivity.class);
				startActivity(it);
			}
		});
		tv_mine_collect = (LinearLayout) findViewById(R.id.tv_mine_collect);
		tv_mine_collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(ShowMapActivity.this,MineCollectActivity.class);
				startActivity(it);
			}
		});
		initSlidingDrawer();
		AddCard();
		newMsg();
	}
	/**
	 * While the sliding drawer is open, its handle shows the down arrow image and the left menu
	 * items are disabled. Closing it restores the image and enables them again.
	 */
	public void initSlidingDrawer() {
			mdrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
				@Override
				public void onDrawerOpened() {
					img_handle.setBackground(ShowMapActivity.this.getResources().getDrawable(R.drawable.sanjiao_down));
					disabled();
				}
			});
		mdrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				img_handle.setBackground(ShowMapActivity.this.getResources().getDrawable(R.drawable.sanjiao));
				enabled();
			}
		});
		mdrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {

			@Override
			public void onScrollStarted() {

			}
			@Override
			public void onScrollEnded() {

			}
		});
	}

	/**
	 * Toggles the same seven left menu items as disabled(). Share, recharge, trips, orders and
	 * collections are not touched.
	 */
	public void enabled(){
		tv_left_main.setEnabled(true);
		tv_left_bus.setEnabled(true);
		tv_left_texi.setEnabled(true);
		tv_mine_personal.setEnabled(true);
		tv_help.setEnabled(true);
		tv_aboutus.setEnabled(true);
		tv_service.setEnabled(true);
	}
	public void disabled(){
		tv_left_main.setEnabled(false);
		tv_left_bus.setEnabled(false);
		tv_left_texi.setEnabled(false);
		tv_mine_personal.setEnabled(false);
		tv_help.setEnabled(false);
		tv_aboutus.setEnabled(false);
		tv_service.setEnabled(false);
	}
	/**
	 * 判断是否有新的行程
	 */
	public void AddCard(){
		List<String> list = new ArrayList<>();
		list.add("id"+ CommonCache.getLoginInfo(this).id);
		list.add("token"+ CommonCache.getLoginInfo(this).token);
		Sort.GetSign(list);
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		String url = "https://www.busapp.example/App/newTraver.shtml?"+
				"id="+ CommonCache.getLoginInfo(this).id+"&token="+ CommonCache.getLoginInfo(this).token;
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("判断是否有新的行程", response);
				try {
					JSONObject obj = new JSONObject(response);
					obj.getInt("code");
					if(obj.getInt("code")==1000){
						SharedPreferences preferences =getSharedPreferences("account", MODE_PRIVATE);
						SharedPreferences.Editor editor =preferences.edit();
						editor.clear();
						editor.commit();
						Intent it  = new Intent(ShowMapActivity.this , PhoneLoginActivity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ShowMapActivity.this.startActivity(it);
						ShowMapActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
			}
		});
		mQueue.add(stringRequest);
	}
	/**
	 * 判断是否有新的信息
	 */
	public void newMsg(){
		List<String> list = new ArrayList<>();
		list.add("id"+ CommonCache.getLoginInfo(this).id);
		list.add("token"+ CommonCache.getLoginInfo(this).token);
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		String url = "https://www.busapp.example/App/newMessage.shtml?"+
				"id="+ CommonCache.getLoginInfo(this).id+"&token="+ CommonCache.getLoginInfo(this).token;
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("判断是否有新的消息", response);
				try {
					JSONObject obj = new JSONObject(response);
					int code=obj.getInt("code");
					if(obj.getInt("code")==1000){
						SharedPreferences preferences =getSharedPreferences("account", MODE_PRIVATE);
						SharedPreferences.Editor editor =preferences.edit();
						editor.clear();
						editor.commit();
						Intent it  = new Intent(ShowMapActivity.this , PhoneLoginActivity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ShowMapActivity.this.startActivity(it);
						ShowMapActivity.this.finish();
					}else if(code==1){
						JSONObject jo = obj.getJSONObject("data");
						// The check is a substring test on the raw response text, and "read_type"
						// itself contains "type", so it passes whenever read_type is present.
						if(response.contains("type")){
							// A read_type of 0 shows the plain message icon; any other value shows
							// the icon with the dot.
							if(jo.getInt("read_type")==0){
								rightmenu.setImageResource(R.drawable.msg);
							}else{
								rightmenu.setImageResource(R.drawable.msg_dian);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
			}
		});
		mQueue.add(stringRequest);
	}
}
