/*
 * Lazily opens SystemMessage.db in a singleton, then inserts and queries rows of the SYSTEMMESSAGE
 * table. Closing the database also drops the singleton, so the next getInstance opens a fresh
 * connection.
 */
package com.example.myesteward.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.myesteward.bean.SystemMessageBean;

public class SystemMessageUtil
{
	private static SystemMessageUtil	instance	= null;

	public static SystemMessageUtil getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new SystemMessageUtil();
			// Only the first caller's context is used to open the file.
			instance.db = context.openOrCreateDatabase("SystemMessage.db", Context.MODE_PRIVATE, null);
		}

		return instance;
	}

	private SystemMessageUtil()
	{
	}

	private SQLiteDatabase	db;

	public void createDatabase(Context context)
	{
		if (db == null)
		{
			db = context.openOrCreateDatabase("SystemMessage.db", Context.MODE_PRIVATE, null);
		}
	}

	public void closeDatabase()
	{
		// Afterwards db is null, so insert and search do nothing until getInstance or
		// createDatabase opens it again.
		if ((db != null) && (db.isOpen()))
		{
			db.close();
			db = null;
		}
		if (instance != null)
		{
			instance = null;
		}
	}

	public void insertAndClose(SystemMessageBean bean)
	{
		if ((db != null) && (db.isOpen()))
		{
			// Values go in by table column order with no column list: a null first, then the nine
			// bean fields, whose order must match the table.
			db.execSQL("INSERT INTO SYSTEMMESSAGE VALUES (null,?,?,?,?,?,?,?,?,?)", new String[] {
					bean.getDemandRelationId(), bean.getContactId(), bean.getDemandId(), bean.getAlert(),
					bean.getUserId(), bean.getSendTime(), bean.getdOrederId(), bean.getUserRole(), bean.getType() });
		}
		closeDatabase();
	}

	public void insert(SystemMessageBean bean)
	{
		if ((db != null) && (db.isOpen()))
		{
			db.execSQL("INSERT INTO SYSTEMMESSAGE VALUES (NULL,?,?,?,?,?,?,?,?,?)", new String[] {
					bean.getDemandRelationId(), bean.getContactId(), bean.getDemandId(), bean.getAlert(),
					bean.getUserId(), bean.getSendTime(), bean.getdOrederId(), bean.getUserRole(), bean.getType() });
		}
	}

	/**
	 * 查询个人的系统消息
	 */
	public Cursor search(String userRole)
	{
		Cursor cursor = null;
		// Returns null when the database is not open; otherwise the caller owns the cursor and
		// must close it.
		if ((db != null) && (db.isOpen()))
		{
			cursor = db.rawQuery("SELECT * FROM SYSTEMMESSAGE WHERE userRole =?", new String[] { userRole });
		}
		return cursor;
	}

	/**
	 * 查询个人的系统消息
	 */
	public Cursor searchAndClose(String userRole)
	{
		Cursor cursor = null;
		if ((db != null) && (db.isOpen()))
		{
			cursor = db.rawQuery("SELECT * FROM SYSTEMMESSAGE WHERE userRole =?", new String[] { userRole });
			cursor.getCount();// 关闭数据库前先读出数据
			closeDatabase();
		}
		return cursor;
	}

}
