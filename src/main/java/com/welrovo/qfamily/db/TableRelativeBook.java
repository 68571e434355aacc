/*
 * Keeps a local SQLite table of relatives and hands it to the rest of the app as sorted Cursors
 * that the caller must close. Every write builds its column values in createRelativeContentValues,
 * which also derives the order_char sort key. addRelative and addRelatives first look up which
 * qids already exist, then insert or update each entity inside one write transaction. Rows are
 * identified by relative_qid throughout, and each public write method ends by calling
 * DBHelper.getInstance().tableDataChanged(TABLE_NAME). Most list queries share one shape: rows
 * need first_letter and letters, are filtered on flags, and are ordered by order_char then
 * letters.
 */
package com.welrovo.qfamily.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.welrovo.qfamily.Application.agoraApplication;
import com.welrovo.qfamily.constant.MessageKeys;
import com.welrovo.qfamily.Entity.RelativeEntity;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.FileManager;
import com.welrovo.qfamily.Utils.GsonUtil;
import com.welrovo.qfamily.Utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public final class TableRelativeBook {
	private static final String TAG = "TableRelativeBook";
	public final static String TABLE_NAME = "TableRelativeBook";
	public final static String COLUMN_ID = "_id",
			COLUMN_RELATIVE_ID = "relative_id", COLUMN_RELATIVE_NAME = "relative_name",
			COLUMN_RELATIVE_QID = "relative_qid", COLUMN_RELATIVE_TYPE = "relative_type",
			COLUMN_RELATIONSHIP_NAME = "relationship_name", COLUMN_REMARK_NAME = "remark_name",
			COLUMN_ORDER_CHAR = "order_char", COLUMN_FIRST_LETTER = "first_letter",
			COLUMN_INITIALS = "initials", COLUMN_LETTERS = "letters", COLUMN_FLAGS = "flags",
			COLUMN_AVATAR = "avatar", COLUMN_AVATAR_PATH = "avatar_path",
			COLUMN_AVATAR_MODIFIED_TIME = "avatar_modified_time", COLUMN_RINGTONE = "ringtone",
			COLUMN_RINGTONE_PATH = "ringtone_path", COLUMN_RINGTONE_MODIFIED_TIME = "ringtone_modified_time",
			COMMON_SERVICE_FLAG = "common_service_flag",COLUMN_SERVICE_ID = "service_id",
			COLUMN_GROUP_NAME = "group_name",COLUMN_DESCRIPTION = "description",COLUMN_COMPANY = "company";
	/**
	 * Returns the table name followed by the column definitions, without a CREATE TABLE prefix.
	 * relative_qid is NOT NULL and UNIQUE, which is why the insert-or-update logic keys on it.
	 * relative_id is UNIQUE but may be null. Under SQLite's type-affinity rules, "Long(11)" gets
	 * NUMERIC affinity.
	 */
	static String getTableString() {
		StringBuilder sb = new StringBuilder(TABLE_NAME);
		sb.append(" (");
		sb.append(COLUMN_ID).append(" Integer PRIMARY KEY autoincrement NOT NULL, ");
		sb.append(COLUMN_RELATIVE_ID).append(" Integer  "+"    UNIQUE").append(", ");
		sb.append(COLUMN_RELATIVE_NAME).append(" Varchar(255), ");
		sb.append(COLUMN_RELATIVE_QID).append(" Varchar(255) NOT NULL").append(" UNIQUE, ");
		sb.append(COLUMN_RELATIVE_TYPE).append(" Integer DEFAULT 0, ");
		sb.append(COLUMN_ORDER_CHAR).append(" INTEGER, ");
		sb.append(COLUMN_FIRST_LETTER).append(" Varchar(10), ");
		sb.append(COLUMN_INITIALS).append(" Varchar(10), ");
		sb.append(COLUMN_LETTERS).append(" Varchar(255), ");
		sb.append(COLUMN_FLAGS).append(" Integer DEFAULT 0, ");
		sb.append(COLUMN_RELATIONSHIP_NAME).append(" Varchar(255), ");
		sb.append(COLUMN_REMARK_NAME).append(" Varchar(255), ");
		sb.append(COLUMN_AVATAR).append(" BLOB, ");
		sb.append(COLUMN_AVATAR_PATH).append(" Varchar(255), ");
		sb.append(COLUMN_AVATAR_MODIFIED_TIME).append(" Long(11) DEFAULT 0, ");
		sb.append(COLUMN_RINGTONE).append(" BLOB, ");
		sb.append(COLUMN_RINGTONE_PATH).append(" Varchar(255), ");
		sb.append(COLUMN_RINGTONE_MODIFIED_TIME).append(" Long(11) DEFAULT 0, ");
		sb.append(COMMON_SERVICE_FLAG).append(" Integer DEFAULT 0 ,");
		sb.append(COLUMN_SERVICE_ID).append(" Long(11) DEFAULT 0,");
		sb.append(COLUMN_GROUP_NAME).append(" Varchar(255), ");
		sb.append(COLUMN_DESCRIPTION).append(" Varchar(255), ");
		sb.append(COLUMN_COMPANY).append(" Varchar(255) ");
		sb.append(" )");
		return sb.toString();
	}

	public static Cursor getRelatives(){
		return getRelatives(true);
	}

	/**
	 * With showAll false, rows whose flags contain the FLAG_IS_CONTACT bit are dropped by a
	 * bitwise test, so the row is excluded even when other bits are also set. Rows missing
	 * first_letter or letters never appear in this list.
	 */
	public static Cursor getRelatives(boolean showAll) {
		SQLiteDatabase mDB = DBHelper.getDBRead();
		Cursor cursor = mDB.query(TABLE_NAME, null, COLUMN_FIRST_LETTER + " NOT NULL " + " AND " + COLUMN_LETTERS + " NOT NULL " + (showAll? "":" AND "+ COLUMN_FLAGS + " & "+ MessageKeys.FLAG_IS_CONTACT + " <> " + MessageKeys.FLAG_IS_CONTACT), null, null, null, COLUMN_ORDER_CHAR + ", " + COLUMN_LETTERS);
		return cursor;
	}
	public static Cursor getRelativesOfQfamily() {
		SQLiteDatabase mDB = DBHelper.getDBRead();
		// Flags are compared as whole values with NOT IN, not bit by bit. A row whose flags
		// combine FLAG_IS_GROUP with another bit therefore does not equal FLAG_IS_GROUP and is
		// still listed.
		Cursor cursor = mDB.query(TABLE_NAME, null, COLUMN_FIRST_LETTER + " NOT NULL " + " AND " + COLUMN_LETTERS + " NOT NULL" +" AND "+ COLUMN_FLAGS + " NOT IN ("+ MessageKeys.FLAG_IS_GROUP +","+MessageKeys.FLAG_IS_CONTACT+","+MessageKeys.FLAG_IS_CS_CLERK+")", null, null, null, COLUMN_ORDER_CHAR + ", " + COLUMN_LETTERS);
		return cursor;
	}
	public static Cursor getRelativesOfService() {
		SQLiteDatabase mDB = DBHelper.getDBRead();
		// Keeps only rows whose flags equal FLAG_IS_GROUP or FLAG_IS_CS_CLERK exactly; extra bits
		// make a row fall out.
		Cursor cursor = mDB.query(TABLE_NAME, null, COLUMN_FIRST_LETTER + " NOT NULL " + " AND " + COLUMN_LETTERS + " NOT NULL" +" AND "+ COLUMN_FLAGS + " IN ("+ MessageKeys.FLAG_IS_GROUP +","+MessageKeys.FLAG_IS_CS_CLERK+")", null, null, null, COLUMN_ORDER_CHAR + ", " + COLUMN_LETTERS);
		return cursor;
	}
	public static Cursor getRelativesOfContacts() {
		SQLiteDatabase mDB = DBHelper.getDBRead();
		// Unlike getRelativesOfQfamily, rows flagged exactly FLAG_IS_CONTACT stay in; only exact
		// group and clerk values are removed.
		Cursor cursor = mDB.query(TABLE_NAME, null, COLUMN_FIRST_LETTER + " NOT NULL " + " AND " + COLUMN_LETTERS + " NOT NULL" +" AND "+ COLUMN_FLAGS + " NOT IN ("+MessageKeys.FLAG_IS_GROUP+","+MessageKeys.FLAG_IS_CS_CLERK+")", null, null, null, COLUMN_ORDER_CHAR + ", " + COLUMN_LETTERS);
		return cursor;
	}
	public static Cursor getRelativeByRelativeId(String relative_id){
		String selection =  COLUMN_RELATIVE_ID +" =? ";
		SQLiteDatabase mDB = DBHelper.getDBRead();

		// Looks up by relative_id rather than qid and does not require first_letter or letters, so
		// rows without sort keys can still be found here.
		Cursor cursor = mDB.query(TABLE_NAME, null, selection, new String[] {relative_id}, null, null, COLUMN_ORDER_CHAR + ", " + COLUMN_LETTERS);
		return cursor;
	}


	public static Cursor getRelativesWithoutCs() {
		SQLiteDatabase mDB = DBHelper.getDBRead();
		// Uses the same selection as getRelativesOfQfamily. getRelativesForFilterWithCs picks it
		// when no filter text is given and showAll is false.
		Cursor cursor = mDB.query(TABLE_NAME, null, COLUMN_FIRST_LETTER + " NOT NULL " + " AND " + COLUMN_LETTERS + " NOT NULL" +" AND "+ COLUMN_FLAGS + " NOT IN ("+ MessageKeys.FLAG_IS_GROUP +","+MessageKeys.FLAG_IS_CONTACT+","+MessageKeys.FLAG_IS_CS_CLERK+")", null, null, null, COLUMN_ORDER_CHAR + ", " + COLUMN_LETTERS);
		return cursor;
	}

	public static Cursor getRelativesOfContacts(String relative_name) {
		Cursor cursor;
		// A null or empty name falls back to the unfiltered contacts list.
		if(relative_name == null || "".equals(relative_name)) {
			cursor = getRelativesOfContacts();
		}else {
			SQLiteDatabase mDB = DBHelper.getDBRead();
			// The text is upper-cased and given a trailing %. For "li" the filter is "LI%": name
			// and qid get "%LI%", a contains-match, while initials and letters get "LI%", a prefix
			// match. SQLite's LIKE ignores ASCII case by default.
			String filter = new StringBuilder().append(relative_name.toUpperCase()).append("%").toString();
			String selection = "("+COLUMN_RELATIVE_NAME + " like ? "+" OR "+ COLUMN_RELATIVE_QID +" like ? "+" OR "+ COLUMN_INITIALS + " like ? "+" OR "+ COLUMN_LETTERS + " like ? "+")"+" AND " + COLUMN_FIRST_LETTER + " NOT NULL " + " AND " + COLUMN_LETTERS + " NOT NULL" +" AND "+ COLUMN_FLAGS + " NOT IN ("+ MessageKeys.FLAG_IS_GROUP + "," +MessageKeys.FLAG_IS_CS_CLERK+")";
			cursor = mDB.query(TABLE_NAME, null, selection , new String[] {"%" + filter, "%" + filter, filter, filter}, null, null, COLUMN_ORDER_CHAR + ", " + COLUMN_LETTERS);
		}
		return cursor;
	}

	public static Cursor getRelativesByGroupName(String group_name) {
		Cursor cursor;
		// Only the empty string takes the getRelativesOfQfamily branch; any other value runs the
		// LIKE query.
		if(group_name != null && TextUtils.equals(group_name,"") ) {
			cursor = getRelativesOfQfamily();
		}else {
			SQLiteDatabase mDB = DBHelper.getDBRead();
			// Excludes exact contact and clerk flag values but keeps groups. The group name is
			// matched anywhere in group_name: "a" becomes "%a%".
			String selection = COLUMN_FIRST_LETTER + " NOT NULL " + " AND " + COLUMN_LETTERS + " NOT NULL" +" AND "+ COLUMN_FLAGS + " NOT IN ("+ MessageKeys.FLAG_IS_CONTACT + "," + MessageKeys.FLAG_IS_CS_CLERK+") "+" AND " + COLUMN_GROUP_NAME + " like ? ";
			cursor = mDB.query(TABLE_NAME, null, selection , new String[] {"%" + group_name+ "%" }, null, null, COLUMN_ORDER_CHAR + ", " + COLUMN_LETTERS);

		}
		return cursor;
	}

	public static Cursor getRelativesForFilter(String relative_name) {
		return getRelativesForFilter(relative_name ,true);
	}

	public static Cursor getServiceByFlag(int serviceFlag){
		SQLiteDatabase mDB = DBHelper.getDBRead();
		// serviceFlag is written straight into the SQL as a number and must equal flags exactly.
		String selection = COLUMN_FIRST_LETTER + " NOT NULL " + " AND " + COLUMN_LETTERS + " NOT NULL" +" AND "+ COLUMN_FLAGS + " = " + serviceFlag ;
		Cursor cursor = mDB.query(TABLE_NAME, null, selection , null, null, null, COLUMN_ORDER_CHAR + ", " + COLUMN_LETTERS);
		return cursor;
	}

	@SuppressLint("DefaultLocale")
	public static Cursor getRelativesForFilter(String relative_name ,boolean showAll) {
		Cursor cursor;
		if(relative_name == null || "".equals(relative_name)) {
			cursor = getRelatives(showAll);
		}else {
			SQLiteDatabase mDB = DBHelper.getDBRead();
			String filter = new StringBuilder().append(relative_name.toUpperCase()).append("%").toString();
			// Builds the same four LIKE tests as getRelativesOfContacts(String), plus the optional
			// contact-bit exclusion used by getRelatives(boolean).
			String selection = "("+ COLUMN_RELATIVE_NAME + " like ? "+" OR "+ COLUMN_RELATIVE_QID +" like ? "+" OR "+ COLUMN_INITIALS + " like ? "+" OR "+ COLUMN_LETTERS + " like ? "+")"+" AND " + COLUMN_FIRST_LETTER + " NOT NULL " + " AND " + COLUMN_LETTERS + " NOT NULL "+ (showAll? "":" AND "+ COLUMN_FLAGS + " & "+ MessageKeys.FLAG_IS_CONTACT + " <> " + MessageKeys.FLAG_IS_CONTACT);
			// Ordering adds relative_qid after letters, so rows with equal sort keys come back in
			// a stable order.
			cursor = mDB.query(TABLE_NAME, null, selection , new String[] {"%" + filter, "%" + filter, filter, filter}, null, null, COLUMN_ORDER_CHAR + ", " + COLUMN_LETTERS +", " + COLUMN_RELATIVE_QID, null);

		}
		return cursor;

	}

	@SuppressLint("DefaultLocale")
	public static Cursor getRelativesForFilterWithCs(String relative_name ,boolean showAll) {
		Cursor cursor;
		if(relative_name == null || "".equals(relative_name)) {
			// Without filter text, showAll picks between the list that keeps exact-contact rows
			// and the one that drops them; groups and clerks are left out either way.
			if(showAll) {
				cursor = getRelativesOfContacts();
			}else {
				cursor = getRelativesWithoutCs();
			}
		}else {
			SQLiteDatabase mDB = DBHelper.getDBRead();
			String filter = new StringBuilder().append(relative_name.toUpperCase()).append("%").toString();
			// showAll decides only whether exact FLAG_IS_CONTACT rows are excluded. Exact group
			// and clerk values are removed in both branches.
			String selection = "("+ COLUMN_RELATIVE_NAME + " like ? "+" OR "+ COLUMN_RELATIVE_QID +" like ? "+" OR "+ COLUMN_INITIALS + " like ? "+" OR "+ COLUMN_LETTERS + " like ? "+")"+" AND " + COLUMN_FIRST_LETTER + " NOT NULL " + " AND " + COLUMN_LETTERS + " NOT NULL "+ (showAll?" AND "+ COLUMN_FLAGS + " NOT IN ("+ MessageKeys.FLAG_IS_GROUP +","+MessageKeys.FLAG_IS_CS_CLERK+")" : " AND "+ COLUMN_FLAGS + " NOT IN ( "+ MessageKeys.FLAG_IS_GROUP +","+MessageKeys.FLAG_IS_CONTACT+","+MessageKeys.FLAG_IS_CS_CLERK+")");
			cursor = mDB.query(TABLE_NAME, null, selection , new String[] {"%" + filter, "%" + filter, filter, filter}, null, null, COLUMN_ORDER_CHAR + ", " + COLUMN_LETTERS +", " + COLUMN_RELATIVE_QID, null);

		}
		return cursor;

	}

	/*********************************************************************************
	 *插入数据
	 **********************************************************************************/
	private static ContentValues createRelativeContentValues(RelativeEntity relative) {
		// Only non-null fields are put, so an update leaves the columns of null fields unchanged.
		// Avatar and ringtone blobs and paths are never written here.
		ContentValues cv = new ContentValues();

		Integer relative_id = relative.getRelative_id();
		if(relative_id != null) {
			cv.put(COLUMN_RELATIVE_ID, relative_id);
		}

		String relative_name = relative.getRelative_name();
		if(relative_name != null) {
			cv.put(COLUMN_RELATIVE_NAME, relative_name);
		}

		String first_letter = relative.getFirst_letter();
		if(first_letter != null) {
			// order_char is the code of the first character, for example "B" gives 66. '*' is
			// remapped to '!' (33), so those rows sort ahead of letters and digits.
			int order_char = first_letter.charAt(0);
			if('*' == order_char) {
				order_char = '!';
			}
			cv.put(COLUMN_ORDER_CHAR, order_char);
			// getFlags() is unboxed here, so an entity with a first_letter needs non-null flags or
			// this line throws.
			if(MessageKeys.FLAG_IS_INTIMACY != (Integer.valueOf(relative.getFlags()) & MessageKeys.FLAG_IS_INTIMACY)) {
				cv.put(COLUMN_FIRST_LETTER, first_letter);
			}else {
				// Rows carrying the FLAG_IS_INTIMACY bit get order_char 34 ('"'), just after '!'
				// rows and before letters. Their first_letter is replaced by the localized
				// relative_intimacy string, which groups them under one heading.
				cv.put(COLUMN_ORDER_CHAR, (byte)'\"');
				cv.put(COLUMN_FIRST_LETTER, agoraApplication.getAppInstance().getResources().getString(R.string.relative_intimacy));
			}
		}

		String letters = relative.getLetters();
		if(letters != null) {
			cv.put(COLUMN_LETTERS, letters);
		}

		Integer flags = relative.getFlags();
		if(flags != null) {
			cv.put(COLUMN_FLAGS, flags);
		}

		String initials = relative.getInitials();
		if(initials != null) {
			cv.put(COLUMN_INITIALS, initials);
		}

		Integer relative_type = relative.getRelative_type();
		if(relative_type != null) {
			cv.put(COLUMN_RELATIVE_TYPE, relative_type);
		}

		String relative_qid = relative.getRelative_qid();
		if(relative_qid != null) {
			cv.put(COLUMN_RELATIVE_QID, relative_qid);
		}

		String relationship_name = relative.getRelationship_name();
		if(relationship_name != null) {
			cv.put(COLUMN_RELATIONSHIP_NAME, relationship_name);
		}

		Long avatar_last_modified_time = relative.getAvatar_last_modified_time();
		if(avatar_last_modified_time != null) {
			cv.put(COLUMN_AVATAR_MODIFIED_TIME, avatar_last_modified_time);
		}

		String group_name = relative.getGroup_name();
		if(group_name != null) {
			cv.put(COLUMN_GROUP_NAME , group_name);
		}

		String description = relative.getDescription();
		if(description != null) {
			cv.put(COLUMN_DESCRIPTION , description);
		}

		String company = relative.getCompany();
		if(company != null) {
			cv.put(COLUMN_COMPANY , company);
		}
		return cv;
	}
	/**
	 * 添加数据 - 单个
	 */
	public static void addRelative(RelativeEntity relative) {
		if(relative != null) {
			Log.d(TAG, "addRelative()");
			// The qid is passed twice, so the lookup uses two placeholders. The lookup runs on the
			// read handle before the write transaction begins.
			HashMap<String, String> queryResult = loadToHashMap(new String[] {relative.getRelative_qid(), relative.getRelative_qid()});
			SQLiteDatabase mDB = DBHelper.getDBWrite();
			mDB.beginTransaction();
			try {
			Log.d(TAG, "addRelatives() beginTransaction");
			// 通过qid判断是否已经插入了数据，有则更新，无则插入
			String qid = relative.getRelative_qid();
			// An insert for a new qid, an update otherwise. Either way, null entity fields do not
			// overwrite stored values on update.
			if(!queryResult.containsKey(qid)) {
				KLog.i("add:" + qid);
				addRelativeAction(relative);
			}else {
				KLog.i("mod:" + qid);
				modifyRelativeAction(relative);
			}
			// Without this call, endTransaction rolls back the insert or update.
			mDB.setTransactionSuccessful();
			} finally {
				mDB.endTransaction();
			}
			// Listeners are notified only after the transaction has ended, so they read committed
			// data.
			DBHelper.getInstance().tableDataChanged(TABLE_NAME);
		}
	}
	private static void addRelativeAction(RelativeEntity relative) {
		// Exceptions are printed and swallowed so that, within a batch, one failing row does not
		// stop the rest.
		try {
			DBHelper.getDBWrite().insert(TABLE_NAME, null, createRelativeContentValues(relative));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static HashMap<String, String> loadToHashMap(String[] check) {
		SQLiteDatabase mDB = DBHelper.getDBRead();
		// With a null or empty array, no selection is applied and every qid in the table is
		// loaded.
		boolean canQuery = check != null && check.length > 0;
		StringBuffer placeholders = null;
		if(canQuery) {
			placeholders = new StringBuffer();// 构建占位符
			for(int i=0;i<check.length;i++) {
				// Produces one "?," per entry, for example "?,?,?," for three qids; the trailing
				// comma is removed below.
				placeholders.append('?').append(',');
			}
			placeholders.deleteCharAt(placeholders.length() - 1);// 去除最后面多余的逗号
		}
		Cursor cursor = mDB.query(TABLE_NAME, null, canQuery? "relative_qid IN ( "+placeholders+" ) " : null, canQuery? check : null, null, null, null);// 把表中数据遍历到map中，以qid为键方便判断数据是否存在
		HashMap<String, String> queryResult = new HashMap<String, String>();
		while(cursor.moveToNext()) {
			String qid = cursor.getString(cursor.getColumnIndex(COLUMN_RELATIVE_QID));
			// Only the keys matter; the values are always "".
			queryResult.put(qid, "");
		}
		cursor.close();
		return queryResult;
	}

	private static HashMap<String, String> loadToHashMapWithName(){
		SQLiteDatabase mDB = DBHelper.getDBRead();
		Cursor cursor = mDB.query(TABLE_NAME, null, null , null, null, null, null);// 把表中数据遍历到map中，以名称为键方便判断数据是否存在
		HashMap<String, String> queryResult = new HashMap<>();
		while(cursor.moveToNext()) {
			// Rows are keyed by relative_name; rows with equal names collapse into one key.
			String qname = cursor.getString(cursor.getColumnIndex(COLUMN_RELATIVE_NAME));
			queryResult.put(qname, "");
		}
		cursor.close();
		return  queryResult;
	}

	/**
	 * 添加数据 - 多个，以qid为键，如果有相同qid的数据则覆盖
	 */
	public static void addRelatives(ArrayList<RelativeEntity> data) {
		if(data != null && data.size() != 0) {
			Log.d(TAG, "addRelatives() " + data.size() + ", " + data.get(0).getClass());
			int size = data.size();
			// Every qid is stored at index i and again at size + i. For three entities the array
			// holds six entries and the IN clause gets six placeholders.
			String[] qids = new String[size * 2];
			for (int i = 0; i < size; i++) {
				RelativeEntity relative = data.get(i);
				String qid = relative.getRelative_qid();
				qids[i] = qid;
				qids[size + i] = qid;
			}
			// Existing qids are read once before the loop. If the same new qid appears twice in
			// data, both copies take the insert path and the second insert fails on the UNIQUE
			// relative_qid column.
			HashMap<String, String> queryResult = loadToHashMap(qids);
			SQLiteDatabase mDB = DBHelper.getDBWrite();
			mDB.beginTransaction();
			try {
			Log.d(TAG, "addRelatives() beginTransaction");

			for(int i=0;i<data.size();i++) {
				RelativeEntity relative = data.get(i);
				String qid = relative.getRelative_qid();
				if(!queryResult.containsKey(qid)) {
					KLog.i("add:" + qid);
					addRelativeAction(relative);
				}else {
					KLog.i("mod:" + qid);
					modifyRelativeAction(relative);
				}
			}
			Log.d(TAG, "addRelatives() endTransaction");
			mDB.setTransactionSuccessful();
			} finally {
				mDB.endTransaction();
			}
			DBHelper.getInstance().tableDataChanged(TABLE_NAME);
		}
	}

	/**
	 * Adds a list taken from a server message (e.g. relative_book). Its items are key-value maps
	 * keyed by RelativeEntity's field names; rows are added or replaced by qid as above.
	 */
	public static void addRelatives(List<?> data) {
		if(data != null && data.size() != 0) {
			addRelatives(toRelatives(data));
		}
	}

	/** The key-value maps of a server message as relatives (see addRelatives(List)). */
	static ArrayList<RelativeEntity> toRelatives(List<?> data) {
		// Converts by serializing the maps to JSON with Gson and parsing the result back as
		// RelativeEntity. Map keys that do not match entity field names are lost.
		return GsonUtil.jsonToList(new Gson().toJson(data), new TypeToken<ArrayList<RelativeEntity>>() {
		}.getType());
	}

	/********************************************************************************
	 *更改数据
	 **********************************************************************************/
	public static void modifyRelatives(ArrayList<RelativeEntity> data) {
		if(data == null || data.size() == 0) {
			return;
		}
		// DBHelper.getDBWrite() is called again for each transaction step, so the begin, success
		// and end calls must reach the same database handle.
		DBHelper.getDBWrite().beginTransaction();
		try {
		Log.d(TAG, "modifyRelatives() beginTransaction");
		for(int i=0;i<data.size();i++) {
			RelativeEntity relative = data.get(i);
			// An entity whose qid has no row updates nothing; this method never inserts.
			modifyRelativeAction(relative);
		}
		DBHelper.getDBWrite().setTransactionSuccessful();
		Log.d(TAG, "modifyRelatives() endTransaction");
		} finally {
			DBHelper.getDBWrite().endTransaction();
		}
		DBHelper.getInstance().tableDataChanged(TABLE_NAME);
	}
	private static void modifyRelativeAction(RelativeEntity data) {
		if(data != null) {
			String qid = data.getRelative_qid();
			// Matching by qid means an entity with a null qid gives a null bind argument.
			DBHelper.getDBWrite().update(TABLE_NAME, createRelativeContentValues(data), COLUMN_RELATIVE_QID + " = ? ", new String[] {qid});
		}
	}
	private static void modifyRelativeActionByName(RelativeEntity data) {
		if(data != null) {
			String qname = data.getRelative_name();
			// Updates every row whose relative_name equals the entity's name, not just one.
			DBHelper.getDBWrite().update(TABLE_NAME, createRelativeContentValues(data), COLUMN_RELATIVE_NAME + " = ? ", new String[] {qname});
		}
	}
	/********************************************************************************
	 * 删除数据
	 **********************************************************************************/
	/**
	 * 删除指定qid的数据
	 */
	public static void deleteRelative(List<HashMap<String, Object>> data) {
		// Only the first map is used; its RELATIVE_QID value is turned into a string by
		// String.valueOf.
		if( data== null ||data.get(0) == null) {
			return ;
		}
		String relative_qid = String.valueOf(data.get(0).get(MessageKeys.RELATIVE_QID));
		deleteRelative(relative_qid);
	}

	/**
	 * 删除指定qid的数据
	 */
	public static void deleteRelative(String relative_qid){
		// Blank qids are ignored. Listeners are notified only when a delete was attempted.
		if(!StringUtils.isBlank(relative_qid) ){
			deleteRelativeAction(relative_qid);
			DBHelper.getInstance().tableDataChanged(TABLE_NAME);
		}
	}
	/**
	 * 删除指定qid的数据；若无通话记录，同时删除头像和铃声文件
	 */
	private static void deleteRelativeAction(String relative_qid) {
		if(relative_qid  != null ) {
			// The row is deleted first; the files go only when TableCallRecord has no records for
			// this qid, so call history can still show them.
			DBHelper.getDBWrite().delete(TABLE_NAME, COLUMN_RELATIVE_QID +" = ? ", new String[] {relative_qid});
			if(TableCallRecord.listCallRecord(relative_qid,false).isEmpty()) {
				File avatar = FileManager.getFileOfImage(FileManager.getAvatar(relative_qid));
				if(avatar != null && avatar.exists()) {
					avatar.delete();
				}
				// Removes every music file whose name starts with the ringtone prefix for this
				// qid, so all ringtone variants for it are removed.
				File[] musicFiles = FileManager.getPathOfMusic().listFiles(new FileManager.PrefixFileFilter(FileManager.getRingtone(relative_qid, "")));
				for(int i=0;i<musicFiles.length;i++) {
					File musicFile = musicFiles[i];
					musicFile.delete();
				}
			}
		}
	}

	public static boolean hasRelative(String qid) {
		SQLiteDatabase mDB = DBHelper.getDBRead();
		Cursor cursor = mDB.query(TABLE_NAME, null, COLUMN_RELATIVE_QID + " = ? ", new String[] {qid}, null, null, null);
		// A count above zero means at least one row has this qid; the UNIQUE constraint keeps it
		// at one at most.
		boolean exists = cursor.getCount() > 0;
		cursor.close();
		return exists;
	}
	public static void clearRelatives() {
		// Deletes all rows but leaves avatar and ringtone files on disk, unlike
		// deleteRelativeAction.
		DBHelper.getDBWrite().delete(TABLE_NAME, null, null);
		DBHelper.getInstance().tableDataChanged(TABLE_NAME);
	}
}
