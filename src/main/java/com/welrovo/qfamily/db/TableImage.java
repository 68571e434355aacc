/*
 * Stores image entries in the Image SQLite table, one per row, each with a contact qid, a remote
 * url, a local path and a last-modified time. insertImageEntity updates the rows for a qid when
 * one exists and otherwise inserts, while insertAdvMedia replaces rows by url. The lookups build
 * an ImageEntity from the first matching row or return null. None of these writes calls
 * DBHelper.tableDataChanged.
 */
package com.welrovo.qfamily.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrovo.qfamily.Entity.ImageEntity;

public final class TableImage {
	
	final static String TABLE_NAME = "Image";
	final static String COLUMN_IMAGE_ID = "image_id";
	final static String COLUMN_URL = "avatar_url";
	final static String COLUMN_LAST_MODIFIED_TIME = "last_modified_time";
	final static String COLUMN_RELATIVE_QID = "relative_qid";
	final static String COLUMN_LOCAL_URL_ADDRESS = "local_urL_address";

	/**
	 * 创建表SQL语句
	 */
	static String getTableString(){
		// Returns only the table name and its column definitions; last_modified_time becomes 0
		// when an insert leaves it out.
		StringBuilder sb = new StringBuilder();
		sb.append(TABLE_NAME).append(" (")
	    .append(COLUMN_IMAGE_ID).append(" Integer primary key autoincrement, ")
	    .append(COLUMN_RELATIVE_QID).append(" Varchar(255), ")
	    .append(COLUMN_URL).append(" Varchar(255), ")
	    .append(COLUMN_LOCAL_URL_ADDRESS).append(" Varchar(255), ")
	    .append(COLUMN_LAST_MODIFIED_TIME).append(" Long(11) DEFAULT 0")
		.append(" )");
		return sb.toString();
	}
	
	public static long insertImage(ImageEntity imageEntity){
		SQLiteDatabase mDB = DBHelper.getDBWrite();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_RELATIVE_QID, imageEntity.getQid());
		cv.put(COLUMN_URL, imageEntity.getUrl());
		cv.put(COLUMN_LOCAL_URL_ADDRESS, imageEntity.getLocalUrLAddress());
		cv.put(COLUMN_LAST_MODIFIED_TIME, imageEntity.getLastModifiedTime());
		return mDB.insert(TABLE_NAME, null, cv);
	}

	/**
	 * Acts as an upsert keyed on qid. The two branches return different things: an insert returns
	 * the new row id (say 12), while an update returns the number of rows changed (say 1).
	 */
	public static long insertImageEntity(ImageEntity imageEntity){
		if(imageEntity != null && getImageBysendId(imageEntity.getQid()) != null){
			return updateImage(imageEntity);
		}
		return insertImage(imageEntity);
	}

	/**
	 * Changes every row that has this qid and leaves the qid column as it was.
	 */
	public static long updateImage(ImageEntity imageEntity){
		SQLiteDatabase mDB = DBHelper.getDBWrite();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_URL, imageEntity.getUrl());
		cv.put(COLUMN_LOCAL_URL_ADDRESS, imageEntity.getLocalUrLAddress());
		cv.put(COLUMN_LAST_MODIFIED_TIME, imageEntity.getLastModifiedTime());
		return mDB.update(TABLE_NAME, cv, COLUMN_RELATIVE_QID + " = ?", new String[] { imageEntity.getQid()});
	}

	/**
	 * Matches the argument against relative_qid and returns the first matching row.
	 */
	public static ImageEntity getImageBysendId(String sendId){
		SQLiteDatabase mDB = DBHelper.getDBRead();
		Cursor cs = mDB.query(TABLE_NAME, null, COLUMN_RELATIVE_QID + " =?",
				new String[] { sendId }, null, null, null, null);
		ImageEntity imageEntity = null;
		if(cs.getCount() > 0){
			cs.moveToFirst();
			imageEntity = new ImageEntity();
			imageEntity.setQid(cs.getString(cs.getColumnIndex(COLUMN_RELATIVE_QID)));
			imageEntity.setImageId(cs.getInt(cs.getColumnIndex(COLUMN_IMAGE_ID)));
			imageEntity.setLastModifiedTime(cs.getLong(cs.getColumnIndex(COLUMN_LAST_MODIFIED_TIME)));
			imageEntity.setUrl(cs.getString(cs.getColumnIndex(COLUMN_URL)));
			imageEntity.setLocalUrLAddress(cs.getString(cs.getColumnIndex(COLUMN_LOCAL_URL_ADDRESS)));
		}
		cs.close();
		return imageEntity;
	}

	public static void deleteImageFiles(String urlAddress){
		SQLiteDatabase mDB = DBHelper.getDBWrite();
		// With one bound argument, IN ( ? ) is the same as an equality test, so a comma-separated
		// string is compared as a single value.
		mDB.delete(TABLE_NAME, COLUMN_LOCAL_URL_ADDRESS + " IN ( ? )", new String[] { urlAddress });
	}

	public static void clearImages(){
		SQLiteDatabase mDB = DBHelper.getDBWrite();
		mDB.delete(TABLE_NAME, null, null);
	}

	/** 检查是否已有相同地址和修改时间的图片记录 */
	public static boolean checkAdvMedia(ImageEntity imageEntity){
		SQLiteDatabase mDB = DBHelper.getDBRead();
		Cursor cs = mDB.query(TABLE_NAME, null,  COLUMN_URL + " = ? AND " + COLUMN_LAST_MODIFIED_TIME
				+ " = ? ", new String[]{imageEntity.getUrl(), imageEntity.getLastModifiedTime().toString()}, null, null, null, null);
		boolean changed = cs.getCount() > 0;
		cs.close();
		return changed;
	}

	/** 根据地址和联系人查询图片记录 */
	public static ImageEntity checkAdvMedia(String url, String qid){
		SQLiteDatabase mDB = DBHelper.getDBRead();
		Cursor cs = mDB.query(TABLE_NAME, null,  COLUMN_URL + " = ? AND " + COLUMN_RELATIVE_QID
				+ " = ? ", new String[]{url, qid}, null, null, null, null);
		ImageEntity imageEntity = null;
		if(cs.getCount() > 0){
			cs.moveToFirst();
			imageEntity = new ImageEntity();
			imageEntity.setQid(cs.getString(cs.getColumnIndex(COLUMN_RELATIVE_QID)));
			imageEntity.setImageId(cs.getInt(cs.getColumnIndex(COLUMN_IMAGE_ID)));
			imageEntity.setLastModifiedTime(cs.getLong(cs.getColumnIndex(COLUMN_LAST_MODIFIED_TIME)));
			imageEntity.setUrl(cs.getString(cs.getColumnIndex(COLUMN_URL)));
			imageEntity.setLocalUrLAddress(cs.getString(cs.getColumnIndex(COLUMN_LOCAL_URL_ADDRESS)));
		}
		cs.close();
		return imageEntity;
	}

	/** 将广告信息记入Image, 先删除同地址的旧记录再插入 */
	public static void insertAdvMedia(ImageEntity imageEntity){
		SQLiteDatabase mDB = DBHelper.getDBWrite();
		// Rows with this url are removed whatever their qid, so after the insert exactly one row
		// holds the url.
		mDB.delete(TABLE_NAME, COLUMN_URL + " = ? ", new String[]{imageEntity.getUrl()});
		insertImage(imageEntity);
	}
}
