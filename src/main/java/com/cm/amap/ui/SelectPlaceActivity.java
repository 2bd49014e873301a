/*
 * Lets the user pick a place and returns its name and LatLonPoint with result code 1003. While the
 * search box is empty, earlier choices from CommonCache are listed. Typing sends an asynchronous
 * AMap input-tips query, and onGetInputtips fills listms and latLonPoint side by side and shows
 * the names. Choosing a suggestion prepends it to the stored history before returning. Choosing a
 * history row rebuilds the point from the stored coordinates. History is kept as three
 * comma-joined strings of names, latitudes and longitudes whose entries must stay in the same
 * order.
 */
package com.cm.amap.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.cm.amap.adapter.SellectPlaceAdapter;
import com.cm.amap.adapter.SellectPlaceHistoryAdapter;
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.entity.Account;
import com.cm.entity.HistoryPlace;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectPlaceActivity extends DGBaseActivity<Account> implements
		View.OnClickListener, Inputtips.InputtipsListener {

	@ViewInject(id = R.id.lv_select_place_list)
	private ListView lv_select_place_list;
	@ViewInject(id = R.id.lv_select_place_history)
	private ListView lv_select_place_history;
	@ViewInject(id = R.id.et_select_place_list)
	private EditText et_select_place_list;
	@ViewInject(id = R.id.ll_select_place_history)
	private LinearLayout ll_select_place_history;
	@ViewInject(id = R.id.tv_select_place_cancel, click = "onClick")
	private TextView tv_select_place_cancel;
	@ViewInject(id = R.id.tv_select_place_delect)
	private TextView tv_select_place_delect;
	@ViewInject(id = R.id.tv_select_place_confirm, click = "onClick")
	private TextView tv_select_place_confirm;
	private SellectPlaceAdapter adapter;
	private SellectPlaceHistoryAdapter adapter1;
	/**
	 * Names of the latest tips; index i matches index i of latLonPoint.
	 */
	List<String> listms;
	/**
	 * History names currently given to the history adapter, in stored order.
	 */
	List<String> list;
	List<LatLonPoint> latLonPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.select_place_activity);

		listms = new ArrayList<String>();
		list = new ArrayList<String>();
		latLonPoint = new ArrayList<LatLonPoint>();
		adapter = new SellectPlaceAdapter(this);
		// Suggestions stay hidden until the user types, so the history list is what shows first.
		lv_select_place_list.setVisibility(View.GONE);

		showHistory();

		et_select_place_list.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// With text, the history is hidden and old suggestions and points are dropped
				// before the new query. With empty text, history is reloaded and shown again.
				if (s.toString() != null && s.toString() != ""
						&& s.length() >= 1) {
					ll_select_place_history.setVisibility(View.GONE);
					lv_select_place_list.setVisibility(View.VISIBLE);
					adapter.clearData();
					latLonPoint.clear();
					searchPlace(s.toString());
				} else {
					showHistory();
					ll_select_place_history.setVisibility(View.VISIBLE);
					lv_select_place_list.setVisibility(View.GONE);
				}

			}
		});

		lv_select_place_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 将所选地点加到搜索历史的最前面
				HistoryPlace hps=CommonCache.getPlaceSearch(SelectPlaceActivity.this);
				HistoryPlace hp=new HistoryPlace();
				// The new entry is put in front of the old joined string. For example, stored
				// names "A,B" and chosen "C" give "C,A,B". Latitude and longitude get the same
				// treatment, so one index still picks matching name and coordinates.
				hp.name=listms.get(position)+","+hps.name;
				hp.latitude=latLonPoint.get(position).getLatitude()+","+hps.latitude;
				hp.longitude=latLonPoint.get(position).getLongitude()+","+hps.longitude;
				CommonCache.savePlaceSearch(SelectPlaceActivity.this, hp);
				Intent intent = new Intent();
				intent.putExtra("place", listms.get(position));
				intent.putExtra("place_piont", latLonPoint.get(position));
				setResult(1003, intent);
				finish();

			}
		});
		lv_select_place_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HistoryPlace hps=CommonCache.getPlaceSearch(SelectPlaceActivity.this);
				// The row position is used as an index into all three split strings. This works
				// because showHistory builds the rows by splitting the names the same way.
				List<String> nameList =Arrays.asList(hps.name.split(","));
				List<String>latitudeList =Arrays.asList(hps.latitude.split(","));
				List<String>longitudeList=Arrays.asList(hps.longitude.split(","));
				LatLonPoint lp=new LatLonPoint(Double.valueOf(latitudeList.get(position)), Double.valueOf(longitudeList.get(position)));
				Intent intent = new Intent();
				intent.putExtra("place", nameList.get(position));
				intent.putExtra("place_piont", lp);
				setResult(1003, intent);
				finish();

			}
		});

		// Delete clears the whole "placesearch" preference file and then empties the history list
		// on screen if one was built.
		tv_select_place_delect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sharedPre = getSharedPreferences(
						"placesearch", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPre.edit();
				editor.clear();
				editor.commit();
				if (adapter1 != null) {
					adapter1.setData(null);
					adapter1.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * The adapter is only built when stored names are non-empty. Otherwise the history list keeps
	 * whatever it showed before.
	 */
	public void showHistory() {
		HistoryPlace hps=CommonCache.getPlaceSearch(this);
		if ( hps.name!= null&& hps.name!= ""
				&&!hps.name.equals("") ) {

			adapter1 = new SellectPlaceHistoryAdapter(this);

			list=Arrays.asList(hps.name.split(","));
			adapter1.setData(list);
			lv_select_place_history.setAdapter(adapter1);
			adapter1.notifyDataSetChanged();
		}
	}

	public void searchPlace(String name) {
		// setCityLimit(true) restricts tips to the city passed as the second argument.
		InputtipsQuery inputquery = new InputtipsQuery(name, "0354");
		inputquery.setCityLimit(true);
		Inputtips inputTips = new Inputtips(SelectPlaceActivity.this,
				inputquery);
		inputTips.setInputtipsListener(this);
		// The answer arrives later through onGetInputtips, because this activity is registered as
		// the listener.
		inputTips.requestInputtipsAsyn();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_place_cancel:
			finish();
			break;

		case R.id.tv_select_place_confirm:
			// Confirm returns the first suggestion and its point. It does nothing when no tips
			// have arrived.
			if (listms.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("place", listms.get(0));
				intent.putExtra("place_piont", latLonPoint.get(0));
				setResult(1003, intent);
				finish();
			}
			break;

		default:
			break;

		}
	}

	@Override
	public void onGetInputtips(List<Tip> tip, int rCode) {
		// Each answer replaces the tips of earlier queries. Names and points are appended in the
		// same order, so one index refers to the same tip in listms and latLonPoint.
		listms.clear();
		latLonPoint.clear();
		for (int i = 0; i < tip.size(); i++) {
			listms.add(tip.get(i).getName());
			latLonPoint.add(tip.get(i).getPoint());
		}
		// Setting the adapter again makes the list show the freshly filled names.
		adapter.setData(listms);
		lv_select_place_list.setAdapter(adapter);
	}
}
