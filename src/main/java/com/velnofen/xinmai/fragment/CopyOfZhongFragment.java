/*
 * Start sheet offering a picture post, a video recording or a live video room. The live button
 * either calls login when no user info is cached or goes straight to createRoom, which asks the
 * QavsdkControl to enter the room and arms a timeout message on mHandler. The BroadcastReceiver
 * reacts to AV SDK completion broadcasts: a finished context start leads into createRoom, and a
 * finished room creation cancels the timeout and opens AvActivity with the room number, own phone
 * identifier and group id. The receiver is registered in initView and unregistered in onDestroy,
 * and the control object is fetched before registration.
 */
package com.velnofen.xinmai.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.BaseActivity;
import com.velnofen.xinmai.activity.ReleasedDynamicPicActivity;
import com.velnofen.xinmai.activity.TakeVideoActivity;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;
import com.tencent.avsdk.HttpUtil;
import com.tencent.avsdk.QavsdkApplication;
import com.tencent.avsdk.UserInfo;
import com.tencent.avsdk.Util;
import com.tencent.avsdk.activity.AvActivity;
import com.tencent.avsdk.control.QavsdkControl;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CopyOfZhongFragment extends BaseFragment{

    /**
     * Message codes handled by mHandler; the timeout code is the one removed when the
     * room-creation broadcast arrives.
     */
    public static final int MSG_CREATEROOM_SERVER_OK = 0x2;
    public static final int MSG_CREATEROOM_TIMEOUT = 0x1;
    private DisplayMetrics dm;
    /**
     * Delay in milliseconds before the timeout message fires after enterRoom: 5000 ms, or 5
     * seconds.
     */
    public static final int MAX_TIMEOUT = 5000; 
	@Override
	protected int setContentView() {
		return R.layout.photo_mian;
	}
	

	
	@Override
	public void onResume() {
		// On every resume the hosting window is stretched to the full display width while its
		// current height is kept.
		DisplayMetrics dm = new DisplayMetrics();  
		//取得窗口属性  
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);  

		//窗口的宽度  
		int screenWidth = dm.widthPixels;  
		mContext.getWindow().setLayout(screenWidth, mContext.getWindow().getAttributes().height);
		super.onResume();
	}
	
	@Override
	protected void initView() {

		addOnClickListener(R.id.layout,R.id.zb_img,R.id.zj_pupian,R.id.zj_shiping,R.id.closed);
		// Fetched before the receiver is registered, so the close-context branch and createRoom
		// find a control object.
		mQavsdkControl = ((QavsdkApplication)getActivity().getApplication()).getQavsdkControl();
		registerBroadcastReceiver();	
	}
	
	@Override
	public void onDestroy() {
		unregisterBroadcastReceiver();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layout:
			finish();
			break;
		case R.id.zb_img:
			
			// Without cached user info the live button goes through login; otherwise it enters the
			// room with the current roomNum.
			if(BaseActivity.mSelfUserInfo==null){
				login();
			}else{
				createRoom(roomNum);	
			}
			
			break;
		case R.id.zj_pupian:
			// When getLogin returns 0 the picture activity is skipped, but the sheet closes either
			// way.
			if(getLogin()!=0){
				intent.setClass(mContext, ReleasedDynamicPicActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.zj_shiping:
			intent.setClass(mContext, TakeVideoActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.closed:
			finish();
			break;
			
			
		
		}
		super.onClick(v);
	}



	/**
	 * Last error codes reported by the AV SDK; 0 counts as success in every check below.
	 */
	private int mCreateRoomErrorCode = 0;
	private int mLoginErrorCode = 0;
	/**
	 * Room entered by createRoom and passed to AvActivity; createRoomNum sets it to the same value
	 * after a good server reply.
	 */
	protected int roomNum = 78544;
	/**
	 * Group id handed to AvActivity; the success callback in createGroup replaces it.
	 */
	private String groupid = "@TGS#3NO5DUAER";
	private QavsdkControl mQavsdkControl;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
        	String action = intent.getAction();
        	if (action.equals("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE")) {
                // A zero av_error_result, which is also the default when the extra is missing,
                // means the context started, and only then does room creation begin.
                mLoginErrorCode = intent.getIntExtra("av_error_result", 0);
                if (mLoginErrorCode != 0)
                    Log.e(TAG, "登录失败" );
                else
                    createRoom(roomNum);
                Log.d(TAG, "start context complete" );
                  
            } else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE")) {
                // Clears the stop-in-progress flag once the SDK reports the context closed.
                mQavsdkControl.setIsInStopContext(false);
                  
            } else if (action.equals("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE")) {
                Log.d(TAG, "CreateRoomStep 3 : AVCreateRoom Complete" );
                  
                Log.d(TAG, "create room complete" );
                // Removing the pending timeout first keeps the status reset in mHandler from
                // running after creation has completed, whether it succeeded or failed.
                mHandler.removeMessages(CopyOfZhongFragment.MSG_CREATEROOM_TIMEOUT);
                mCreateRoomErrorCode = intent.getIntExtra("av_error_result", 0);
                if (mCreateRoomErrorCode == 0) {
      
                    // The identifier comes from mSelfUserInfo, and the fragment finishes right
                    // after starting the room activity.
                    startActivity(new Intent(mContext, AvActivity.class).putExtra("roomnum", roomNum).putExtra("selfIdentifier", BaseActivity.mSelfUserInfo.getUserPhone()).putExtra("groupid", groupid));
                    finish();
                } else
                    Log.e(TAG, "创建房间失败" );
            } else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE")) {
            }
        }
    };
	
	/**
	 * 注册广播接收器
	 */
	private void registerBroadcastReceiver() {
		// 注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		// Only these five actions reach onReceive; the room-number broadcast sent by createRoomNum
		// is not among them, and the group-id action has no branch there.
		intentFilter.addAction("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE");
		mContext.registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	private void unregisterBroadcastReceiver() {
		// The receiver field is set when the fragment is built, so this relies on initView having
		// registered it, since unregistering an unknown receiver throws IllegalArgumentException.
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}
	
	private void startContext() {
		QavsdkApplication application = (QavsdkApplication)getActivity().getApplication();
		mQavsdkControl = application.getQavsdkControl();
		UserInfo selfInfo = BaseActivity.mSelfUserInfo;
		Log.i(TAG, "initAVSDKStep -1 : ProgramListActivity " + mQavsdkControl.hasAVContext());
		// The SDK is started only when no context exists yet; an empty user signature closes the
		// fragment instead.
		if (!mQavsdkControl.hasAVContext()){//没有启动过sdk
			String phone=selfInfo.getUserPhone();
              if(selfInfo.getUsersig().equals("")){
            	  // 如果用户名密码没有获取到，也不跳转
            	  finish();
              }else{
          		Log.e(TAG, "import phone: "+phone+"  Usersig   "+selfInfo.getUsersig());
            	  // A nonzero return means the start request failed at once and is only logged; a
            	  // zero leaves the outcome to the completion broadcast.
            	  mLoginErrorCode = mQavsdkControl.startContext(phone,selfInfo.getUsersig());//调用startContext  
            	  Log.e(TAG, "startContext mLoginErrorCode   "+mLoginErrorCode);
            	
            	  if(mLoginErrorCode != 0){//登录失败
            		  Log.e(TAG, "startContext mLoginErrorCode   "+mLoginErrorCode);  
            	  }
              }
		}
	}
	
	/**
	 * CreateRoomStep 1 : Apply AV room num 
	 */
	public void createRoomNum(){
		Log.i(TAG, "CreateRoomStep 1 : Apply AV room num");
		// The post runs on a new thread off the main thread; results reach the UI through
		// mHandler.post and a broadcast.
		new Thread(){

			@Override
			public void run() {
				super.run();
				
				ArrayList<String> mSmsReceiveParams = new ArrayList<String>();
				
				String sResponsePost = HttpUtil.PostUrl("http://203.195.167.34/create_room_id.php", mSmsReceiveParams);
				Log.d(TAG,"createRoomNum response" + sResponsePost);
				// A reply that does not end in "}" is treated as non-JSON and ends the thread
				// without sending the completion broadcast.
				if (!sResponsePost.endsWith("}")) {//判错处理
					Log.e(TAG,"onSmsRegisterInfo response is not json style" +
							sResponsePost);
					return;
				}//判错处理
				//解析返回的json数据
				JSONTokener jsonParser = new JSONTokener(sResponsePost);
	
				JSONObject response;
				try {
					response = (JSONObject)jsonParser.nextValue();
					int nRetCode = response.getInt("code");
					Log.d(TAG,"" + nRetCode);
					// Any code other than 200 shows a toast on mHandler's thread and returns, also
					// without the broadcast.
					if (nRetCode != 200) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "error:" + nRetCode,
										Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					// The data object is only looked up, which throws JSONException when it is
					// missing; the catch prints it and the broadcast below is still sent.
					response.getJSONObject("data");
					roomNum = 78544;//房间号
					Log.d(TAG,"roomnum = " + roomNum);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				mContext.sendBroadcast(new Intent("com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE"));//发送：子线程已经获取完房间号
				
			}
			
		}.start();
	}
	
	
	/**
	 * CreateRoomStep 2: begin create a AVSDK Room
	 * @param num room number to enter
	 */
    private void createRoom(int num){
    	Log.i(TAG, "CreateRoomStep 2: begin create a AVSDK Room ");
		
		// Without a network the room is not entered and no timeout is armed.
		if(Util.isNetworkAvailable(mContext)){
			mQavsdkControl.enterRoom(num);
			// If no room-create broadcast cancels it within MAX_TIMEOUT, the timeout message
			// resets the control's create and close status flags.
			mHandler.sendEmptyMessageDelayed(MSG_CREATEROOM_TIMEOUT, MAX_TIMEOUT);
			Toast.makeText(mContext, "正在创建视频房间中...", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(mContext, getString(R.string.notify_no_network), 
					Toast.LENGTH_SHORT).show();
		}
    }
    
    private void createGroup() //创建群组，用于实现聊天功能
    {
        Log.d(TAG, "CreateRoomStep 4 : Create IMChatRoom");
        ArrayList<String> memberList = new ArrayList<String>();
        memberList.add("admin");
        // Creates a chat group listing "admin" as its only member; on success the new id replaces
        // groupid and a group-id broadcast is sent.
        TIMGroupManager.getInstance().createGroup("ChatRoom", memberList, "admin测试", new TIMValueCallBack<String>() {
        	@Override
			public void onError(int code, String desc) {
				Log.e(TAG, "create group failed: " + code + " :" + desc);
				Toast.makeText(mContext, "创建群失败:" + code + ":" + desc,
						Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(String groupId) {
				Log.d(TAG, "create group succ: " + groupId);
				
				groupid = groupId;
				mContext.sendBroadcast(new Intent("com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE"));
			}
		});
    	
    }
    
	public void createLive(){
		
		Log.i(TAG, "CreateRoomStep 5: upload info to user server ");
		// Posting MSG_CREATEROOM_SERVER_OK makes the jump into AvActivity happen on mHandler's
		// thread.
		mHandler.sendEmptyMessage(MSG_CREATEROOM_SERVER_OK);
	}
	    
	   /**
	    * Built during field initialisation, so it uses the looper of the thread that constructs
	    * the fragment.
	    */
	   private Handler mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				
				switch (msg.what) {
				case MSG_CREATEROOM_TIMEOUT:
					if(mQavsdkControl != null){
						mQavsdkControl.setCreateRoomStatus(false);
						mQavsdkControl.setCloseRoomStatus(false);
					}
					break;
					
				case MSG_CREATEROOM_SERVER_OK:
					Log.i(TAG, "CreateRoomStep 6 : jump into AvActivity ");
					//传递入参：房间号(自己定义的一个数字),自己id的UserInfo，IMchat的群组号
					startActivity(new Intent(mContext, AvActivity.class)
							.putExtra("roomnum", roomNum)
							.putExtra("selfIdentifier", BaseActivity.mSelfUserInfo.getUserPhone())
							.putExtra("groupid", groupid)
							);
					finish();//退出 
					break;
					
				default:
					break;
				}

				// Returning false lets the Handler's own handleMessage run too, and for a plain
				// Handler that does nothing.
				return false;
			}
			
		});
	
}
