// Stand-in for the exercise half of the app's backend (exercise/...): it keeps the exercise, game and
// assessment records the app uploads, per userName, and computes from them the totals, maxima, ranks,
// top 10, people counts and the getTable2 chart page. Replies use {"reCode":1,"retMessage":..,"arrayData":..},
// except getMyTotalScore (flat). Record gameType: 1 flying, 2 weight-lifting, 3 fishing (the games),
// 6 manual training, 7 assessment (upPelvicMuscle records count as 7 too).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Backend.m;

/**
 * Keeps every record uploaded through exercise/ requests in one list, in upload order, and answers
 * each query by scanning that list afresh; nothing is cached. handle picks the case from the path
 * after "/exercise/" and reads its fields from the jsonData form field. add turns uploads into Rec
 * values, and the helpers max, sum, people, game, total and ranking derive figures on demand.
 * Backend calls handle from its synchronized route, and its synchronized accessors read recs,
 * schools and logs, so these fields share Backend's lock. The getTable2 case replies with an HTML
 * page holding an SVG bar chart rather than JSON.
 */
class Exercise {
	final Backend b;
	final List<Rec> recs = new ArrayList<>();
	/**
	 * Keyed "userName/gameType"; a later SetMySchool for the same pair replaces the level.
	 */
	final Map<String, Integer> schools = new HashMap<>();
	/**
	 * Whole parsed requests are kept so that Backend.errorLogs can return both the form fields and
	 * the file parts.
	 */
	final List<Backend.Req> logs = new ArrayList<>();

	static class Rec {
		String user;
		int type;
		long time;
		final Map<String, Double> v = new HashMap<>();

		/**
		 * A key the record lacks reads as 0, so sums and maxima treat it as a zero score.
		 */
		double get(String k) {
			Double d = v.get(k);
			return d == null ? 0 : d;
		}
	}

	Exercise(Backend b) {
		this.b = b;
	}

	static Object done(Object data) {
		return m("reCode", 1, "retMessage", "success", "arrayData", data);
	}

	static Object fail(String why) {
		return m("reCode", 0, "retMessage", why);
	}

	Object handle(Backend.Req r) throws java.io.IOException {
		JsonObject j = r.json();
		String user = j.has("userName") ? j.get("userName").getAsString() : "";
		// Drops the 10 characters of "/exercise/"; an unknown name falls through to null, which
		// Backend answers with 404.
		switch (r.path.substring(10)) {
			case "upExerciseData":
				if (user.isEmpty() || !j.has("arrayData")) return fail("no data");
				for (JsonElement e : j.getAsJsonArray("arrayData")) add(user, e.getAsJsonObject(), 0);
				return done(null);
			case "upPelvicMuscle":
				if (user.isEmpty()) return fail("no data");
				// An explicit gameType in the body still overrides the 7, since add prefers it.
				add(user, j, 7);
				return done(null);
			case "SetMySchool":
				if (user.isEmpty() || !j.has("arrayData")) return fail("no data");
				for (JsonElement e : j.getAsJsonArray("arrayData")) {
					JsonObject s = e.getAsJsonObject();
					schools.put(user + "/" + s.get("gameType").getAsInt(), s.get("setSchool").getAsInt());
				}
				return done(null);
			case "getMaxPelvicMuscle": {
				// The presence check looks only at types 6 and 7, while the maxima below scan all
				// of the user's records, each missing key counting as 0.
				if (best(user, 6, 7, "maxPressure", "maxManual") == null) return fail("no data");
				return done(m("maxExplosive", (int) max(user, "maxExplosive"), "maxPressure", (int) max(user, "maxPressure", "maxManual"),
						"maxContinueTime", (int) max(user, "continueTime")));
			}
			case "getExercisePeopleNum":
				return done(m("pelvicmuscle", people(6, 7), "pressure", people(2, 2), "explosive", people(3, 3)));
			case "getMyGameInfo":
				return done(m("fishing", game(user, 3), "weight", game(user, 2), "flying", game(user, 1)));
			case "getMyTotalScore": {
				Map<String, Object> out = new HashMap<>();
				String[][] keys = {{"gamePShakeExplosive", "maxExplosive"}, {"gamePShakeGrip", "maxPressure", "maxManual"},
						{"shrinkNumbers", "pressureCount"}, {"gamePShakeContinue", "continueTime"}};
				String[] maxKeys = {"maxGamePShakeExplosive", "maxGamePShakeGrip", "maxShrinkNumbers", "maxGamePShakeContinue"};
				for (int i = 0; i < 4; i++) {
					String[] k = keys[i];
					// Starting at 1 keeps each max field at least 1, even with no records.
					double top = 1;
					for (String u : users()) {
						// Index 2 (contraction counts) totals pressureCount; the others take the
						// highest value, of maxPressure or maxManual for grip. Example: grip
						// maxima of 37.5 and 20 across users give maxGamePShakeGrip 38 after the
						// ceil.
						top = Math.max(top, i == 2 ? sum(u, k[1]) : max(u, k[1], k[k.length - 1]));
					}
					// A user with no record holding the keys gets "" rather than 0.
					Double mine = best(user, 0, 99, k[1], k[k.length - 1]) == null ? null : i == 2 ? sum(user, k[1]) : max(user, k[1], k[k.length - 1]);
					out.put(k[0], mine == null ? "" : fmt(mine));
					out.put(maxKeys[i], (int) Math.ceil(top));
				}
				return out;
			}
			case "getMySocreRank": {
				List<String> rank = ranking();
				int i = rank.indexOf(user);
				// A user with no records at all is not in the ranking.
				if (i < 0) return fail("no rank");
				return done(m("prev", row(rank, i - 1), "self", row(rank, i), "next", row(rank, i + 1)));
			}
			case "getScoreRank10": {
				List<String> rank = ranking();
				List<Object> list = new ArrayList<>();
				for (int i = 0; i < Math.min(10, rank.size()); i++) list.add(row(rank, i));
				return done(list);
			}
			case "checkVersion": {
				JsonObject app = b.app("productName", j.has("productName") ? j.get("productName").getAsString() : "");
				if (app == null) return fail("no version");
				return done(m("version", app.get("version").getAsString(), "isup", app.get("isup").getAsInt(),
						"downloadPath", r.base + "download/" + Backend.apk(app)));
			}
			case "upErrorLog":
				logs.add(r);
				return done(null);
			case "getTable2":
				return chart(j, user);
		}
		return null;
	}

	void add(String user, JsonObject o, int type) {
		Rec rec = new Rec();
		rec.user = user;
		rec.type = o.has("gameType") ? o.get("gameType").getAsInt() : type;
		// The upload time stands when date is missing or not in "yyyy-MM-dd HH:mm:ss".
		rec.time = System.currentTimeMillis();
		try {
			rec.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.get("date").getAsString()).getTime();
		} catch (ParseException | RuntimeException e) {
			// no date: now
		}
		for (String k : o.keySet()) {
			// Only numeric fields are kept; strings such as date are dropped, and gameType is held
			// in type instead.
			if (o.get(k).isJsonPrimitive() && o.getAsJsonPrimitive(k).isNumber() && !k.equals("gameType")) {
				rec.v.put(k, o.get(k).getAsDouble());
			}
		}
		recs.add(rec);
	}

	/** The user's first record of a type in [from, to] holding one of the keys, or null. */
	Rec best(String user, int from, int to, String... keys) {
		for (Rec r : recs) {
			for (String k : keys) {
				if (r.user.equals(user) && r.type >= from && r.type <= to && r.v.containsKey(k)) return r;
			}
		}
		return null;
	}

	double max(String user, String... keys) {
		// Starting from 0, a user with no records, or only negative values, gets 0.
		double max = 0;
		for (Rec r : recs) {
			for (String k : keys) {
				if (r.user.equals(user)) max = Math.max(max, r.get(k));
			}
		}
		return max;
	}

	double sum(String user, String key) {
		double sum = 0;
		for (Rec r : recs) {
			if (r.user.equals(user)) sum += r.get(key);
		}
		return sum;
	}

	Set<String> users() {
		Set<String> set = new LinkedHashSet<>();
		for (Rec r : recs) set.add(r.user);
		return set;
	}

	int people(int from, int to) {
		Set<String> set = new LinkedHashSet<>();
		for (Rec r : recs) {
			if (r.type >= from && r.type <= to) set.add(r.user);
		}
		return set.size();
	}

	/** Best score and rank of the user in one game; rank 0 = never played. */
	Object game(String user, int type) {
		Map<String, Double> best = new HashMap<>();
		for (Rec r : recs) {
			if (r.type == type) best.merge(r.user, r.get("gameScore"), Math::max);
		}
		if (!best.containsKey(user)) return m("rank", 0, "score", 0);
		// Rank is 1 plus the number of users with a strictly higher best, so ties share a rank:
		// bests 80, 80 and 50 give ranks 1, 1 and 3.
		int rank = 1;
		for (double s : best.values()) {
			if (s > best.get(user)) rank++;
		}
		return m("rank", rank, "score", (int) Math.round(best.get(user)));
	}

	/** A user's total score: the sum of his gameScore values, in units of 1/10000. */
	int total(String user) {
		// Example: gameScores 1.2 and 0.05 sum to 1.25 and give 12500; the cap keeps the int cast
		// from overflowing.
		return (int) Math.min(Integer.MAX_VALUE, Math.round(sum(user, "gameScore") * 10000));
	}

	List<String> ranking() {
		List<String> list = new ArrayList<>(users());
		// List.sort is stable, so users with equal totals keep the order of their first upload.
		list.sort((x, y) -> Integer.compare(total(y), total(x)));
		return list;
	}

	Object row(List<String> rank, int i) {
		// Positions off either end (no previous or next user) give an empty row with top 0.
		return i < 0 || i >= rank.size() ? m("name", "", "score", 0, "top", 0)
				: m("name", rank.get(i), "score", total(rank.get(i)), "top", i + 1);
	}

	static String fmt(double d) {
		// Whole numbers print without a decimal part: 40.0 gives "40", while 37.5 stays "37.5".
		return d == Math.rint(d) ? "" + (long) d : "" + d;
	}

	/**
	 * The chart page of getTable2: bars of one value of the user's records of one training tab
	 * (gameType 0 manual, 1 grip = weight-lifting, 2 speed = fishing, 3 assessment) per day (dateType
	 * 2 week, 1 month) or per month (4 season, 3 year), from startTime to endTime ("yyyy-M-d").
	 */
	Backend.Raw chart(JsonObject j, String user) {
		// gameType is clamped into 0..3 and indexes the table of record types on the next line, so
		// tab 1 reads weight-lifting records (type 2).
		int tab = Math.min(3, Math.max(0, num(j, "gameType", 3))), power = num(j, "powerType", 0);
		int type = new int[] {6, 2, 3, 7}[tab], w = num(j, "x", 320), h = num(j, "y", 240);
		// Odd powerType averages each bucket, except on assessment, where powerType only picks the
		// value.
		boolean months = num(j, "dateType", 2) >= 3, avg = type != 7 && power % 2 == 1;
		// Assessment picks its value by powerType % 4; otherwise manual training with even
		// powerType charts maxManual, and every other case charts gameScore.
		String key = type == 7 ? new String[] {"maxExplosive", "maxPressure", "pressureCount", "continueTime"}[power % 4]
				: avg || type != 6 ? "gameScore" : "maxManual";
		Calendar c = Calendar.getInstance();
		Date end;
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
			end = f.parse(j.get("endTime").getAsString());
			c.setTime(f.parse(j.get("startTime").getAsString()));
		} catch (ParseException | RuntimeException e) {
			return new Backend.Raw("text/html", "<html><body>bad dates</body></html>".getBytes(StandardCharsets.UTF_8));
		}
		List<String> labels = new ArrayList<>();
		List<Double> values = new ArrayList<>();
		// Each pass fills one bucket, from its start to the next day or month; a record counts
		// when its time lies in [from, next start).
		while (!c.getTime().after(end)) {
			long from = c.getTimeInMillis();
			labels.add(months ? (c.get(Calendar.MONTH) + 1) + "" : (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH));
			c.add(months ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1);
			double v = 0;
			int n = 0;
			for (Rec r : recs) {
				if (r.user.equals(user) && r.type == type && r.v.containsKey(key) && r.time >= from && r.time < c.getTimeInMillis()) {
					// pressureCount and averaged values add up (averaged ones are divided by n
					// below); other keys keep the bucket's highest value.
					v = key.equals("pressureCount") || avg ? v + r.get(key) : Math.max(v, r.get(key));
					n++;
				}
			}
			values.add(avg && n > 0 ? v / n : v);
		}
		// top never drops below 1, so an all-zero chart divides by 1 and draws flat bars.
		double top = 1;
		for (double v : values) top = Math.max(top, v);
		StringBuilder s = new StringBuilder("<!DOCTYPE html><html><head><meta charset=utf-8><title>" + key
				+ "</title></head><body style='margin:0'><svg xmlns='http://www.w3.org/2000/svg' width='" + w + "' height='" + h + "'>");
		double slot = (double) w / values.size();
		for (int i = 0; i < values.size(); i++) {
			// The largest value fills h - 40 pixels, leaving room for the labels below and above:
			// with h 240 and a value equal to top, the bar is 200 high and starts at y 20.
			double bh = (h - 40) * values.get(i) / top, x = i * slot;
			// Each bar is 70% of its slot, offset by 15%; with w 320 and 7 days, a slot is about
			// 45.7 and a bar about 32.0 wide.
			s.append(String.format(java.util.Locale.ROOT, "<rect x='%.1f' y='%.1f' width='%.1f' height='%.1f' fill='#3a8ee6'/>"
					+ "<text x='%.1f' y='%d' font-size='10' text-anchor='middle'>%s</text>", x + slot * 0.15, h - 20 - bh, slot * 0.7, bh,
					x + slot / 2, h - 6, labels.get(i)));
			// Empty buckets get no value label; others show the value rounded to one decimal.
			if (values.get(i) > 0) {
				s.append(String.format(java.util.Locale.ROOT, "<text x='%.1f' y='%.1f' font-size='10' text-anchor='middle'>%s</text>",
						x + slot / 2, h - 24 - bh, fmt(Math.round(values.get(i) * 10) / 10.0)));
			}
		}
		return new Backend.Raw("text/html; charset=utf-8", s.append("</svg></body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	static int num(JsonObject j, String k, int def) {
		try {
			// A missing key yields null from get, and the resulting exception falls to def, as
			// does a value that is not a number.
			return j.get(k).getAsInt();
		} catch (RuntimeException e) {
			return def;
		}
	}
}
