/*
 * Keeps the identities the user collected in a one-column SQLite table, plus a static in-memory
 * set loaded from it on first demand. The first hasCollection call that finds no set queues its
 * listener and starts one query on the thread pool. The query's result is installed through a
 * Handler on the main looper, which then calls each queued listener once. putBaseInfo and delete
 * write the table on the calling thread, update the set only if it is already loaded, and then
 * tell every operation listener.
 */
package fm.qingting.framework.media.mymedia;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.util.ThreadPool;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The identities the user collected, kept in the database. They are loaded once, off the main
 * thread; whoever asked before the load ends hears onMyMedia() when it does.
 */
public class CollectionCenter {
	private static final String TABLE = "collection";

	/**
	 * Null until the first load is installed; from then on hasCollection answers only from this
	 * set, and writes keep it in step with the table.
	 */
	private static HashSet<String> mCollection;
	/**
	 * True from the start of a load until its result is installed, so calls made during the load
	 * queue listeners but start no second query.
	 */
	private static boolean mLoading;
	/**
	 * Swapped for a fresh list when the load ends, so each queued listener is called for that load
	 * only.
	 */
	private static ArrayList<MyMediaHelper.OnMyMediaListener> mWaiting = new ArrayList<MyMediaHelper.OnMyMediaListener>();
	private static ArrayList<OnCollectionOperationListener> mListeners = new ArrayList<OnCollectionOperationListener>();
	/**
	 * Bound to the main looper, so the loaded set is installed and waiters are called on the main
	 * thread.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	private static CollectionDatabase mDatabase;

	/**
	 * Answers from what is loaded; before that, false, and the listener hears when the load ends.
	 */
	public static boolean hasCollection(MyMediaHelper.OnMyMediaListener listener, String identity) {
		if (mCollection != null) {
			return mCollection.contains(identity);
		}
		// Example: one listener asking about five identities before the load ends is queued once
		// and gets one onMyMedia().
		if (!mWaiting.contains(listener)) {
			mWaiting.add(listener);
		}
		if (!mLoading) {
			mLoading = true;
			ThreadPool.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					final HashSet<String> collection = new HashSet<String>();
					// Reads the identity column of every row, on the pool thread.
					Cursor cursor = getDatabase().getReadableDatabase().query(TABLE, new String[] { "identity" }, null, null,
							null, null, null);
					while (cursor.moveToNext()) {
						collection.add(cursor.getString(0));
					}
					cursor.close();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mCollection = collection;
							mLoading = false;
							// The waiters are called from the detached list, while any later
							// waiter goes into the new list.
							ArrayList<MyMediaHelper.OnMyMediaListener> waiting = mWaiting;
							mWaiting = new ArrayList<MyMediaHelper.OnMyMediaListener>();
							for (MyMediaHelper.OnMyMediaListener waiter : waiting) {
								waiter.onMyMedia();
							}
						}
					});
				}
			});
		}
		// False here means not known yet, not that the identity is absent.
		return false;
	}

	/**
	 * Never queues or starts a load; answers false until a load has been installed.
	 */
	public static boolean hasCollection(String identity) {
		return mCollection != null && mCollection.contains(identity);
	}

	public static void putBaseInfo(String identity) {
		// When the set is not loaded, only the table changes; a load started afterwards reads the
		// new row.
		if (mCollection != null) {
			mCollection.add(identity);
		}
		ContentValues values = new ContentValues();
		values.put("identity", identity);
		// identity is the primary key, so with CONFLICT_REPLACE putting the same identity twice
		// still leaves one row.
		getDatabase().getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		notifyOperation();
	}

	public static void delete(String identity) {
		if (mCollection != null) {
			mCollection.remove(identity);
		}
		// Deleting an identity that has no row changes nothing in the table, but listeners are
		// still told.
		getDatabase().getWritableDatabase().delete(TABLE, "identity = ?", new String[] { identity });
		notifyOperation();
	}

	public static void setListener(OnCollectionOperationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	private static void notifyOperation() {
		// Iterates a copy so a listener can register another during the callback without breaking
		// the loop.
		for (OnCollectionOperationListener listener : new ArrayList<OnCollectionOperationListener>(mListeners)) {
			listener.onCollectonOperation();
		}
	}

	/**
	 * Synchronized because it is reached both from the pool thread during a load and from callers.
	 */
	private static synchronized CollectionDatabase getDatabase() {
		if (mDatabase == null) {
			mDatabase = new CollectionDatabase();
		}
		return mDatabase;
	}

	public interface OnCollectionOperationListener {
		void onCollectonOperation();
	}

	/**
	 * Opens collection.db at version 1 with the application context; onCreate makes the table with
	 * identity as primary key.
	 */
	static class CollectionDatabase extends SQLiteOpenHelper {

		CollectionDatabase() {
			super(MyApplication.getInstance(), "collection.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (identity TEXT PRIMARY KEY)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
