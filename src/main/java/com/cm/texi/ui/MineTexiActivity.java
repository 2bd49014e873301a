/*
 * Shows a taxi screen that lists vehicle types fetched from the server, with a left DrawerLayout
 * menu and a bottom sliding drawer of quick actions. onCreate wires each menu entry to a
 * destination activity or the share sheet and sends the vehicle-type request. onResume re-checks
 * the session and unread messages and refreshes the user's name and photo from CommonCache. All
 * three requests share one lazily created Volley queue, which is stopped in onDestroy. A server
 * code of 1000 from the trip or message check wipes the "account" preferences and returns to phone
 * login, and opening the sliding drawer disables most side-menu entries until it closes.
 */
package com.cm.texi.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.SlidingDrawer.OnDrawerScrollListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.amap.ui.ShowMapActivity;
import com.cm.common.constants.Sort;
import com.cm.common.ui.CommonWebviewActivity;
import com.cm.common.ui.MineActivity;
import com.cm.common.ui.PhoneLoginActivity;
import com.cm.entity.Texi;
import com.cm.mine.ui.AboutUsActivity;
import com.cm.mine.ui.ContactServiceActivity;
import com.cm.mine.ui.HelpActivity;
import com.cm.mine.ui.ICRechargeActivity;
import com.cm.mine.ui.MessageActivity;
import com.cm.mine.ui.MineCollectActivity;
import com.cm.mine.ui.PersonalActivity;
import com.cm.mine.ui.PersonalInfoEditActivity;
import com.cm.mine.ui.UserGuideActivity;
import com.cm.selfview.CircleImageView;
import com.cm.selfview.MySlidingDrawer;
import com.cm.texi.adapter.TexiAdapter;
import com.cn.brisarex.cache.CommonCache;
import com.common.methods.image.AsynImageLoader;
import com.zalravan.traver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineTexiActivity extends FragmentActivity {
	private DrawerLayout mDrawerLayout;
	
	private LinearLayout tv_left_main;
	private LinearLayout left_drawer;
	
	private LinearLayout fragment_layout;

	private LinearLayout tv_left_texi;
	private LinearLayout tv_left_bus;
	private LinearLayout tv_mine_recharge;
	private LinearLayout tv_mine_traver;
	private LinearLayout tv_mine_order;
	private LinearLayout tv_mine_collect;
	private LinearLayout tv_mine_personal;
	private LinearLayout tv_help;
	private LinearLayout tv_aboutus;
	private LinearLayout tv_service;
	private LinearLayout tv_share;
	private ImageView rightmenu;
	private ImageView leftmenu;
	private CircleImageView img_mine_head_photo;

	private TextView tv_left_username;

	private ListView lv_texi;
	private MySlidingDrawer mdrawer;
	private ImageView img_handle;
	private LinearLayout ll_img_draw;
	private TextView tv_texi_user_guide;
	String type;
	/**
	 * Vehicle types parsed from the getCarStyle response, in server order. The list item click
	 * handler indexes it by row position, so it must stay in step with what the adapter shows.
	 */
	List<Texi> list;
	TexiAdapter adapter;
	/**
	 * Created on first use by whichever request method runs first, then reused by all three, so
	 * every request of this screen goes through one queue.
	 */
	private RequestQueue mQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_texi_activity);
		// Created before getTexiType so that its response callback has a list to append to and an
		// adapter to bind.
		list = new ArrayList<Texi>();
		adapter = new TexiAdapter(this);
		// The request is only queued here. Volley delivers the response on the main thread after
		// onCreate returns, by which time lv_texi below has been looked up.
		getTexiType();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		left_drawer = (LinearLayout) findViewById(R.id.left_drawer);
		fragment_layout = (LinearLayout) findViewById(R.id.fragment_layout);
		mdrawer = (MySlidingDrawer) findViewById(R.id.stockDrawer);
		mDrawerLayout.setDrawerListener(new DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Push the main content to the right of the side menu
				WindowManager manager = (WindowManager) MineTexiActivity.this
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = manager.getDefaultDisplay();
				// Keeps the content at full screen width while its left edge follows the menu's
				// right edge. For example, a menu with its right edge at 150 on a 1080-wide
				// display places the content from 150 to 1230, partly off screen.
				fragment_layout.layout(left_drawer.getRight(), 0,
						left_drawer.getRight() + display.getWidth(),
						display.getHeight());

			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}
		});

		// 抽屉

		mdrawer = (MySlidingDrawer) this.findViewById(R.id.stockDrawer);
		// 设置拖动手柄
		mdrawer.setHandleId(R.id.ll_img_draw);
		/* 设置抽屉中可操作的控件 */
		mdrawer.setTouchableIds(new int[] { R.id.tv_mine_traver,
				R.id.tv_share, R.id.tv_mine_order });

		ll_img_draw = (LinearLayout) findViewById(R.id.ll_img_draw);
		img_handle = (ImageView) findViewById(R.id.img_handle);

		rightmenu = (ImageView) findViewById(R.id.rightmenu);
		rightmenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(MineTexiActivity.this,
						MessageActivity.class);
				startActivity(it);
			}
		});

		// 侧边栏
		leftmenu = (ImageView) findViewById(R.id.leftmenu);
		leftmenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only opens the menu; the slide callback above shifts the content as it moves.
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
		});
		tv_left_username = (TextView) findViewById(R.id.tv_left_username);
		// The login info is read from the cache each time rather than kept in a field. onResume
		// repeats this and the photo update, so edits made on other screens show up on return.
		tv_left_username.setText(CommonCache.getLoginInfo(this).username);
		img_mine_head_photo = (CircleImageView) findViewById(R.id.img_mine_head_photo);
		// With a null photo path the view keeps whatever image the layout gives it.
		if (CommonCache.getLoginInfo(this).headerimg != null) {
			AsynImageLoader.getInstance().showImgImmediately(CommonCache.getLoginInfo(this).headerimg, img_mine_head_photo);
		}
		img_mine_head_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineTexiActivity.this,
						PersonalInfoEditActivity.class);
				startActivity(it);
			}
		});

		tv_left_main = (LinearLayout) findViewById(R.id.tv_left_main);
		tv_left_main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineTexiActivity.this, MineActivity.class);
				startActivity(it);
			}
		});

		tv_left_bus = (LinearLayout) findViewById(R.id.tv_left_bus);
		tv_left_bus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes by drawer view rather than by gravity, which reaches the same left
				// drawer.
				mDrawerLayout.closeDrawer(left_drawer);
				Intent it = new Intent(MineTexiActivity.this,
						ShowMapActivity.class);
				startActivity(it);
			}
		});

		tv_left_texi = (LinearLayout) findViewById(R.id.tv_left_texi);
		tv_left_texi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineTexiActivity.this,
						MineTexiActivity.class);
				startActivity(it);
			}
		});

		tv_mine_personal = (LinearLayout) findViewById(R.id.tv_mine_personal);
		tv_mine_personal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineTexiActivity.this,
						PersonalActivity.class);
				startActivity(it);
			}
		});

		tv_help = (LinearLayout) findViewById(R.id.tv_help);
		tv_help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineTexiActivity.this,
						HelpActivity.class);
				startActivity(it);
			}
		});

		tv_aboutus = (LinearLayout) findViewById(R.id.tv_aboutus);
		tv_aboutus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineTexiActivity.this,
						AboutUsActivity.class);
				startActivity(it);
			}
		});

		tv_service = (LinearLayout) findViewById(R.id.tv_service);
		tv_service.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineTexiActivity.this,
						ContactServiceActivity.class);
				startActivity(it);
			}
		});

		tv_share = (LinearLayout) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				OnekeyShare oks = new OnekeyShare();
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();

				oks.setTitle("介交E出行");
				oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalravan.traver");
				oks.setText("一款基于高德地图的出行app");
				oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalravan.traver");
				oks.setImageUrl("http://www.transit-service.example/edj/logo.jpg");
				oks.setComment("一款基于高德地图的出行app");
				oks.setSite(getString(R.string.app_name));
				oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalravan.traver");

				// 启动分享GUI
				oks.show(MineTexiActivity.this);
			}
		});

		tv_mine_recharge = (LinearLayout) findViewById(R.id.tv_mine_recharge);
		tv_mine_recharge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineTexiActivity.this,
						ICRechargeActivity.class);
				// The recharge screen receives the string "1" under the key "title".
				it.putExtra("title", "1");
				startActivity(it);
			}
		});

		tv_mine_traver = (LinearLayout) findViewById(R.id.tv_mine_traver);
		tv_mine_traver.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineTexiActivity.this,
						CommonWebviewActivity.class);
				// The web page gets the user's id and token in its query string. They are read
				// from the cache at click time, so a later re-login is picked up.
				it.putExtra("CommonWebview.link.url",
						"https://www.transit-service.example/rentCart/html/mytrip.html?id="
								+ CommonCache
										.getLoginInfo(MineTexiActivity.this).id
								+ "&token="
								+ CommonCache
										.getLoginInfo(MineTexiActivity.this).token);
				startActivity(it);
			}
		});

		tv_mine_order = (LinearLayout) findViewById(R.id.tv_mine_order);
		tv_mine_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineTexiActivity.this,
						TexiOrderListActivity.class);
				startActivity(it);
			}
		});

		tv_mine_collect = (LinearLayout) findViewById(R.id.tv_mine_collect);
		tv_mine_collect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineTexiActivity.this,
						MineCollectActivity.class);
				startActivity(it);
			}
		});

		lv_texi = (ListView) findViewById(R.id.lv_texi);
		lv_texi.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent it = new Intent(MineTexiActivity.this,
						TexiOrderActivity.class);
				// The position indexes list directly, which holds only while the adapter shows
				// this same list in the same order. Because Texi is passed through putExtra, it
				// must be Serializable or Parcelable.
				it.putExtra("texi", list.get(position));
				startActivity(it);
			}
		});

		tv_texi_user_guide = (TextView) findViewById(R.id.tv_texi_user_guide);
		tv_texi_user_guide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(MineTexiActivity.this,
						UserGuideActivity.class);
				startActivity(it);
			}
		});
		// This must run after mdrawer, img_handle and all side-menu fields are assigned, because
		// its callbacks call enabled and disabled on them.
		init();
		// onResume also calls AddCard, and it runs right after onCreate, so the trip check is sent
		// twice on first start.
		AddCard();
	}

	/**
	 * Swaps the handle arrow and locks the side menu entries while the sliding drawer is open.
	 */
	public void init() {
		mdrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				img_handle
						.setBackground(getResources().getDrawable(R.drawable.sanjiao_down));
				disabled();
			}
		});

		mdrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				img_handle
						.setBackground(getResources().getDrawable(R.drawable.sanjiao));
				enabled();
			}
		});

		mdrawer.setOnDrawerScrollListener(new OnDrawerScrollListener() {

			@Override
			public void onScrollStarted() {
			}

			@Override
			public void onScrollEnded() {
			}
		});
	}

	/**
	 * Re-enables the seven side-menu entries that disabled turns off. Recharge, trip, order,
	 * collect and share are never toggled by either method. A disabled LinearLayout does not fire
	 * its click listener.
	 */
	public void enabled() {
		tv_left_main.setEnabled(true);
		tv_left_bus.setEnabled(true);
		tv_left_texi.setEnabled(true);
		tv_mine_personal.setEnabled(true);
		tv_help.setEnabled(true);
		tv_aboutus.setEnabled(true);
		tv_service.setEnabled(true);
	}

	/**
	 * Called when the sliding drawer opens, so taps on the side menu cannot start other screens
	 * while the drawer covers the content.
	 */
	public void disabled() {
		tv_left_main.setEnabled(false);
		tv_left_bus.setEnabled(false);
		tv_left_texi.setEnabled(false);
		tv_mine_personal.setEnabled(false);
		tv_help.setEnabled(false);
		tv_aboutus.setEnabled(false);
		tv_service.setEnabled(false);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Closing the menu on every return means coming back from any destination shows the list
		// rather than the open menu.
		mDrawerLayout.closeDrawer(Gravity.LEFT);
		AddCard();
		// The unread-message icon is refreshed only here, so it updates each time the screen
		// returns to the foreground.
		newMsg();
		if (CommonCache.getLoginInfo(this).headerimg != null) {
			AsynImageLoader.getInstance().showImgImmediately(CommonCache.getLoginInfo(this).headerimg, img_mine_head_photo);
		}
		tv_left_username.setText(CommonCache.getLoginInfo(this).username);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The guard covers a queue that was never created. Stopping it ends the dispatcher threads
		// so no further requests run for this finished screen.
		if (mQueue != null) {
			mQueue.stop();
		}
	}
	public void getTexiType() {
		// Same lazy creation as in AddCard and newMsg; whichever runs first creates the shared
		// queue.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		String url = "https://www.transit-service.example/App/getCarStyle.shtml" + "?id="
				+ CommonCache.getLoginInfo(this).id + "&token="
				+ CommonCache.getLoginInfo(this).token;
		StringRequest stringRequest = new StringRequest(url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("获取车辆类型", response);
						JSONObject obj;
						try {
							obj = new JSONObject(response);
							// A response without "code" throws JSONException, which is caught
							// below, so nothing is shown or listed.
							int code = obj.getInt("code");
							// The substring check runs before the code check. A response with no
							// "text" anywhere, such as {"code":1,"data":[]}, gets the no-data
							// toast even though its code is 1. A response that has "text" and a
							// code other than 1 does nothing.
							if(!response.contains("text")){
								Toast.makeText(MineTexiActivity.this,
										"暂无数据", Toast.LENGTH_SHORT).show();
							}else if(code==1){
								JSONArray array = obj.getJSONArray("data");
								// Every key read below is required. If item 2 lacks "price", item
								// 1 stays in list, the loop stops on the exception, and the
								// adapter is never attached.
								for(int i = 0;i<array.length();i++){
									Texi t = new Texi();
									JSONObject ob =  array.getJSONObject(i);
									t.id = ob.getString("id");
									t.texi_type = ob.getString("text");
									t.texi_num = ob.getString("number");
									t.texi_range = ob.getString("range");
									t.texi_price = ob.getDouble("price");
									t.texi_time = ob.getString("time");
									t.intType = ob.getInt("intType");
									// Items are only appended, never cleared, so a second
									// successful call would duplicate rows. This method is called
									// only from onCreate.
									list.add(t);
								}
								// The adapter is attached only after the whole array has parsed.
								// Until then the ListView stays empty.
								lv_texi.setAdapter(adapter);
								adapter.setData(list);
							}
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP failures are only logged. The list stays as it was and
						// the user sees no message.
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}
	/**
	 * Polls the new-trip endpoint, but the response is only checked for the session-expired code
	 * 1000. Any other code is ignored.
	 */
	public void AddCard() {
		List<String> list = new ArrayList<String>();
		list.add("id" + CommonCache.getLoginInfo(this).id);
		list.add("token" + CommonCache.getLoginInfo(this).token);
		Sort.GetSign(list);
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		String url = "https://www.transit-service.example/App/newTraver.shtml" + "?id="
				+ CommonCache.getLoginInfo(this).id + "&token="
				+ CommonCache.getLoginInfo(this).token;
		StringRequest stringRequest = new StringRequest(url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("判断是否有新的行程", response);
						JSONObject obj;
						try {
							obj = new JSONObject(response);
							// Code 1000: session invalid, clear the account and go back to login
							if (obj.getInt("code") == 1000) {
								// Mode 0 is MODE_PRIVATE. commit writes synchronously, so the
								// stored account is gone before the login screen starts.
								SharedPreferences mSharedPreferences = getSharedPreferences(
										"account", 0);
								SharedPreferences.Editor edit = mSharedPreferences
										.edit();
								edit.clear();
								edit.commit();
								Intent it = new Intent(MineTexiActivity.this,
										PhoneLoginActivity.class);
								// CLEAR_TOP with SINGLE_TOP reuses an existing login instance in
								// the task and removes the activities above it. finish then
								// removes this screen as well.
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
								MineTexiActivity.this.finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}
	/**
	 * Checks for unread messages and, like AddCard, sends the user to login when the server
	 * answers 1000.
	 */
	public void newMsg() {
		List<String> list = new ArrayList<String>();
		list.add("id" + CommonCache.getLoginInfo(this).id);
		list.add("token" + CommonCache.getLoginInfo(this).token);
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		String url = "https://www.transit-service.example/App/newMessage.shtml" + "?id="
				+ CommonCache.getLoginInfo(this).id + "&token="
				+ CommonCache.getLoginInfo(this).token;
		StringRequest stringRequest = new StringRequest(url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("判断是否有新的消息", response);
						JSONObject obj;
						try {
							obj = new JSONObject(response);
							int code = obj.getInt("code");
							// Handled the same way as in AddCard, since either request can be the
							// first to find the session expired.
							if (obj.getInt("code") == 1000) {
								SharedPreferences mSharedPreferences = getSharedPreferences(
										"account", 0);
								SharedPreferences.Editor edit = mSharedPreferences
										.edit();
								edit.clear();
								edit.commit();
								Intent it = new Intent(MineTexiActivity.this,
										PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
								MineTexiActivity.this.finish();
							}else if(code == 1){
								// A code of 1 without a "data" object throws, and the icon keeps
								// its previous state.
								JSONObject jo = obj.getJSONObject("data");
								// contains("type") also matches "read_type", so
								// {"code":1,"data":{"read_type":0}} passes and shows the plain
								// icon. Any nonzero read_type shows the dotted one. If data lacks
								// read_type, getInt throws and the icon stays unchanged.
								if(response.contains("type")){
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

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures leave the message icon as it was; there is no retry until the
						// next onResume.
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}
}
