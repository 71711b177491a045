/*
 * Turns app requests into Command objects, queues them, and runs them one at a time on a single
 * background worker thread, reporting progress to registered CommandCallback listeners on the main
 * thread. Public methods go through dispatch, enqueue or submit. submit drops a command whose key
 * matches one pending or running, stamps an order number, and puts it in a priority queue. The
 * worker passes each command to execute, which either runs its Producer directly or reads the
 * cache and hands the command to the OkHttp transport, whose callbacks land in onFailure and
 * onResponse. Every path finishes with notifyError, which releases the command from the running
 * set and posts the end event.
 */
package com.rennetec.iball.network.control;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.entity.BlockDetail;
import com.rennetec.iball.entity.PostInfo;
import com.rennetec.iball.entity.RichItem;
import com.rennetec.iball.entity.UserInfo;
import com.rennetec.iball.network.CacheFetcher;
import com.rennetec.iball.network.NetworkFetcher;
import com.rennetec.iball.network.ResponseParser;
import com.rennetec.iball.network.control.Command.CommandBuilder;
import com.rennetec.iball.network.control.Command.Type;
import com.rennetec.iball.thirdparty.upyun.UpYunUploader;
import com.rennetec.iball.thirdparty.upyun.UpYunUploader.ImageType;
import com.rennetec.iball.thirdparty.upyun.UploadCallback;
import com.rennetec.iball.utils.AppLogger;
import com.rennetec.iball.utils.CryptoUtils;
import com.rennetec.iball.utils.FileUtils;
import com.rennetec.iball.utils.LogUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executes commands recieved in different threads.
 */
public class NetworkController implements Callback, Runnable {

	/**
	 * Holder idiom: the controller, and with it the worker thread started in the constructor, is
	 * created on the first getInstance call.
	 */
	private static class SingletonHolder {
		public static final NetworkController INSTANCE = new NetworkController();
	}

	public static NetworkController getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Counter stamped onto each accepted command as its order: the first command gets 0, the next
	 * 1, and so on.
	 */
	private static AtomicInteger sequence = new AtomicInteger(0);

	private static final String TAG = "Controller";

	/**
	 * Copy-on-write, so the notifier runnables can iterate on the main thread while listeners are
	 * added or removed elsewhere; adding the same callback twice keeps one entry.
	 */
	Set<CommandCallback> listeners = new CopyOnWriteArraySet<CommandCallback>();
	/**
	 * Pending commands. The worker peeks a command and leaves it here while it runs, so submit
	 * still sees it as pending until run removes it.
	 */
	private BlockingQueue<Command> queue;
	/**
	 * Commands between the start of execution and their end notification. A network command stays
	 * here until its OkHttp callback reaches notifyError.
	 */
	private Set<Command> running;

	private CacheFetcher cache;

	private NetworkFetcher transport;

	UpYunUploader uploader = new UpYunUploader();

	/**
	 * Every listener notification is posted through this handler to the main looper, in the order
	 * it was posted.
	 */
	private Handler mainHandler;
	private final Thread worker;

	/**
	 * Starts the single worker thread, whose run loop never exits.
	 */
	private NetworkController() {
		queue = new PriorityBlockingQueue<Command>();
		running = new CopyOnWriteArraySet<Command>();

		cache = new CacheFetcher();
		transport = new NetworkFetcher();

		// Handler in the main thread.
		mainHandler = new Handler(Looper.getMainLooper());

		// Run the worker.
		worker = new Thread(this);
		worker.setName(TAG);
		worker.start();
	}

	public void addListener(CommandCallback callback) {
		listeners.add(callback);
	}

	public void removeListener(CommandCallback callback) {
		listeners.remove(callback);
	}

	// ============================================================
	public void sendAuthCodeReg(String account) {
		dispatch(Action.AUTH_CODE_REG, Type.SERVER, account);
	}

	public void sendAuthCodePassword(String account) {
		dispatch(Action.AUTH_CODE_PASSWORD, Type.SERVER, account);
	}

	public void sendHintAuthCodePassword(String account) {
		dispatch(Action.HINTE_AUTH_CODE_PASSWORD, Type.SERVER, account);
	}

	public void sendServerTime() {
		dispatch(Action.SERVER_TIME, Type.SERVER);
	}

	public void register(String mobile, String password, String authCode,
			String uuid) {
		dispatch(Action.REG, Type.SERVER, mobile, password, authCode, uuid);
	}

	public void userRegister(String username, String password, String verifyCode,
			String keyId, String areaId) {
		// The username is passed twice, as the first and the fifth argument, after keyId and
		// before areaId.
		dispatch(Action.UREG, Type.SERVER, username, password, verifyCode, keyId,
				username, areaId);
	}

	public void login(String name, String password) {
		AppLogger.debug("login() " + name + "  " + AppConfig.getInstance().getAccount());
		// Resets the stored session before queuing: the token is emptied, the user info cleared,
		// and both the raw password and its MD5 stored. The token is set again in notifyResult
		// when the login succeeds.
		AppConfig.getInstance().setToken("");
		AppConfig.getInstance().setUserInfo(null);
		AppConfig.getInstance().setAccount(name);
		AppConfig.getInstance().setPass(password);
		AppConfig.getInstance().setPassword(CryptoUtils.md5(password));
		AppLogger.debug("-- " + AppConfig.getInstance().getUserInfo());
		dispatch(Action.LOGIN, Type.SERVER, name, password);
	}
	/**
	 * 用户登陆
	 * @param name
	 * @param password
	 */
	public void userLogin(String name, String password) {
		AppLogger.debug("login() " + name + "  " + AppConfig.getInstance().getAccount());
		AppConfig.getInstance().setToken("");
		AppConfig.getInstance().setUserInfo(null);
		AppConfig.getInstance().setAccount(name);
		AppConfig.getInstance().setPass(password);
		AppConfig.getInstance().setPassword(CryptoUtils.md5(password));
		AppLogger.debug("-- " + AppConfig.getInstance().getUserInfo());
		// Same session reset as login; only the action differs.
		dispatch(Action.ULOGIN, Type.SERVER, name, password);
	}
	public void loginCart(String accode, String password) {
		// Stored credentials are reset only when a different account logs in; for the same account
		// the current token and user info stay in place.
		if (!accode.equals(AppConfig.getInstance().getAccount())) {
			AppConfig.getInstance().setToken("");
			AppConfig.getInstance().setUserInfo(null);
			AppConfig.getInstance().setAccount(accode);
			AppConfig.getInstance().setPass(password);
			AppConfig.getInstance().setPassword(CryptoUtils.md5(password));
		}
		dispatch(Action.LOGIN_CART, Type.SERVER, accode, password);
	}

	public void idle() {
	}

	public void resetPassword(String mobile, String password, String authCode) {
		dispatch(Action.RESET_PASSWORD, Type.SERVER, mobile, password, authCode);
	}

	public void resetPasswordByHint(String username, String password,
			String verifyCode) {
		dispatch(Action.HINTER_RESET_PASSWORD, Type.SERVER, username, password,
				verifyCode);
	}

	// ============================================================
	// Publics and block commands
	public void loadHomeGallery(Type type) {
		// The caller picks the Type: SERVER skips the cache, LOCAL never reaches the network, and
		// SYNC does both.
		dispatch(Action.HOME_GALLERY, type);
	}

	public void loadBlockList(Type type) {
		dispatch(Action.BLOCK_LIST, type);
	}

	public void loadHomeHotPosts(int page, Type type) {
		dispatch(Action.HOME_HOT_POSTS, type, page);
	}

	public void loadBlockDetail(String blockId) {
		// Block and post detail loads are SYNC: cached data is reported first, then the server
		// reply if it differs from the cache.
		dispatch(Action.BLOCK_DETAIL, Type.SYNC, blockId);
	}

	public void loadBlockPosts(String blockId, int page) {
		dispatch(Action.BLOCK_POSTS, Type.SYNC, blockId, page);
	}

	public void loadBlockBestPosts(String blockId, int page) {
		dispatch(Action.BLOCK_BEST_POSTS, Type.SYNC, blockId, page);
	}

	public void loadPostDetail(String blockId, String postId) {
		dispatch(Action.POST_DETAIL, Type.SYNC, blockId, postId);
	}

	public void loadPostComments(String postId, int page, Type type) {
		dispatch(Action.POST_COMMENTS, type, postId, page);
	}

	public void loadPostOwnerComments(String postId, int page, Type type) {
		dispatch(Action.POST_OWNER_COMMENTS, type, postId, page);
	}

	public void loadFavList(Type type, boolean notifying) {
		// When notifying is false the command runs silently: listeners get no begin, result or end
		// events, and the side effects in notifyResult are skipped.
		if (notifying) {
			dispatch(Action.FAV_LIST, type);
		} else {
			dispatchUnchecked(Action.FAV_LIST, type);
		}
	}

	public void loadUserInfo() {
		dispatch(Action.USER_INFO, Type.SYNC);
	}

	public void loadMyPost(int page) {
		// Page 1 is SYNC, so a cached copy is shown first and then refreshed from the server;
		// later pages go to the server only.
		dispatch(Action.MY_POST, page == 1 ? Type.SYNC
				: Type.SERVER, page);
	}

	public void loadReplyMe(int page) {
		dispatch(Action.REPLY_ME, page == 1 ? Type.SYNC
				: Type.SERVER, page);
	}

	public void loadReportType() {
		dispatch(Action.REPORT_TYPE, Type.SYNC);
	}

	public void loadFeedbackList(int page) {
		dispatch(Action.FEEDBACK_LIST, Type.SYNC, page);
	}

	public void loadNoticeList(int page) {
		dispatch(Action.NOTICE_LIST, Type.SYNC, page);
	}

	public void loadNoticeContent(String content) {
		dispatch(Action.NOTICE_CONTENT, Type.SYNC, content);
	}

	public void loadMyMessagesCount() {
		dispatch(Action.MY_MESSAGES_COUNT, Type.SERVER);
	}

	public void newPost(String blockId, String subject,
			List<RichItem> contentItems) {
		dispatch(Action.NEW_POST, Type.SERVER, blockId, subject,
				richItemsToHtml(contentItems));
	}

	public void replyPost(String postId, String comment,
			List<RichItem> contentItems) {
		dispatch(Action.REPLY_POST, Type.SERVER, postId, comment,
				richItemsToHtml(contentItems));
	}

	/**
	 * TEXT data is appended as is and IMAGE data is wrapped in an img tag; items of any other type
	 * are dropped. For example, TEXT hi followed by IMAGE a.png gives hi<img src='a.png'/>.
	 */
	private String richItemsToHtml(List<RichItem> items) {
		StringBuilder html = new StringBuilder();
		for (RichItem item : items) {
			if (item.getType() == RichItem.Type.TEXT) {
				html.append(item.getData());
			} else if (item.getType() == RichItem.Type.IMAGE) {
				html.append("<img src='").append(item.getData()).append("'/>");
			}
		}

		return html.toString();
	}

	public void praiseTopic(String topicId) {
		dispatch(Action.PRAISE_TOPIC, Type.SERVER, topicId);
	}

	public void praiseComment(String commentId) {
		dispatch(Action.PRAISE_COMMENT, Type.SERVER, commentId);
	}

	public void fav(String postId) {
		dispatch(Action.FAV, Type.SERVER, postId);
	}

	public void unfav(List<String> postIds) {
		dispatch(Action.UNFAV, Type.SERVER, postIds);
	}

	public void report(String id, String reason) {
		dispatch(Action.REPORT, Type.SERVER, id, reason);
	}

	public void deletePost(List<String> postIds) {
		dispatch(Action.DELETE_POST, Type.SERVER, postIds);
	}

	public void sendFeedback(RichItem item, Object extra) {
		List<RichItem> items = new ArrayList<RichItem>();
		items.add(item);
		String html = richItemsToHtml(items);
		// Calls enqueue directly rather than dispatch, so that extra becomes the command's tag.
		enqueue(Action.FEEDBACK, Type.SERVER, true, extra, html);
	}

	public void checkUpdate() {
		// Any failure, including a package lookup error, drops the update check without notifying
		// listeners.
		try {
			ApplicationManager app = ApplicationManager.getInstance();
			PackageInfo info = app.getPackageManager().getPackageInfo(
					app.getPackageName(), 0);
			dispatch(Action.CHECK_UPDATE, Type.SERVER, info.packageName,
					info.versionCode);
		} catch (Exception e) {
			// ignore
		}
	}

	public void updateApp(String url) {
		dispatch(Action.UPDATE_APP, Type.SERVER, url);
	}

	public void uploadImage(ImageType imageType, Uri image, Object extra,
			UploadCallback callback) {
		// A URI that cannot be turned into a path is reported through callback.onError with extra,
		// and nothing is queued.
		try {
			String path = FileUtils.getPathFromUri(
					ApplicationManager.getInstance(), image);
			uploadImageFile(imageType, path, extra, callback);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			callback.onError(extra, new MException(e));
		}
	}

	public void uploadImageFile(ImageType imageType, String path, Object extra,
			UploadCallback callback) {
		// The command carries an UploadWork supplier, so execute runs the upload itself instead of
		// touching the cache or the transport; extra doubles as the tag.
		Command cmd = new CommandBuilder().setAction(Action.UPLOAD_IMAGE)
				.setTag(extra)
				.setSupplier(new UploadWork(this, path, extra, imageType, callback))
				.build();
		submit(cmd);
	}

	public void modifyUserInfo(String name, String job, String birthday,
			String location, long headImageMask, String backgroundImage,
			String city) {
		dispatch(Action.MODIFY_USER_INFO, Type.SERVER, name, job, birthday,
				location, headImageMask, backgroundImage, city);
	}

	public void clearLocalCache() {
		// LOCAL command with a supplier: execute runs ClearCacheWork on the worker, reports its 0
		// result, then ends the command.
		Command cmd = new CommandBuilder()
				.setAction(Action.LOCAL_CLEAR_CACHE).setType(Type.LOCAL)
				.setSupplier(new ClearCacheWork(this)).build();
		submit(cmd);
	}

	public void localCacheSize() {
		Command cmd = new CommandBuilder()
				.setAction(Action.LOCAL_CACHE_SIZE).setType(Type.LOCAL)
				.setSupplier(new CacheSizeWork(this)).build();
		submit(cmd);
	}

	/**
	 * Enqueue a command.
	 */
	private synchronized void dispatch(Action action, Type type,
			Object... args) {
		// Shares the controller's monitor with execute and the notify methods, so a call from
		// another thread waits while the worker holds the lock.
		enqueue(action, type, true, null, args);
	}

	/**
	 * Enqueue a command whose progress is not reported to listeners.
	 */
	private synchronized void dispatchUnchecked(Action action, Type type,
			Object... args) {
		enqueue(action, type, false, null, args);
	}

	private void enqueue(Action action, Type type, boolean notifying,
			Object tag, Object... args) {
		Command cmd = new CommandBuilder().setAction(action).setTag(tag)
				.setType(type).setNotifying(notifying).setArgs(args).build();
		submit(cmd);
	}

	/**
	 * Do the command.
	 * 
	 * @param cmd
	 *            The command to run.
	 */
	private synchronized void execute(Command cmd) {
		try {
			// Supplier commands go through begin, produce, result and end in one pass on the
			// worker thread, with the controller lock held throughout.
			if (cmd.supplier != null) {
				notifyBegin(cmd);
				Object result = cmd.supplier.produce();
				notifyResult(cmd, result);
				// A null error is the normal end signal; listeners receive it through onEnd.
				notifyError(cmd, null);
			} else {
				notifyBegin(cmd);
				byte[] data = null;
				// SYNC and LOCAL read the cache first and report a parsed cached result if there
				// is one. SERVER skips the cache and keeps data null.
				if (cmd.type != Type.SERVER) {
					data = cache.fetch(cmd);
					Object result = ResponseParser.parseResponse(cmd.action,
							data);
					if (result != null) {
						notifyResult(cmd, result);
					}
				}

				// The cached bytes ride along in cmd.result so onResponse can compare them with
				// the server reply; LOCAL commands end here.
				if (cmd.type != Type.LOCAL) {
					cmd.result = data;
					// Returns at once; the command stays in running until onResponse or onFailure
					// ends it.
					transport.enqueueRequest(cmd, this);
				} else {
					notifyError(cmd, null);
				}
			}
		} catch (MException e) {
			notifyError(cmd, e);
		} catch (Exception e) {
			notifyError(cmd, new MException(MException.TYPE_UNKNOW, e));
		}
	}

	/**
	 * Add command to the command queue.
	 */
	private void submit(Command cmd) {
		// Any exception while checking or queuing drops the command without notice.
		try {
			// If the command with the same has in the pending queue, do nothing.
			Iterator<Command> iter = queue.iterator();
			while (iter.hasNext()) {
				Command command = iter.next();
				if (command.key.equals(cmd.key)) {
					AppLogger.debug("ignor->" + cmd.key + "::pending");
					return;
				}
			}

			// If the command with the same has in the running queue, do
			// nothing.
			iter = running.iterator();
			while (iter.hasNext()) {
				Command command = iter.next();
				if (command.key.equals(cmd.key)) {
					AppLogger.debug("ignor->" + cmd.key + "::running");
					return;
				}
			}

			AppLogger.debug("pending->" + cmd.key);
			// Check if the command should be executed with no login.
			needsLogin(cmd.action);

			// Add the command to the pending queue.
			cmd.order = sequence.getAndIncrement();
			queue.put(cmd);
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Return a boolean value indicates whether the action needs the user to
	 * login.
	 * 
	 * @param action
	 *            The action to check.
	 * @return True if the action needs a login and the user has not yet done,
	 *         otherwise false.
	 */
	private boolean needsLogin(Action action) {
		// Returns true only when nobody is logged in and the action is one of those listed; a
		// logged-in user gets false for every action.
		if (!AppConfig.getInstance().isLoggedIn()) {
			switch (action) {
			case UPLOAD_IMAGE:
			case NEW_POST:
			case REPLY_POST:
			case FAV:
			case UNFAV:
			case PRAISE_TOPIC:
			case PRAISE_COMMENT:
			case MY_POST:
			case REPLY_ME:
			case REPORT:
			case DELETE_POST:
			case FEEDBACK:
			case FEEDBACK_LIST:
			case NOTICE_LIST:
			case NOTICE_CONTENT:
			case MODIFY_USER_INFO: {
				return true;
			}
			default:
				break;
			}
		}
		return false;
	}

	@Override
	public void run() {
		// Background priority keeps the worker below the main thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		Command cmd = null;
		while (true) {
			// peek leaves the head in the queue while it runs, so submit's pending check still
			// matches it. take blocks only when the queue is empty, and it removes the head
			// itself.
			cmd = queue.peek();
			try {
				if (cmd == null) {
					cmd = queue.take();
				}
				if (cmd != null) {
					running.add(cmd);
					execute(cmd);
				}
			} catch (Exception e) {
				// Reached only for exceptions escaping execute or the queue, such as an
				// interrupted take. The command is released so that later submits with its key are
				// accepted.
				running.remove(cmd);
				AppLogger
						.errorWithThrowable(
								"Error running command '"
										+ (cmd == null ? " NULL " : cmd.key), e);
			} finally {
				if (cmd != null) {
					// Removes the finished command from the pending queue by equality; after take
					// it is already gone and this does nothing.
					queue.remove(cmd);
				}
			}
		}
	}

	@Override
	public void onFailure(Request request, IOException e) {
		// The Command is read back from the request tag; a request without one is ignored.
		Command cmd = (Command) request.tag();
		if (cmd != null)
			notifyError(cmd, new MException(e));
	}

	@Override
	public void onResponse(Response response) throws IOException {
		Command cmd = (Command) response.request().tag();
		if (cmd == null) {
			return;
		}

		try {
			byte[] data = response.body().bytes();
			// 返回数据
			LogUtil.info(TAG, "robin...请求服务器返回数据:" + new String(data));
			LogUtil.debug(TAG, "RESULT:" + new String(data));

			// Check the saved cache and the new response data, notify observers
			// only if the new data is different from the cache.
			byte[] cacheData = (byte[]) cmd.result;
			// SYNC: a reply byte-identical to the cached copy triggers no second result and no
			// cache write; a different reply is parsed, reported and saved. For example, a cached
			// body that matches the new body leaves only the end event.
			if (cmd.type == Type.SYNC) {
				if (!Arrays.equals(cacheData, data)) {

					Object result = ResponseParser.parseResponse(cmd.action,
							data);
					notifyResult(cmd, result);
					cache.saveCache(cmd, data);
				}
			} else if (cmd.type == Type.SERVER) {
				Object result = ResponseParser.parseResponse(cmd.action,
						data);
				notifyResult(cmd, result);
			}

			// Ends the command on every successful path, including a SYNC reply equal to the
			// cache.
			notifyError(cmd, null);
		} catch (MException e) {
			notifyError(cmd, e);
		} catch (Exception e) {
			notifyError(cmd, new MException(MException.TYPE_UNKNOW, e));
		}
	}

	// ===========================================================================
	// Notifications
	private synchronized void notifyBegin(Command cmd) {
		// Silent commands post nothing here.
		if (cmd.notifying) {
			AppLogger.debug("BEGIN  " + cmd.key);
			mainHandler.post(new BeginNotifier(this, cmd));
		}
	}

	private synchronized void notifyResult(Command cmd, Object result) {
		// All side effects below, such as storing the token or reloading lists, run only for
		// notifying commands.
		if (cmd.notifying) {
			AppLogger.debug("RESULT " + cmd.key + " "
					+ (result == null ? "NULL" : result.getClass().getSimpleName()));

			if (cmd.action == Action.USER_INFO) {
				UserInfo info = (UserInfo) result;
				if (info != null) {
					AppConfig.getInstance().setUserInfo(info);
				}
			}

			// The server time result is multiplied by 1000 before it is stored, so 30 is stored as
			// 30000.
			if (cmd.action == Action.SERVER_TIME) {
				AppConfig.getInstance().setServerTimeOffset(
						((Long) result) * 1000L);
			} else if (cmd.action == Action.REG || cmd.action == Action.UREG
					|| cmd.action == Action.LOGIN
					|| cmd.action == Action.ULOGIN) {
				AppConfig.getInstance().setToken((String) result);
				AppConfig.getInstance().setAccount((String) cmd.args[0]);
				// The transport has already replaced args[1] with its md5.
				AppConfig.getInstance().setPassword((String) cmd.args[1]);
				// After a successful registration or login, the user info is loaded again, and the
				// favourites list is reloaded silently.
				loadUserInfo();
				loadFavList(Type.SYNC, false);
			}

			if (cmd.action == Action.FAV || cmd.action == Action.UNFAV) {
				// Favouriting or unfavouriting reloads the favourites list silently, so
				// applyFavFlags sees the new set.
				loadFavList(Type.SYNC, false);
			}

			if (cmd.action == Action.DELETE_POST) {
				// After a deletion, page 1 of the user's posts is reloaded without listener
				// events.
				dispatchUnchecked(Action.MY_POST, Type.SYNC,
						1);
			}

			// Flags are set on the result before it is posted, so listeners see them.
			applyFavFlags(cmd.action, result);
			mainHandler.post(new ResultNotifier(this, cmd, result));
		}
	}

	/**
	 * Marks results as favourites using the cached FAV_LIST. Post lists and the tops of a block
	 * detail are scanned, and a post detail is checked directly; other actions return at once.
	 */
	private void applyFavFlags(Action action, Object result) {
		// Any failure, such as a result of an unexpected type, is swallowed; the result is still
		// posted afterwards.
		try {
			boolean blockDetail = false;
			boolean postDetail = false;
			boolean postList = false;

			switch (action) {
			case MY_POST:
			case HOME_HOT_POSTS:
			case BLOCK_POSTS:
			case BLOCK_BEST_POSTS:
				postList = true;
				break;
			case BLOCK_DETAIL:
				blockDetail = true;
				postList = true;
				break;
			case POST_DETAIL:
				postDetail = true;
				break;

			default:
				return;
			}

			Command cmd = new CommandBuilder().setAction(Action.FAV_LIST)
					.setType(Type.LOCAL).build();
			// Reads the favourites cache through a throwaway LOCAL command; with no cache or no
			// favourites, nothing is marked.
			byte[] buf = cache.fetch(cmd);
			List<PostInfo> favs = (List<PostInfo>) ResponseParser.parseResponse(Action.FAV_LIST, buf);
			if (favs == null || favs.isEmpty()) {
				return;
			}

			List<String> ids = new ArrayList<String>();
			for (PostInfo info : favs) {
				ids.add(info.getId());
			}

			if (postDetail) {
				PostInfo detail = (PostInfo) result;
				if (ids.contains(detail.getId())) {
					detail.setFav(true);
				}
			}

			if (postList) {
				List<PostInfo> infoList = null;
				if (blockDetail) {
					infoList = ((BlockDetail) result).getTops();
				} else {
					infoList = (List<PostInfo>) result;
				}

				if (infoList == null || infoList.size() == 0) {
					return;
				}

				// Each favourite id is removed once it marks a post, so it marks at most one
				// entry. With favourites a and b and posts a, c, a, only the first a is flagged,
				// and the loop stops once every id is used.
				for (PostInfo info : infoList) {
					if (ids.isEmpty()) {
						break;
					}

					Iterator<String> it = ids.iterator();
					while (it.hasNext()) {
						if (it.next().equals(info.getId())) {
							info.setFav(true);
							it.remove();
						}
					}
				}
			}
		} catch (Exception e) {
			// ignore
		}
	}

	private synchronized void notifyError(Command cmd, MException e) {
		// Always leaves the running set first, even for silent commands, so a new command with the
		// same key can be accepted.
		running.remove(cmd);

		// An invalid-token error clears the stored token.
		if (e != null && e.getType() == MException.TYPE_INVALID_TOKEN) {
			AppConfig.getInstance().setToken("");
		}

		if (cmd.notifying) {
			AppLogger.debug("END    " + cmd.key + " " + (e == null ? "" : e));

			// ErrorNotifier delivers onEnd with e, which is null on success.
			mainHandler.post(new ErrorNotifier(this, cmd, e));
		}
	}

}
