package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.CityData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's input tips (com.amap.api.services.help.Inputtips), a server: up to 10 of the city's places
 * and bus stations (CityData) whose name contains the keyword, answered on the main thread. With the city limit
 * on, another city has none; an empty keyword answers the invalid-parameter code with no tips.
 */
public class Inputtips {
	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}

	private final InputtipsQuery query;
	private InputtipsListener listener;

	public Inputtips(Context context, InputtipsQuery query) {
		this.query = query;
	}

	public void setInputtipsListener(InputtipsListener listener) {
		this.listener = listener;
	}

	public void requestInputtipsAsyn() {
		new Handler(Looper.getMainLooper()).post(() -> {
			List<Tip> tips = new ArrayList<>();
			if (query.keyword == null || query.keyword.trim().isEmpty()) {
				listener.onGetInputtips(tips, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
				return;
			}
			if (!query.cityLimit || CityData.isCity(query.city)) {
				for (Tip t : CityData.places()) {
					if (t.getName().contains(query.keyword.trim()) && tips.size() < 10) {
						tips.add(t);
					}
				}
			}
			listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
		});
	}
}
