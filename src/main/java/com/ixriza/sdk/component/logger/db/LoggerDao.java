/*
 * Wraps one SQLite table of serialized logs behind a lazily created singleton that takes its
 * context from IxriZaLogger. Rows are added with a state and a priority, listed in
 * priority-then-id order, moved between states by id or by whole state, and deleted by id. The
 * methods that open the database are synchronized on the instance, so calls from different threads
 * run one at a time.
 */
package com.ixriza.sdk.component.logger.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.logger.LogEntity;
import com.ixriza.sdk.component.logger.Priority;

import java.util.ArrayList;
import java.util.List;

/**
 * The log table on the device. A row's state: 1 waits for a push, 2 is being sent, -1 is an
 * error log whose upload failed.
 */
public class LoggerDao {

    private static final String DB_NAME = "ixriza_logger.db";
    private static final String TABLE = "log";

    private static volatile LoggerDao instance;

    private final SQLiteOpenHelper helper;

    private LoggerDao(Context context) {
        // Schema version 1. onCreate runs only when the database file does not exist yet.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The priority column stores Priority.ordinal(), so NORMAL is 0 and HIGH is 1.
                // Reordering the enum would change the meaning of stored rows.
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " content TEXT NOT NULL, state INTEGER NOT NULL, priority INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * @throws IllegalStateException before IxriZaLogger.init
     */
    public static LoggerDao getInstance() {
        // Double-checked locking on the volatile field: the first call after init builds the
        // instance, and later calls skip the lock.
        if (instance == null) {
            synchronized (LoggerDao.class) {
                if (instance == null) {
                    Context context = IxriZaLogger.getContext();
                    if (context == null) {
                        throw new IllegalStateException("IxriZaLogger is not initialized");
                    }
                    // Uses the application context, so the singleton does not hold an Activity.
                    instance = new LoggerDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public synchronized long insert(String json, int state, Priority priority) {
        try {
            ContentValues values = new ContentValues();
            values.put("content", json);
            values.put("state", state);
            // A null priority is stored as NORMAL (0).
            values.put("priority", (priority == null ? Priority.NORMAL : priority).ordinal());
            // SQLiteDatabase.insert returns -1 on failure, the same value the catch returns, so
            // callers see -1 either way.
            return helper.getWritableDatabase().insert(TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Moves every row in one state to another state in a single statement. For example,
     * updateState(2, 1) returns all rows being sent to waiting.
     */
    public synchronized void updateState(int from, int to) {
        ContentValues values = new ContentValues();
        values.put("state", to);
        helper.getWritableDatabase().update(TABLE, values, "state = ?", new String[]{String.valueOf(from)});
    }

    /**
     * The oldest rows in the state, highest priority first; with a priority, only rows of at
     * least that priority.
     */
    public synchronized List<LogEntity> queryHead(int state, Priority priority, int limit) {
        List<LogEntity> list = new ArrayList<>();
        String selection = "state = ?";
        String[] args = new String[]{String.valueOf(state)};
        if (priority != null) {
            // Compares ordinals: with HIGH only rows of priority 1 match, and with NORMAL every
            // row matches.
            selection += " AND priority >= ?";
            args = new String[]{String.valueOf(state), String.valueOf(priority.ordinal())};
        }
        // Orders HIGH rows first and oldest first within each priority; limit caps the number of
        // rows returned.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"id", "content", "state", "priority"},
                selection, args, null, null, "priority DESC, id ASC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                LogEntity entity = new LogEntity();
                entity.id = cursor.getLong(0);
                entity.content = cursor.getString(1);
                entity.state = cursor.getInt(2);
                // Turns the stored ordinal back into the enum, relying on the ordinals written by
                // insert.
                entity.priority = Priority.values()[cursor.getInt(3)];
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Collects the ids and delegates, so the per-row updates happen under the instance lock.
     */
    public void updateDBFromLogEntity(List<LogEntity> entities, int state) {
        List<Long> ids = new ArrayList<>();
        for (LogEntity entity : entities) {
            ids.add(entity.id);
        }
        updateState(ids, state);
    }

    public synchronized void updateState(List<Long> ids, int state) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("state", state);
        // Runs one UPDATE per id without a transaction; an empty list changes nothing.
        for (Long id : ids) {
            db.update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    public synchronized void delete(List<Long> ids) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Long id : ids) {
            // Ids that are not in the table match no row and are skipped.
            db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        }
    }
}
