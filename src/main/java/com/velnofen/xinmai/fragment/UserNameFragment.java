/*
 * Lets the logged-in user change their nickname. The header's right action is relabelled as a
 * confirm button; tapping it checks the EditText and posts the new name to the change-info
 * endpoint. On success, the returned nickname is copied into the shared user object, the user and
 * login state are written back to the "XinMai" preferences, and the screen closes.
 */
package com.velnofen.xinmai.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.User;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.StringUtils;

import org.apache.http.Header;

public class UserNameFragment extends BaseFragment {

	@Bind(R.id.nick_name)
	EditText nick_name;
	@Bind(R.id.release)
	TextView release;

	@Override
	protected int setContentView() {
		return R.layout.user_name;
	}

	@Override
	protected void initView() {
		super.initView();
		initBack();
		initHeaderTitle("修改昵称");
		// Only right_layout is routed to onClick; it acts as the confirm button whose label is set
		// on the next line.
		addOnClickListener(R.id.right_layout);
		release.setText("确定");
		find();
	}

	private void find() {
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.right_layout:
			// StringUtils.isEmptyAll decides whether the name counts as empty; an empty name shows
			// a toast and sends nothing.
			if (!StringUtils.isEmptyAll(nick_name.getText().toString())) {
				loadDataInfo();
			}else {
				AppToast.toastShortMessage(mContext, "昵称不能为空");
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	private void loadDataInfo() {
		RequestParams params = new RequestParams();
		params.put("username", getUser().member_name);
		params.put("member_token", getUser().member_token);
		// The entered text goes through mask before it is sent.
		params.put("nic_name", mask(nick_name.getText().toString()));
		params.put("has_pic", 0);// 0没有
		HttpUtil.post(
				NetRequestConstant.CHANGE_INFO,
				params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessageBean<User>> typeToken = new TypeToken<MessageBean<User>>() {
						};
						MessageBean<User> dataPackage = GSONUtils.fromJson(
								data, typeToken);
						// Any status other than 1 leaves the screen open without a message.
						if (dataPackage.status.succeed == 1) {
							// Only the nickname is taken from the response; the rest of the stored
							// user stays as it was.
							user.member_nicname = dataPackage.data.member_nicname;
							SharedPreferences prefs = mContext
									.getSharedPreferences("XinMai",
											Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = prefs.edit();
							// The whole user is serialized again, and the current login state is
							// written with it; commit saves both keys together synchronously.
							editor.putString("user", GSONUtils.toJson(user));
							editor.putInt("state", getLogin());
							editor.commit();
							
							finish();
							AppToast.toastShortMessage(mContext, "修改成功");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String data, Throwable throwable) {
						LogUtil.e(TAG, data, throwable);
						AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
					}

				});
	}

}
