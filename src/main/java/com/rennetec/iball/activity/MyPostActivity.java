/*
 * Lists the user's own posts in pages of 5, with pull-to-refresh, load-more on scrolling to the
 * end, a swipe menu, and an edit mode for deleting several posts at once. Loading runs through
 * commandManager.loadMyPost with the page counter; onResult then either replaces or extends the
 * adapter's list and moves the counter on after a full page. Deleting collects the ids of checked
 * posts and sends them with deletePost. When DELETE_POST comes back, those posts are removed from
 * the adapter's list by id. After each result, showCount updates the title count and switches
 * between the content and empty layouts.
 */
package com.rennetec.iball.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import com.rennetec.iball.R;
import com.rennetec.iball.adapter.MyPostAdapter;
import com.rennetec.iball.entity.PostInfo;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.MException;
import com.rennetec.iball.view.CustomToast;
import com.rennetec.iball.view.ScrollToLastLoadingSwipeMenuListView;
import com.rennetec.iball.view.ScrollToLastLoadingSwipeMenuListView.ISwipeMenuScrollToLastLoadingListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子界面
 * 
 */
public class MyPostActivity extends BaseHeaderActivity implements OnClickListener, OnItemClickListener,
        ISwipeMenuScrollToLastLoadingListener, PtrHandler {
    /** 特殊字符串 */
    private SpannableString titleSpan;
    /**
     * Holds the loaded posts, the edit-mode state and each post's checked flag.
     */
    MyPostAdapter adapter;
    /** 删除按钮 */
    private Button deleteButton;
    /** 服务器返回0条的界面 */
    private View emptyLayout;
    /** 内容布局界面 */
    private View contentLayout;
    /** 帖子列表 */
    private ScrollToLastLoadingSwipeMenuListView listView;
    /**
     * A page holding exactly this many posts means another page may exist.
     */
    private static final int PAGE_SIZE = 5;
    /**
     * Next page to request. It starts at 1, moves on after a full page, and is reset to 1 by a
     * refresh.
     */
    private int page = 1;
    private PtrClassicFrameLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_post);
        super.onCreate(savedInstanceState);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_refresh);
        // Horizontal drags, such as opening a swipe menu, do not start a pull-to-refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);
        contentLayout = findViewById(R.id.layout_content);
        emptyLayout = findViewById(R.id.layout_noContent);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        listView = (ScrollToLastLoadingSwipeMenuListView) findViewById(R.id.lv_my_post);
        listView.setScrollToLastLodingListViewListener(this);
        listView.setOnItemClickListener(this);
        // Needs listView already looked up, since the menu creator and the menu click listener are
        // set on it.
        initSwipeMenu();
        adapter = new MyPostAdapter(this);
        listView.setAdapter(adapter);
        // The first page is loaded once here; later reloads come from pull-to-refresh or
        // load-more.
        commandManager.loadMyPost(page);
        // The header views come from the base class, so they are set only after super.onCreate.
        headerRightText.setText(R.string.my_post_edit);
        headerTitleText.setText(R.string.my_self_post);
    }

    @Override
    public void exit() {
        super.exit();
        finish();
    }

    /**
     * 滑动删除菜单
     */
    private void initSwipeMenu() {
        // 设置菜单创建器
        PostSwipeMenuCreator creator = new PostSwipeMenuCreator(this);
        listView.setMenuCreator(creator);
        // 设置菜单条目的点击事件
        listView.setOnMenuItemClickListener(new PostSwipeItemClickListener(this));
    }

    /** 决定是否显示编辑图标 */
    @Override
    protected void onHeaderRightClick() {
        super.onHeaderRightClick();
        // The delete button and header text follow the new edit state: the cancel label while
        // editing, the edit label otherwise.
        adapter.toggleEditMode();
        if (adapter.isEditMode()) {
            deleteButton.setVisibility(View.VISIBLE);
            headerRightText.setText(R.string.cancel);
        } else {
            deleteButton.setVisibility(View.GONE);
            headerRightText.setText(R.string.my_post_edit);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(Command cmd, Object result) {
        super.onResult(cmd, result);
        switch (cmd.action) {
        case MY_POST:
            List<PostInfo> lists = (List<PostInfo>) result;
            if (lists != null) {
                // A page of 1 replaces the list; any other value is appended through addData
                // with the current page.
                int requestedPage = (int) cmd.args[0];
                if (requestedPage == 1) {
                    adapter.updateList(lists);
                } else {
                    adapter.addData(page, lists);
                }
                // A full page sets the next page and turns load-more on. For example, page 2
                // returning 5 posts sets page to 3, while 2 posts turn load-more off and keep page
                // as it was.
                if (lists.size() == PAGE_SIZE) {
                    page = requestedPage + 1;
                    listView.setBeyondEnable(true);
                } else {
                    listView.setBeyondEnable(false);
                }
            }
            // Runs even when the result is null, so the title and the empty view always match the
            // adapter.
            showCount();
            break;
        case DELETE_POST:
            // cmd.args[0] is the id list handed to deletePost.
            List<String> ids = (List<String>) cmd.args[0];
            for (String id : ids) {
                List<PostInfo> infos = adapter.getList();
                /** 找到删除的集合中的这条所在的下标位置 */
                int index = 0;
                for (PostInfo info : infos) {
                    if (info.getId().equals(id)) {
                        break;
                    } else {
                        index++;
                    }
                }
                if (index < infos.size()) {
                    infos.remove(index);
                }
            }
            // The list is redrawn once, after every id has been handled.
            adapter.notifyDataSetChanged();
            showCount();
            break;
        default:
            break;
        }
    }

    @Override
    public void onEnd(Command cmd, MException exception) {
        super.onEnd(cmd, exception);
        switch (cmd.action) {
        case MY_POST:
            // Only the post-list request ends the refresh and shows its error; delete errors are
            // not handled in this method.
            refreshLayout.refreshComplete();
            if (exception != null) {
                exception.toastException(this, cmd.action);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 列表项点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the last post are ignored.
        if (position < adapter.getCount()) {
            if (adapter.isEditMode()) {
                // In edit mode a click flips the post's checked flag instead of opening the post.
                Boolean checkboxClick = adapter.getList().get(position).isChecked();
                adapter.getList().get(position).setChecked(!checkboxClick);
                adapter.notifyDataSetChanged();
            } else {
                String postId = adapter.getList().get(position).getId();
                Intent intent = new Intent(this, PostDetailsActivity.class);
                intent.putExtra("id", postId);
                startActivity(intent);
            }
        }
    }

    /**
     * Puts the post count in the title, e.g. the title followed by "(3)" for three posts, or the
     * plain title when there are none. When the adapter is empty it hides the edit header text and
     * shows the empty layout.
     */
    private void showCount() {
        /** 进行特殊处理 */
        int number = adapter.getList().size();
        if (number > 0) {
            String text = getResources().getText(R.string.title_activity_my_post) + "(" + number + ")";
            titleSpan = new SpannableString(text);
            titleSpan.setSpan(new RelativeSizeSpan(0.8f), 4, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            headerTitleText.setText(getResources().getText(R.string.title_activity_my_post) + "(" + number + ")");
        } else {
            String text = getResources().getText(R.string.title_activity_my_post).toString();
            headerTitleText.setText(text);

        }
        if (adapter.getCount() == 0) {
            headerRightText.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            headerRightText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            List<PostInfo> list = adapter.getList();
            List<String> deleteList = new ArrayList<String>();
            for (PostInfo info : list) {
                if (info.isChecked()) {
                    deleteList.add(info.getId());
                }
            }
            // With nothing checked, a toast is shown and edit mode stays on.
            if (deleteList.size() == 0) {
                CustomToast.showShort(this, getString(R.string.no_select_post));
            } else {
                // The request is sent and edit mode ends at once, but the posts leave the list
                // only when the DELETE_POST result arrives.
                commandManager.deletePost(deleteList);
                /** 退出编辑模式 */
                adapter.toggleEditMode();
                deleteButton.setVisibility(View.GONE);
                showCount();
            }
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Page 1 makes the result replace the list rather than extend it.
        page = 1;
        commandManager.loadMyPost(page);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onBeyondScreen(boolean beyond) {

    }

    @Override
    public void onStartLoadingMore() {
        // Loads the page stored after the last full result.
        commandManager.loadMyPost(page);
    }
}
