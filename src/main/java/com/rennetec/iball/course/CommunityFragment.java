/*
 * Runs the community tab: a header with a message icon and a pull-to-refresh list of hot posts.
 * The list's header view holds an auto-scrolling banner with dot indicators and a row of block
 * menu items. When the view is created and on each pull-to-refresh, it asks commandManager for the
 * gallery, the block list and page 1 of the posts. Results come back through onResult, which fills
 * the adapters and builds the dots and menu items. onEnd finishes the refresh for posts and
 * redraws the header icon once the message count has loaded. pageIndex carries the next page to
 * fetch between onResult and onStartLoadingMore.
 */
package com.rennetec.iball.course;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.activity.ClassifyActivity;
import com.rennetec.iball.activity.MyNewsActivity;
import com.rennetec.iball.activity.PostDetailsActivity;
import com.rennetec.iball.adapter.GalleryPagerAdapter;
import com.rennetec.iball.adapter.MainListAdapter;
import com.rennetec.iball.entity.BlockInfo;
import com.rennetec.iball.entity.GalleryItem;
import com.rennetec.iball.entity.PostInfo;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.MException;
import com.rennetec.iball.view.AutoScrollViewPager;
import com.rennetec.iball.view.ScrollToLastLoadingListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own handler for banner page changes, list and banner taps, load-more and
 * pull-to-refresh, so every callback reads and writes the same fields.
 */
public class CommunityFragment extends BaseFragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, GalleryPagerAdapter.OnItemClickListener, ScrollToLastLoadingListView.IScrollToLastLoadingListener, PtrHandler
{
	
	
	private TextView headerTitle;
	private TextView headerRight;
		
	private LinearLayout pointLayout;
		
	private PtrClassicFrameLayout refresh_layout;
	
	/**
	 * Next page requested by onStartLoadingMore. It is reset to 1 on refresh and moves forward
	 * only after a page returns posts.
	 */
	private int pageIndex = 1;
	private ScrollToLastLoadingListView listView;
	private CommunityClickListener clickListener;
	/**
	 * messageIcon is drawn when the unread count is zero and messageAnimation when it is not;
	 * messageCount is set by MY_MESSAGES_COUNT results and read by refreshHeaderRight.
	 */
	private Drawable messageIcon = null;
	private AnimationDrawable messageAnimation = null;
	private int messageCount = 0;
	private GalleryPagerAdapter bannerAdapter;
	private AutoScrollViewPager bannerPager;
	private MainListAdapter postAdapter;
	private LinearLayout menuLayout;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		
		return inflater.inflate(R.layout.fragment_commnity, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// Must run before the load calls, because their results are written into the adapters and
		// views that initViews assigns.
		initViews(view);	
		commandManager.loadHomeGallery(Command.Type.SYNC);
		commandManager.loadBlockList(Command.Type.SYNC);
		commandManager.loadHomeHotPosts(1, Command.Type.SYNC);
		headerTitle.setText(getText(R.string.title_community));
	}
	
	private void initViews(View view)
	{
		clickListener = new CommunityClickListener();
		
		headerTitle = (TextView) view.findViewById(R.id.tv_common_fragment_header_content);
		headerRight = (TextView) view.findViewById(R.id.tv_common_fragment_header_right);
		
		headerRight.setOnClickListener(clickListener);
		messageIcon = getResources().getDrawable(R.mipmap.ic_message1);
		// setCompoundDrawables draws a drawable at its current bounds, so bounds are set here;
		// without them the icon would have zero size.
		messageIcon.setBounds(0, 0, messageIcon.getMinimumWidth(), messageIcon.getMinimumHeight());
		// The cast requires ani_message to be an animation-list resource.
		messageAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.ani_message);
		messageAnimation.setBounds(0, 0, messageAnimation.getMinimumWidth(), messageAnimation.getMinimumHeight());
		
		refresh_layout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_refresh);
		refresh_layout.setPtrHandler(this);
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_header, null);
		View footView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_footer_loading, null);
		listView = (ScrollToLastLoadingListView) view.findViewById(R.id.lv_listView);
		listView.setScrollToLastLodingListViewListener(this);
		listView.setOnItemClickListener(this);
		postAdapter = new MainListAdapter(getActivity(), getActivity());
		// Header and footer are added before setAdapter, the order ListView requires on older
		// platform versions. The header also shifts every post position down by one.
		listView.addHeaderView(headView);
		listView.addFooterView(footView);
		listView.EnableReturnTop(getActivity());
		listView.setAdapter(postAdapter);
		
		// The banner pager and its dot row live inside the list header, so they scroll with the
		// posts.
		bannerPager = (AutoScrollViewPager) headView.findViewById(R.id.vp_HeadView_banner);
		bannerPager.setOnPageChangeListener(this);
		bannerAdapter = new GalleryPagerAdapter(getActivity());
		bannerAdapter.setOnItemClickListener(this);
		bannerPager.setAdapter(bannerAdapter);
		pointLayout = (LinearLayout) headView.findViewById(R.id.layout_viewPagerPoint);
		
		menuLayout = (LinearLayout) headView.findViewById(R.id.layout_menuLayout);
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		commandManager.loadMyMessagesCount();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Showing the tab again refreshes the unread count, and hiding it hides the list's
		// return-to-top control.
		if(!hidden)
			commandManager.loadMyMessagesCount();
		else
			listView.hideRocketSmooth();
	}
	

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(Command command, Object result)
	{
		switch (command.action)
		{
			case HOME_GALLERY:
				// Gallery and block results are used only for SYNC commands; other types fall
				// through to super.
				if (command.type == Command.Type.SYNC)
				{					
					List<GalleryItem> data = (List<GalleryItem>) result;
					Log.i("robin", "CommunityFragment ........ onActionResult()...........HOME_GALLERY   data = "+data);
					// Keeps every banner page alive off screen, for example 4 items give a limit
					// of 4; null data gives 0.
					bannerPager.setOffscreenPageLimit(data != null ? data.size() : 0);				
					bannerAdapter.replaceItems(data);
					bannerPager.startAutoScroll();
					showIndicators(data);
				}
				break;
			case BLOCK_LIST:
				if (command.type == Command.Type.SYNC)
				{					
					ArrayList<BlockInfo> data = (ArrayList<BlockInfo>) result;				
					Log.i("robin", "CommunityFragment ........ onActionResult()...........BLOCK_LIST   data = "+data);
					showBlocks(data);
				}
				break;

			case HOME_HOT_POSTS:
				// The page number requested is read back from args[0]. Page 1 replaces the list,
				// and exactly 5 posts count as a full page: loading more is enabled and pageIndex
				// becomes 2. With 3 posts, loading more is turned off and pageIndex is left as it
				// was.
				ArrayList<PostInfo> data = (ArrayList<PostInfo>) result;
				Log.i("robin", "CommunityFragment ........ onActionResult()...........HOME_HOT_POSTS   data = "+data);
				if (command.type == Command.Type.SYNC)
				{
					int index = (Integer) command.args[0];
					if(data != null)
					{
						if(index == 1)
						{
							postAdapter.updateList(data);
							if(data.size() == 5)
							{
								listView.setBeyondEnable(true);
								pageIndex = index + 1;
							}
							else
								listView.setBeyondEnable(false);
						}
						else
						{	
							// On later pages an empty result turns loading more off; otherwise the
							// posts are appended and pageIndex moves to index + 1, for example
							// page 2 leads to a request for page 3.
							if (data == null || data.size() == 0)
							{
								listView.setBeyondEnable(false);
							}
							else
							{
								postAdapter.addData(index, data);
								
								pageIndex = index + 1;
							}
						}
					}
				}
				break;
			case MY_MESSAGES_COUNT:
				// The count is handled whatever the command type; the unboxing expects an Integer
				// result.
				messageCount = (Integer) result;
				break;

			default:
				break;
		}

		// Local handling runs first, then the base class sees the same result.
		super.onResult(command, result);
	}
	
	@Override
	public void onEnd(Command command, MException exception)
	{
		super.onEnd(command, exception);
		switch (command.action)
		{
			case HOME_HOT_POSTS:
			{
				// Runs at the end of every posts command, whether it was a refresh, a load-more, a
				// success or a failure, so the pull header and the dialog are always closed.
				refresh_layout.refreshComplete();
				loadingDialog.dismiss();
				if (exception != null)
				{
					exception.toastException(getActivity(), command.action);
				}
				break;
			}
			case MY_MESSAGES_COUNT:
				if (exception != null)
				{
					// A failed count falls back to zero, which makes refreshHeaderRight show the
					// still icon.
					messageCount = 0;
				}
				refreshHeaderRight();
				break;
			default:
				break;
		}
	}

	
	private void showBlocks(List<BlockInfo> blockInfos)
	{
		if(blockInfos != null)
		{
			// Old items are cleared so a refresh does not duplicate them; null data leaves the
			// previous menu in place.
			menuLayout.removeAllViews();
			for (int i = 0; i < blockInfos.size(); i++)
			{
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_menu_scrollview, null);
				ImageView iv_item_icon = (ImageView) view.findViewById(R.id.iv_item_icon);
				ImageLoader.getInstance().displayImage(blockInfos.get(i).getBimg(), iv_item_icon);
				TextView tv_item_text = (TextView) view.findViewById(R.id.tv_item_text);
				tv_item_text.setText(blockInfos.get(i).getName());
				// The tag carries the BlockInfo that CommunityClickListener reads to tell menu
				// items apart from headerRight.
				view.setTag(blockInfos.get(i));
				view.setOnClickListener(clickListener);
				menuLayout.addView(view);
			}
		}
	}
	
	
	private void  showIndicators(List<GalleryItem> items)
	{
		if(items != null)
		{
			pointLayout.removeAllViews();
			// The margins are raw pixels, not dp.
			LinearLayout.LayoutParams point_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);//WRAP_CONTENT
			point_params.setMargins(5, 5, 5, 5);
			
			if(items.size() > 1)//只有一个或没有轮番广告的时候不显示圆点
				for (int i = 0; i < items.size(); i++)
				{
					ImageView point = new ImageView(getActivity());
					point.setLayoutParams(point_params);
					point.setImageResource(R.mipmap.ic_indicator);
					pointLayout.addView(point);
					// The first dot is highlighted to match page 0, the page shown after
					// replaceItems.
					if (i == 0)
						point.setImageResource(R.mipmap.ic_indicator_1);
				}
		}
	}
	
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
	{
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame)
	{
		// The page-1 response sets pageIndex again once it arrives.
		pageIndex = 1;
		commandManager.loadHomeGallery(Command.Type.SYNC);
		commandManager.loadBlockList(Command.Type.SYNC);
		commandManager.loadHomeHotPosts(1, Command.Type.SYNC);
		
	}

	@Override
	public void onBeyondScreen(boolean canBeyond)
	{
		
	}

	@Override
	public void onStartLoadingMore()
	{
		// Asks for the page stored by the last successful posts result.
		commandManager.loadHomeHotPosts(pageIndex, Command.Type.SYNC);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		
	}

	/**
	 * 广告图片切换回调，设置对应小圆点的状态
	 */
	@Override
	public void onPageSelected(int position)
	{
		// Resets every dot and then highlights the one at position, which relies on having one dot
		// per banner page in the same order.
		int childCount = pointLayout.getChildCount();			
		for (int i = 0; i < childCount; i++)
		{
			ImageView child = (ImageView) pointLayout.getChildAt(i);
			child.setImageResource(R.mipmap.ic_indicator);
		}
		ImageView child = (ImageView) pointLayout.getChildAt(position);		
		child.setImageResource(R.mipmap.ic_indicator_1);
	}
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		PostInfo post = (PostInfo) parent.getAdapter().getItem(position);
		// header and footer rows have no post
		if (post == null)
			return;
		Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
		intent.putExtra("id", post.getId());
		startActivity(intent);
	}

	@Override
	public void onGalleryItemClick(View view, String postId)
	{
		// Banner items without a post id do not open anything.
		if (postId == null)
			return;
		Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
		intent.putExtra("id", postId);
		startActivity(intent);
	}
	
	private class CommunityClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			// The header button opens messages only for a logged-in user; for anyone else the tap
			// does nothing.
			if(view == headerRight)
			{
				if(AppConfig.getInstance().isLoggedIn())
				{					
					openActivity(MyNewsActivity.class);
				}
			}
			else
			{
				if(view.getTag() != null)
				{
					// Any other clicked view with a BlockInfo tag is a block menu item, which
					// opens ClassifyActivity with that block's id and name.
					Log.i("", "morgan....ComOnClickListener");
					Intent intent = new Intent(getActivity(), ClassifyActivity.class);
					BlockInfo bi = (BlockInfo) view.getTag();
					if(bi != null)
					{
						intent.putExtra("bid", bi.getId());
						intent.putExtra("bName", bi.getName());
						startActivity(intent);
					}
				}
			}
		}
	}
	
	
	
	/**
	 * Moves focus to the banner pager. For a logged-in user it swaps the header text for an icon:
	 * a count of zero shows the still icon and stops the animation, and any other count shows and
	 * starts the animation. When no one is logged in, the header is left unchanged.
	 */
	private void refreshHeaderRight()
	{
		bannerPager.setFocusable(true);
		bannerPager.setFocusableInTouchMode(true);
		bannerPager.requestFocus();
		if(AppConfig.getInstance().isLoggedIn())
		{
			headerRight.setText("");
			
			if(messageCount == 0)
			{
				headerRight.setCompoundDrawables(null, null, messageIcon, null);
				messageAnimation.stop();
			}
			else
			{
				headerRight.setCompoundDrawables(null, null, messageAnimation, null);
				messageAnimation.start();
			}
			// Adds 20 px of bottom padding below the icon.
			headerRight.setPadding(0, 0, 0, 20);
		}
		
	}
	
	

}
