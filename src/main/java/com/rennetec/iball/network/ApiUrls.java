/*
 * Holds the server endpoint strings for the network code. Each one is built by appending a path to
 * BASE_URL when the class is first loaded, so the iball.server property only takes effect if it is
 * set before that.
 */
package com.rennetec.iball.network;

public class ApiUrls {
    /** The backend; the Java system property iball.server (ending in "/") points it elsewhere. */
    public static final String BASE_URL = System.getProperty("iball.server", "http://api.vendor.example/");
    /**
     * Ends in "?key_id=", so the caller must append the key value.
     */
    public static final String VERIFY_CODE_URL = BASE_URL + "bbs/getverifycode/?key_id=";
    public static final String REGISTER_URL = BASE_URL + "bbs/uregister";
    public static final String LOGIN_URL = BASE_URL + "bbs/ulogin";
    public static final String MAX_PELVIC_MUSCLE_URL = BASE_URL + "exercise/getMaxPelvicMuscle";
    public static final String SCORE_RANK_URL = BASE_URL + "exercise/getScoreRank10/";
    public static final String CHECK_VERSION_URL = BASE_URL + "exercise/checkVersion/";
    public static final String UPLOAD_PELVIC_MUSCLE_URL = BASE_URL + "exercise/upPelvicMuscle";
    public static final String MY_EXERCISE_COUNT_URL = BASE_URL + "exercise/getMyExerciseCount/";
    public static final String MY_COLLECT_URL = BASE_URL + "bbs/mycollect/";
    public static final String MY_SCORE_RANK_URL = BASE_URL + "exercise/getMySocreRank/";
    public static final String MY_TOTAL_SCORE_URL = BASE_URL + "exercise/getMyTotalScore/";
    /**
     * Ends in "?jsonData=", so the caller appends the JSON payload, which needs URL encoding to
     * survive as a query value.
     */
    public static final String TABLE_URL = BASE_URL + "exercise/getTable2/?jsonData=";
    public static final String UPLOAD_ERROR_LOG_URL = BASE_URL + "exercise/upErrorLog/";
    /**
     * A local filesystem directory, not a server endpoint.
     */
    public static final String LOG_DIR = "/sdcard/iball/log/";
	public static final String MY_SCHOOL_STATE_URL = BASE_URL + "exercise/getMySchoolState/";
	public static final String SET_SCHOOL_URL = BASE_URL + "exercise/SetMySchool/";
    public static final String EXERCISE_PEOPLE_NUM_URL = BASE_URL + "exercise/getExercisePeopleNum/";
    public static final String MY_GAME_INFO_URL = BASE_URL + "exercise/getMyGameInfo/";
    public static final String UPLOAD_EXERCISE_DATA_URL = BASE_URL + "exercise/upExerciseData/";
	public static final String JUDGE_VERSION_URL = BASE_URL + "version/judgeversion/";
	public static final String UPGRADE_SUCCESS_URL = BASE_URL + "version/upgradeSuccess/";

	/**
	 * An absolute address, so it ignores iball.server, like GOODS_LIST_URL below.
	 */
	public static final String LANGUAGE_RESOURCE_URL = "http://static.vendor.example/resource/language/";

	public static final String GOODS_LIST_URL = "http://wap.vendor.example/goods/glist/";

	/**
	 * A relative path with no BASE_URL prefix, so callers must join it to a base themselves.
	 */
	public static final String SET_PASSWORD_PATH = "bbs/setuserpwd";

	/**
	 * Ends in "?lang=", so the caller appends a language value.
	 */
	public static final String AREA_LIST_URL = BASE_URL + "bbs/getAreaList?lang=";
	public static final String UPGRADE_URL = BASE_URL + "version/upgrade";
	public static final String TMP_USER_NAME_URL = BASE_URL + "user/getTmpUserName";
	public static final String UPLOAD_IMAGE_URL = BASE_URL + "upload/";
}
