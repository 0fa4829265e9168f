/*
 * List footer wrapping an inflated layout with a progress bar and a status text, switched between
 * three display states through setState.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilix.wifi.R;

public class ListViewFoot extends LinearLayout{
	public Context context;
	public View footView;
	public ProgressBar progressBar;
	public TextView stateText;

	public ListViewFoot(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public ListViewFoot(Context context) {
		super(context);
		initView(context);
	}
	/**
	 * The layout is inflated without a parent, so full-width, wrap-height params are set on it
	 * before it is added.
	 */
	public final void initView(Context context) {
		this.context = context;
		footView = LayoutInflater.from(context).inflate(R.layout.listview_foot_layout, null);
		footView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footView);
		progressBar = footView.findViewById(R.id.pb);
		stateText =  footView.findViewById(R.id.tv_state);
	}
	
	//1显示“查看更多”状态，2显示“加载中”状态 ,3显示“没有更多”或“加载出错”状态
	public void setState(int state,String message){
		// Any state other than 1, 2 or 3 leaves the footer as it is. For state 3, a null or empty
		// message falls back to the default text.
		if(state==1){
			progressBar.setVisibility(View.GONE);
			stateText.setText("点击查看更多");
		}else if(state==2){
			progressBar.setVisibility(View.VISIBLE);
			stateText.setText("加载中......");
		}else if(state==3){
			progressBar.setVisibility(View.GONE);
			if(TextUtils.isEmpty(message)){
				stateText.setText("～没有咯～");
			}else{
				stateText.setText(message);
			}

		}
	}
}
