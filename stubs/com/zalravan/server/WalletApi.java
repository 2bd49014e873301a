package com.zalravan.server;

import com.zalravan.server.AppServer.Req;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server replacement, wallet and personal part. Per account: `wallet` {wallety_number, ic_number,
 * iccard_number, pay_pwd}, `cards` [{id, card_type, card_num, idcard}], `details` [{details_type, details_num,
 * details_time}] (oldest first), `linkman`. trivarPay: pay_type 1 = wallet (password and balance checked, paid at
 * once), 2 = WeChat (answers a prepay), 3 = Alipay (answers an order string); pay_cate 1 = wallet recharge,
 * 2 = a payment with no order, 3 = the rental order order_id (its amount is charged). WeChat and Alipay payments
 * stay pending until their payment notice (wxNotify / aliNotify) arrives from the billing stand-in.
 */
final class WalletApi {

	private static final int PAGE_SIZE = 10;
	private static final String HOST = "http://www.transit.example";
	/** Pending WeChat/Alipay payments by prepay_id / out_trade_no: {acc, cate, amount, order}. */
	private static final Map<String, JSONObject> pending = new ConcurrentHashMap<>();
	private static final Map<String, byte[]> images = new ConcurrentHashMap<>();

	static void register() {
		AppServer.on("/App/myWallety.shtml", WalletApi::myWallet);
		AppServer.on("/App/detailsList.shtml", WalletApi::details);
		AppServer.on("/App/settingPassword.shtml", WalletApi::setPassword);
		AppServer.on("/App/Order/trivarPay.shtml", WalletApi::pay);
		AppServer.on("/App/Order/wxNotify.shtml", q -> paid(q.p("prepay_id"), "SUCCESS".equals(q.p("result_code")), "微信"));
		// Only TRADE_SUCCESS makes the payment take effect here, whereas Alipay also sends
		// TRADE_FINISHED for a completed payment; this stub answers that status with fail and
		// leaves the payment pending.
		AppServer.on("/App/Order/aliNotify.shtml", q -> paid(q.p("out_trade_no"), "TRADE_SUCCESS".equals(q.p("trade_status")), "支付宝"));
		AppServer.on("/App/drawal.shtml", WalletApi::drawal);
		AppServer.on("/App/cardList.shtml", WalletApi::cards);
		AppServer.on("/App/addCard.shtml", WalletApi::addCard);
		AppServer.on("/App/delletCard.shtml", WalletApi::deleteCard);
		AppServer.on("/App/bingingICCard.shtml", WalletApi::bindIcCard);
		AppServer.on("/App/getLinkMan.shtml", q -> {
			JSONObject acc = AppServer.account(q);
			return AppServer.ok(acc.has("linkman") ? new JSONObject().put("linkman", acc.get("linkman")) : null);
		});
		AppServer.on("/App/deitLinkMan.shtml", WalletApi::editLinkMan);
		AppServer.on("/App/editAccountInfo.shtml", WalletApi::editAccount);
	}

	static JSONObject wallet(JSONObject acc) throws Exception {
		JSONObject w = acc.optJSONObject("wallet");
		if (w == null) {
			w = new JSONObject().put("wallety_number", 0.0).put("ic_number", 0.0).put("iccard_number", "").put("pay_pwd", "");
			acc.put("wallet", w);
		}
		return w;
	}

	/** Adds a signed amount to the balance and records it. */
	private static void move(JSONObject acc, String type, double amount) throws Exception {
		JSONObject w = wallet(acc);
		w.put("wallety_number", Math.round((w.getDouble("wallety_number") + amount) * 100) / 100.0);
		record(acc, type, amount);
	}

	private static void record(JSONObject acc, String type, double amount) throws Exception {
		AppServer.list(acc, "details").put(new JSONObject().put("details_type", type)
				.put("details_num", (amount > 0 ? "+" : "") + String.format("%.2f", amount))
				.put("details_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
	}

	/** A positive amount of money with at most two decimals, or -1. */
	private static double amount(String s) {
		return s != null && s.matches("\\d{1,7}(\\.\\d{1,2})?") && Double.parseDouble(s) > 0 ? Double.parseDouble(s) : -1;
	}

	private static Object myWallet(Req q) throws Exception {
		JSONObject w = wallet(AppServer.account(q));
		return AppServer.ok(new JSONObject().put("wallety_number", w.getDouble("wallety_number"))
				.put("ic_number", w.getDouble("ic_number")).put("iccard_number", w.getString("iccard_number")));
	}

	/** Pages of PAGE_SIZE transactions, newest first; page counts from 0. */
	private static Object details(Req q) throws Exception {
		JSONArray all = AppServer.list(AppServer.account(q), "details"), out = new JSONArray();
		int from = all.length() - 1 - PAGE_SIZE * (q.p("page") == null ? 0 : Integer.parseInt(q.p("page")));
		for (int i = from; i >= 0 && i > from - PAGE_SIZE; i--) {
			out.put(all.get(i));
		}
		return AppServer.ok(out).put("msg", out.length() == 0 ? "暂无数据" : "success");
	}

	private static Object setPassword(Req q) throws Exception {
		JSONObject acc = AppServer.account(q);
		String code = AppServer.lastSmsCode(acc.optString("telphone"));
		if (code == null || !code.equals(q.p("phoneCode"))) {
			return AppServer.fail("验证码错误");
		}
		if (q.p("passWord") == null || !q.p("passWord").matches("\\d{6}")) {
			return AppServer.fail("支付密码须为6位数字");
		}
		wallet(acc).put("pay_pwd", q.p("passWord"));
		return AppServer.ok(null);
	}

	private static synchronized Object pay(Req q) throws Exception {
		JSONObject acc = AppServer.account(q), order = null;
		String type = q.p("pay_type"), cate = q.p("pay_cate");
		double amount = amount(q.p("pay_number"));
		if ("3".equals(cate)) {
			for (Object o : AppServer.iterable(acc.optJSONArray("orders"))) {
				if (((JSONObject) o).optString("order_id").equals(q.p("order_id")) && ((JSONObject) o).optInt("paid") == 0) {
					order = (JSONObject) o;
					amount = order.getDouble("amount");
				}
			}
			if (order == null) {
				return AppServer.fail("订单不存在或已支付");
			}
		} else if (!"1".equals(cate) && !"2".equals(cate)) {
			return AppServer.fail("支付类别不正确");
		}
		if (amount <= 0) {
			return AppServer.fail("支付金额不正确");
		}
		JSONObject p = new JSONObject().put("acc", acc).put("cate", cate).put("amount", amount).put("order", order);
		if ("1".equals(type)) {
			JSONObject w = wallet(acc);
			if ("1".equals(cate)) {
				return AppServer.fail("请用微信或支付宝充值");
			} else if (w.getString("pay_pwd").isEmpty()) {
				return AppServer.fail("请先设置支付密码");
			} else if (!w.getString("pay_pwd").equals(q.p("pay_pwd"))) {
				return AppServer.fail("支付密码错误");
			} else if (amount > w.getDouble("wallety_number")) {
				return AppServer.fail("余额不足");
			}
			move(acc, "钱包支付", -amount);
			settle(p);
			return AppServer.ok(null).put("msg", "支付成功");
		}
		String trade = "T" + AppServer.nextId() + Long.toHexString(System.nanoTime());
		if ("2".equals(type)) {
			pending.put(trade, p);
			return AppServer.ok(new JSONObject().put("appid", "wx0a1b2c3d4e5f6a7b").put("mch_id", "1900000001")
					.put("prepay_id", trade).put("nonce_str", Long.toHexString(System.nanoTime())));
		} else if ("3".equals(type)) {
			pending.put(trade, p);
			JSONObject biz = new JSONObject().put("out_trade_no", trade).put("total_amount", String.format("%.2f", amount))
					.put("subject", "1".equals(cate) ? "钱包充值" : "订单支付").put("product_code", "QUICK_MSECURITY_PAY");
			// This order string has no sign, sign_type or timestamp parameter, which real Alipay
			// app-pay order strings carry.
			return AppServer.ok("app_id=2021000000000001&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8")
					+ "&charset=utf-8&method=alipay.trade.app.pay&notify_url="
					+ URLEncoder.encode(HOST + "/App/Order/aliNotify.shtml", "UTF-8") + "&version=1.0");
		}
		return AppServer.fail("支付方式不正确");
	}

	/** The billing side's payment notice: a pending payment takes effect once. */
	private static synchronized Object paid(String trade, boolean success, String by) throws Exception {
		JSONObject p = trade == null || !success ? null : pending.remove(trade);
		if (p == null) {
			return "fail";
		}
		JSONObject acc = p.getJSONObject("acc");
		if ("1".equals(p.getString("cate"))) {
			move(acc, by + "充值", p.getDouble("amount"));
		} else {
			record(acc, by + "支付", -p.getDouble("amount"));
		}
		settle(p);
		return "success";
	}

	private static void settle(JSONObject p) throws Exception {
		JSONObject order = p.optJSONObject("order");
		if (order != null) {
			order.put("paid", 1);
		}
	}

	private static synchronized Object drawal(Req q) throws Exception {
		JSONObject acc = AppServer.account(q);
		double amount = amount(q.p("drawal_num"));
		if (card(acc, q.p("card_id")) < 0) {
			return AppServer.fail("请选择银行卡");
		} else if (amount <= 0) {
			return AppServer.fail("提现金额不正确");
		} else if (amount > wallet(acc).getDouble("wallety_number")) {
			return AppServer.fail("余额不足");
		}
		move(acc, "提现", -amount);
		return AppServer.ok(null);
	}

	private static int card(JSONObject acc, String id) throws Exception {
		JSONArray cards = AppServer.list(acc, "cards");
		for (int i = 0; i < cards.length(); i++) {
			if (cards.getJSONObject(i).getString("id").equals(id)) {
				return i;
			}
		}
		return -1;
	}

	private static Object cards(Req q) throws Exception {
		JSONArray out = new JSONArray();
		for (Object o : AppServer.iterable(AppServer.list(AppServer.account(q), "cards"))) {
			out.put(new JSONObject().put("id", ((JSONObject) o).get("id")).put("card_type", ((JSONObject) o).get("card_type")));
		}
		return AppServer.ok(out).put("msg", out.length() == 0 ? "暂无数据" : "success");
	}

	private static Object addCard(Req q) throws Exception {
		JSONObject acc = AppServer.account(q);
		if (q.p("card_type") == null || q.p("card_type").trim().isEmpty()) {
			return AppServer.fail("请填写银行卡类型");
		} else if (q.p("card_num") == null || !q.p("card_num").matches("\\d{12,19}")) {
			return AppServer.fail("银行卡号不正确");
		} else if (q.p("idcard") == null || !q.p("idcard").matches("\\d{17}[\\dXx]")) {
			return AppServer.fail("身份证号不正确");
		}
		AppServer.list(acc, "cards").put(new JSONObject().put("id", String.valueOf(AppServer.nextId()))
				.put("card_type", q.p("card_type").trim()).put("card_num", q.p("card_num")).put("idcard", q.p("idcard")));
		return AppServer.ok(null);
	}

	private static Object deleteCard(Req q) throws Exception {
		JSONObject acc = AppServer.account(q);
		int i = card(acc, q.p("card_id"));
		if (i < 0) {
			return AppServer.fail("银行卡不存在");
		}
		AppServer.list(acc, "cards").remove(i);
		return AppServer.ok(null);
	}

	private static Object bindIcCard(Req q) throws Exception {
		JSONObject acc = AppServer.account(q);
		if (q.p("iccard") == null || !q.p("iccard").matches("\\d{8,20}")) {
			return AppServer.fail("IC卡号不正确");
		} else if (q.p("idcard") == null || !q.p("idcard").matches("\\d{17}[\\dXx]")) {
			return AppServer.fail("身份证号不正确");
		}
		wallet(acc).put("iccard_number", q.p("iccard"));
		return AppServer.ok(null);
	}

	private static Object editLinkMan(Req q) throws Exception {
		JSONObject acc = AppServer.account(q);
		if (q.p("linkman") == null || !q.p("linkman").matches("1\\d{10}")) {
			return AppServer.fail("请填写正确的手机号");
		}
		acc.put("linkman", q.p("linkman"));
		return AppServer.ok(null);
	}

	/** Multipart: username, sex and the image part headimg; the image is kept and served at its own URL. */
	private static Object editAccount(Req q) throws Exception {
		JSONObject acc = AppServer.account(q);
		acc.put("username", q.p("username") == null ? acc.optString("username") : q.p("username"));
		acc.put("sex", q.p("sex") == null ? acc.optString("sex") : q.p("sex"));
		byte[] img = q.files.get("headimg");
		if (img != null && img.length > 0) {
			String path = "/upload/head_" + acc.getString("id") + "_" + AppServer.nextId() + ".jpg";
			images.put(path, img);
			AppServer.on(path, r -> images.get(r.path));
			acc.put("headerimg", "http://www.app-server.example" + path);
		}
		return AppServer.ok(new JSONObject().put("headerimg", acc.optString("headerimg")));
	}
}
