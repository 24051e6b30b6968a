/*
 * Stores local drafts in SQLite, one row per draft with title, digest, ptime and file_path, and
 * pages through them. The data methods open the database through the shared DatabaseHelper, which
 * creates the table when the database file is first made. insertItem writes a row and then calls
 * getNid to find the id SQLite gave it, so the two methods must agree on which columns identify a
 * draft. The listing methods return rows newest first by newsid, one page at a time.
 */
package com.garlevel.sg_news.DB.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garlevel.sg_news.model.LocalDBNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Drafts live in table localnews of ShouGangDB.db. newsid is an integer primary key, so SQLite
 * assigns it whenever an insert leaves it out.
 */
public class LocalDBForDraftService {
	private static final String DATABASE_NAME = "ShouGangDB.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "localnews";
	private static final String NID = "newsid";
	private static final String TITLE = "title";
	private static final String FILE_PATH = "file_path";
	private static final String DIGEST = "digest";
	private static final String PTIME = "ptime";

	/**
	 * Built once in the constructor; each data method gets its readable or writable database from
	 * it.
	 */
	DatabaseHelper mOpenHelper;

	/*
	 * 整体的构造函数，public constructor
	 */
	public LocalDBForDraftService(Context context) {
		mOpenHelper = new DatabaseHelper(context);
	}

	/*
	 * create table
	 */
	public void CreateTable() {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		String createDB = "CREATE TABLE " + TABLE_NAME + " (" + NID
				+ " integer PRIMARY KEY," + TITLE + " text not null, " + DIGEST
				+ " text not null, " + PTIME + " text not null, " + FILE_PATH
				+ " text not null );";

		Log.i("xiaoming:createDB=", createDB);
		try {
			// Dropping first makes this a reset: all stored drafts are lost, and an SQL failure is
			// only logged.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			db.execSQL(createDB);
			setTitle("数据表成功重建");
		} catch (SQLException e) {
			setTitle("数据表重建错误");
		}
	}

	/*
	 * 用于测试db在android手机上是否运行正常
	 */
	public void setTitle(String string) {
		Log.e("setTitle", string);
	}

	/*
	 * 删除表
	 */
	public void dropTable() {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Without IF EXISTS this throws when the table is absent; the error is caught and only
		// logged.
		String sql = "drop table " + TABLE_NAME;
		try {
			db.execSQL(sql);
			setTitle("数据表成功删除：" + sql);
		} catch (SQLException e) {
			setTitle("数据表删除错误");
		}
	}

	/*
	 * 插入数据
	 */
	public int insertItem(String nid, String title, String digest, String ptime,
			String file_path) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		String sql1 = "insert into localnews (title, digest,ptime,file_path) "
				 + "values(?, ?, ?, ?) ;";
		String num = "";
		try {
			Log.i("xiaoming:sql1=", sql1);
			db.execSQL(sql1, new Object[] { String.valueOf(title), String.valueOf(digest),
					String.valueOf(ptime), String.valueOf(file_path) });
			// The new id is found by matching title, digest and file_path; if several rows share
			// those three values, whichever row the query returns first supplies the id.
			num=getNid(title,digest,ptime,file_path);
			db.close();
			setTitle("插入两条数据成功");
		} catch (SQLException e) {
			setTitle("插入数据有重复");
			return 0;
		}
		// getNid answers "0" when no row matches, so the caller then gets 0, the same value as a
		// failed insert.
		return Integer.parseInt(num);
	}
	/*
	 * 更新
	 */
	public boolean UpdateDate(String nid, String title, String digest, String ptime,
			String file_path) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Rows are matched by newsid; an id with no row changes nothing and still returns true.
		String sql1 = "Update  localnews set title=?, digest=?, ptime=?, file_path=? where newsid=? ; ";
		
		try {
			Log.i("xiaoming:sql1=", sql1);
			db.execSQL(sql1, new Object[] { String.valueOf(title), String.valueOf(digest),
					String.valueOf(ptime), String.valueOf(file_path), String.valueOf(nid) });
			db.close();
			setTitle("插入两条数据成功");
		} catch (SQLException e) {
			setTitle("插入数据有重复");
			return false;
		}
		return true;
	}

	/*
	 * 用于删除数据
	 */
	public boolean deleteItem(String nid) {
		try {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			// Returns true whether or not a row matched; only an SQLException gives false.
			db.delete(TABLE_NAME, " newsid = ?", new String[] { String.valueOf(nid) });
			setTitle("删除title为xiaoming的一条记录");
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	public String getNid(String title,String digest,String ptime,String file_path) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String sql = "select newsid from localnews where  title=? and digest=? and file_path=?;";
		
		try {
			Cursor cursor=db.rawQuery(sql, new String[] { String.valueOf(title), String.valueOf(digest),
					String.valueOf(file_path) });
			// Returns on the first readable row; a failed column read moves on to the next row,
			// and when no row is read the result is "0".
			while(cursor.moveToNext()){
				try{
					String nid=cursor.getString(cursor.getColumnIndex(NID));
					cursor.close();
					return nid+"";
				}catch(Exception e){
					
				}
			}
			cursor.close();
		} catch (Exception e) {
			return "0";
		}
		return "0";
	}
	
	public boolean isExist(String nid) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String sql = "select newsid from localnews where  newsid=?;";
		
		try {
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(nid) });
			// moveToFirst is true exactly when the query found at least one row.
			boolean exist = cursor.moveToFirst();
			cursor.close();
			return exist;
		} catch (Exception e) {
			return false;
		}
	}
	public boolean NewsIsExist(String nid) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		boolean exist=false;
		// The argument is compared with file_path, not newsid; a query error leaves the result
		// false.
		String sql = "select newsid from localnews where  file_path=?";
		
		try {
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(nid) });
			if (cursor.moveToFirst()) {
				exist= true;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return  exist;
	}
	/*
	 * 用于显示db里面的内容
	 */
	public void showItems() {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		String[] col = { NID, TITLE, DIGEST, PTIME,FILE_PATH };
		Cursor cur = db.query(TABLE_NAME, col, null, null, null, null, null);
		// Only the row count is used, and it is written to the log.
		Integer num = cur.getCount();
		cur.close();
		setTitle(Integer.toString(num.intValue()) + " 条记录");
	}

	/*
	 * 返回一个sql数据库记录的一个管理器，用于待发送的草稿显示 LocalNew
	 */
	public List<LocalDBNew> getLocalDBNews(int pageNo, int pageSize) {
		Log.e("test", pageNo + " 测试");
		List<LocalDBNew> localNews = new ArrayList<LocalDBNew>();
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Log.e("test", pageNo + " 测试1");
		// pageNo starts at 1: pageNo 3 with pageSize 10 gives limit 10 offset 20, which selects
		// the 21st to 30th newest drafts.
		Cursor cursor = db.rawQuery("select * from localnews order by newsid desc limit " + pageSize + " offset " + (pageNo - 1) * pageSize, null);
		while(cursor.moveToNext()){
			String nid;
			String title;
			String digest;
			String file_path;
			String ptime="";
			try{
				nid=cursor.getString(cursor.getColumnIndex(NID));
				file_path=cursor.getString(cursor.getColumnIndex(FILE_PATH));
				title=cursor.getString(cursor.getColumnIndex(TITLE));
				digest=cursor.getString(cursor.getColumnIndex(DIGEST));
				ptime=cursor.getString(cursor.getColumnIndex(PTIME));
			}catch(Exception e){
				nid="";
				file_path="";
				title="";
				digest="";
			}
			LocalDBNew localNew = new LocalDBNew(nid, title, digest, ptime,file_path);
			localNews.add(localNew);
		}
		Log.e("test", pageNo + " 测试4");
		cursor.close();
		db.close();
		return localNews;
	}

	// 根据关键字查找
	public List<LocalDBNew> getLocalDBNewsByKeyword(int pageNo, int pageSize, String keyword) {
		// Unlike getLocalDBNews, a failed column read here is not caught and reaches the caller.
		List<LocalDBNew> localNews = new ArrayList<LocalDBNew>();
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String nid = "";
		String title = "";
		String digest = "";
		String file_path = "";
		String ptime="";

		// The keyword is wrapped in % so that it matches anywhere inside title, digest or ptime;
		// all five values are bound as parameters instead of being joined into the SQL.
		String pattern = "%" + keyword + "%";
		Cursor cursor = db.rawQuery("select * from localnews where " + TITLE + " like ? "
				+ " or " + DIGEST + " like ?"
				+ " or " + PTIME + " like ? "
				+ " order by newsid desc limit ? " + "offset ?",
				new String[] { pattern, pattern, pattern, String.valueOf(pageSize), String.valueOf((pageNo - 1) * pageSize) });
		while (cursor.moveToNext()) {
			nid = cursor.getString(cursor.getColumnIndex(NID));
			title = cursor.getString(cursor.getColumnIndex(TITLE));
			digest = cursor.getString(cursor.getColumnIndex(DIGEST));
			file_path = cursor.getString(cursor.getColumnIndex(FILE_PATH));
			ptime = cursor.getString(cursor.getColumnIndex(PTIME));

			LocalDBNew localNew = new LocalDBNew(nid,title, digest, ptime,file_path);
			localNews.add(localNew);
		}
		cursor.close();
		db.close();
		return localNews;
	}

	/*
	 * 构造内部类
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// Argument factory用于构造一个Cursor
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// 通过创建上面的数据表常量来初始化db数据表。
			String sql = "CREATE TABLE " + TABLE_NAME + " ("
					+ NID + " integer PRIMARY KEY," 
					+ TITLE + " text not null, " 
					+ DIGEST + " text not null, "
					+ PTIME + " text not null, " 
					+ FILE_PATH + " text not null );";
			Log.i("xiaoming:createDB=", sql);
			// A failure here is only logged, so opening continues without the table.
			try {
				db.execSQL(sql);
				Log.e("setTitle", "哈哈");
			} catch (Exception e) {
				Log.e("setTitle", "重复了！");
			}
		}

		/**
		 * Does nothing, so raising DATABASE_VERSION would leave an existing table as it is.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
		}
	}
}
