/*
 * Shows the user's inbox of pushed activity and news messages as a paged, pull-to-refresh list
 * from user_folder/Message/InboxUser. Tapping a message marks it read on the server when its
 * read_flag is 0, then opens its url in HuoDongActivity. A successful read request reloads the
 * list from page 1, so the unread marker state comes from the server again.
 */
package com.ly.sxh.page;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.R;
import com.ly.sxh.activity.HuoDongActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.UserMsgListAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;
import com.ly.sxh.page.basic.BasicListFragment;
import com.ly.sxh.utils.PostUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  个活动资讯推送
 *
 */
public class UserMsgPage extends  BasicListFragment {

	private int page;
	String url;
	private NotifyDataCallback callback=new NotifyDataCallback() {
		
		@Override
		public void noMore() {
			
		}
		
		// Runs when a load returns no items, hiding the list behind the llno placeholder.
		@Override
		public void empty() {
			((RelativeLayout)findViewById(R.id.llno)).setVisibility(View.VISIBLE);
			((PullToRefreshListView)findViewById(R.id.listview)).setVisibility(View.GONE);
		}
		
		@Override
		public void done(Object[] obj) {
		
		}
	};
	
	@Override
	protected void init(){
		super.init();
		
		// Receiver id is fixed when init runs; ten messages are requested per page.
		url="user_folder/Message/InboxUser?limit="+10+"&receiver_id="+app.userid;
		setMode(PullToRefreshBase.Mode.BOTH);
		ListView listView=mPullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				View  v=view.findViewById(R.id.is_read);
				try {
					// The tapped position is reduced by one before indexing data, so the first
					// message is expected at list position 1.
					JSONObject json=(JSONObject)data.get(position - 1);
					// Only a read_flag equal to 0 triggers the read request; the unread marker is
					// hidden at once, before the server answers.
					if(json.has("read_flag")&&Integer.valueOf(json.getString("read_flag"))==0) {
						v.setVisibility(View.GONE);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id",app.userid);
						// The reply goes to readHandler, which reloads page 1 on code 0.
						PostUtils.invoker(readHandler, "user_folder/Message/ReadInMessage", map, getActivity());
					}
					// The message page opens whether or not it was unread.
					Intent intent=new Intent();
					intent.putExtra("url", json.getString("url"));
 					intent.putExtra("huodong","我的消息");
					intent.setClass(getActivity(), HuoDongActivity.class);
					startActivity(intent);
				}catch(JSONException e){
					Log.e("e",e.toString());
				}
			}
		});

	}	

	public void reload(){
		this.page = 1;
		refresh();
	}

	public void refresh(){
		// Post-increment: reload() sends page 1 and leaves page at 2 for the next bottom pull.
		new LoadDataTask(mPullToRefreshListView, adapter, page++)
				.setNotifyDataCallback(callback).execute(new String[]{url});
	}
	
	@Override
	protected BasicListViewAdapter initAdapter() {
		return UserMsgListAdapter.getInstance(getActivity(), data, null);
	}
	
	@Override
	protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener() {
		return new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView ) {
				
				// Any mode other than a pull from the top counts as a request for the next page.
				if(refreshView.getCurrentMode() == Mode.PULL_FROM_START){
					reload();

				}else{
					refresh();
				}
			}
		};
	}
	
	@Override
	public int getContentView() {
		 
		return R.layout.page_msg_list;
	}
	/**
	 * Code 0 reloads from page 1 so the list reflects the new read state; other codes are ignored.
	 */
	Handler readHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			int code=msg.getData().getInt("code");
			if(code==0){
				reload();
			}
		}

	};
	public void onResume() {
		// Every return to this page reloads from page 1, discarding earlier paging.
		super.onResume();
		reload();
	}
}
