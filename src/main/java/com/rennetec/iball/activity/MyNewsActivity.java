/*
 * Shows two paged lists, replies to the user and notices, on one screen, with a pair of radio
 * buttons choosing which list is visible and which one each load request targets. Loads start in
 * three ways: checking a radio button, a pull-to-refresh (also fired on every resume), or
 * scrolling to the last row. Each load asks the command manager for the page stored in replyPage
 * or noticePage. Results come back through onResult, which fills the matching adapter and advances
 * that page counter only after a full page of 5 arrives. onEnd then stops the refresh animation
 * and shows any error.
 */
package com.rennetec.iball.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;

import com.rennetec.iball.R;
import com.rennetec.iball.adapter.NoticeReplyAdapter;
import com.rennetec.iball.entity.NoticeInfo;
import com.rennetec.iball.entity.ReplyMe;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.MException;
import com.rennetec.iball.view.ScrollToLastLoadingListView;
import com.rennetec.iball.view.ScrollToLastLoadingListView.IScrollToLastLoadingListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 我的消息界面
 * 
 */
public class MyNewsActivity extends BaseHeaderActivity implements OnItemClickListener, OnCheckedChangeListener,
		IScrollToLastLoadingListener, PtrHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base header activity starts with this
		// content view already in place.
		setContentView(R.layout.activity_my_news);
		super.onCreate(savedInstanceState);
		// 初始化view
		replyLayout = findViewById(R.id.layout_reply);
		noticeLayout = findViewById(R.id.layout_notice);
		noReplyLayout = findViewById(R.id.layout_noReply);
		noNoticeLayout = findViewById(R.id.layout_noNotice);
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_refresh);
		// This activity is the refresh handler: checkCanDoRefresh decides whether a pull may
		// start, and onRefreshBegin decides what to reload.
		refreshLayout.setPtrHandler(this);
		replyRadio = (RadioButton) findViewById(R.id.rb_replyOption);
		noticeRadio = (RadioButton) findViewById(R.id.rb_noticeOption);
		replyRadio.setOnCheckedChangeListener(this);
		noticeRadio.setOnCheckedChangeListener(this);
		replyListView = (ScrollToLastLoadingListView) findViewById(R.id.replyListView);
		noticeListView = (ScrollToLastLoadingListView) findViewById(R.id.noticeListView);
		// Both lists share one scroll-to-last listener and one click listener. onStartLoadingMore
		// tells them apart by the checked radio button, and onItemClick tells them apart by the
		// parent view.
		replyListView.setScrollToLastLodingListViewListener(this);
		noticeListView.setScrollToLastLodingListViewListener(this);
		replyListView.setOnItemClickListener(this);
		noticeListView.setOnItemClickListener(this);
		// 类型1用于回复列表，类型2用于通知列表
		replyAdapter = new NoticeReplyAdapter(this, NoticeReplyAdapter.TYPE_REPLY);
		noticeAdapter = new NoticeReplyAdapter(this, NoticeReplyAdapter.TYPE_NOTICE);
		View footerView = LayoutInflater.from(this).inflate(R.layout.layout_footer_empty, null);
		replyListView.addFooterView(footerView);
		replyListView.setAdapter(replyAdapter);
		noticeListView.setAdapter(noticeAdapter);
		replyLayout.setVisibility(View.VISIBLE);
		noticeLayout.setVisibility(View.GONE);
	}

	@Override
	public void exit() {
		super.exit();
		finish();
	}

	/** 滚动到底部加载 */
	@Override
	public void onStartLoadingMore() {
		// Only the list whose radio button is checked loads its next page.
		if (noticeRadio.isChecked()) {
			commandManager.loadNoticeList(noticePage);
		} else if (replyRadio.isChecked()) {
			commandManager.loadReplyMe(replyPage);
		}
	}

	@Override
	public void onBeyondScreen(boolean beyond) {
	}

	/** 没有回复界面 */
	private View noReplyLayout;
	/** 没有通知界面 */
	private View noNoticeLayout;
	/**
	 * Next reply page to request. It starts at 1, moves forward only after a full page arrives,
	 * and goes back to 1 on refresh.
	 */
	private int replyPage = 1;
	/** 切换显示我的通知 */
	private RadioButton noticeRadio;
	/** 切换显示我的回复 */
	private RadioButton replyRadio;
	/** 我的通知集合 */
	private ScrollToLastLoadingListView noticeListView;
	/** 我的回复集合 */
	private ScrollToLastLoadingListView replyListView;
	/** listView的适配器 */
	private NoticeReplyAdapter replyAdapter;
	/** notice界面适配器 */
	private NoticeReplyAdapter noticeAdapter;
	/** 我的通知界面 */
	private View noticeLayout;
	/** 我的回复界面 */
	private View replyLayout;
	/** 刷新 */
	private PtrClassicFrameLayout refreshLayout;
	/** 通知的开始页码 */
	private int noticePage = 1;

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(Command cmd, Object result) {
		super.onResult(cmd, result);
		switch (cmd.action) {
		case REPLY_ME:
			List<ReplyMe> replyMes = (List<ReplyMe>) result;
			// cmd.args[0] is the page number passed to loadReplyMe, so the result is matched to
			// the page it answers.
			int requestedReplyPage = (int) cmd.args[0];
			if (replyMes != null) {
				// Exactly 5 items counts as a full page, so more may follow: load-more stays on
				// and the next page is set. For example, page 2 with 5 items sets replyPage to 3,
				// while page 2 with 3 items turns load-more off and leaves replyPage unchanged.
				if (replyMes.size() == 5) {
					replyListView.setBeyondEnable(true);
					replyPage = requestedReplyPage + 1;
				} else {
					replyListView.setBeyondEnable(false);
				}
				// Page 1 replaces the whole list, as after a refresh; later pages are added along
				// with their page number.
				if (requestedReplyPage == 1) {
					replyAdapter.updateList(replyMes);
				} else {
					replyAdapter.addData(requestedReplyPage, replyMes);
				}
			}
			// The empty view follows the adapter count. A null result keeps what was already shown
			// and shows the empty view only if nothing was loaded before.
			if (replyAdapter.getCount() == 0) {
				noReplyLayout.setVisibility(View.VISIBLE);
			} else {
				noReplyLayout.setVisibility(View.GONE);
			}
			break;
		case NOTICE_LIST:
			List<NoticeInfo> noticeInfos = (List<NoticeInfo>) result;
			if (noticeInfos != null) {
				// Same full-page rule as for replies: 5 notices set noticePage to the requested
				// page plus one.
				if (noticeInfos.size() == 5) {
					noticeListView.setBeyondEnable(true);
					noticePage = (int) cmd.args[0] + 1;
				} else {
					noticeListView.setBeyondEnable(false);
				}
				int requestedNoticePage = (int) cmd.args[0];
				if (noticeInfos != null) {
					if (requestedNoticePage == 1) {
						noticeAdapter.updateList(noticeInfos);
					} else {
						noticeAdapter.addData(requestedNoticePage, noticeInfos);
					}
				}
			}
			if (noticeAdapter.getCount() == 0) {
				noNoticeLayout.setVisibility(View.VISIBLE);
			} else {
				noNoticeLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/** 服务器返回后的一些view展示 */
	@Override
	public void onEnd(Command cmd, MException exception) {
		super.onEnd(cmd, exception);
		switch (cmd.action) {
		case REPLY_ME:
		case NOTICE_LIST:
			// The refresh animation ends whether or not an exception came back; an error is shown
			// as a toast.
			refreshLayout.refreshComplete();
			if (exception != null) {
				exception.toastException(this, cmd.action);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the button that becomes checked acts; the event for the unchecked one is ignored.
		// Switching tabs reloads that list at its stored page.
		if (isChecked) {
			if (buttonView == replyRadio) {
				replyLayout.setVisibility(View.VISIBLE);
				noticeLayout.setVisibility(View.GONE);
				commandManager.loadReplyMe(replyPage);
			} else if (buttonView == noticeRadio) {
				replyLayout.setVisibility(View.GONE);
				noticeLayout.setVisibility(View.VISIBLE);
				commandManager.loadNoticeList(noticePage);
			}
		}
	}

	/** ListView的条目点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == replyListView) {
			List<ReplyMe> replyMes = replyAdapter.getList();
			String replyId = replyMes.get(position).getRid();
			String topicId = replyMes.get(position).getId();
			String currentPage = replyMes.get(position).getPage();
			// A reply missing its reply id, topic id or page is not opened.
			if (currentPage == null || topicId == null || replyId == null) {
				return;
			}
			Intent intent = new Intent(this, PostDetailsActivity.class);
			intent.putExtra("replyId", replyId);
			intent.putExtra("id", topicId);
			intent.putExtra("page", currentPage);
			startActivity(intent);
		} else if (parent == noticeListView) {
			WebWrapActivity.openNoticeDetail(this, ((NoticeInfo) noticeAdapter.getList().get(position)).getId());
		}
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// A refresh resets the checked list's page to 1, so its result replaces the list instead
		// of being appended.
		if (noticeRadio.isChecked()) {
			noticePage = 1;
			commandManager.loadNoticeList(noticePage);
		} else if (replyRadio.isChecked()) {
			replyPage = 1;
			commandManager.loadReplyMe(replyPage);
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// If neither radio button is checked, the pull is allowed. Otherwise the visible list
		// itself is tested for being scrolled to the top, since both lists sit inside one refresh
		// frame.
		boolean flag = true;
		if (noticeRadio.isChecked()) {
			flag = PtrDefaultHandler.checkContentCanBePulledDown(frame, noticeListView, header);
		} else if (replyRadio.isChecked()) {
			flag = PtrDefaultHandler.checkContentCanBePulledDown(frame, replyListView, header);
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 刷新 */
		refreshLayout.autoRefresh();
	}
}
