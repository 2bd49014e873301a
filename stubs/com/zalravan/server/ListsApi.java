package com.zalravan.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server replacement: saved lines, trips, messages and help (the app's paged lists), answered from the
 * account's own data; messages and help articles are seeded from stubs/data/lists.json.
 */
final class ListsApi {
	static final int PAGE_SIZE = 10;

	static void register() {
		// the screen asks only for page 0 and has no load-more: every saved line is on it
		AppServer.on("/App/collectList.shtml", q -> AppServer.ok(AppServer.list(AppServer.account(q), "collects")));
		AppServer.on("/App/delletCollect.shtml", q -> remove(AppServer.account(q), "collects", q.p("collect_id"))
				? AppServer.ok(null) : AppServer.fail("收藏不存在"));
		AppServer.on("/App/getTraverList.shtml", q -> {
			JSONObject acc = AppServer.account(q);
			acc.put("traver_new", 0);
			JSONArray travers = AppServer.list(acc, "travers"), newest = new JSONArray();
			for (int i = travers.length() - 1; i >= 0; i--) {
				newest.put(travers.get(i));
			}
			JSONArray data = page(newest, q);
			return data.length() == 0 ? AppServer.ok(data).put("msg", "暂无数据") : AppServer.ok(data);
		});
		AppServer.on("/App/getMsgList.shtml", q -> AppServer.ok(page(messages(AppServer.account(q)), q)));
		AppServer.on("/App/readMessage.shtml", q -> {
			JSONObject msg = find(messages(AppServer.account(q)), q.p("msg_id"));
			if (msg == null) {
				return AppServer.fail("消息不存在");
			}
			msg.put("read", "1");
			return AppServer.ok(null);
		});
		AppServer.on("/App/helpPage.shtml", q -> {
			AppServer.account(q);
			JSONArray titles = new JSONArray();
			for (Object o : AppServer.iterable(page(AppServer.data("lists").getJSONArray("help"), q))) {
				JSONObject h = (JSONObject) o;
				titles.put(new JSONObject().put("id", h.getString("id")).put("title", h.getString("title")));
			}
			return AppServer.ok(titles);
		});
		AppServer.on("/App/helpInfo.shtml", q -> {
			AppServer.account(q);
			JSONObject h = find(AppServer.data("lists").getJSONArray("help"), q.p("help_id"));
			return h == null ? AppServer.fail("帮助不存在") : AppServer.ok(new JSONObject(h.toString()));
		});
	}

	/** The account's messages, seeded from lists.json (all unread) the first time anyone needs them. */
	static JSONArray messages(JSONObject acc) throws Exception {
		synchronized (acc) {
			if (acc.optJSONArray("messages") == null) {
				JSONArray seeded = new JSONArray();
				for (Object o : AppServer.iterable(AppServer.data("lists").getJSONArray("messages"))) {
					seeded.put(new JSONObject(o.toString()).put("id", AppServer.nextId()).put("read", "0"));
				}
				acc.put("messages", seeded);
			}
			return acc.getJSONArray("messages");
		}
	}

	/** Rows page*PAGE_SIZE .. +PAGE_SIZE of all (page counts from 0; none given is page 0). */
	private static JSONArray page(JSONArray all, AppServer.Req q) throws Exception {
		int page = q.p("page") == null ? 0 : Integer.parseInt(q.p("page"));
		JSONArray out = new JSONArray();
		for (int i = page * PAGE_SIZE; i >= 0 && i < all.length() && i < (page + 1) * PAGE_SIZE; i++) {
			out.put(all.get(i));
		}
		return out;
	}

	private static JSONObject find(JSONArray rows, String id) {
		for (Object o : AppServer.iterable(rows)) {
			if (((JSONObject) o).optString("id").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static boolean remove(JSONObject acc, String key, String id) throws Exception {
		synchronized (acc) {
			JSONArray rows = AppServer.list(acc, key);
			for (int i = 0; i < rows.length(); i++) {
				if (rows.optJSONObject(i).optString("id").equals(id)) {
					rows.remove(i);
					return true;
				}
			}
			return false;
		}
	}
}
