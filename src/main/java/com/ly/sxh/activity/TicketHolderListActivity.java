/*
 * Shows the signed-in user's ticket holders in a pull-to-refresh list and hands the tapped entry
 * back to the caller as a JSON string. actionStart opens it for a result with request code 2201. A
 * tap returns result code 2202 with the extra "json" and then finishes. Pulling from the top
 * reloads from page 1, and pulling from the bottom asks LoadDataTask for the next page. The
 * callback switches between the list and the empty layout, and adding a holder through
 * EditTicketHolderActivity triggers a reload when it reports success.
 */
package com.ly.sxh.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicListActivity;
import com.ly.sxh.adapter.BasicListViewAdapter;
import com.ly.sxh.adapter.TicketHolderListAdapter;
import com.ly.sxh.data.LoadDataTask;
import com.ly.sxh.data.NotifyDataCallback;

import org.json.JSONObject;

public class TicketHolderListActivity extends BasicListActivity implements View.OnClickListener
{
	ListView listView;
    
    private int page;
    private TextView back;
	private TextView title;
	private TextView tvAdd;
    
    /**
     * The caller must handle request code 2201 in its own onActivityResult to read the chosen
     * holder.
     */
    public static void actionStart(Activity activity)
    {
        Intent i = new Intent(activity, TicketHolderListActivity.class);
        activity.startActivityForResult(i, 2201);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticketholder_list);
	}
	
	/**
	 * Wires the header buttons and item taps, lets the list be pulled from both ends, and then
	 * starts the first load.
	 */
	protected void init()
    {
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        title =  (TextView) findViewById(R.id.title);
        title.setText("选择取票人");
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        tvAdd.setOnClickListener(this);
        
	    setMode(PullToRefreshBase.Mode.BOTH);
	    listView = mPullToRefreshListView.getRefreshableView();
	    
	    // listview item点击
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    		try {
	    			
	    			// The tap position is shifted down by one before it indexes data, so position
	    			// 1 reads data[0]. A tap that throws here, such as position 0 giving index -1,
	    			// is only logged and the screen stays open.
	    			JSONObject json = (JSONObject) data.get(position-1);
	    			// entries without an id are rejected
	    			json.getInt("id");

	    			Intent i=new Intent();
	    			i.putExtra("json", json.toString());
	    			
	    			// Result code 2202 together with the "json" extra is what the caller receives.
	    			setResult(2202,i);
	    			finish();
	    		 	
	    		} catch (Exception e) {
	    			Log.e("e--onItem", e.toString());
	    		}
	    	}
	    });
	    reload();
	}

	protected BasicListViewAdapter initAdapter()
	{
		return new TicketHolderListAdapter(this,data,null);
	}

	protected PullToRefreshBase.OnRefreshListener<ListView> getRefreshListener()
	{
	    return new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The pull direction picks the action: a pull from the start restarts at page 1,
				// and a pull from the end appends the next page.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START)
				{
				    reload();
				}
				else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END)
				{
				    refresh();
				}
			}
		};
	}
	
	public void refresh()
    {
		// page is passed and then incremented, so after reload the first request uses page 1, page
		// becomes 2, and the next pull from the end asks for page 2.
		new LoadDataTask(mPullToRefreshListView,adapter,page++).setNotifyDataCallback(callback).execute("shop/ota/getTicketPerson?user_id="+app.userid);
    }
    
    public void reload()
    {
        page = 1;
        refresh();
    }
    
    /**
     * Receives the load outcome: empty hides the list and shows the llno layout, done reverses
     * that, and noMore leaves the screen as it is.
     */
    private NotifyDataCallback callback = new NotifyDataCallback()
    {
        public void empty()
        {
            LinearLayout ll = (LinearLayout) findViewById(R.id.llno);
            ll.setVisibility(View.VISIBLE);
            PullToRefreshListView refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
            refreshListView.setVisibility(View.GONE);
        }

        public void noMore()
        {
        }

        public void done(Object[] array)
        {
            ((LinearLayout) findViewById(R.id.llno)).setVisibility(View.GONE);
            ((PullToRefreshListView) findViewById(R.id.listview)).setVisibility(View.VISIBLE);
        }
    };

	@Override
	public void onClick(View v)
	{
		 switch(v.getId())
	        {
	            case R.id.back:
	                finish();
	                break;
	            case R.id.tvAdd:
	            	EditTicketHolderActivity.actionStart(this, 2211);
	            	break;
	        }
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 2212 result from the add screen opened with 2211 refreshes the list, so the new
        // holder appears starting from page 1.
        if(requestCode==2211 && resultCode==2212)
        {
            page = 1;
            reload();
        }
    }
}
