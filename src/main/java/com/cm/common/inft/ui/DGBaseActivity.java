/*
 * Base activity that wraps each screen in a shared title-bar layout. onCreate installs
 * dg_common_main and takes the loading overlay and its frame animation. Subclasses then call
 * setContentLayout to inflate their own layout into the content container. Annotated fields bind
 * title views, with onBack, onLeft and onRight named as click handlers. Every touch passes through
 * a GestureDetector first, and a rightward drag or fling of more than 250 pixels finishes the
 * screen with a slide animation.
 */
package com.cm.common.inft.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.http.entity.Entity;
import com.cm.viewinject.ViewInject;
import com.cm.viewinject.afinal.AnnotationUtils;
import com.cm.viewinject.afinal.FinalActivity;
import com.zalravan.traver.R;

/**  
 * @Description: 主界面，标题栏样式
 */
@SuppressLint("Registered")
public class DGBaseActivity<E extends Entity> extends BaseActivityV2<E> implements GestureDetector.OnGestureListener {
	public static final int IM = 0x14b;
	private static final String TAG = DGBaseActivity.class.getSimpleName();

	@ViewInject(id = R.id.rl_common_title)
	protected RelativeLayout titleRl;
	
	@ViewInject(id = R.id.common_tv_title)
	protected TextView titleTv;

	@ViewInject(click = "onBack", id = R.id.common_btn_back)
	protected Button backBtn;

	@ViewInject(click = "onLeft", id = R.id.common_btn_left)
	protected Button leftBtn;
	
	@ViewInject(click = "onRight", id = R.id.common_iv_right)
	protected ImageView rightIv;
	
	@ViewInject(id = R.id.common_ll_content)
	protected LinearLayout contentLl;
	/** 软键盘的控制 */
	private InputMethodManager imm;
	protected int PAGE_SIZE = 20;
	
	//loading加载时自定义布局
	private View mProgressContainer;
	private AnimationDrawable anim;

	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dg_common_main);
		
		mProgressContainer =  findViewById(R.id.progress_container);
		ImageView animationIv = (ImageView) findViewById(R.id.img_animation_progress_bar);
		// The loading image's background must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		anim = (AnimationDrawable) animationIv.getBackground();
		titleRl.setBackgroundColor(getResources().getColor(R.color.c_f8f8f8));
		// dispatchTouchEvent dereferences this detector, so it has to exist before the first touch
		// reaches the activity.
		gestureDetector = new GestureDetector(this, this);
	}

	/**
	 * Set the content layout to be shown.
	 * 
	 * @param resLayoutId
	 *            The content layout.
	 */
	public void setContentLayout(int resLayoutId) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Inflating with a null parent leaves the view without layout params until addView
		// supplies defaults, which is why the params are read only after addView.
		View content = inflater.inflate(resLayoutId, null);
		contentLl.addView(content);
		ViewGroup.LayoutParams lp = content.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		content.setLayoutParams(lp);
		// Injection runs again so that annotated fields whose views come from the newly inflated
		// layout can be found.
		AnnotationUtils.initInjectedView(this, FinalActivity.class);
	}

	/**
	 * title 和 icon 的设置
	 * @param title
	 * @param left
	 * @param right
	 * void
	 */
	public void setTitleView(int title, Drawable left, Drawable right) {
		titleTv.setText(title);
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
		rightIv.setImageDrawable(right);
	}

	public void onBack(View v) {
		finish();
	}

	protected void hideKeyboard(View v) {
		// imm is assigned only in setContentLayout, so this method and showKeyboard need that call
		// to have happened first.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}
	/** 
	 * 打开键盘 
	 * 
	 */  
	protected void showKeyboard(EditText et){
			et.requestFocus();
			et.setSelectAllOnFocus(true);
			et.selectAll();
			// toggleSoftInput shows the keyboard forced if it is hidden, and hides it if it is
			// already showing.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	/**
	 * 隐藏自定义loading图层
	 * 
	 * void
	 */
	protected void hideCustomLoading(){
		if(mProgressContainer != null){
			mProgressContainer.setVisibility(View.GONE);
			anim.stop();
		} 
	}
	/**
	 * 显示自定义loading图层
	 * 
	 * void
	 */
	protected void showCustomLoading(){
		if(mProgressContainer != null){
			// The overlay is posted to the UI thread, so callers on background threads may use
			// this method; hideCustomLoading does no such posting.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mProgressContainer.setVisibility(View.VISIBLE);
					anim.start();
				}
			});
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each event first; when it reports a swipe as handled, the event never
		// reaches the views.
		return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}

	private GestureDetector gestureDetector; // 用户手势识别类
    /**
     * Minimum rightward travel in pixels, measured from the gesture's down event.
     */
    private int verticalMinDistance = 250; // 最小识别滑动距离
    private int minVelocity         = 0;  // 移动速度值
    
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// e1 is the down event. For example, a down at x=100 with the current x at 400 gives 300 >
		// 250, so the screen closes.
		if (e2.getX() - e1.getX() > verticalMinDistance
				&& Math.abs(distanceX) > minVelocity) {
			this.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			this.finish();
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Same rightward test as onScroll, applied to the fling velocity; whichever callback
		// passes first finishes the activity.
		if (e2.getX() - e1.getX() > verticalMinDistance
				&& Math.abs(velocityX) > minVelocity) {
			this.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			this.finish();
			return true;
		}
		return false;
	}
}
