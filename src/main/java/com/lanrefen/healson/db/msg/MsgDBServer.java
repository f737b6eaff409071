/*
 * Stores messages in T_Message through the shared DBHelper and pushes the current list to
 * registered observers after a write that changed rows. Each writing method closes the database
 * before notifying, and notifying then runs its own query. Server lists go through
 * addMsgOnCloudTwo, which skips ids already stored. Single messages go through insert, and read
 * marks go through updateReadStatusList.
 */
package com.lanrefen.healson.db.msg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrefen.healson.db.DBHelper;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.db.utils.DBBeanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages in T_Message (type 0 = system message, status 0 = unread). After each change the
 * observers get all messages of the user.
 */
public class MsgDBServer {
	private static final String TABLE_NAME = "T_Message";

	private volatile static MsgDBServer instance;
	private DBHelper dbHelper;
	/**
	 * The application context is kept so that notifyNowUser can reach UserServer after the
	 * constructor has returned.
	 */
	private Context context;
	private List<MsgObserver> observers = new ArrayList<MsgObserver>();

	private MsgDBServer(Context context) {
		this.context = context.getApplicationContext();
		dbHelper = DBHelper.getInstance(context);
	}

	public static MsgDBServer getInstance(Context context) {
		if (instance == null) {
			synchronized (MsgDBServer.class) {
				if (instance == null) {
					instance = new MsgDBServer(context);
				}
			}
		}
		return instance;
	}

	public void registerObserver(MsgObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void unregisterObserver(MsgObserver observer) {
		observers.remove(observer);
	}

	/**
	 * Each observer gets every message to or from uid, ordered by id with the oldest first.
	 */
	private void notifyObservers(int uid) {
		List<Msg> msgs = query("SELECT * FROM " + TABLE_NAME + " WHERE toUID=? OR fromUID=? ORDER BY id",
				new String[] { uid + "", uid + "" });
		// The loop iterates a copy, so an observer can unregister itself inside update without
		// breaking it.
		for (MsgObserver observer : new ArrayList<MsgObserver>(observers)) {
			observer.update(msgs);
		}
	}

	/**
	 * When nobody is logged in, no observer is told.
	 */
	private void notifyNowUser() {
		UserCache user = UserServer.getInstance(context).queryNowUser();
		if (user != null) {
			notifyObservers(user.getId());
		}
	}

	private long insertInside(SQLiteDatabase db, Msg msg) {
		ContentValues values = new ContentValues();
		DBBeanUtils.createValues(values, msg);
		return db.insert(TABLE_NAME, null, values);
	}

	/**
	 * Returns the row id, -1 when it fails (e.g. the id is stored already).
	 */
	public long insert(Msg msg) {
		SQLiteDatabase db = dbHelper.opendb();
		long row = insertInside(db, msg);
		dbHelper.closedb();
		// Only a positive row id counts as stored, since SQLiteDatabase.insert returns -1 on
		// failure. Observers are told only in that case.
		if (row > 0) {
			notifyNowUser();
		}
		return row;
	}

	/**
	 * Stores the messages not stored yet and returns those of them that are unread and sent to uid.
	 */
	public List<Msg> addMsgOnCloudTwo(List<Msg> msgs, int uid) {
		List<Msg> unreadMsgs = new ArrayList<Msg>();
		SQLiteDatabase db = dbHelper.opendb();
		boolean changed = false;
		for (Msg msg : msgs) {
			// The existence check runs per message. A message the server sends again is therefore
			// neither stored twice nor returned again as unread.
			Cursor cursor = db.rawQuery("SELECT id FROM " + TABLE_NAME + " WHERE id=?", new String[] { msg.getId() + "" });
			boolean exists = cursor.moveToNext();
			cursor.close();
			// A failed insert is skipped like an existing one. changed turns true only once a new
			// row lands, and notifying waits until the database is closed.
			if (exists || insertInside(db, msg) <= 0) {
				continue;
			}
			changed = true;
			if (msg.getStatus() == 0 && msg.getToUID() == uid) {
				unreadMsgs.add(msg);
			}
		}
		dbHelper.closedb();
		if (changed) {
			notifyObservers(uid);
		}
		return unreadMsgs;
	}

	/**
	 * Marks the messages read.
	 */
	public void updateReadStatusList(List<Msg> msgs) {
		SQLiteDatabase db = dbHelper.opendb();
		ContentValues values = new ContentValues();
		values.put("status", 1);
		int count = 0;
		for (Msg msg : msgs) {
			// Putting status=0 in the condition makes an already-read message count zero. count is
			// then the number of rows actually changed, and observers are told only when it is
			// above zero.
			count += db.update(TABLE_NAME, values, "id=? AND status=0", new String[] { msg.getId() + "" });
		}
		dbHelper.closedb();
		if (count > 0) {
			notifyNowUser();
		}
	}

	/**
	 * The newest message between the two users, either way, or null.
	 */
	public Msg queryRecent(int uid, int otherUid) {
		// Matches both directions. For uid 5 and otherUid 9 it considers 5→9 and 9→5 and keeps the
		// row with the highest id.
		List<Msg> msgs = query("SELECT * FROM " + TABLE_NAME
				+ " WHERE (fromUID=? AND toUID=?) OR (fromUID=? AND toUID=?) ORDER BY id DESC LIMIT 1",
				new String[] { uid + "", otherUid + "", otherUid + "", uid + "" });
		return msgs.isEmpty() ? null : msgs.get(0);
	}

	public List<Msg> queryUnreadMsgsByToUID(int toUid) {
		return query("SELECT * FROM " + TABLE_NAME + " WHERE toUID=? AND status=0 ORDER BY id",
				new String[] { toUid + "" });
	}

	public List<Msg> queryUnreadMsgsByToUIDAndFromUID(int toUid, int fromUid) {
		return query("SELECT * FROM " + TABLE_NAME + " WHERE toUID=? AND fromUID=? AND status=0 ORDER BY id",
				new String[] { toUid + "", fromUid + "" });
	}

	public List<Msg> queryUnreadSysMsgsByToUID(int toUid) {
		return query("SELECT * FROM " + TABLE_NAME + " WHERE toUID=? AND type=0 AND status=0 ORDER BY id",
				new String[] { toUid + "" });
	}

	/**
	 * Returns an empty list, never null, when nothing matches. Each row becomes a Msg through
	 * createBean.
	 */
	private List<Msg> query(String sql, String[] params) {
		SQLiteDatabase db = dbHelper.opendb();
		List<Msg> msgs = new ArrayList<Msg>();
		Cursor cursor = db.rawQuery(sql, params);
		while (cursor.moveToNext()) {
			msgs.add(DBBeanUtils.createBean(cursor, Msg.class));
		}
		cursor.close();
		dbHelper.closedb();
		return msgs;
	}
}
