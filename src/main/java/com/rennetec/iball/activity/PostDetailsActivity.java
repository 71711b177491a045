/*
 * Shows one post, with its rich content in a list header and its replies paged beneath it, plus a
 * bottom input for replying. onCreate reads the "id", "page" and "replyId" extras and requests the
 * post detail and the first replies page. Results come back through onResult, which switches on
 * command.action. onEnd dismisses the loading dialog, ends the pull-to-refresh and shows errors. A
 * replies result that arrives before the post detail is held in earlyReplies and replayed once the
 * post is bound, because paging needs the post's reply count. The fields page, pageCount,
 * firstPage and ownerOnly choose which loader runs and whether rows replace or extend the list,
 * while the text-watcher callbacks keep a ReplyMention block highlighted and bounded in the input.
 */
package com.rennetec.iball.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.adapter.ReplyAdapter;
import com.rennetec.iball.adapter.RichEditAdapter;
import com.rennetec.iball.entity.PostInfo;
import com.rennetec.iball.entity.RichItem;
import com.rennetec.iball.network.control.Action;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.MException;
import com.rennetec.iball.utils.ContextUtils;
import com.rennetec.iball.view.AniManager;
import com.rennetec.iball.view.AppDialog;
import com.rennetec.iball.view.CircleImageView;
import com.rennetec.iball.view.CustomToast;
import com.rennetec.iball.view.ScrollToLastLoadingListView;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconEditText;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the listener for input text changes, clicks, reply-row taps, the report
 * dialog, the replies list's load-more scrolling and pull-to-refresh, so all of these share the
 * paging and mention state below.
 */
public class PostDetailsActivity extends BaseHeaderActivity implements TextWatcher, View.OnClickListener,
        ReplyAdapter.OnReplyClickListener, AppDialog.IReportListener, ScrollToLastLoadingListView.IScrollToLastLoadingListener, PtrHandler {
    static int maxQuoteLength = 10;
    /**
     * Request code for PostAndReplyActivity; onActivityResult acts only on a result carrying this
     * code.
     */
    private static int replyRequestCode = 0;
    /**
     * Compared with the trimmed input length, so input made only of spaces is rejected.
     */
    private static int minReplyLength = 1;

    String postId;
    private String replyId;
    /**
     * page is the next page to request; pageCount is the page the last replies result was for.
     */
    private int page = 1, pageCount;
    /**
     * Stays true until the last page of replies has been shown once.
     */
    private Boolean firstPage;
    ScrollToLastLoadingListView repliesListView;
    private ReplyAdapter repliesAdapter;

    private PostInfo postInfo;
    private TextView nicknameView, titleView, timeView, clicksView, favoriteView, supportView,favoriteCountView,supportCountView, reviewsView,reviewsCountView,
            ownerTab, informView;
    private DragSortListView contentListView;
    private RichEditAdapter contentAdapter;
    private CircleImageView avatarView;
    private View headerView,sofaLayout;

    private PtrClassicFrameLayout refreshLayout;

    EmojiconEditText inputEditText;
    Button advancedButton;
    private Button replyButton;
    ReplyMention mention;
    private SpannableString highlightText;
    private String postTitle,postContent,postUrl;
    /**
     * When true the list shows only the post owner's replies and every reload uses
     * loadPostOwnerComments.
     */
    private boolean ownerOnly;

    private AppDialog reportDialog = null;
    /** Replies that arrived before the post; paging needs the post's reply count. */
    private Command earlyReplies;
    /**
     * Payload of earlyReplies, passed back into onResult together with it.
     */
    private Object earlyRepliesResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_post_details);
        // The layout is set before super.onCreate, so the base class's onCreate already runs with
        // this content view in place.
        super.onCreate(savedInstanceState);

        firstPage = true;
        pageCount = 1;
        page = 1;
        ownerTab = (TextView) findViewById(R.id.tv_header_owner);
        ownerTab.setOnClickListener(this);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_refresh);
        refreshLayout.setPtrHandler(this);
        // Must run before addHeaderView below, because it is what inflates headerView.
        bindHeaderViews();

        repliesListView = (ScrollToLastLoadingListView) findViewById(R.id.lv_replyPosts);
        repliesAdapter = new ReplyAdapter(this, this);
        repliesAdapter.setListener(this);
        // The header is added before setAdapter, which older ListView versions require.
        repliesListView.addHeaderView(headerView);
        repliesListView.setScrollToLastLodingListViewListener(this);
        repliesListView.EnableReturnTop(this);
        repliesListView.setAdapter(repliesAdapter);

        //底部输入框
        inputEditText = (EmojiconEditText) findViewById(R.id.et_input);
        inputEditText.setOnFocusChangeListener(new FocusShowListener(this));
        inputEditText.addTextChangedListener(this);//文本改变监听
        inputEditText.setOnClickListener(this);

        //发送回复按钮
        replyButton = (Button) findViewById(R.id.btn_reply);
        replyButton.setOnClickListener(this);

        //回复按钮
        advancedButton = (Button) findViewById(R.id.btn_advanced);
        advancedButton.setOnClickListener(this);

        // An optional starting page; when given it must be a decimal integer, or parseInt throws.
        String pageStr = getIntent().getStringExtra("page");
        replyId = getIntent().getStringExtra("replyId");
        if (pageStr != null) {
            page = Integer.parseInt(pageStr);
        }
        postId = getIntent().getStringExtra("id");

        // Without an id nothing is loaded and the loading dialog is never shown.
        if (postId != null) {
            loadingDialog.show();//显示网络链接提示
            if (replyId == null) {
                // An empty string stands in for "no reply" when the screen was not opened for a
                // particular reply.
                commandManager.loadPostDetail(postId, "");//网络连接
            } else {
                commandManager.loadPostDetail(postId, replyId);//网络连接
            }

            // Sent right after the detail request, so its result may come back first; onResult
            // then keeps it in earlyReplies.
            commandManager.loadPostComments(postId, page, Command.Type.SYNC);//网络连接
        }

        // Built once here; its list is filled and it is shown only when the REPORT_TYPE result
        // arrives.
        reportDialog = new AppDialog(this, R.layout.dialog_list, AppDialog.TYPE_REPORT);
        reportDialog.setReportListener(this);

    }
    /**
     * Inflates the post header without a parent and wires the report, favorite, support and
     * reviews views to onClick. The content is a DragSortListView with sorting and dragging both
     * turned off, so its RichItems are only displayed, not reordered.
     */
    private void bindHeaderViews() {
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_post_details_header, null);
        sofaLayout= headerView.findViewById(R.id.layout_sofa);
        avatarView = (CircleImageView) headerView.findViewById(R.id.iv_userPhoto);
        informView = (TextView) headerView.findViewById(R.id.tv_inform);
        nicknameView = (TextView) headerView.findViewById(R.id.tv_nickname);
        titleView = (TextView) headerView.findViewById(R.id.tv_title);
        timeView = (TextView) headerView.findViewById(R.id.tv_time);
        clicksView = (TextView) headerView.findViewById(R.id.tv_clicks);
        favoriteView = (TextView) headerView.findViewById(R.id.tv_favorite);
        supportView = (TextView) headerView.findViewById(R.id.tv_support);
        reviewsView = (TextView) headerView.findViewById(R.id.tv_reviews);
        favoriteCountView = (TextView) headerView.findViewById(R.id.tv_favorite_1);
        supportCountView = (TextView) headerView.findViewById(R.id.tv_support_1);
        reviewsCountView = (TextView) headerView.findViewById(R.id.tv_reviews_1);




        informView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        supportView.setOnClickListener(this);
        reviewsView.setOnClickListener(this);

        contentListView = (DragSortListView) headerView.findViewById(R.id.lv_content);
        contentListView.setDivider(null);
        DragSortController controller = new DragSortController(contentListView);
        controller.setSortEnabled(false);
        contentListView.setFloatViewManager(controller);
        contentListView.setOnTouchListener(controller);
        contentListView.setDragEnabled(false);
        contentAdapter = new RichEditAdapter(this, false);
        contentListView.setAdapter(contentAdapter);

    }
    @Override
    public void onIdClick(View v, String id) {
        // Plays a scale animation on the tapped view and hands the id to IdClickAnimationListener
        // along with it.
        AniManager.scaleAni(this, v, new IdClickAnimationListener(this, id));
    }
    @Override
    public void onPostClick(View v, PostInfo postInfo) {
        AniManager.scaleAni(this, v, new QuoteAnimationListener(this,postInfo));
    }
    @Override
    protected void onHeaderRightClick() {
        super.onHeaderRightClick();
        if (postInfo != null && !TextUtils.isEmpty(postInfo.getUrl())) {
        }
    }
    private void resetHeaderState() {
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == replyRequestCode && resultCode == Activity.RESULT_OK) {
            inputEditText.setText("");
            refreshLayout.autoRefresh();
        }
    }
    @Override
    public void onClick(View view) {
        if (view == inputEditText) {
            if (mention != null && mention.mentionText != null) {
                // Worked example: start 5, contentText length 6 and mentionText length 4 give
                // mentionLength 10 and center (5 + 10) / 2 = 7. A caret at 6 moves to 5, and a
                // caret at 9 moves to 15.
                int mentionLength = mention.contentText.length() + mention.mentionText.length();
                int center = (mention.start + mentionLength) / 2;
                int curStart = inputEditText.getSelectionStart();
                if (curStart > mention.start && curStart <= center) {
                    inputEditText.setSelection(mention.start);
                } else if (curStart > center && curStart <= mention.start + mentionLength) {
                    inputEditText.setSelection(mentionLength + mention.start);
                }
            }
        } else if (view == replyButton|view==advancedButton) {
            // Both buttons need a logged-in user; otherwise LoginActivity is opened and nothing is
            // sent.
            if (AppConfig.getInstance().isLoggedIn()) {
                String content = inputEditText.getText().toString().trim();
                List<RichItem> richList = new ArrayList<>();
                if (view == replyButton) {
                    // The length is taken after trim(), so surrounding whitespace does not count.
                    if (content.length() < minReplyLength) {
                        CustomToast.showLong(this, R.string.post_details_reply_error);
                    } else {

                        // Dismissed again in onEnd when REPLY_POST finishes, whether it succeeds
                        // or fails.
                        loadingDialog.show();
                        String repId;
                        if (mention == null) {
                            richList.add(new RichItem(RichItem.Type.TEXT, content));
                            repId = null;


                            commandManager.replyPost(postId, repId, richList);//网络连接


                        } else {
                            // Only the text before "//@" is sent (all of it when the quote was
                            // deleted), and the mention is carried as repId instead.
                            String newContent = content.indexOf("//@") == -1 ? content : content.substring(0, content.indexOf("//@"));
                            richList.add(new RichItem(RichItem.Type.TEXT, newContent));
                            repId = mention.replyId;
                            commandManager.replyPost(postId, repId, richList);//网络连接
                        }
                    }
                } else {

                    // The advanced button opens PostAndReplyActivity with the post id and the
                    // mention's reply id, which is null when there is no mention. The result
                    // returns through onActivityResult.
                    Intent intent=new Intent(this, PostAndReplyActivity.class);


                    String repId;
                    if (mention == null) {
                        repId = null;
                    } else {
                        repId = mention.replyId;
                    }



                    intent.putExtra("postId" , postId);
                    intent.putExtra("replyId", repId);
                    startActivityForResult(intent, replyRequestCode);




                }
            } else {
                openActivity(LoginActivity.class);
            }

        } else if (view == favoriteView ) {
            if (AppConfig.getInstance().isLoggedIn()) {//登录判断
                // The count and icon change only when the FAV result arrives in onResult.
                commandManager.fav(postId);//网络连接
            } else {
                Toast.makeText(this, getResources().getText(R.string.error_nologin), Toast.LENGTH_SHORT).show();
            }
            // The animation plays whether or not the user is logged in.
            AniManager.scaleAni(this, favoriteView);
        } else if (view == supportView ) {
            if (AppConfig.getInstance().isLoggedIn()) {
                commandManager.praiseTopic(postId);//网络连接
            } else {
                Toast.makeText(this, getResources().getText(R.string.error_nologin), Toast.LENGTH_SHORT).show();
            }
            AniManager.scaleAni(this, supportView);
        } else if (view == reviewsView){
            AniManager.scaleAni(this, reviewsView ,new FocusKeyboardAnimationListener(this));
        } else if (view==informView) {
            // The dialog is shown later, when REPORT_TYPE returns a non-empty list.
            commandManager.loadReportType();


        }else if(view == ownerTab) {
            // Switching mode restarts from page 1. The tab then reads the mode a further tap would
            // switch to, and ownerOnly flips only after the request has been issued.
            page = 1;
            if (!ownerOnly) {
                ownerTab.setText(getString(R.string.all));
                commandManager.loadPostOwnerComments(postId, page, Command.Type.SYNC);
            } else {
                ownerTab.setText(getString(R.string.owner));
                commandManager.loadPostComments(postId, page, Command.Type.SYNC);//网络连接
            }
            ownerOnly = !ownerOnly;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (!ownerOnly) {
            commandManager.loadPostComments(postId, page, Command.Type.SYNC);//网络连接
        } else {
            commandManager.loadPostOwnerComments(postId, page, Command.Type.SYNC);//网络连接
        }
    }

    @Override
    public void onBeyondScreen(boolean wantLoadMore) {
    }

    @Override
    public void onStartLoadingMore() {
        repliesListView.setKing(true);
        if (!ownerOnly) {
            commandManager.loadPostComments(postId, page, Command.Type.SYNC);//网络连接
        } else {
            commandManager.loadPostOwnerComments(postId, page, Command.Type.SYNC);//网络连接
        }
    }




    //举报
    @Override
    public void onReport(String reportType) {

        // Sends the chosen report type for this post; the REPORT result closes the dialog.
        commandManager.report(postId, reportType);//网络连接

    }
    @Override
    public void onResult(Command command, Object object) {
        super.onResult(command, object);
        switch (command.action){
            case POST_DETAIL:
                // A null post toasts an error and closes the screen.
                postInfo = (PostInfo) object;
                if (postInfo != null) {
                    bindPostInfo(postInfo);
                    if (earlyReplies != null) {
                        // earlyReplies is cleared before the replay, so the stored result is
                        // handed back only once.
                        Command early = earlyReplies;
                        earlyReplies = null;
                        onResult(early, earlyRepliesResult);
                    }
                } else {
                    CustomToast.show(this, getString(R.string.error_unknow), Toast.LENGTH_SHORT);
                    this.finish();
                }
                break;
            case POST_OWNER_COMMENTS:
            case POST_COMMENTS:
                // Only one early result is kept, so a second one arriving before the post replaces
                // the first.
                if (postInfo == null) {
                    earlyReplies = command;
                    earlyRepliesResult = object;
                    break;
                }
                List<PostInfo> newInfos = (List<PostInfo>) object;
                if (newInfos != null) {
                    for (PostInfo info : newInfos) {
                        //合并分段的文字内容
                        RichItem item = info.getContentList().get(info.getContentList().size() - 1);
                        if (item.getType() == RichItem.Type.TEXT) {
                            if (item.getData() != null && info.getRcontent()!= null)
                                item.setData(item.getData() + info.getRcontent());
                        } else if (!TextUtils.isEmpty(info.getRcontent())) {
                                info.getContentList().add(new RichItem(RichItem.Type.TEXT, info.getRcontent()));
                        }
                    }
                    if (postInfo != null) {
                        // Paging runs in steps of 50 against the total in getRposts, which must
                        // parse as an integer. Example with 120: page 1 replaces the list, page 2
                        // is appended, both advance page (120-50 and 120-100 are both >= 0); the third
                        // (120-150 < 0) is appended and loading more is switched off. With 50
                        // or fewer replies the first response simply replaces the list and page is
                        // not advanced.
                        if (Integer.parseInt(postInfo.getRposts()) <= 50 && pageCount == 1) {
                            repliesAdapter.updateList(newInfos);
                        } else {
                            repliesListView.setInfos(Integer.parseInt(postInfo.getRposts()));
                            // The page asked for: a page delivered again (the cache's, then the
                            // network's) is counted once and replaces its rows.
                            pageCount = (Integer) command.args[1];
                            if (Integer.parseInt(postInfo.getRposts()) - pageCount * 50 >= 0) {
                                if (pageCount == 1) {
                                    repliesAdapter.updateList(newInfos);
                                } else {//往已有数据后面添加数据
                                    // Appending happens only when the response matches the current
                                    // mode, so an appended page from the mode that was just left
                                    // is dropped.
                                    if (!ownerOnly && command.action == Action.POST_COMMENTS)
                                        repliesAdapter.addData(pageCount, newInfos);//最后往listview里面添加数据
                                    if (ownerOnly && command.action == Action.POST_OWNER_COMMENTS)
                                        repliesAdapter.addData(pageCount, newInfos);
                                }
                                // Example: after page 2 arrives, pageCount and page both become 3,
                                // so the next load-more asks for page 3.
                                page = ++pageCount;
                            } else if (Integer.parseInt(postInfo.getRposts()) - pageCount * 50 < 0) {
                                repliesListView.setKing(false);
                                if (firstPage || page == pageCount) { // also the network's last page after the cache's, a refresh
                                    if (pageCount == 1) {
                                        repliesAdapter.updateList(newInfos);
                                    } else {
                                        if (!ownerOnly && command.action == Action.POST_COMMENTS)
                                            repliesAdapter.addData(pageCount, newInfos);//最后往listview里面添加数据
                                        if (ownerOnly && command.action == Action.POST_OWNER_COMMENTS)
                                            repliesAdapter.addData(pageCount, newInfos);
                                    }
                                    firstPage = false;
                                    repliesListView.setInfos(10000);
                                }
                                repliesListView.setBeyondEnable(false);
                            }
                        }
                    }
                    // The empty "sofa" placeholder appears only for an empty list in all-replies
                    // mode.
                    if(repliesAdapter.getCount()==0&& !ownerOnly) {
                        sofaLayout.setVisibility(View.VISIBLE);
                    }else{
                        sofaLayout.setVisibility(View.GONE);
                    }
                    // This dismissal happens only when the result list is non-null; onEnd
                    // dismisses the dialog in every case.
                    loadingDialog.dismiss();
                }
                break;
            case FAV:
                setTopDrawable(favoriteView, R.mipmap.ic_favorite_select);
                AniManager.plusOne(this,favoriteCountView);
                // The count is read back from favoriteView's text, set from getCollect in
                // bindPostInfo, so that text must parse as an integer.
                int favNum = Integer.parseInt(favoriteView.getText().toString())+1;
                favoriteView.setText(String.valueOf(favNum));
                break;
            case PRAISE_TOPIC:

                AniManager.plusOne(this,supportCountView);
                // Same rule as for favorites: supportView's text, taken from getPraise, must be an
                // integer.
                int spNum = Integer.parseInt(supportView.getText().toString())+1;
                supportView.setText(String.valueOf(spNum));

                setTopDrawable(supportView, R.mipmap.ic_support_select);
                break;
            case PRAISE_COMMENT:
                // A liked comment triggers a reload of the current replies page.
                onRefreshBegin(null);
                break;
            case REPLY_POST:
                CustomToast.showLong(this, R.string.reply_success);
                // reviewsView holds the reply count set from getRposts. It is bumped locally, and
                // the refresh below reloads the list.
                int repNum = Integer.parseInt(reviewsView.getText().toString())+1;
                reviewsView.setText(String.valueOf(repNum));
                AniManager.plusOne(this,reviewsCountView);
                loadingDialog.dismiss();
                inputEditText.setText("");
                refreshLayout.autoRefresh();
                break;
            case REPORT_TYPE:
                List list = (List) object;
                if (list != null && list.size() > 0) {
                    reportDialog.setReportList(list);
                    reportDialog.show();
                }
                break;
            case REPORT:
                CustomToast.showLong(this, R.string.post_details_report_success);
                reportDialog.dismiss();
                break;
        }
    }

    @Override
    public void onEnd(Command command, MException exception) {
        super.onEnd(command, exception);
        switch (command.action){
            case POST_OWNER_COMMENTS:
            case POST_COMMENTS:
            case REPLY_POST:
                loadingDialog.dismiss();
                refreshLayout.refreshComplete();
            case POST_DETAIL:
            case FAV:
            case PRAISE_TOPIC:
            case PRAISE_COMMENT:
            case REPORT_TYPE:
            case REPORT:
                if (exception != null) {
                    exception.toastException(this, command.action);
                    if (command.action == Action.POST_DETAIL)
                        headerRightText.setVisibility(View.GONE);
                }
                break;
        }

        // This runs whether or not the reply succeeded. When the screen was opened for a reply id,
        // the list scrolls to that reply's row after 100 ms, or stays put when the row is not
        // loaded.
        if (command.action == Action.REPLY_POST) {
            final List<PostInfo> list = repliesAdapter.getList();
            if (replyId != null) {
                for (int i = 0; i < list.size(); i++) {
                    PostInfo item = list.get(i);
                    if (replyId.equals(item.getId())) {
                        repliesListView.postDelayed(new SmoothScrollRunnable(this, i), 100L);
                        return;
                    }

                }
            }
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mention != null) {
            if (after == 0 && start == s.length() - 1) {
                inputEditText.setText(s);
                inputEditText.setSelection(mention.start, inputEditText.getText().length());
            }
        }
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mention != null && s.toString().indexOf(mention.mentionText) != -1) {
            if (!mention.highlighting) {
                try {
                    // Set before setText, because setText calls this watcher again and the flag
                    // stops the nested onTextChanged from highlighting a second time.
                    mention.highlighting = true;
                    mention.start = s.toString().indexOf(mention.mentionText);
                    highlightText = new SpannableString(s);
                    highlightText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.magenta_light)), mention.start, mention.start + mention.mentionText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    highlightText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dimGray)), mention.start + mention.mentionText.length(), mention.start + mention.mentionText.length() + mention.contentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inputEditText.setText(highlightText);
                    // Example: with text length 20, mention 4 and content 6, the caret goes to 10,
                    // just before a block that ends the text.
                    inputEditText.setSelection(s.length() - mention.mentionText.length()-mention.contentText.length());
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (mention != null) {
            // Text grown past the end of the mention block is not kept; the input is cut back to
            // the end of the block, keeping what was typed before the mention.
            if (editable.length() > mention.start + mention.mentionText.length() + mention.contentText.length()) {
                CharSequence sequence=editable.subSequence(0, mention.start + mention.mentionText.length()+mention.contentText.length());
                inputEditText.setText(sequence);
            } else if (mention.mentionText != null && editable.toString().indexOf(mention.mentionText) == -1) {
                mention = null;
            } else {
                // Clearing the flag lets the next change highlight the block again.
                mention.highlighting = false;
            }
        }
    }


    /**
     * A quoted reply inside the input: mentionText starts at offset start and contentText follows
     * it directly, so the block spans start to start + both lengths. replyId is sent as repId, and
     * highlighting guards against repeated highlighting.
     */
    public class ReplyMention {
        int start = 0;
        String mentionText;
        String contentText;
        String replyId;
        boolean highlighting;

    }
    /**
     * Fills the header from the post. postContent is the concatenation of the data of every
     * non-image item. The count views take their raw strings here, and onResult later parses them
     * as integers.
     */
    private void bindPostInfo(PostInfo info) {
        if (info.getAvatar() != null && info.getAvatar().length() != 0)
            ImageLoader.getInstance().displayImage(info.getAvatar(), avatarView, ApplicationManager.getInstance().getDisplayOptions(R.mipmap.ic_default_avatar));
        else avatarView.setImageResource(R.mipmap.ic_default_avatar);

        List<RichItem> contentList = info.getContentList();
        StringBuffer sb =  new StringBuffer();;
        for (int i=0;i<contentList.size();i++){
            RichItem it=contentList.get(i);
            if(RichItem.Type.IMAGE!=it.getType()){
                sb.append(it.getData());
            }
        }

        postTitle=info.getTitle();
        postContent=sb.toString();
        postUrl=info.getUrl();

        resetHeaderState();
        nicknameView.setText(info.getNickname());
        titleView.setText(info.getTitle());
        timeView.setText(ContextUtils.formatTimeAgo(info.getTime()));

        clicksView.setText(info.getBrowse());
        favoriteView.setText(info.getCollect());
        supportView.setText(info.getPraise());
        reviewsView.setText(info.getRposts());

        contentAdapter.updateList(info.getContentList());
        // The support icon is marked selected only when getIspraise returns exactly "1".
        if("1".equals(info.getIspraise())){
            setTopDrawable(supportView, R.mipmap.ic_support_select);
        }
        if (info.isFav())
            setTopDrawable(favoriteView, R.mipmap.ic_favorite_select);
    }
    private void setTopDrawable(TextView view, int drawable) {
        // setCompoundDrawables draws nothing unless bounds are set, so they are taken from the
        // drawable's minimum size. The drawable goes in the first, left-hand slot.
        Drawable top_drawable = getResources().getDrawable(drawable);
        top_drawable.setBounds(0, 0, top_drawable.getMinimumWidth(), top_drawable.getMinimumHeight());
        view.setCompoundDrawables(top_drawable, null, null, null);
    }
}
