/*
 * Lists the user's favourite posts through commandManager, loading at create and on each
 * pull-refresh. Answers come back in onResult: FAV_LIST replaces the adapter's list, and UNFAV
 * drops the sent ids. onEnd stops the refresh and toasts failures. The header's right text toggles
 * the adapter's selection mode; the delete button gathers checked posts into one unfav call.
 * showCount keeps title, header button and the content or empty view in step with the adapter
 * after every change.
 */
package com.rennetec.iball.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import com.rennetec.iball.R;
import com.rennetec.iball.adapter.FavoritePostAdapter;
import com.rennetec.iball.entity.PostInfo;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.MException;
import com.rennetec.iball.view.CustomToast;
import com.rennetec.iball.view.ScrollToLastLoadingSwipeMenuListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * My favourites: the favourite posts (one list, no paging), with a selection mode and swipe to
 * un-favourite. Built like MyPostActivity, on its layout.
 */
public class MyFavActivity extends BaseHeaderActivity implements OnClickListener, OnItemClickListener, PtrHandler {
    FavoritePostAdapter favAdapter;
    /** Un-favourites the checked posts. */
    private Button deleteButton;
    /** Shown when there is no favourite. */
    private View emptyLayout;
    private View contentLayout;
    private ScrollToLastLoadingSwipeMenuListView listView;
    private PtrClassicFrameLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout goes in before super.onCreate, and headerRightText and headerTitleText are
        // only touched after it.
        setContentView(R.layout.activity_my_post);
        super.onCreate(savedInstanceState);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_refresh);
        // Horizontal moves are not taken as a pull, so swiping a row open for its menu does not
        // start a refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(this);
        contentLayout = findViewById(R.id.layout_content);
        emptyLayout = findViewById(R.id.layout_noContent);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        listView = (ScrollToLastLoadingSwipeMenuListView) findViewById(R.id.lv_my_post);
        listView.setOnItemClickListener(this);
        listView.setMenuCreator(new FavSwipeMenuCreator(this));
        listView.setOnMenuItemClickListener(new FavSwipeItemClickListener(this));
        favAdapter = new FavoritePostAdapter(this);
        listView.setAdapter(favAdapter);
        // This is the same call onRefreshBegin makes, so the first load and later refreshes both
        // arrive as FAV_LIST.
        commandManager.loadFavList(Command.Type.SYNC, true);
        headerRightText.setText(R.string.my_fav_edit);
        headerTitleText.setText(R.string.my_fav);
    }

    /** The header's right text turns selection mode on and off. */
    @Override
    protected void onHeaderRightClick() {
        super.onHeaderRightClick();
        favAdapter.toggleSelectionMode();
        showSelectionMode();
    }

    /**
     * The adapter's mode is the only state read, so this must run after every toggleSelectionMode
     * to keep the button and header text in step.
     */
    private void showSelectionMode() {
        if (favAdapter.isSelectionMode()) {
            deleteButton.setVisibility(View.VISIBLE);
            headerRightText.setText(R.string.cancel);
        } else {
            deleteButton.setVisibility(View.GONE);
            headerRightText.setText(R.string.my_fav_edit);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(Command cmd, Object result) {
        super.onResult(cmd, result);
        switch (cmd.action) {
        case FAV_LIST:
            // A null result keeps the current rows, but showCount still runs to fix the title and
            // views.
            if (result != null) {
                favAdapter.updateList((List<PostInfo>) result);
            }
            showCount();
            break;
        case UNFAV:
            // cmd.args[0] holds the ids sent to unfav; their rows go once the server agreed.
            List<String> ids = (List<String>) cmd.args[0];
            // Removing through the iterator avoids a ConcurrentModificationException while
            // scanning the adapter's own list.
            Iterator<PostInfo> it = favAdapter.getList().iterator();
            while (it.hasNext()) {
                if (ids.contains(it.next().getId())) {
                    it.remove();
                }
            }
            favAdapter.notifyDataSetChanged();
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
        case FAV_LIST:
            // Runs on every FAV_LIST end, success or failure, so the pull header always closes.
            refreshLayout.refreshComplete();
            // falls through to the toast
        case UNFAV:
            if (exception != null) {
                exception.toastException(this, cmd.action);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the adapter's count are not favourite rows and are ignored.
        if (position < favAdapter.getCount()) {
            PostInfo post = favAdapter.getList().get(position);
            // In selection mode a tap checks or unchecks the row instead of opening the post.
            if (favAdapter.isSelectionMode()) {
                post.setChecked(!post.isChecked());
                favAdapter.notifyDataSetChanged();
            } else {
                Intent intent = new Intent(this, PostDetailsActivity.class);
                // Only the post's id travels, under the key "id".
                intent.putExtra("id", post.getId());
                startActivity(intent);
            }
        }
    }

    /** The title shows the count, and an empty list shows the empty view. */
    private void showCount() {
        // With 4 favourites the title becomes the my_fav text followed by "(4)".
        int number = favAdapter.getCount();
        if (number > 0) {
            headerTitleText.setText(getResources().getText(R.string.my_fav) + "(" + number + ")");
            headerRightText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            headerTitleText.setText(R.string.my_fav);
            // Hiding the edit text when empty keeps selection mode from being entered with nothing
            // to select.
            headerRightText.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            List<String> ids = new ArrayList<String>();
            for (PostInfo info : favAdapter.getList()) {
                if (info.isChecked()) {
                    ids.add(info.getId());
                }
            }
            // With nothing checked, only a toast shows and selection mode stays on.
            if (ids.size() == 0) {
                CustomToast.showShort(this, getString(R.string.no_select_post));
            } else {
                // Rows are not removed yet; the UNFAV branch of onResult removes them once the
                // server answers, and a failure only toasts.
                commandManager.unfav(ids);
                favAdapter.toggleSelectionMode();
                showSelectionMode();
            }
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        commandManager.loadFavList(Command.Type.SYNC, true);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A refresh may start only when the content can be pulled down, that is, when the list is
        // at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
