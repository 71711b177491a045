/*
 * Shows one forum block's posts in one of two modes, chosen by the "checkedId" argument. For
 * rb_option_all, a header with the block's details and pinned top posts sits above a paged post
 * list; for rb_option_best, there is only a paged list of best posts. Requests go through the
 * shared NetworkController. Replies arrive later in onResult, which fills the adapters, and in
 * onEnd, which stops the refresh spinner, closes the loading dialog and reports errors. The page
 * field holds the next page to fetch: pull-to-refresh resets it to 1, and qualifying replies
 * advance it for the next load-more.
 */
package com.rennetec.iball.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.activity.PostDetailsActivity;
import com.rennetec.iball.adapter.ClassifyPostAdapter;
import com.rennetec.iball.entity.BlockDetail;
import com.rennetec.iball.entity.BlockInfo;
import com.rennetec.iball.entity.PostInfo;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.MException;
import com.rennetec.iball.view.CircleImageView;
import com.rennetec.iball.view.NoScrollListView;
import com.rennetec.iball.view.ScrollToLastLoadingListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class ClassifyFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        ScrollToLastLoadingListView.IScrollToLastLoadingListener, PtrHandler {
    /**
     * The size of a full page in the all-posts list; a reply of exactly this many items is taken
     * to mean more pages may exist.
     */
    private static final int PAGE_SIZE = 5;

    private View headerView;
    private PtrClassicFrameLayout refreshLayout;
    private CircleImageView avatarView;
    private TextView titleView;
    private TextView infoView;
    private TextView moderatorView;
    private TextView countView;
    private NoScrollListView topListView;
    private ClassifyPostAdapter topAdapter;
    private ScrollToLastLoadingListView essenceListView;
    private ClassifyPostAdapter essenceAdapter;
    private View dividerView;


    /**
     * Holds the selecting radio button's id once onCreate reads it; each mode switch compares it
     * with rb_option_all or rb_option_best, so any other value sets up no lists.
     */
    private int checkedId = -1; // -1 uninitialed
    private String blockId;
    private int page = 1;

    public ClassifyFragment() {
    }

    public void autoRefresh() {
        // Needs onCreateView to have run, since refreshLayout is bound there; it starts the
        // refresh as if the user had pulled, which leads into onRefreshBegin.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must be present and hold a "checkedId" entry, because the cast unboxes the
        // value and a missing one throws.
        blockId = getArguments().getString("bid");
        checkedId = (int) getArguments().get("checkedId");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hides the list's return-to-top control while the fragment is hidden.
            essenceListView.hideRocketSmooth();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the base class's inflater rather than the parameter; the header gets no
        // parent because it is attached later through addHeaderView.
        View view = this.inflater.inflate(R.layout.fragment_classify, container, false);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_classify_header, null);
        dividerView = headerView.findViewById(R.id.dividerView);

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_refresh);
        refreshLayout.setPtrHandler(this);

        // Only the all mode binds the block-info header widgets, and onResult touches them only in
        // that mode; the best mode just hides the divider.
        switch (checkedId) {
            case R.id.rb_option_all:

                avatarView = (CircleImageView) headerView.findViewById(R.id.iv_avatar);
                titleView = (TextView) headerView.findViewById(R.id.tv_title);
                infoView = (TextView) headerView.findViewById(R.id.tv_info);
                moderatorView = (TextView) headerView.findViewById(R.id.tv_moderator);
                countView = (TextView) headerView.findViewById(R.id.iv_count);


                break;

            case R.id.rb_option_best:
                dividerView.setVisibility(View.INVISIBLE);
                break;
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        switch (checkedId) {
            case R.id.rb_option_all:

                // The top list lives inside the header, so it scrolls together with the post list.
                topListView = (NoScrollListView) headerView.findViewById(R.id.lv_topList);
                topListView.setOnItemClickListener(this);
                topAdapter = new ClassifyPostAdapter(activity);
                topListView.setAdapter(topAdapter);

                essenceListView = (ScrollToLastLoadingListView) view.findViewById(R.id.lv_essenceList);
                essenceListView.setScrollToLastLodingListViewListener(this);
                essenceAdapter = new ClassifyPostAdapter(activity);
                essenceListView.setOnItemClickListener(this);
                // The header is added before setAdapter, which older ListView versions require;
                // null data and false make it unselectable and make getItem return null for its
                // position.
                essenceListView.addHeaderView(headerView, null, false);
                essenceListView.setAdapter(essenceAdapter);
                essenceListView.EnableReturnTop(getActivity());

                // Without a block id nothing loads and the dialog stays hidden; the detail and the
                // first post page are requested together, and onResult handles each reply on its
                // own.
                if (blockId != null) {
                    loadingDialog.show();
                    commandManager.loadBlockDetail(blockId);
                    commandManager.loadBlockPosts(blockId, page);
                }

                break;

            case R.id.rb_option_best:

                essenceListView = (ScrollToLastLoadingListView) view.findViewById(R.id.lv_essenceList);
                essenceListView.setScrollToLastLodingListViewListener(this);
                essenceListView.setOnItemClickListener(this);
                essenceAdapter = new ClassifyPostAdapter(activity);
                View footerView = LayoutInflater.from(getActivity()).inflate(R.layout
                        .layout_footer_empty, null);
                // Added as a header with no data, so a click on it yields a null item that
                // onItemClick ignores.
                essenceListView.addHeaderView(footerView);
                essenceListView.setAdapter(essenceAdapter);
                essenceListView.EnableReturnTop(getActivity());

                if (blockId != null) {
                    loadingDialog.show();
                    commandManager.loadBlockBestPosts(blockId, page);
                }
                break;
        }
    }


    @Override
    public void onResult(Command command, Object result) {
        super.onResult(command, result);

        // Each case also checks the mode, so a reply whose action doesn't match this fragment's
        // mode leaves its views alone.
        switch (command.action) {
            case BLOCK_DETAIL: {
                if (checkedId == R.id.rb_option_all) {
                    BlockDetail blockDetail = (BlockDetail) result;
                    if (blockDetail != null) {
                        // block_info
                        BlockInfo blockInfo = blockDetail.getBlock();
                        ImageLoader.getInstance().displayImage(blockInfo.getBimg(), avatarView);
                        titleView.setText(blockInfo.getName());
                        infoView.setText(blockInfo.getDesc());
                        moderatorView.setText(getText(R.string.classify_moderator) + blockInfo.getModerator());
                        countView.setText(blockInfo.getPostsnum());

                        // block_top_list
                        List<PostInfo> topList = blockDetail.getTops();
                        topAdapter.updateList(topList);
                        // The divider under the header shows only when there are pinned posts.
                        if (topAdapter.getCount() == 0) {
                            dividerView.setVisibility(View.GONE);
                        } else {
                            dividerView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            }

            case BLOCK_POSTS: {
                loadingDialog.dismiss();
                if (checkedId == R.id.rb_option_all) {
                    // block_essence_list(post_full_info_list)
                    List<PostInfo> list = (List<PostInfo>) result;
                    // The page is read from the command's arguments rather than from this.page, so
                    // the reply is placed by the page it was requested for.
                    final int page = (Integer) command.args[1];
                    if (list != null) {
                        // A page-1 reply with items replaces the list; later pages are appended
                        // through addData, and an empty page-1 reply goes there too.
                        if (page == 1 && list.size() > 0) {
                            essenceAdapter.updateList(list);
                        } else {
                            essenceAdapter.addData(page, list);
                        }
                    }
                    // Only a full page enables load-more and advances the page: a page-2 reply of
                    // 5 items sets page to 3, while 3 items disable load-more and leave page at 2.
                    if (list != null && list.size() == PAGE_SIZE) {
                        essenceListView.setBeyondEnable(true);
                        this.page = page + 1;
                    } else {
                        essenceListView.setBeyondEnable(false);
                    }

                    // 如果没有东西，分割线不显示；
                    if (essenceAdapter.getCount() == 0) {
                        dividerView.setVisibility(View.GONE);
                    } else {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }

            case BLOCK_BEST_POSTS: {
                loadingDialog.dismiss();
                if (checkedId == R.id.rb_option_best) {
                    // block_best_post_full_info_list
                    List<PostInfo> list = (List<PostInfo>) result;
                    final int page = (Integer) command.args[1];
                    if (list != null && list.size() > 0) {
                        // Any non-empty reply advances the page, even if shorter than PAGE_SIZE.
                        if (page == 1) {
                            essenceAdapter.updateList(list);
                        } else {
                            essenceAdapter.addData(page, list);
                        }
                        this.page = page + 1;
                    }

                    // In this mode the divider is only ever hidden, never shown again, and
                    // setBeyondEnable is not touched.
                    if (essenceAdapter.getCount() == 0) {
                        dividerView.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onEnd(Command command, MException exception) {
        super.onEnd(command, exception);
        switch (command.action) {
            case BLOCK_DETAIL:
            case BLOCK_POSTS:
            case BLOCK_BEST_POSTS: {
                // Runs on success and failure alike, so the refresh header and the dialog close
                // even when onResult never ran.
                refreshLayout.refreshComplete();
                loadingDialog.dismiss();
                if (exception != null) {
                    exception.toastException(getActivity(), command.action);
                }
                break;
            }
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only while the list is scrolled to the top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resetting to 1 makes the refreshed first page replace the list in onResult instead of
        // being appended.
        page = 1;
        if (checkedId == R.id.rb_option_all) {
            commandManager.loadBlockDetail(blockId);
            commandManager.loadBlockPosts(blockId, page);
        } else {
            commandManager.loadBlockBestPosts(blockId, page);
        }
    }

    @Override
    public void onBeyondScreen(boolean flag) {

    }

    /**
     * 加载更多
     */
    @Override
    public void onStartLoadingMore() {
        if (checkedId == R.id.rb_option_all) {
            // Requests this.page, which onResult advanced after the last qualifying reply.
            commandManager.loadBlockPosts(blockId, page);
        } else {
            commandManager.loadBlockBestPosts(blockId, page);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads through the view's own adapter because a list with a header wraps its adapter and
        // counts the header in position; the header's item is null, hence the check.
        PostInfo info = (PostInfo) parent.getAdapter().getItem(position);
        if (info != null) {
            String postId = info.getId();
            Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
            intent.putExtra("id", postId);
            startActivity(intent);
        }
    }
}
