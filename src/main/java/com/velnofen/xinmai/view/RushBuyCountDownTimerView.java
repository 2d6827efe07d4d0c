/*
 * Shows a day, hour, minute and second countdown in inflated text views and ticks it down once a
 * second. A Timer thread posts a message to a Handler each second, and the handler runs countDown.
 * countDown decrements the seconds view and carries borrows up through minutes, hours and days.
 * The current values are re-read from the text views on each tick, so setTime must fill them with
 * numbers and supply the button before start. At zero the button is disabled and greyed, and the
 * timer is stopped.
 */
package com.velnofen.xinmai.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnofen.xinmai.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class RushBuyCountDownTimerView  extends LinearLayout {
	private Context context;//Context上下文
	private TextView tv_day;
	private TextView tv_hour;	//小时、分、秒
	private TextView tv_min;	
	private TextView tv_sec;
	private int day;	//天、小时、分、秒
	private int hour;
	private int min;
	private int sec;
	private Button buy_now;
	public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = 
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_countdowntimer, this);
		tv_day = (TextView) view.findViewById(R.id.tv_day);
		tv_hour = (TextView) view.findViewById(R.id.tv_hour);
		tv_min = (TextView) view.findViewById(R.id.tv_min);
		tv_sec = (TextView) view.findViewById(R.id.tv_sec);
	}
	
	/**
	 * Only one timer is created while running. The first tick has no delay, so the display drops
	 * by one second as soon as start is called.
	 */
	public void start() {
		if (timer==null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}, 0, 1000);
		}  
	}
	
	public void stop(){
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
	}
	private Timer timer;
	
	/**
	 * Stores the fields first, then rejects any negative field or any field of 60 or more. Hour,
	 * minute and second are shown with two digits, so 7 becomes 07.
	 */
	public void setTime(int day,int hour, int min, int sec,Button buy_now) {
		this.day=day;
		this.hour = hour;
		this.min = min;
		this.sec = sec;
		this.buy_now=buy_now;
		if (hour >= 60 || min >= 60 || sec >= 60||hour<0||min<0||sec<0)
			throw new RuntimeException("Time format is error,please check out your code");
		tv_day.setText(day+"");
		tv_hour.setText(hour < 10 ? "0"+hour : hour+"");
		tv_min.setText(min < 10 ? "0"+min : min+"");
		tv_sec.setText(sec < 10 ? "0"+sec : sec+"");
	}
	
	/**
	 * Created on the constructing thread, so countDown runs on that thread's looper rather than on
	 * the Timer thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			countDown();
		}
	};
	

	/**
	 * Example: 1 day 00:00:00 borrows at every unit and becomes 0 23:59:59.
	 */
	private void countDown(){
		boolean secCarry = SecUnit(tv_sec);
		if (secCarry) {
			boolean minCarry = MinUnit(tv_min);
			if (minCarry) {
				boolean hourCarry = HourUnit(tv_hour);
				if(hourCarry){
					// Going below day 0 means the time was already up: show and keep all zeros.
					if(DayUnit(tv_day))
						setTime(0, 0, 0, 0, buy_now);
				}
			}
		}
		if(day==0&&hour==0&&min==0&&sec==0){
			buy_now.setClickable(false);
			buy_now.setBackgroundColor(getResources().getColor(R.color.gray_99));
			stop();
		}
	}
	private boolean HourUnit(TextView tv) {
		hour = Integer.valueOf(tv.getText().toString());
		hour--;
		if (hour < 0) {
			hour = 23;
			tv.setText(hour < 10 ? "0"+hour : hour+"");
			return true;
		} else {
			tv.setText(hour < 10 ? "0"+hour : hour+"");
			return false;
		}
	}
	private boolean MinUnit(TextView tv) {
		min = Integer.valueOf(tv.getText().toString());
		min--;
		if (min < 0) {
			min = 59;
			tv.setText(min < 10 ? "0"+min : min+"");
			return true;
		} else {
			tv.setText(min < 10 ? "0"+min : min+"");
			return false;
		}
	}
	/**
	 * Returns true when the value wrapped from 0 to 59, which tells the caller to borrow from the
	 * next unit.
	 */
	private boolean SecUnit(TextView tv) {
		sec = Integer.valueOf(tv.getText().toString());
		sec--;
		if (sec < 0) {
			sec = 59;
			tv.setText(sec < 10 ? "0"+sec : sec+"");
			return true;
		} else {
			tv.setText(sec < 10 ? "0"+sec : sec+"");
			return false;
		}
	}
	private boolean DayUnit(TextView tv) {
		day = Integer.valueOf(tv.getText().toString());
		day--;
		if (day < 0) {
			tv.setText("0");
			return true;
		} else {
			tv.setText(day+"");
			return false;
		}
	}
}
