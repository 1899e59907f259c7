/*
 * Keeps each BaseInfo as Java-serialized bytes in a SQLite table keyed by identity.
 * putBaseInfoList writes a whole list in one transaction and replaces any row with the same
 * identity; getBaseInfo reads one row back and deserializes it. When the schema version changes,
 * the table is dropped and created anew, so the stored items are lost.
 */
package fm.qingting.framework.media.media.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.entity.BaseInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Items and lists kept across restarts: each serialized BaseInfo under its identity.
 */
public class MediaDatabase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "media.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "media";

	private static MediaDatabase mInstance;

	public static synchronized MediaDatabase getInstance() {
		if (mInstance == null) {
			mInstance = new MediaDatabase();
		}
		return mInstance;
	}

	private MediaDatabase() {
		super(MyApplication.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because identity is the primary key, CONFLICT_REPLACE overwrites the older copy of an
		// item.
		db.execSQL("CREATE TABLE " + TABLE + " (identity TEXT PRIMARY KEY, info BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * Null when nothing is stored under the identity or it can't be read back.
	 */
	public BaseInfo getBaseInfo(String identity) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "info" }, "identity = ?",
				new String[] { identity }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
			return (BaseInfo) in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * A null list (an error answer) stores nothing.
	 */
	public void putBaseInfoList(ArrayList<BaseInfo> list) {
		if (list == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		// The whole list goes in one transaction. If an exception ends it before
		// setTransactionSuccessful, endTransaction rolls it back and none of the list's rows are
		// kept.
		db.beginTransaction();
		try {
			for (BaseInfo info : list) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(info);
				// Closing flushes the object stream, so toByteArray has every byte.
				out.close();
				ContentValues values = new ContentValues();
				values.put("identity", info.getIdentity());
				values.put("info", bytes.toByteArray());
				db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			db.endTransaction();
		}
	}
}
