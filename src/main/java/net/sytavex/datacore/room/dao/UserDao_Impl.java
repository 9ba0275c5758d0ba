/*
 * Each method wraps its SQL in a Callable and hands it to a Room helper that decides where it
 * runs: CoroutinesRoom for the suspend insert, delete and read, the invalidation tracker for
 * LiveData, and RxRoom for the Single. Both writes run inside a transaction; the insert goes
 * through the adapter's statement and the delete through a shared statement taken and given back
 * per call. Each read follows the same steps: find every column index by name, move to the first
 * row, and copy each field, testing the text columns for NULL. The reads differ on an empty table:
 * LiveData and the suspend read give null, and the Single fails.
 */
package net.sytavex.datacore.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.sytavex.datacore.room.data.User;

/**
 * Room DAO over table user. Reads return the first row; the LiveData form follows later writes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // The database every statement runs against; its transactions wrap both writes.
  private final RoomDatabase __db;

  // Turns a User into the binds of one INSERT OR REPLACE statement, compiled once and reused.
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  // Shared so that repeated deletes reuse one compiled statement; acquire and release bracket each
  // use.
  private final SharedSQLiteStatement __preparedStmtOfDelAll;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) makes an id of 0 insert as NULL, so SQLite assigns the next AUTOINCREMENT
        // id, while a nonzero id replaces the row holding that id; a User with id 0 saved into a
        // fresh table gets id 1, and saving it again with id 1 overwrites that row.
        return "INSERT OR REPLACE INTO `user` (`id`,`token`,`userid`,`account`,`password`,`orgcode`,`schid`,`username`,`useravatar`,`school_system_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Bind indices start at 1 and follow the column order of the INSERT; id and
        // school_system_id are bound as numbers with no null test.
        stmt.bindLong(1, value.getId());
        // Each text field goes through bindNull when it is null, because bindString does not take
        // null.
        if (value.getToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getToken());
        }
        if (value.getUserid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserid());
        }
        if (value.getAccount() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccount());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPassword());
        }
        if (value.getOrgcode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOrgcode());
        }
        if (value.getSchid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSchid());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUsername());
        }
        if (value.getUseravatar() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUseravatar());
        }
        // school_system_id fills the tenth placeholder, last in the column list.
        stmt.bindLong(10, value.getSchool_system_id());
      }
    };
    this.__preparedStmtOfDelAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user";
        return _query;
      }
    };
  }

  @Override
  public Object insertUser(final User user, final Continuation<? super Unit> $completion) {
    // The true flag runs this on Room's transaction executor; the explicit begin and end below
    // make the insert all-or-nothing.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A failing insert throws before setTransactionSuccessful, so endTransaction rolls it
          // back.
          __insertionAdapterOfUser.insert(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is taken before the transaction and handed back in finally, even when the
        // delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDelAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<User> getUserLD() {
    final String _sql = "SELECT * FROM user LIMIT 1";
    // There are no bind arguments; this query object is kept for every rerun and released only
    // from finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches table user: each change reruns the Callable and posts the new row or null; false
    // means the read runs without a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user"}, false, new Callable<User>() {
      @Override
      public User call() throws Exception {
        // false skips copying the cursor, and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by name, so column order in the table does not matter; a missing
          // column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfOrgcode = CursorUtil.getColumnIndexOrThrow(_cursor, "orgcode");
          final int _cursorIndexOfSchid = CursorUtil.getColumnIndexOrThrow(_cursor, "schid");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfUseravatar = CursorUtil.getColumnIndexOrThrow(_cursor, "useravatar");
          final int _cursorIndexOfSchoolSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_system_id");
          final User _result;
          // LIMIT 1 with no ORDER BY leaves the choice to SQLite when the table holds more than
          // one row.
          if(_cursor.moveToFirst()) {
            _result = new User();
            final int _tmpId;
            // id and school_system_id are read as int, so a stored value beyond the int range
            // would not come back whole.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpToken;
            // Each text column is tested for SQL NULL first and stored as null in that case.
            if (_cursor.isNull(_cursorIndexOfToken)) {
              _tmpToken = null;
            } else {
              _tmpToken = _cursor.getString(_cursorIndexOfToken);
            }
            _result.setToken(_tmpToken);
            final String _tmpUserid;
            if (_cursor.isNull(_cursorIndexOfUserid)) {
              _tmpUserid = null;
            } else {
              _tmpUserid = _cursor.getString(_cursorIndexOfUserid);
            }
            _result.setUserid(_tmpUserid);
            final String _tmpAccount;
            if (_cursor.isNull(_cursorIndexOfAccount)) {
              _tmpAccount = null;
            } else {
              _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
            }
            _result.setAccount(_tmpAccount);
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            _result.setPassword(_tmpPassword);
            final String _tmpOrgcode;
            if (_cursor.isNull(_cursorIndexOfOrgcode)) {
              _tmpOrgcode = null;
            } else {
              _tmpOrgcode = _cursor.getString(_cursorIndexOfOrgcode);
            }
            _result.setOrgcode(_tmpOrgcode);
            final String _tmpSchid;
            if (_cursor.isNull(_cursorIndexOfSchid)) {
              _tmpSchid = null;
            } else {
              _tmpSchid = _cursor.getString(_cursorIndexOfSchid);
            }
            _result.setSchid(_tmpSchid);
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            _result.setUsername(_tmpUsername);
            final String _tmpUseravatar;
            if (_cursor.isNull(_cursorIndexOfUseravatar)) {
              _tmpUseravatar = null;
            } else {
              _tmpUseravatar = _cursor.getString(_cursorIndexOfUseravatar);
            }
            _result.setUseravatar(_tmpUseravatar);
            final int _tmpSchoolSystemId;
            _tmpSchoolSystemId = _cursor.getInt(_cursorIndexOfSchoolSystemId);
            _result.setSchool_system_id(_tmpSchoolSystemId);
          } else {
            // An empty table gives null, which LiveData observers receive as the value.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every path; the query object stays for the next rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query object to Room's pool once this Callable is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public Single<User> getSingletUser() {
    final String _sql = "SELECT * FROM user LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom.createSingle runs the Callable when the Single is subscribed, so each subscription
    // queries again.
    return RxRoom.createSingle(new Callable<User>() {
      @Override
      public User call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same column lookup and row mapping as getUserLD.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfOrgcode = CursorUtil.getColumnIndexOrThrow(_cursor, "orgcode");
          final int _cursorIndexOfSchid = CursorUtil.getColumnIndexOrThrow(_cursor, "schid");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfUseravatar = CursorUtil.getColumnIndexOrThrow(_cursor, "useravatar");
          final int _cursorIndexOfSchoolSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_system_id");
          final User _result;
          if(_cursor.moveToFirst()) {
            _result = new User();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpToken;
            if (_cursor.isNull(_cursorIndexOfToken)) {
              _tmpToken = null;
            } else {
              _tmpToken = _cursor.getString(_cursorIndexOfToken);
            }
            _result.setToken(_tmpToken);
            final String _tmpUserid;
            if (_cursor.isNull(_cursorIndexOfUserid)) {
              _tmpUserid = null;
            } else {
              _tmpUserid = _cursor.getString(_cursorIndexOfUserid);
            }
            _result.setUserid(_tmpUserid);
            final String _tmpAccount;
            if (_cursor.isNull(_cursorIndexOfAccount)) {
              _tmpAccount = null;
            } else {
              _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
            }
            _result.setAccount(_tmpAccount);
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            _result.setPassword(_tmpPassword);
            final String _tmpOrgcode;
            if (_cursor.isNull(_cursorIndexOfOrgcode)) {
              _tmpOrgcode = null;
            } else {
              _tmpOrgcode = _cursor.getString(_cursorIndexOfOrgcode);
            }
            _result.setOrgcode(_tmpOrgcode);
            final String _tmpSchid;
            if (_cursor.isNull(_cursorIndexOfSchid)) {
              _tmpSchid = null;
            } else {
              _tmpSchid = _cursor.getString(_cursorIndexOfSchid);
            }
            _result.setSchid(_tmpSchid);
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            _result.setUsername(_tmpUsername);
            final String _tmpUseravatar;
            if (_cursor.isNull(_cursorIndexOfUseravatar)) {
              _tmpUseravatar = null;
            } else {
              _tmpUseravatar = _cursor.getString(_cursorIndexOfUseravatar);
            }
            _result.setUseravatar(_tmpUseravatar);
            final int _tmpSchoolSystemId;
            _tmpSchoolSystemId = _cursor.getInt(_cursorIndexOfSchoolSystemId);
            _result.setSchool_system_id(_tmpSchoolSystemId);
          } else {
            _result = null;
          }
          // Unlike the other two reads, an empty table makes the Single fail with
          // EmptyResultSetException, whose message includes the SQL, because a Single cannot emit
          // null.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only here, as in getUserLD, since each subscription reuses the same query
        // object.
        _statement.release();
      }
    });
  }

  @Override
  public Object getUser(final Continuation<? super User> $completion) {
    final String _sql = "SELECT * FROM user LIMIT 1";
    // Taken per call and released in the finally below, since this query runs once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Handed to CoroutinesRoom.execute, which cancels it if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false marks a plain read with no transaction; the caller resumes with the row once the
    // Callable returns.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<User>() {
      @Override
      public User call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same column lookup and row mapping as the other two reads.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfOrgcode = CursorUtil.getColumnIndexOrThrow(_cursor, "orgcode");
          final int _cursorIndexOfSchid = CursorUtil.getColumnIndexOrThrow(_cursor, "schid");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfUseravatar = CursorUtil.getColumnIndexOrThrow(_cursor, "useravatar");
          final int _cursorIndexOfSchoolSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_system_id");
          final User _result;
          if(_cursor.moveToFirst()) {
            _result = new User();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpToken;
            if (_cursor.isNull(_cursorIndexOfToken)) {
              _tmpToken = null;
            } else {
              _tmpToken = _cursor.getString(_cursorIndexOfToken);
            }
            _result.setToken(_tmpToken);
            final String _tmpUserid;
            if (_cursor.isNull(_cursorIndexOfUserid)) {
              _tmpUserid = null;
            } else {
              _tmpUserid = _cursor.getString(_cursorIndexOfUserid);
            }
            _result.setUserid(_tmpUserid);
            final String _tmpAccount;
            if (_cursor.isNull(_cursorIndexOfAccount)) {
              _tmpAccount = null;
            } else {
              _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
            }
            _result.setAccount(_tmpAccount);
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            _result.setPassword(_tmpPassword);
            final String _tmpOrgcode;
            if (_cursor.isNull(_cursorIndexOfOrgcode)) {
              _tmpOrgcode = null;
            } else {
              _tmpOrgcode = _cursor.getString(_cursorIndexOfOrgcode);
            }
            _result.setOrgcode(_tmpOrgcode);
            final String _tmpSchid;
            if (_cursor.isNull(_cursorIndexOfSchid)) {
              _tmpSchid = null;
            } else {
              _tmpSchid = _cursor.getString(_cursorIndexOfSchid);
            }
            _result.setSchid(_tmpSchid);
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            _result.setUsername(_tmpUsername);
            final String _tmpUseravatar;
            if (_cursor.isNull(_cursorIndexOfUseravatar)) {
              _tmpUseravatar = null;
            } else {
              _tmpUseravatar = _cursor.getString(_cursorIndexOfUseravatar);
            }
            _result.setUseravatar(_tmpUseravatar);
            final int _tmpSchoolSystemId;
            _tmpSchoolSystemId = _cursor.getInt(_cursorIndexOfSchoolSystemId);
            _result.setSchool_system_id(_tmpSchoolSystemId);
          } else {
            // An empty table resumes the caller with null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released here rather than in finalize, because this query object serves a single run.
          _statement.release();
        }
      }
    }, $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every column maps straight to int or String.
    return Collections.emptyList();
  }
}
