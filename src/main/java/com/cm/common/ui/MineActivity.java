/*
 * Shows the signed-in user's main screen: a home page in a WebView, a left DrawerLayout menu and a
 * custom sliding drawer of personal shortcuts, most of which start other activities. onCreate
 * wires every view and listener, then calls init, AddCard and newMsg in that order. onResume
 * closes the left menu, repeats both network checks and refreshes the avatar and name from
 * CommonCache login info. AddCard and newMsg share one lazily created Volley queue that onDestroy
 * stops. Each response either clears the "account" preferences and sends the user to
 * PhoneLoginActivity, or updates the trip and message icons.
 */
package com.cm.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.SlidingDrawer.OnDrawerScrollListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.amap.ui.ShowMapActivity;
import com.cm.common.constants.Sort;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MineActivity extends Activity {

	/**
	 * Hosts left_drawer. Its slide callback moves fragment_layout so the content is pushed aside
	 * instead of being covered.
	 */
	private DrawerLayout mDrawerLayout;
	private ImageView leftmenu, rightmenu, img_traver_left, img_handle;
	private LinearLayout ll_img_draw;
	/**
	 * Gets a handle id and a list of touchable child ids in onCreate. init registers its open,
	 * close and scroll listeners.
	 */
	private MySlidingDrawer mdrawer;
	private CircleImageView img_mine_head_photo;
	private TextView tv_left_username;
	// 左侧菜单
	private LinearLayout left_drawer, tv_left_main, tv_left_bus, tv_left_texi,
			tv_mine_personal, tv_help, tv_aboutus, tv_service;
	// 我的抽屉菜单
	private LinearLayout tv_mine_traver, tv_mine_collect, tv_mine_order,
			tv_mine_recharge;
	// 分享
	private LinearLayout tv_share;
	// webview
	private WebView webview_mine;
	private LinearLayout fragment_layout;
	// 上次按返回键的时间
	private long exitTime = 0;
	/**
	 * Stays null until AddCard or newMsg first runs; whichever runs first creates it and the other
	 * reuses it. onDestroy stops it.
	 */
	private RequestQueue mQueue;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_activity);

		webview_mine = (WebView) findViewById(R.id.webview_mine);
		WebSettings settings = webview_mine.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		// Wide viewport together with overview mode scales the page to the screen width on load.
		// SINGLE_COLUMN reflows text into one column.
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		webview_mine.loadUrl("http://www.citytransit.example/edj/index.html");
		webview_mine.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// URLs ending in either of two markers open native screens and return true, so the
				// WebView does not load them. For example, a link ending in "zuchechuxing" starts
				// MineTexiActivity and the page stays where it was.
				if (url.endsWith("gongjiaochuxing")) {
					// 进入公交出行

					Intent it = new Intent(MineActivity.this,
							ShowMapActivity.class);
					startActivity(it);
				} else if (url.endsWith("zuchechuxing")) {
					// 进入租车出行
					Intent it = new Intent(MineActivity.this,
							MineTexiActivity.class);
					startActivity(it);
				} else {
					// Any other URL is loaded explicitly into this same WebView, so links stay
					// inside the screen; the superclass result is then returned.
					view.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}

				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		webview_mine.setWebChromeClient(new WebChromeClient());

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		left_drawer = (LinearLayout) findViewById(R.id.left_drawer);
		fragment_layout = (LinearLayout) findViewById(R.id.fragment_layout);
		mdrawer = (MySlidingDrawer) findViewById(R.id.stockDrawer);
		// 设置DrawerLayout监听
		mDrawerLayout.setDrawerListener(new DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Runs on every slide step. It lays fragment_layout out with its left edge at the
				// drawer's current right edge and its size from the default display. With the
				// drawer edge at 300 px on a 1080x1920 display, this gives layout(300, 0, 1380,
				// 1920).
				WindowManager wm = (WindowManager) MineActivity.this
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				fragment_layout
						.layout(left_drawer.getRight(),
								0,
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
		// 自定义抽屉
		mdrawer = (MySlidingDrawer) findViewById(R.id.stockDrawer);
		// Registers the handle layout and three item ids (trip, share, order) with the custom
		// drawer.
		mdrawer.setHandleId(R.id.ll_img_draw);
		mdrawer.setTouchableIds(new int[] { R.id.tv_mine_traver, R.id.tv_share,
				R.id.tv_mine_order });
		ll_img_draw = (LinearLayout) findViewById(R.id.ll_img_draw);
		img_handle = (ImageView) findViewById(R.id.img_handle);
		// 查看消息
		rightmenu = (ImageView) findViewById(R.id.rightmenu);
		rightmenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(MineActivity.this, MessageActivity.class);
				startActivity(it);
			}
		});
		// 打开左侧菜单
		leftmenu = (ImageView) findViewById(R.id.leftmenu);
		leftmenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(Gravity.LEFT);

			}
		});
		// 左侧头像
		img_mine_head_photo = (CircleImageView) findViewById(R.id.img_mine_head_photo);
		// The avatar loads only when headerimg is non-null and non-empty. The null test comes
		// first, so equals is never called on null.
		if (CommonCache.getLoginInfo(this).headerimg != null
				&& CommonCache.getLoginInfo(this).headerimg != ""
				&& !CommonCache.getLoginInfo(this).headerimg.equals("")) {
			AsynImageLoader
					.getInstance()
					.showImgImmediately(
							CommonCache.getLoginInfo(this).headerimg,
							img_mine_head_photo);
		}
		// 左侧用户名显示
		tv_left_username = (TextView) findViewById(R.id.tv_left_username);
		if (CommonCache.getLoginInfo(this).username != null
				|| CommonCache.getLoginInfo(this).username != ""
				|| CommonCache.getLoginInfo(this).username.equals("")) {
			tv_left_username.setText(CommonCache.getLoginInfo(this).username);
		}
		img_mine_head_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineActivity.this,
						PersonalInfoEditActivity.class);
				startActivity(it);
			}
		});
		// 左侧菜单抽屉
		tv_left_main = (LinearLayout) findViewById(R.id.tv_left_main);
		tv_left_main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineActivity.this, MineActivity.class);
				startActivity(it);
			}
		});
		// 公交出行
		tv_left_bus = (LinearLayout) findViewById(R.id.tv_left_bus);
		tv_left_bus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the drawer view instead of Gravity.LEFT as the other items do; both forms
				// close left_drawer.
				mDrawerLayout.closeDrawer(left_drawer);
				Intent it = new Intent(MineActivity.this, ShowMapActivity.class);
				startActivity(it);

			}
		});
		// 租车出行
		tv_left_texi = (LinearLayout) findViewById(R.id.tv_left_texi);
		tv_left_texi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineActivity.this, MineTexiActivity.class);
				startActivity(it);
			}
		});
		// 个人中心
		tv_mine_personal = (LinearLayout) findViewById(R.id.tv_mine_personal);
		tv_mine_personal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineActivity.this, PersonalActivity.class);
				startActivity(it);

			}
		});
		// 帮助
		tv_help = (LinearLayout) findViewById(R.id.tv_help);
		tv_help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineActivity.this, HelpActivity.class);
				startActivity(it);

			}
		});
		// 关于我们
		tv_aboutus = (LinearLayout) findViewById(R.id.tv_aboutus);
		tv_aboutus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineActivity.this, AboutUsActivity.class);
				startActivity(it);
			}
		});
		// 客服信息
		tv_service = (LinearLayout) findViewById(R.id.tv_service);
		tv_service.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineActivity.this,
						ContactServiceActivity.class);
				startActivity(it);
			}
		});
		// 应用分享
		tv_share = (LinearLayout) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				// Each click builds a new OnekeyShare with title, text, links, image, comment and
				// site name, then show opens the share UI over this activity.
				OnekeyShare oks = new OnekeyShare();
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();
				// 标题
				oks.setTitle("快捷出行");
				// 标题的网络链接
				oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalravan.traver");
				// 分享文本
				oks.setText("一款基于高德地图的出行app");
				// 分享链接
				oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalravan.traver");
				// 图片网络路径
				oks.setImageUrl("http://www.citytransit.example/edj/logo.jpg");
				// 评论
				oks.setComment("一款基于高德地图的出行app");
				// 分享此内容的网站名称
				oks.setSite(getString(R.string.app_name));
				// 分享此内容的网站地址
				oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalravan.traver");

				// 启动分享GUI
				oks.show(MineActivity.this);
			}
		});
		// IC卡充值
		tv_mine_recharge = (LinearLayout) findViewById(R.id.tv_mine_recharge);
		tv_mine_recharge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineActivity.this,
						ICRechargeActivity.class);
				// ICRechargeActivity receives the string extra "title" with value "1".
				it.putExtra("title", "1");
				startActivity(it);
			}
		});
		// 我的行程
		tv_mine_traver = (LinearLayout) findViewById(R.id.tv_mine_traver);
		img_traver_left = (ImageView) findViewById(R.id.img_traver_left);
		tv_mine_traver.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineActivity.this,
						CommonWebviewActivity.class);
				// The trip page URL is built at click time from the cached login id and token, so
				// it always uses the current login. It goes to CommonWebviewActivity under the
				// extra key "CommonWebview.link.url".
				it.putExtra("CommonWebview.link.url",
						"https://www.citytransit.example/rentCart/html/mytrip.html?id="
								+ CommonCache.getLoginInfo(MineActivity.this).id
								+ "&token="
								+ CommonCache.getLoginInfo(MineActivity.this).token);
				startActivity(it);
			}
		});
		// 我的订单
		tv_mine_order = (LinearLayout) findViewById(R.id.tv_mine_order);
		tv_mine_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineActivity.this,
						TexiOrderListActivity.class);
				startActivity(it);
			}
		});
		// 我的收藏
		tv_mine_collect = (LinearLayout) findViewById(R.id.tv_mine_collect);
		tv_mine_collect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				Intent it = new Intent(MineActivity.this,
						MineCollectActivity.class);
				startActivity(it);
			}
		});
		// init must run after mdrawer, img_handle and the left-menu views are found, because its
		// listeners use them. AddCard and newMsg only queue requests; their results arrive later.
		init();
		AddCard();
		newMsg();
	}

	/**
	 * The open listener switches the handle image to the down arrow and disables the left-menu
	 * items. The close listener restores the arrow and re-enables them. The scroll callbacks do
	 * nothing.
	 */
	public void init() {
		mdrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				img_handle.setBackground(getResources().getDrawable(
						R.drawable.sanjiao_down));
				disabled();
			}
		});
		mdrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				img_handle.setBackground(getResources().getDrawable(
						R.drawable.sanjiao));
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
	 * Enables the seven left-menu items that disabled turns off. The drawer's own items (trip,
	 * share, order, collect, recharge) are not changed by either method.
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
	 * Called when the custom drawer opens, so left-menu items do not react while it is open.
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
		// Runs after onCreate as well as on each return to this screen. On first start, the two
		// checks and the header refresh therefore run once from onCreate and again here.
		mDrawerLayout.closeDrawer(Gravity.LEFT);
		AddCard();
		newMsg();
		if (CommonCache.getLoginInfo(this).headerimg != null
				&& CommonCache.getLoginInfo(this).headerimg != ""
				&& !CommonCache.getLoginInfo(this).headerimg.equals("")) {
			AsynImageLoader
					.getInstance()
					.showImgImmediately(
							CommonCache.getLoginInfo(this).headerimg,
							img_mine_head_photo);
		}

		if (CommonCache.getLoginInfo(this).username != null
				|| CommonCache.getLoginInfo(this).username != ""
				|| CommonCache.getLoginInfo(this).username.equals("")) {
			tv_left_username.setText(CommonCache.getLoginInfo(this).username);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check means the queue is stopped only if a check ever created it. Stopping it
		// halts its dispatching, so pending checks do not continue after the activity is
		// destroyed.
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	// 判断我的行程是否有新的行程
	public void AddCard() {
		List<String> list = new ArrayList<String>();
		String id = CommonCache.getLoginInfo(this).id;
		String token = CommonCache.getLoginInfo(this).token;
		list.add("id" + CommonCache.getLoginInfo(this).id);
		list.add("token" + CommonCache.getLoginInfo(this).token);

		Sort.GetSign(list);
		// Lazy creation shared with newMsg, so only one queue exists per activity instance.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		// Sends the cached login id and token as plain query parameters; the result is reported
		// through the listeners below.
		String url = "https://www.citytransit.example/App/newTraver.shtml?id="
				+ CommonCache.getLoginInfo(this).id
				+ "&token="
				+ CommonCache.getLoginInfo(this).token;
		StringRequest stringRequest = new StringRequest(url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("判断是否有新的行程", response);
						try {
							JSONObject obj = new JSONObject(response);
							int code = obj.getInt("code");
							// Code 1000 clears the whole "account" preferences file, opens
							// PhoneLoginActivity and finishes this screen. Because setFlags
							// replaces the flags set by addFlags, only FLAG_ACTIVITY_CLEAR_TOP
							// stays on the intent.
							if (obj.getInt("code") == 1000) {

								SharedPreferences.Editor editor = getSharedPreferences(
										"account", 0).edit();
								editor.clear();
								editor.commit();
								// 跳转到login界面
								Intent it = new Intent(MineActivity.this,
										PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
								finish();
							} else if (code == 1) {
								JSONObject jo = obj.getJSONObject("data");
								// A raw text check on the response runs before reading
								// data.Traver_type. Any non-zero value, such as {"Traver_type":2},
								// switches the trip icon to my_traver_new. Zero leaves the icon as
								// it is. A missing or non-numeric field throws JSONException,
								// which the catch below logs.
								if (response.contains("type")) {
									if (jo.getInt("Traver_type") != 0) {
										img_traver_left.setBackground(getResources()
												.getDrawable(
														R.drawable.my_traver_new));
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
						// Network and HTTP failures are only logged, so the icons keep their
						// previous state.
						Log.e("TAG", error.getMessage(), error);
					}
				});

		// Volley runs the request off the main thread and delivers onResponse on the main thread,
		// so the listener can update views directly.
		mQueue.add(stringRequest);
	}

	// 判断是否有新的消息
	public void newMsg() {
		List<String> list = new ArrayList<String>();
		list.add("id" + CommonCache.getLoginInfo(this).id);
		list.add("token" + CommonCache.getLoginInfo(this).token);

		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		// Same id and token query as AddCard, against the message endpoint.
		String url = "https://www.citytransit.example/App/newMessage.shtml?id="
				+ CommonCache.getLoginInfo(this).id
				+ "&token="
				+ CommonCache.getLoginInfo(this).token;
		StringRequest stringRequest = new StringRequest(url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("消息判断是否有新的", response);
						try {
							JSONObject obj = new JSONObject(response);
							int code = obj.getInt("code");
							// Same 1000 handling as AddCard: the account preferences are cleared
							// and the user is sent to login, with only CLEAR_TOP set.
							if (obj.getInt("code") == 1000) {
								SharedPreferences.Editor editor = getSharedPreferences(
										"account", 0).edit();
								editor.clear();
								editor.commit();
								// 跳转到login界面
								Intent it = new Intent(MineActivity.this,
										PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
								finish();
							} else if (code == 1) {
								JSONObject jo = obj.getJSONObject("data");
								if (response.contains("type")) {

									// read_type 0 shows the plain msg icon; any other value shows
									// msg_dian. Each check therefore sets the icon either way,
									// unlike the trip icon, which this class only ever switches to
									// the new state.
									if (jo.getInt("read_type") == 0) {
										rightmenu.setImageResource(R.drawable.msg);
									} else {
										rightmenu
												.setImageResource(R.drawable.msg_dian);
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
						// A failed message check only logs the error and leaves rightmenu's icon
						// unchanged.
						Log.e("TAG", error.getMessage(), error);
					}
				});

		mQueue.add(stringRequest);
	}

	// 两秒内连按两次返回键退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: exitTime is 0 and the first press comes at t=10000, so 10000 > 2000 shows the
		// toast and stores 10000. A press at 11500 gives 1500 ≤ 2000, which finishes the activity
		// and ends the process with System.exit(0).
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Returning true consumes every back press, so the default back handling never closes
			// the screen on the first press.
			return true;
		}
		// All other keys, and back events that are not ACTION_DOWN, get the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
