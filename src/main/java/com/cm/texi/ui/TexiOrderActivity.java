/*
 * Collects a car rental order: the car from the starting intent is shown by type and range, the
 * user types name, phone and pick-up place, then picks a vehicle count, a date and a half-hour
 * time from a bottom selection panel. The number and time fields open that panel in one of two
 * modes, recorded in count. The loop views' listeners write the chosen indexes into num_intext,
 * data_intext and time_intext. Confirming copies the choice into its field and, for the count,
 * shows the total price. The submit button checks that all five fields are filled, then passes the
 * order values to OrderPayActivity.
 */
package com.cm.texi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.dialog.loopview.LoopView;
import com.cm.dialog.loopview.OnItemSelectedListener;
import com.cm.entity.Account;
import com.cm.entity.Texi;
import com.cm.viewinject.ViewInject;
import com.zalravan.traver.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 租车订单
 */
public class TexiOrderActivity extends DGBaseActivity<Account> implements View.OnClickListener{
	
	/**
	 * The fields marked with click = "onClick" are exactly the ones whose ids onClick handles; the
	 * others are only read, filled, shown or hidden.
	 */
	@ViewInject(click = "onClick", id = R.id.ll_texi_order_back)
	private LinearLayout ll_texi_order_back;
	
	@ViewInject(id = R.id.et_texi_order_name)
	private EditText et_texi_order_name;
	
	@ViewInject(id = R.id.et_texi_order_phone)
	private EditText et_texi_order_phone;
	
	@ViewInject(id = R.id.et_texi_order_place)
	private EditText et_texi_order_place;
	
	/**
	 * Clicking this field opens the count picker, and this class sets its text only on confirm.
	 */
	@ViewInject(click = "onClick", id = R.id.et_texi_order_number)
	private EditText et_texi_order_number;
	
	@ViewInject(click = "onClick", id = R.id.et_texi_order_time)
	private EditText et_texi_order_time;
	
	@ViewInject(click = "onClick", id = R.id.tv_use_texi)
	private TextView tv_use_texi;
	
	/**
	 * Shown together with the selection panel and hidden with it on cancel and on confirm.
	 */
	@ViewInject(id = R.id.tv_texi_order_yinying)
	private TextView tv_texi_order_yinying;
	
	@ViewInject(click = "onClick", id = R.id.tv_order_cancel)
	private TextView tv_order_cancel;
	
	@ViewInject(click = "onClick", id = R.id.tv_order_confirm)
	private TextView tv_order_confirm;
	
	@ViewInject(id = R.id.tv_select_title)
	private TextView tv_select_title;
	
	@ViewInject(id = R.id.tv_texi_order_title)
	private TextView tv_texi_order_title;
	
	@ViewInject(id = R.id.tv_texi_order_price)
	private TextView tv_texi_order_price;
	
	@ViewInject(id = R.id.ll_order_sellect)
	private LinearLayout ll_order_sellect;
	
	@ViewInject(id = R.id.ll_time_select)
	private LinearLayout ll_time_select;
	
	/**
	 * Count picker; loop_day and loop_time below are the date and time pickers, shown together
	 * inside ll_time_select.
	 */
	@ViewInject(id = R.id.loopView_order)
    private LoopView loopView;
	
	@ViewInject(id = R.id.loopView_day)
    private LoopView loop_day;
	
	@ViewInject(id = R.id.loopView_time)
    private LoopView loop_time;
	
	/**
	 * Picker item lists, rebuilt each time a picker opens; listyear holds the same 31 days as
	 * listday with the year added and is read only when building the submitted time.
	 */
	List<String> listnum;
	List<String> listday;
	List<String> listyear;
	List<String> listtime;
	Texi texi;
	
	/**
	 * Which mode the panel is in: 0 for the count picker, 1 for date and time; tv_order_confirm
	 * branches on it.
	 */
	int count = 0;
	/**
	 * Last indexes reported by the picker listeners, starting at 0; num_intext+1 is the vehicle
	 * count and time_intext indexes listtime in half-hour steps.
	 */
	int num_intext = 0;
	int data_intext = 0;
	int time_intext = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.texi_order_activity);
		
		
		// The car must arrive as the serializable extra "texi"; its type, range and price are read
		// here and on confirm, and the object is forwarded on submit.
		texi = (Texi) getIntent().getSerializableExtra("texi");
		
		tv_texi_order_title.setText(texi.texi_type+"("+texi.texi_range+")");
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_texi_order_back:
			this.finish();
			break;
			
		case R.id.et_texi_order_number:
			
            // The field opens a picker instead of taking typed input, so any open soft keyboard is
            // hidden first.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);    
            if (imm != null) { 
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); 
            } 
			
            
			count = 0;
			tv_select_title.setText("请选择租用数量");
			tv_texi_order_yinying.setVisibility(View.VISIBLE);
			ll_order_sellect.setVisibility(View.VISIBLE);
			loopView.setVisibility(View.VISIBLE);
			ll_time_select.setVisibility(View.GONE);
			
			// Ten entries for 1 to 10 vehicles, so index i means i+1 vehicles.
			listnum = new ArrayList<String>();
			for (int i = 1; i < 11; i++) {
				listnum.add(i+"辆");
			}
			
			
			loopView.setListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(int index) {
					num_intext = index;
				}
			});
			
			loopView.setItems(listnum);
			loopView.setNotLoop();
			
			loopView.setInitPosition(0);
	        loopView.setTextSize(13);
	        
	        
			break;
			
		case R.id.et_texi_order_time:
			
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);    
	        if (im != null) { 
	            im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); 
	        } 
			count = 1;
			tv_select_title.setText("请选择租用时间");
			tv_texi_order_yinying.setVisibility(View.VISIBLE);
			ll_order_sellect.setVisibility(View.VISIBLE);
			loopView.setVisibility(View.GONE);
			ll_time_select.setVisibility(View.VISIBLE);
			
			loop_day.setVisibility(View.VISIBLE);
			loop_time.setVisibility(View.VISIBLE);
			
			// Both lists start at today (index 0) and cover 31 days, so one data_intext selects
			// the same day in each.
			listday = dataList();
			listyear = dataListYear();
			
			loop_day.setListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(final int index) {
					data_intext = index;
				}
			});
			
			loop_day.setItems(listday);
			loop_day.setNotLoop();
			loop_day.setInitPosition(0);
	        loop_day.setTextSize(13);
	        
	        listtime = timeList();
	        
	        loop_time.setListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(int index) {
					time_intext = index;
			        
				}
			});
			
	        loop_time.setItems(listtime);
			loop_time.setNotLoop();
			
			// 每小时两个时间点，初始定位到当前时间之后的半点
			Date tday = new Date();
			SimpleDateFormat tdf = new SimpleDateFormat("HH");
			SimpleDateFormat tdf1 = new SimpleDateFormat("mm");
			String thouse = tdf.format(tday);
			String ttime = tdf1.format(tday);
			// Index 2h is h:00 and 2h+1 is h:30, so at 14:10 the picker starts at 29 (14:30) and
			// at 14:40 at 30 (15:00).
			int thou = Integer.parseInt(thouse);
			int ttim = Integer.parseInt(ttime);
			if (ttim<30) {
				loop_time.setInitPosition(thou*2+1);
			}else {
				loop_time.setInitPosition(thou*2+2);
			}
			
			
	        loop_time.setTextSize(13);
			break;
		case R.id.tv_use_texi:
			
			// Each empty field shows its own toast and returns from onClick, so only the first
			// missing field is reported; the number and time fields are empty until their pickers
			// are confirmed.
			if(et_texi_order_name.getText().toString().isEmpty()){
				Toast.makeText(this, "请填写租车人姓名", Toast.LENGTH_SHORT).show();
				return;
			}

			if(et_texi_order_phone.getText().toString().isEmpty()){
				Toast.makeText(this, "请填写租车人电话", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(et_texi_order_place.getText().toString().isEmpty()){
				Toast.makeText(this, "请填写上车地点", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(et_texi_order_number.getText().toString().isEmpty()){
				Toast.makeText(this, "请选择租用车辆", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(et_texi_order_time.getText().toString().isEmpty()){
				Toast.makeText(this, "请选择租用时间", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// number is sent as an int count, and time joins the year-bearing date entry, which
			// ends in a space, with the time text.
			Intent it = new Intent(TexiOrderActivity.this, OrderPayActivity.class);
			it.putExtra("texi",texi);
			it.putExtra("number", num_intext+1);
			it.putExtra("name", et_texi_order_name.getText().toString());
			it.putExtra("place", et_texi_order_place.getText().toString());
			it.putExtra("phone", et_texi_order_phone.getText().toString());
			it.putExtra("time", listyear.get(data_intext)+listtime.get(time_intext));
			
			startActivity(it);
			
			break;
			
		case R.id.tv_order_cancel:
			// Cancel only hides the panel; the fields and the indexes already picked stay as they
			// are.
			tv_texi_order_yinying.setVisibility(View.GONE);
			ll_order_sellect.setVisibility(View.GONE);
			break;
			
		case R.id.tv_order_confirm:
			
			if (count == 0) {
				
				et_texi_order_number.setText(listnum.get(num_intext));

				tv_texi_order_yinying.setVisibility(View.GONE);
				ll_order_sellect.setVisibility(View.GONE);
				// Total is unit price times count: index 2 shows "3辆" and three times texi_price.
				tv_texi_order_price.setText((texi.texi_price*(num_intext+1))+"");
			} else {
				
				// For today (data_intext 0) the slot must be at least one hour ahead, rounded up
				// to a half hour, and from 18:00 on, today is refused entirely.
				Date day = new Date();
				SimpleDateFormat df = new SimpleDateFormat("HH");
				SimpleDateFormat df1 = new SimpleDateFormat("mm");
				String house = df.format(day);
				String time = df1.format(day);
				int hou = Integer.parseInt(house);
				int tim = Integer.parseInt(time);
				if (data_intext == 0) {
					if (hou<18) {
						// Minute below 30: the first allowed index is (hou+1)*2+1, so at 14:10
						// that is 31, 15:30.
						if (tim<30) { 
							if (time_intext<((hou+1)*2+1)){
								Toast.makeText(this, "请预约当前时间起1小时后的车", Toast.LENGTH_SHORT).show();
								return;
							}
						}else {
							// Minute 30 or later: the first allowed index is (hou+2)*2, so at
							// 14:45 that is 32, 16:00.
							if (time_intext<((hou+2)*2)){
								Toast.makeText(this, "请预约当前时间起1小时后的车", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}else{
						Toast.makeText(this, "此时间段请预约明天8点以后的车", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// For tomorrow, index 16 (08:00) is the earliest allowed whatever the current
				// time; later days have no limit.
				if (data_intext == 1) {
					if (time_intext<16){
						Toast.makeText(this, "请预约第二天8点以后的车", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				// The field shows the date without the year; the year-bearing form is rebuilt from
				// listyear and data_intext on submit.
				et_texi_order_time.setText(listday.get(data_intext)+listtime.get(time_intext));
				
				tv_texi_order_yinying.setVisibility(View.GONE);
				ll_order_sellect.setVisibility(View.GONE);
				
			}
			break;

		default:
			break;
		}
	}
	
	// 日期
		private List<String> dataList() {  
			
			// A fresh Calendar for each day, moved forward i days from now; the pattern keeps a
			// trailing space so a time string can be appended directly.
			List<String> listdata = new ArrayList<String>();  
	        for (int i = 0; i < 31; i++) {  
	            Calendar cal = Calendar.getInstance();  
	            cal.add(Calendar.DATE, i);  
	            Date start = cal.getTime();  
	            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 ");  
	            String startDate = sdf.format(start);  
	            listdata.add(startDate);  
	        }  
	  
	        return listdata;  
	    } 
		
		/**
		 * Same 31 days as dataList, with the year in the pattern.
		 */
		private List<String> dataListYear() {  
			
			List<String> listdata = new ArrayList<String>();  
	        for (int i = 0; i < 31; i++) {  
	            Calendar cal = Calendar.getInstance();  
	            cal.add(Calendar.DATE, i);  
	            Date start = cal.getTime();  
	            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 ");  
	            String startDate = sdf.format(start);  
	            listdata.add(startDate);  
	        }  
	  
	        return listdata;
		}
		
		private List<String> timeList() {
			
			// 48 entries, two per hour with the hour zero-padded, so index = hour*2, plus 1 for
			// half past.
			List<String> listtime = new ArrayList<String>();
			for (int i = 0; i < 24; i++) {
				if(i<10){
					listtime.add("0"+i+"点00分");
					listtime.add("0"+i+"点30分");
				}else{
					listtime.add(i+"点00分");
					listtime.add(i+"点30分");
				}
			}
			return listtime;
		}

}
