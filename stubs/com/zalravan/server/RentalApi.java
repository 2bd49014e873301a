package com.zalravan.server;

import com.zalravan.server.AppServer.Req;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server replacement, car rental part: vehicle types (stubs/data/rental.json) and the account's rental
 * orders (`orders`: {id, order_id, taxi_type, taxi_num, taxi_name, taxi_phone, address, start_time, price, amount,
 * pay_style, is_end, paid}; is_end 0 = no driver arranged yet, 1 = arranged).
 */
final class RentalApi {

	private static final int PAGE_SIZE = 10;

	static void register() {
		AppServer.on("/App/getCarStyle.shtml", RentalApi::carStyle);
		AppServer.on("/App/teixAddOrder.shtml", RentalApi::addOrder);
		AppServer.on("/App/getRentOrder.shtml", RentalApi::orders);
		AppServer.on("/App/rendOrderDetail.shtml", RentalApi::orderDetail);
	}

	private static Object carStyle(Req q) throws Exception {
		AppServer.account(q);
		return AppServer.ok(AppServer.data("rental").getJSONArray("types"));
	}

	private static Object addOrder(Req q) throws Exception {
		JSONObject acc = AppServer.account(q);
		JSONObject type = null;
		for (Object o : AppServer.iterable(AppServer.data("rental").getJSONArray("types"))) {
			if (((JSONObject) o).getString("id").equals(q.p("text_id"))) {
				type = (JSONObject) o;
			}
		}
		int num = q.p("texi_num") == null || !q.p("texi_num").matches("\\d{1,3}") ? 0 : Integer.parseInt(q.p("texi_num"));
		if (type == null || num < 1) {
			return AppServer.fail("没有这种车型或数量不对");
		}
		for (String k : new String[] { "user_name", "user_phone", "address", "start_time" }) {
			if (q.p(k) == null || q.p(k).isEmpty()) {
				return AppServer.fail("订单信息不全");
			}
		}
		JSONArray orders = AppServer.list(acc, "orders");
		String id = String.valueOf(AppServer.nextId());
		orders.put(new JSONObject().put("id", id).put("order_id", id).put("taxi_type", type.getString("text"))
				.put("taxi_num", num).put("taxi_name", q.p("user_name")).put("taxi_phone", q.p("user_phone"))
				.put("address", q.p("address")).put("start_time", q.p("start_time")).put("price", type.get("price"))
				.put("amount", type.getDouble("price") * num).put("pay_style", q.p("pay_style")).put("is_end", 0)
				.put("paid", 0));
		return AppServer.ok(new JSONObject().put("order_id", id));
	}

	/** Pages of PAGE_SIZE orders, newest first; page counts from 0. */
	private static Object orders(Req q) throws Exception {
		JSONArray all = AppServer.account(q).optJSONArray("orders");
		int n = all == null ? 0 : all.length();
		int from = n - 1 - PAGE_SIZE * (q.p("page") == null ? 0 : Integer.parseInt(q.p("page")));
		JSONArray out = new JSONArray();
		for (int i = from; i >= 0 && i > from - PAGE_SIZE; i--) {
			JSONObject o = all.getJSONObject(i);
			out.put(new JSONObject().put("id", o.get("id")).put("taxi_type", o.get("taxi_type"))
					.put("taxi_num", o.get("taxi_num")).put("start_time", o.get("start_time")).put("is_end", o.get("is_end")));
		}
		return AppServer.ok(out);
	}

	private static Object orderDetail(Req q) throws Exception {
		for (Object o : AppServer.iterable(AppServer.account(q).optJSONArray("orders"))) {
			if (((JSONObject) o).getString("id").equals(q.p("order_id"))) {
				return AppServer.ok(o);
			}
		}
		return AppServer.fail("订单不存在");
	}
}
