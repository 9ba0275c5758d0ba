/*
 * Implements ClassDao over a Room database and stores ClassBean objects as rows of the classbean
 * table. Writes go through one insert adapter that replaces conflicting rows and one shared DELETE
 * statement, and each write runs inside a transaction. The Rx methods return Completables that do
 * nothing until subscribed, while delAllClass runs the same delete as a coroutine call. getClasss
 * returns a Flowable that runs its SELECT again whenever Room reports a change to classbean, and
 * it maps each row to a ClassBean.
 */
package net.sytavex.datacore.room.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.sytavex.datacore.room.data.ClassBean;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ClassDao_Impl implements ClassDao {
  // Database used for every transaction, adapter, shared statement and query in this class.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by both insert methods; because its SQL is INSERT OR
  // REPLACE, a row that conflicts on a key replaces the existing row instead of failing.
  private final EntityInsertionAdapter<ClassBean> __insertionAdapterOfClassBean;

  // A single DELETE statement shared by delAll and delAllClass; each caller acquires it and must
  // release it when done.
  private final SharedSQLiteStatement __preparedStmtOfDelAll;

  public ClassDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClassBean = new EntityInsertionAdapter<ClassBean>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 5 used in bind.
        return "INSERT OR REPLACE INTO `classbean` (`clsid`,`classname`,`grade`,`schid`,`schname`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClassBean value) {
        if (value.getClsid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getClsid());
        }
        if (value.getClassname() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClassname());
        }
        if (value.getGrade() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGrade());
        }
        if (value.getSchid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSchid());
        }
        if (value.getSchname() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSchname());
        }
      }
    };
    this.__preparedStmtOfDelAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM classbean";
        return _query;
      }
    };
  }

  @Override
  public Completable insertAll(final List<ClassBean> beans) {
    // fromCallable defers the work, so nothing is written until subscription, and an exception
    // from the insert reaches the subscriber through onError.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The whole list goes in one transaction, so if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row from this
        // call.
        __db.beginTransaction();
        try {
          __insertionAdapterOfClassBean.insert(beans);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insert(final ClassBean bean) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfClassBean.insert(bean);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired before the transaction and released in finally, so it returns
        // to the shared slot even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDelAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Object delAllClass(final Continuation<? super Unit> $completion) {
    // With inTransaction set to true, CoroutinesRoom.execute runs the callable through Room's
    // coroutine support and resumes $completion with Unit; the body still opens its own
    // transaction, as delAll does.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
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
  public Flowable<List<ClassBean>> getClasss() {
    final String _sql = "SELECT * FROM classbean";
    // Takes zero arguments because the SQL has no placeholders; the statement is released only in
    // the callable's finalize, so it lives as long as that callable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the callable again each time classbean is invalidated, so a subscriber gets a new
    // list after inserts or deletes; false means the query does not run inside a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"classbean"}, new Callable<List<ClassBean>>() {
      @Override
      public List<ClassBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name once per run, so the column order of SELECT *
          // does not matter, but a missing column throws.
          final int _cursorIndexOfClsid = CursorUtil.getColumnIndexOrThrow(_cursor, "clsid");
          final int _cursorIndexOfClassname = CursorUtil.getColumnIndexOrThrow(_cursor, "classname");
          final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
          final int _cursorIndexOfSchid = CursorUtil.getColumnIndexOrThrow(_cursor, "schid");
          final int _cursorIndexOfSchname = CursorUtil.getColumnIndexOrThrow(_cursor, "schname");
          // Sized from the row count; an empty table gives an empty list, not null.
          final List<ClassBean> _result = new ArrayList<ClassBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ClassBean _item;
            final String _tmpClsid;
            // Each column is checked with isNull so that a stored NULL becomes a null field.
            if (_cursor.isNull(_cursorIndexOfClsid)) {
              _tmpClsid = null;
            } else {
              _tmpClsid = _cursor.getString(_cursorIndexOfClsid);
            }
            final String _tmpClassname;
            if (_cursor.isNull(_cursorIndexOfClassname)) {
              _tmpClassname = null;
            } else {
              _tmpClassname = _cursor.getString(_cursorIndexOfClassname);
            }
            final String _tmpGrade;
            if (_cursor.isNull(_cursorIndexOfGrade)) {
              _tmpGrade = null;
            } else {
              _tmpGrade = _cursor.getString(_cursorIndexOfGrade);
            }
            final String _tmpSchid;
            if (_cursor.isNull(_cursorIndexOfSchid)) {
              _tmpSchid = null;
            } else {
              _tmpSchid = _cursor.getString(_cursorIndexOfSchid);
            }
            final String _tmpSchname;
            if (_cursor.isNull(_cursorIndexOfSchname)) {
              _tmpSchname = null;
            } else {
              _tmpSchname = _cursor.getString(_cursorIndexOfSchname);
            }
            // The arguments follow the ClassBean constructor order: clsid, classname, grade,
            // schid, schname.
            _item = new ClassBean(_tmpClsid,_tmpClassname,_tmpGrade,_tmpSchid,_tmpSchname);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because every column is a String that is bound and read directly, so no
  // type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
