/*
 * Supplies a ListView with chat rows built from a list of ChatEntity objects, using one row layout
 * for every message. getView reuses recycled rows through a ViewHolder kept in the row's tag, then
 * fills a name view, a body view and a money icon from the entity's text element. Plain messages
 * are split at the first colon into a name and a body whose emoticon codes become spans. Money
 * messages show their text minus its first two characters, in larger type, with the icon shown.
 * The list is held by reference, not copied, so changes by its owner appear on the next getCount
 * or getView.
 */
package com.tencent.avsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velnofen.xinmai.util.FaceConversionUtil;
import com.tencent.TIMElemType;
import com.tencent.TIMTextElem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatMsgListAdapter extends BaseAdapter {
    private static String TAG = ChatMsgListAdapter.class.getSimpleName();
	private LinearLayout layout;
    private List<ChatEntity> listMessage = null;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions option;
	private Context context;
	public static final int TYPE_TEXT_SEND = 0;
	public static final int TYPE_TEXT_RECV = 1;
	private QavsdkApplication mQavsdkApplication;
    private ArrayList<MemberInfo> mMemberList;
    private      MemberInfo host ;
    private UserInfo myselfInfo;
	/**
	 * Picks the text style: 0 gives white text with a shadow, any other value gives black text
	 * with no shadow.
	 */
	private int type;
    private Timer mTimer;
    private TimerTask mTimerTask;

	private static final int ITEMCOUNT = 9;

	// 构造器
    public ChatMsgListAdapter(Context context, List<ChatEntity> objects, ArrayList<MemberInfo> memberList,UserInfo myselfInfo,int type) {
        this.context = context;
        this.type = type;
		inflater = LayoutInflater.from(context);
		listMessage = objects;
        mMemberList = memberList;
        this.myselfInfo=myselfInfo;
		// Disk cache only, and RGB_565 stores two bytes per pixel instead of four for ARGB_8888.
		option = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Loader threads run below normal priority, the newest queued request loads first (LIFO),
		// and disk files are named by an MD5 hash.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
        host = new MemberInfo();
	}

	@Override
	public int getCount() {
		return listMessage.size();
	}

	@Override
	public Object getItem(int position) {
		return listMessage.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * -1 is the value Adapter treats as IGNORE_ITEM_VIEW_TYPE, so non-text rows are not put in the
	 * recycler.
	 */
	public int getItemViewType(int position) {
		ChatEntity entity = listMessage.get(position);
		if (entity.getElem().getType() == TIMElemType.Text)
			return entity.getIsSelf() ? TYPE_TEXT_SEND : TYPE_TEXT_RECV;
		else
			// TODO Image
			return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatEntity entity = listMessage.get(position);
		// Only text elements are drawn; any other element type (null here) gets an empty row below.
		TIMTextElem elem = entity.getElem() instanceof TIMTextElem ? (TIMTextElem)entity.getElem() : null;
        Log.d(TAG,"ChatMsgListAdapter senderName " + entity.getSenderName());
		// A new row is inflated only when no recycled one is given; the tag holds the ViewHolder,
		// so findViewById runs once per row.
		if (convertView == null) {
			convertView = inflater.inflate( R.layout.chat_item_left, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.tv_chatcontent);
	        holder.tv_chat_name = (TextView) convertView.findViewById(R.id.tv_chat_name);
	        holder.tv_money = (ImageView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mQavsdkApplication = (QavsdkApplication) context.getApplicationContext();
		// Replaces on every bind whatever the constructor or refresh stored in host.
		host = mQavsdkApplication.getHostInfo();
		if (elem == null) {
			// All three views are reset, because a recycled row may still show an older message.
			holder.tv_chat_name.setText("");
			holder.text.setText("");
			holder.tv_money.setVisibility(View.GONE);
			return convertView;
		}
		
		// The result is discarded; a sender name shorter than 3 characters is left alone.
		if (entity.getSenderName().length() >= 3) entity.getSenderName().substring(3);
		if(type==0){
			holder.text.setTextColor(context.getResources().getColor(R.color.white));
			holder.text.setShadowLayer(5, 5, 5, context.getResources().getColor(R.color.half_transparent));
		}else{
			holder.text.setTextColor(context.getResources().getColor(R.color.black));
			holder.text.setShadowLayer(0, 0, 0, 0);
		}
		if(entity.getIsSelf()){
			// Sent money messages are found by the entity flag. substring(2) drops the first two
			// characters, so "%$gift" shows "gift". Text shorter than two characters makes
			// substring throw.
			if(entity.getIfMoney()){
				holder.tv_chat_name.setText(elem.getText().substring(2, elem.getText().length()));
				holder.text.setText("");
				// The sizes are raw pixels, not scaled by screen density: 54 for money rows and 42
				// for plain rows.
				holder.tv_chat_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 54);
				holder.tv_money.setVisibility(View.VISIBLE);
			}else{
				// With limit 2, later colons stay in the body, so "Amy: a:b" gives name "Amy" and
				// body " a:b". With no colon there is one element, the whole text becomes the name
				// and the body is empty.
				String nameAndMessage[] = elem.getText().split(":",2);
				holder.tv_chat_name.setText(nameAndMessage[0]+": ");
				SpannableString spannableString = FaceConversionUtil.getInstace()
						.getExpressionString(context, nameAndMessage.length > 1 ? nameAndMessage[1] : "");
				holder.text.setText(new SpannableStringBuilder(spannableString));
				holder.tv_money.setVisibility(View.GONE);
				holder.tv_chat_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42);
			}
		}else{
			// Received messages are marked as money by the "%$" prefix, not by the flag.
			if(elem.getText().startsWith("%$")){
				holder.tv_chat_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 54);
				holder.tv_chat_name.setText(elem.getText().substring(2, elem.getText().length()));
				holder.text.setText("");
				holder.tv_money.setVisibility(View.VISIBLE);
			}else{

				holder.tv_chat_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 42);
				String nameAndMessage[] = elem.getText().split(":",2);
				holder.tv_chat_name.setText(nameAndMessage[0]+": ");
				SpannableString spannableString = FaceConversionUtil.getInstace()
						.getExpressionString(context, nameAndMessage.length > 1 ? nameAndMessage[1] : "");
				holder.text.setText(new SpannableStringBuilder(spannableString));
				holder.tv_money.setVisibility(View.GONE);
			}
        }
		return convertView;
	}


    /**
     * Caches the three child views of one row so binding does not look them up again.
     */
    static class ViewHolder {
		public TextView text;
        public TextView tv_chat_name;
        public ImageView tv_money;
    }
    /**
     * One shared field, rewritten on each getView call; it is valid only during that call.
     */
    private ViewHolder holder = null;
    /**
     * 更新主播信息
     */
    public void refresh(MemberInfo memberInfo) {
        // getView overwrites this value from the application on the next bind.
        host=memberInfo;
    }
}
