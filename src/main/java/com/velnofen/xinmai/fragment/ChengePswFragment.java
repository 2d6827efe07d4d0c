/*
 * Password-change screen: the confirm button runs a local check of the old password, the new one
 * and its repeat, and only if that passes posts them with the user's name and token to the
 * change-password endpoint. getInput stores the trimmed values in psw_old, psw_new and
 * psw_new_again, and loadDataChange sends them, so the check has to run first. On a success status
 * the fragment clears the session, opens the login screen and closes itself and the settings and
 * user-center activities. Any other status shows the server's error text.
 */
package com.velnofen.xinmai.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.LoginActivity;
import com.velnofen.xinmai.activity.SettingActivity;
import com.velnofen.xinmai.activity.UserCenterActivity;
import com.velnofen.xinmai.app.AppManager;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.StringUtils;

import org.apache.http.Header;

public class ChengePswFragment extends BaseFragment{
	
	/**
	 * Filled by the generated view binder from the chengepsw layout.
	 */
	@Bind(R.id.password_again)							EditText password_again; 
	@Bind(R.id.password)								EditText password;
	@Bind(R.id.old_password)							EditText old_password;
	
	/**
	 * Trimmed inputs captured by getInput and read later by loadDataChange.
	 */
	private String psw_new;
	private String psw_old;
	private String psw_new_again;
	
	@Override
	protected int setContentView() {
		return R.layout.chengepsw;
	}

	@Override
	protected void initView(){
		
		addOnClickListener(R.id.yes);
		initBack();
		initHeaderTitle(getResources().getString(R.string.che_pass));
		find();
		//把需要执行的方法放到super的前面，先执行
		super.initView();
	}
	
	private void find() {
	
	}

	//判断输入是否为空，并取到输入框中的值
	private boolean getInput(){
		
		// Checks run in a fixed order and only the first failure is shown; for example, old "abc"
		// and new "abc12" fail the length test (5 < 6) before the repeat field is looked at.
		boolean result=false;
		
		psw_old=old_password.getText().toString().trim();
		psw_new=password.getText().toString().trim();
		psw_new_again=password_again.getText().toString().trim();
		
		if(StringUtils.isEmptyAll(psw_old)){
			
			AppToast.toastShortMessage(mContext,getString(R.string.m_old_psd));
			
		}else if(StringUtils.isEmptyAll(psw_new)){
			
			AppToast.toastShortMessage(mContext,getString(R.string.m_psd));
			
		}else if(psw_new.length()<6){
			AppToast.toastShortMessage(mContext,getString(R.string.m_psd_lighet));
			
		}else if(StringUtils.isEmptyAll(psw_new_again)){
			
			AppToast.toastShortMessage(mContext,getString(R.string.m_psd_again));
			
		}else if(!psw_new.equals(psw_new_again)){
			
			AppToast.toastShortMessage(mContext,getString(R.string.m_psd_no));
			
		}else{
			result=true;
		}
		return result;
		
	}
	
	//提交修改密码
	private void loadDataChange() {
		RequestParams params=new RequestParams();
		params.put("username", getUser().member_name);
		params.put("member_token", getUser().member_token);
		params.put("password_old", psw_old);
		params.put("password_new", psw_new);		
		HttpUtil.post(NetRequestConstant.CHANGE_PASSWORD, params, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageBean<?>> dataToken=new TypeToken<MessageBean<?>>(){};
				MessageBean<?> dataPackage=GSONUtils.fromJson(data, dataToken);
				// A succeed value of 1 is the only success case; load_out runs and the login
				// screen starts before the fragment and the two activities are closed.
				if(dataPackage.status.succeed==1){
					AppToast.toastShortMessage(mContext, "密码修改成功，请重新登录");
					load_out(mContext);
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
					
					finish();
					AppManager.getAppManager().finishActivity(SettingActivity.class);
					AppManager.getAppManager().finishActivity(UserCenterActivity.class);
				}else{
					// Any other status shows the server's error_desc and leaves the form open for
					// another try.
					AppToast.toastShortMessage(mContext, dataPackage.status.error_desc);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				// This is reached only when the request itself fails; a refusal from the server
				// arrives in onSuccess with a non-1 status.
				LogUtil.e(TAG, data, throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
			}});
	}
	

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.yes:
			//		判断输入是否为空，并取到输入框中的值
				if(getInput()){
					loadDataChange();
				}
			break;
			
		}
		// Called after the switch for every click, so the base handling also runs for the confirm
		// button.
		super.onClick(v);
	}
}
