/*
 * Feedback form: the confirm button checks that the trimmed text is not empty and then posts it
 * with the member token to the feedback endpoint. A success status shows a confirmation and closes
 * the fragment, and a request failure shows a connection toast.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.StringUtils;

import org.apache.http.Header;

public class FeedBackFragment extends BaseFragment{

	@Bind(R.id.feedback)						EditText feedback;
	
	@Override
	protected int setContentView() {
		return R.layout.feedback;
	}
	
	@Override
	protected void initView() {
		initBack();
		initHeaderTitle(getResources().getString(R.string.fankui));
		addOnClickListener(R.id.yes);
		find();
		// The base setup runs only after the back button, title and click listener are in place.
		super.initView();
		
	}

	private void find() {
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.yes:
			// Input made only of whitespace counts as empty, because it is trimmed before the
			// check.
			if(StringUtils.isEmptyAll(feedback.getText().toString().trim())){
				AppToast.toastShortMessage(mContext, "投诉内容不能为空！");
			}else{
				loadData();
			}
			break;
		
		}
		super.onClick(v);
	}

	//投诉数据加载
	private void loadData() {
		
		RequestParams params=new RequestParams();
		params.put("member_token", getUser().member_token);
		params.put("content", feedback.getText().toString().trim());

		
		HttpUtil.post(NetRequestConstant.FEEDBACK, params, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageBean<?>> dataToken=new TypeToken<MessageBean<?>>(){};
				MessageBean<?> dataPackage=GSONUtils.fromJson(data, dataToken);
				// Only a succeed value of 1 gives a response to the user; any other status leaves
				// the form open with no message.
				if(dataPackage.status.succeed==1){
					AppToast.toastShortMessage(mContext, "意见反馈提交成功");
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, data, throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
			}});
		
	}
}
