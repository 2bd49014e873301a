/*
 * Persists small pieces of app state (the signed-in account, a bus search string, one place
 * search, a payment id and an order number), each in its own private SharedPreferences file,
 * through a pair of static save and get methods per item. Each getter reads back the same keys its
 * matching saver writes, so a key renamed in one must be renamed in the other. Each save
 * overwrites the earlier value, so only the latest entry per item is kept.
 */
package com.cn.brisarex.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cm.entity.Account;
import com.cm.entity.HistoryPlace;

public class CommonCache {

    /*
     * 保存登录用户信息
     */
    public static void saveLoginInfo(Context context, Account ui) {
        SharedPreferences sharedPre = context.getSharedPreferences("account",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        // The account id goes under the key "mid", which getLoginInfo reads back into the id
        // field.
        editor.putString("mid", ui.id);
        editor.putString("username", ui.username);
        editor.putString("telphone", ui.telphone);
        editor.putString("token", ui.token);
        editor.putString("headerimg", ui.headerimg);
        editor.putString("sex", ui.sex);
        editor.putString("file", ui.file);
        // commit writes synchronously on the calling thread before this method returns.
        editor.commit();
    }

    /**
     * Rebuilds an Account from the keys saveLoginInfo writes; any key that was never stored comes
     * back as an empty string.
     */
    public static Account getLoginInfo(Context context) {
        Account ui = new Account();
        SharedPreferences sharedPre = context.getSharedPreferences("account",
                Context.MODE_PRIVATE);
        ui.id = sharedPre.getString("mid", "");
        ui.username = sharedPre.getString("username", "");
        ui.telphone = sharedPre.getString("telphone", "");
        ui.token = sharedPre.getString("token", "");
        ui.headerimg = sharedPre.getString("headerimg", "");
        ui.sex = sharedPre.getString("sex", "");
        ui.file = sharedPre.getString("file", "");
        // A missing or empty token is treated as signed out, so the method returns null and
        // callers must check for it.
        if (TextUtils.isEmpty(ui.token)) {
            ui = null;
        }
        return ui;
    }

    public static void saveBusSearch(Context context, String history) {
        SharedPreferences sharedPre = context.getSharedPreferences("bussearch",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString("buslist", history);
        editor.commit();
    }

    public static String getBusSearch(Context context) {
        SharedPreferences sharedPre = context.getSharedPreferences("bussearch",
                Context.MODE_PRIVATE);
        // Yields an empty string when no bus search has been saved.
        return sharedPre.getString("buslist", "");
    }

    public static void savePlaceSearch(Context context, HistoryPlace hp) {
        SharedPreferences sharedPre = context.getSharedPreferences(
                "placesearch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        // Latitude and longitude are kept as strings, exactly as they sit on the HistoryPlace.
        editor.putString("name", hp.name);
        editor.putString("latitude", hp.latitude);
        editor.putString("longitude", hp.longitude);
        editor.commit();
    }

    public static HistoryPlace getPlaceSearch(Context context) {
        // Never returns null: with nothing saved, name, latitude and longitude are all empty
        // strings.
        HistoryPlace hp = new HistoryPlace();
        SharedPreferences sharedPre = context.getSharedPreferences(
                "placesearch", Context.MODE_PRIVATE);
        hp.name = sharedPre.getString("name", "");
        hp.latitude = sharedPre.getString("latitude", "");
        hp.longitude = sharedPre.getString("longitude", "");
        return hp;
    }

    public static void savePayId(Context context, int pay) {
        SharedPreferences sharedPre = context.getSharedPreferences(
                "pay", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putInt("pay", pay);
        editor.commit();
    }

    public static int getPayId(Context context) {
        SharedPreferences sharedPre = context.getSharedPreferences(
                "pay", Context.MODE_PRIVATE);
        // -1 is returned when no payment id has been saved.
        return sharedPre.getInt("pay", -1);
    }

    public static void saveOrderSn(Context context, String order_sn) {
        SharedPreferences sharedPre = context.getSharedPreferences(
                "order_sn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString("order_sn", order_sn);
        editor.commit();
    }

    public static String getOrderSn(Context context) {
        SharedPreferences sharedPre = context.getSharedPreferences(
                "order_sn", Context.MODE_PRIVATE);
        // Yields an empty string when no order number has been saved.
        return sharedPre.getString("order_sn", "");
    }

}
