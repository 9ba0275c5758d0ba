/*
 * The open helper built here drives a schema-version-1 delegate. When the file is first made, it
 * runs the CREATE statements and stores the identity hash in room_master_table. On each open, it
 * points the database at the connection, starts change tracking and then informs the registered
 * callbacks. onValidateSchema compares each table's expected columns with what the file holds and
 * reports the first table that differs. clearAllTables empties both tables in one transaction,
 * then checkpoints and compacts the file.
 */
package net.sytavex.datacore.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sytavex.datacore.room.dao.ClassDao;
import net.sytavex.datacore.room.dao.ClassDao_Impl;
import net.sytavex.datacore.room.dao.UserDao;
import net.sytavex.datacore.room.dao.UserDao_Impl;

/**
 * Room implementation of AppDatabase (schema version 1): creates and checks the tables user and
 * classbean, and hands out one DAO instance each.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile, so a DAO built under the lock in userDao is seen whole by threads that read this
  // field without the lock.
  private volatile UserDao _userDao;

  private volatile ClassDao _classDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version; RoomOpenHelper checks the hash stored in the file against the
    // two strings passed after the delegate to decide whether the file fits this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is AUTOINCREMENT and NOT NULL, and school_system_id is NOT NULL with no default, so
        // every insert must bind it; the other user columns accept null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `token` TEXT, `userid` TEXT, `account` TEXT, `password` TEXT, `orgcode` TEXT, `schid` TEXT, `username` TEXT, `useravatar` TEXT, `school_system_id` INTEGER NOT NULL)");
        // clsid is the text primary key, so an insert with an existing clsid conflicts, and
        // ClassDao's REPLACE inserts overwrite that row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `classbean` (`clsid` TEXT NOT NULL, `classname` TEXT, `grade` TEXT, `schid` TEXT, `schname` TEXT, PRIMARY KEY(`clsid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // A fixed row id with INSERT OR REPLACE keeps a single hash row however often this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e184d1e74ae22beee72996e0be16fee6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping both tables loses every row; each callback hears of it through
        // onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `classbean`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first, then the tracker is hooked to this connection, and only then do
        // callbacks run, so a callback sees a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears full-text-search sync triggers before any migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives name, type, not-null flag and primary-key position (1 for id, 0 for
        // the rest); TableInfo.equals against the shape read from the file decides the match.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(10);
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("userid", new TableInfo.Column("userid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("account", new TableInfo.Column("account", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("orgcode", new TableInfo.Column("orgcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("schid", new TableInfo.Column("schid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("useravatar", new TableInfo.Column("useravatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("school_system_id", new TableInfo.Column("school_system_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        // On a mismatch, the result carries both shapes in its message, and checking stops before
        // classbean is looked at.
        if (! _infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "user(net.sytavex.datacore.room.data.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // Same check for classbean, where clsid is the primary key at position 1 and also not
        // null.
        final HashMap<String, TableInfo.Column> _columnsClassbean = new HashMap<String, TableInfo.Column>(5);
        _columnsClassbean.put("clsid", new TableInfo.Column("clsid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassbean.put("classname", new TableInfo.Column("classname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassbean.put("grade", new TableInfo.Column("grade", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassbean.put("schid", new TableInfo.Column("schid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClassbean.put("schname", new TableInfo.Column("schname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClassbean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClassbean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClassbean = new TableInfo("classbean", _columnsClassbean, _foreignKeysClassbean, _indicesClassbean);
        final TableInfo _existingClassbean = TableInfo.read(_db, "classbean");
        if (! _infoClassbean.equals(_existingClassbean)) {
          return new RoomOpenHelper.ValidationResult(false, "classbean(net.sytavex.datacore.room.data.ClassBean).\n"
                  + " Expected:\n" + _infoClassbean + "\n"
                  + " Found:\n" + _existingClassbean);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e184d1e74ae22beee72996e0be16fee6", "222f9520ca1e5a2c36725963cef20bac");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration makes the actual SQLite helper, with the callback above
    // attached under the configured file name.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two tables are watched; a write to either wakes the LiveData and Flowable queries
    // that read it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user","classbean");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables empty or neither does.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `classbean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves logged pages into the main file;
      // VACUUM, which SQLite refuses inside a transaction, runs only when none is open, to shrink
      // the file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO reports the converters it needs; UserDao_Impl's list is empty.
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ClassDao.class, ClassDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are declared, so the list is empty.
    return Arrays.asList();
  }

  @Override
  public UserDao userDao() {
    // Fast path without locking once the DAO exists; otherwise the second null check under the
    // lock keeps two threads from making two instances.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public ClassDao classDao() {
    // Same double-checked creation as userDao, guarded by the same lock.
    if (_classDao != null) {
      return _classDao;
    } else {
      synchronized(this) {
        if(_classDao == null) {
          _classDao = new ClassDao_Impl(this);
        }
        return _classDao;
      }
    }
  }
}
