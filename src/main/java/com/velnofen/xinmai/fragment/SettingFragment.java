/*
 * Settings screen that routes taps on five views: three open ChengePswActivity, FeedBackActivity
 * and GuanYuActivity, one clears the app cache through DataCleanManagerA and shows a toast, and
 * one calls load_out from BaseFragment with the context.
 */
package com.velnofen.xinmai.fragment;

import android.content.Intent;
import android.view.View;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.ChengePswActivity;
import com.velnofen.xinmai.activity.FeedBackActivity;
import com.velnofen.xinmai.activity.GuanYuActivity;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.DataCleanManagerA;

public class SettingFragment extends BaseFragment {

    @Override
    protected int setContentView() {
        return R.layout.setting;
    }

    @Override
    protected void initView() {
        // Each id must be registered here for its case in onClick to ever run.
        addOnClickListener(R.id.che_pass, R.id.fankui, R.id.out_login,R.id.clean,R.id.about);
        initBack();
        initHeaderTitle(getString(R.string.my_set));
        super.initView();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.che_pass:
                intent.setClass(mContext, ChengePswActivity.class);
                startActivity(intent);
                break;
            case R.id.fankui:
                intent.setClass(mContext, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.clean:
                // The toast follows the call directly, so it shows once clearAllCache returns.
                DataCleanManagerA.clearAllCache(mContext);
                AppToast.toastShortMessage(mContext, "缓存已清除！");
                break;
            case R.id.about:
                intent.setClass(mContext, GuanYuActivity.class);
                startActivity(intent);
                break;
            case R.id.out_login:
                load_out(mContext);
                break;
            default:
                break;
        }
        // BaseFragment.onClick still receives every click after the switch, including ones that no
        // case matched.
        super.onClick(v);
    }

}
