/*
 * Base for list adapters that size their items from the screen and find the row view that shows a
 * given item. The constructor reads the display metrics once. It then derives an icon width and a
 * scale from them, which subclasses use along with adapterWidth. getView maps the list's visible
 * children back to adapter positions using the scroll listener's hidden count. So the list view
 * and the listener must both be set first, through setUser or setListener.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;

public abstract class AbsBaseAdapter extends BaseAdapter {
    protected Context mContext=null;
	protected LoadMoreScrollListener scrollListener=null;
	protected AbsListView listView=null;
	protected SDKDrawableUtil util=null;
	protected int width=-1,height=-1,iconWidth=72;
	protected float scale;
	public AbsBaseAdapter(Context context) {
		super();
		mContext = context;
		util=SDKDrawableUtil.getInstance(mContext);
		// width and height must be filled in before getIconWidth and getScale run, since both read
		// them.
		DisplayMetrics dm=Sysgetter.getDisplayMetrics();
		width=dm.widthPixels;
		height=dm.heightPixels;	
		iconWidth=getIconWidth();
		scale=getScale();
	}
	
	/**
	 * Scales by the shorter screen side with integer truncation. A side of 1000 or more leaves the
	 * value as is, 720 to 999 gives 60%, and below 720 gives 40%. For example, 720x1280 with value
	 * 35 gives 35*6/10 = 21.
	 */
	protected int adapterWidth(int value){
		
		if(width<height){
			if(width<1000){
				if(width>=720&&width<1000){
					value=value*6/10;
				}else{
					value=value*4/10;
				}
			}
		}else{
			if(height<1000){
				if(height>=720&&height<1000){
					value=value*6/10;
				}else{
					value=value*4/10;
				}
			}
		}
		
		return value;
	}
    protected int getIconWidth(){
		
		if(width<=320){
		  return 60;
		}else if(width<=480){
		  return 84;
		}else{
		  return 108;	
		}
	}
	/**
	 * Also stores the result into the scale field. The steps for the shorter side are 1000 or
	 * more, 720 to 999, and below 720. When width is less than height they give 1, 0.6 and 0.4;
	 * otherwise they give 0.8, 0.5 and 0.3.
	 */
	protected float getScale(){
		
		if(width<height){
			if(width>=1000){
				scale=1;
			}else{
				if(width>=720&&width<1000){
					scale=0.6f;
				}else{
					scale=0.4f;
				}
			}
		}else{
			if(height>=1000){
				scale=0.8f;
			}else{
				if(height>=720&&height<1000){
					scale=0.5f;
				}else{
					scale=0.3f;
				}
			}
		}
		
		return scale;
	}
	
	protected View getView(long id){
		if(scrollListener!=null&&listView!=null){
			int count=scrollListener.getHideCount();
			try{
				for(int i=0;listView!=null&&i<listView.getChildCount();i++){
					View child=listView.getChildAt(i);
					// The child at index i sits at adapter position getHideCount() + i. The item
					// id is cut to int before it is compared.
					int pos=count+i;
					if((int)getItemId(pos)==id){
						return child;
					}
				}
			}catch (Exception e) {
				Logger.printStackTrace(e);
			}
		}
		return null;
	}
	
	public void setListener(LoadMoreScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
	
	public void setUser(AbsListView listView){
		this.listView=listView;
	}

	public void setUser(AbsListView listView, LoadMoreScrollListener scrollListener){
		this.listView=listView;
		this.scrollListener=scrollListener;
	}
}
