/*
 * Keeps the app's login credentials, session token, server clock offset, cached user profile,
 * lock-screen password and assorted game and device flags in the shared preferences file named
 * "config". Every accessor reads or writes one key through the inherited PreferencesStore helpers.
 * Each setter is written to disk before it returns, and each getter supplies its own default when
 * the key is absent. Callers reach it through the shared getInstance() object. MallFragment also
 * opens this same file directly for its own loginTime key.
 */
package com.rennetec.iball.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.rennetec.iball.entity.UserInfo;

/**
 * 应用的各种配置信息
 */
public class AppConfig extends PreferencesStore {
    /**
     * These strings are the on-disk key names; changing one leaves values already saved under the
     * old name unreachable.
     */
    private static final String ACCOUNT_KEY = "account";
    private static final String PASS_KEY = "pass";
    private static final String TOKEN_KEY = "token";
    /**
     * PASS_KEY and PASSWORD_KEY are separate entries, so getPass/setPass and
     * getPassword/setPassword never see each other's value.
     */
    private static final String PASSWORD_KEY = "password";
    private static final String STIME_KEY = "stime";
    private static final String LOCK_PSW_KEY = "lock_psw";
    private static final String USER_INFO_KEY = "u_info";
    private static final String FIRST_EXERCISE_KEY ="first_exercise";
    private static final String HAVE_CONNECTED_KEY ="have_connected_iball";

	/**
	 * Created lazily on the first getInstance() call; the public constructor still allows extra
	 * instances, and they all open the same "config" file.
	 */
	private static AppConfig instance;
	public AppConfig() {
		super("config");
	}

	/**
	 * synchronized so two threads calling at once cannot both see null and each build an instance.
	 */
	public synchronized static AppConfig getInstance() {
		if (null == instance)
			instance = new AppConfig();
		return instance;
	}

	/** 返回Token */
	public String getToken() {
		// Returns an empty string, not null, before any token has been saved; isLoggedIn depends
		// on that.
		return getString(TOKEN_KEY, "");
	}

    /** 设置token */
    public void setToken(String token) {
        putString(TOKEN_KEY, token);
    }

    /** 获得用户名 */
    public String getAccount() {
        return getString(ACCOUNT_KEY, "");
    }

    public void setAccount(String account) {
        putString(ACCOUNT_KEY, account);
    }

    public void setPass(String pass) {
        putString(PASS_KEY, pass);
    }

    /** 获得密码 */
    public String getPass() {
        return getString(PASS_KEY, "");
    }

	/** 获得密码 */
	public String getPassword() {
		return getString(PASSWORD_KEY, "");
	}
	/** 设置密码 */
	public void setPassword(String password) {
		putString(PASSWORD_KEY, password);
	}

    /** 设置 服务器时间与本地的偏差 */
    public void setServerTimeOffset(long serverTime) {
        // Only the difference is stored: a server time of 10,000 ms read while the local clock
        // shows 9,000 ms saves 1,000.
        putLong(STIME_KEY, serverTime - System.currentTimeMillis());
    }

    /** 获取服务器时间 */
    public long getServerTime() {
        // Adds the saved offset to the current local clock, so with the offset of 1,000 and a
        // local reading of 9,500 this returns 10,500; with nothing saved the offset is 0 and plain
        // local time comes back.
        return System.currentTimeMillis() + getLong(STIME_KEY, 0);
    }

    /** 当前是否在登录中 */
    public boolean isLoggedIn() {
        // Logged in means only that a non-empty token is stored; saving an empty token makes this
        // false.
        return !TextUtils.isEmpty(getInstance().getToken());
    }


    /** 获取锁屏密码 */
    public String getLockPsw() {
        // Unlike the other strings this defaults to null, and hasLockPsw treats null and "" alike
        // as no password.
        return getString(LOCK_PSW_KEY, null);
    }

    /** 设置锁屏密码 */
    public void setLockPsw(String pass) {
        putString(LOCK_PSW_KEY, pass);
    }

    /** 是否有设置锁屏密码 */
    public boolean hasLockPsw() {
        return !TextUtils.isEmpty(getLockPsw());
    }

    /** 设置当前登录用户信息 */
    public void setUserInfo(UserInfo info) {
        if (null != info) {
            // The birth time is divided by 1000 only for the serialized copy, so 86,400,000 is
            // written as 86,400. The original value is then put back on the same object, leaving
            // the caller's object as it was unless toJSONString throws.
            long birthtime = info.getBirthtime();
            info.setBirthtimeDirect(birthtime / 1000);
            String json = JSON.toJSONString(info);
            info.setBirthtimeDirect(birthtime);
            putString(USER_INFO_KEY, json);
        } else {
            // A null info is saved as the text "null" rather than removing the key.
            putString(USER_INFO_KEY, "null");
        }
    }

    /** 获取当前登录用户信息 */
    public UserInfo getUserInfo() {
        UserInfo userInfo = null;
        try {
            // Any exception from parsing, including one caused by a malformed saved value, is
            // swallowed and the method returns null.
            userInfo = JSON.parseObject(getString(USER_INFO_KEY, ""), UserInfo.class);
        } catch (Exception ignored) {
        }
        return userInfo;
    }

    public boolean isFirstExercise() {
        // Defaults to true, so the user counts as a first-time exerciser until
        // setFirstExercise(false) is saved.
        return getBoolean(FIRST_EXERCISE_KEY, true);
    }

    public void setFirstExercise(Boolean firstExercise) {
        // The Boolean argument is unboxed when passed on, so passing null throws
        // NullPointerException; the same holds for the other Boolean setters.
        putBoolean(FIRST_EXERCISE_KEY,firstExercise);
    }

    public boolean isHaveConnectedIball() {
        return getBoolean(HAVE_CONNECTED_KEY, false);
    }

    public void setHaveConnectedIball(Boolean haveConnect) {
        putBoolean(HAVE_CONNECTED_KEY, haveConnect);
    }
    private static final String USER_UUID_KEY ="user_uuid";
    public void setUserUuid(String useruuid) {
        putString(USER_UUID_KEY, useruuid);
    }
    public  String getUserUuid() {
        return getString(USER_UUID_KEY, "");
    }

    public String getUserName(){
        // Logged-in users are named by their saved account; otherwise the visitor name from
        // setTuristasUsername is used. Either may be "".
        if(isLoggedIn()){
              return getAccount();
        }else {
            return getTuristasUsername();
        }
    }

    private static final String MAX_PRESSURE_KEY = "max_pressure";
    private static final String MAX_EXPLOSIVE_KEY = "max_explosive";
    private static final String MAX_STAMINA_KEY = "max_stamina";

    private static final String PERSONAL_EXIT_KEY = "game_personal_exit";
    private static final String COMPETITIVE_EXIT_KEY = "game_competitive_exit";
    private static final String TURISTAS_USERNAME_KEY ="turistas_username";
    private static final String IBALL_ADDRESS_KEY ="iball_adress";

    private static final String UID_KEY ="uid";

	private static final String INITIATIVE_OFF_KEY = "InitiativeOff";

    public void setMaxPressure(int maxPressure) {
        putInt(MAX_PRESSURE_KEY,maxPressure);
    }
    public int getMaxPressure() {
       // Defaults are 1000 here and for max explosive, and 5 for max stamina, when nothing has
       // been saved.
       return getInt(MAX_PRESSURE_KEY,1000);
    }

    public void setMaxExplosive(int maxExplosive) {
        putInt(MAX_EXPLOSIVE_KEY,maxExplosive);
    }
    public int getMaxExplosive() {
        return getInt(MAX_EXPLOSIVE_KEY,1000);
    }

    public void setMaxStamina(int maxStamina) {
        putInt(MAX_STAMINA_KEY,maxStamina);
    }
    public int getMaxStamina() {
        return getInt(MAX_STAMINA_KEY,5);
    }

    public boolean isPersonalExit() {
        return getBoolean(PERSONAL_EXIT_KEY, false);
    }
    public void setPersonalExit(Boolean personalExit) {
        putBoolean(PERSONAL_EXIT_KEY,personalExit);
    }

    public boolean isCompetitiveExit() {
        return getBoolean(COMPETITIVE_EXIT_KEY, false);
    }
    public void setCompetitiveExit(Boolean competitiveExit) {
        putBoolean(COMPETITIVE_EXIT_KEY,competitiveExit);
    }
    public void setTuristasUsername(String username) {
        putString(TURISTAS_USERNAME_KEY,username);
    }
    public  String getTuristasUsername() {
        return getString(TURISTAS_USERNAME_KEY, "");
    }

    public void setIballAddress(String address) {
        putString(IBALL_ADDRESS_KEY,address);
    }
    public  String getIballAddress() {
        return getString(IBALL_ADDRESS_KEY, "");
    }

    public void setUid(String uid) {
        putString(UID_KEY,uid);
    }
    public  String getUid() {
        return getString(UID_KEY, "");
    }

    public boolean isInitiativeOff() {
        // Defaults to true when never set.
        return getBoolean(INITIATIVE_OFF_KEY, true);
    }
    public void setInitiativeOff(Boolean initiativeOff) {
        putBoolean(INITIATIVE_OFF_KEY, initiativeOff);
    }

	private static final String LANGUAGE_KEY ="language";
	public void setLanguage(Boolean isZh) {
		putBoolean(LANGUAGE_KEY, isZh);
	}

	public  Boolean getLanguage() {
		// Returns a boxed value that is true when never set; setLanguage's parameter is named
		// isZh.
		return getBoolean(LANGUAGE_KEY, true);
	}


	//是否有游戏，默认true
	private static final String IS_GAME_KEY ="isgame";

	/**
	 * Lets the caller choose the default for the "isgame" key, while isGame() fixes that default
	 * at true.
	 */
	public boolean isGameWithDefault(boolean defaultValue) {
		return getBoolean(IS_GAME_KEY, defaultValue);
	}

	public boolean isGame() {
		return getBoolean(IS_GAME_KEY, true);
	}

	//是否正在游戏中
	private static final String IN_GAME_KEY ="in_game";

	public void setInGame(Boolean inGame) {
		putBoolean(IN_GAME_KEY, inGame);
	}
}
