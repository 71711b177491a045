/*
 * The test is itself a CommandCallback on the NetworkController singleton, and it records only
 * USER_INFO commands: how many began, the nicknames delivered, and the last error. run() resets
 * these records, registers the listener, sends, and waits for every command to end, so the
 * assertions read a settled state. The tests cover the token rules, delivery of the cache then the
 * network, and the mapping from error codes to each action's message.
 */
package com.rennetec.iball.network.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rennetec.iball.R;
import com.rennetec.iball.TestHost;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.activity.AccountTest;
import com.rennetec.iball.entity.UserInfo;
import com.rennetec.iball.network.ResponseParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The command transport's rules that the account and community jobs rest on; error codes and their messages. */
@RunWith(RobolectricTestRunner.class)
public class NetworkControllerTest implements CommandCallback {
	private final NetworkController net = NetworkController.getInstance();
	/** What the controller tells of the user info commands; the app's own, such as its start's server time, aside. */
	private final List<String> nicknames = new ArrayList<>();
	private int begun;
	private MException error;

	@Override
	public void onBegin(Command cmd) {
		if (cmd.action == Action.USER_INFO) begun++;
	}

	@Override
	public void onResult(Command cmd, Object obj) {
		if (cmd.action == Action.USER_INFO) nicknames.add(((UserInfo) obj).getNickname());
	}

	@Override
	public void onEnd(Command cmd, MException e) {
		// A null error after run() means the last USER_INFO command ended without failure.
		if (cmd.action == Action.USER_INFO) error = e;
	}

	/** Runs a command to its end, as a screen listening to the controller sees it (any other on its way ends too). */
	private void run(Runnable send) {
		begun = 0;
		nicknames.clear();
		error = null;
		net.addListener(this);
		send.run();
		TestHost.awaitCommands();
	}

	@Test
	public void tokenIsNeededKeptAndClearedWhenRefused() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		AppConfig config = AppConfig.getInstance();
		run(net::loadUserInfo); // logged out: refused before any request
		assertEquals(MException.TYPE_EMPTY_TOKEN, error.getType());
		assertEquals(app.getString(R.string.error_not_login), error.getError(app, Action.USER_INFO));
		config.setToken("0123456789abcdef"); // one the server never gave
		run(net::loadUserInfo);
		assertEquals(MException.TYPE_INVALID_TOKEN, error.getType());
		assertEquals(app.getString(R.string.error_invalid_token), error.getError(app, Action.USER_INFO));
		assertEquals("", config.getToken());
		AccountTest.signUp("secret1");
		String token = config.getToken();
		// No log line may contain the JSON key "token", so the sign-up answer carrying it is not
		// logged.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("\"token\""))); // nor is the answer that gave it logged
		run(net::loadUserInfo);
		assertNull(error);
		assertEquals(token, config.getToken());
	}

	@Test
	public void syncGivesTheCacheThenTheNetworkWhenItDiffers() throws IOException {
		String email = AccountTest.signUp("secret1"); // its user info is cached now
		String nickname = email.substring(0, email.indexOf('@'));
		run(net::loadUserInfo);
		// Only one nickname arrives: the cached info. The network answer equals it, so it is not
		// delivered a second time.
		assertEquals(List.of(nickname), nicknames); // the cache; the same answer again is not delivered
		run(() -> net.modifyUserInfo("", "x" + nickname, "", "", 0, "", ""));
		run(net::loadUserInfo);
		// After the nickname is changed to "x" plus the old one, a load first delivers the stale
		// cache and then the differing network answer.
		assertEquals(List.of(nickname, "x" + nickname), nicknames);
		run(() -> {
			net.loadUserInfo();
			net.loadUserInfo(); // the same command while one is on its way: dropped
		});
		// The second load is dropped while the first is still in flight, so only one begin is
		// counted.
		assertEquals(1, begun);
	}

	@Test
	public void errorCodesGiveTheActionsMessages() throws MException {
		Context app = RuntimeEnvironment.getApplication();
		// Each row holds an exception, an action and the expected message id. The same code maps
		// to different messages per action: code 1 means the phone is not registered for the
		// password actions, but unknown for LOGIN. A wrapped SocketTimeoutException gives the
		// time-out message.
		Object[][] cases = {{new MException(new SocketTimeoutException()), Action.ULOGIN, R.string.error_network_time_out},
				{new MException(3, null), Action.AUTH_CODE_REG, R.string.error_request_code_too_often},
				{new MException(1, null), Action.AUTH_CODE_PASSWORD, R.string.error_phone_not_reg},
				{new MException(1, null), Action.RESET_PASSWORD, R.string.error_phone_not_reg},
				{new MException(4, null), Action.RESET_PASSWORD, R.string.auth_code_error},
				{new MException(5, null), Action.UREG, R.string.error_sign_up_failed},
				{new MException(1, null), Action.LOGIN, R.string.error_unknow}};
		for (Object[] c : cases) {
			assertEquals(app.getString((Integer) c[2]), ((MException) c[0]).getError(app, (Action) c[1]));
		}
		// A success code with an empty data object parses to null for USER_INFO.
		assertNull(ResponseParser.parseResponse(Action.USER_INFO, "{\"code\":0,\"data\":{}}".getBytes(StandardCharsets.UTF_8)));
	}
}
