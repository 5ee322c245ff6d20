/*
 * Process-wide singleton that owns the one DatabaseHelper. init must run before getDatabase,
 * because the helper stays null until then.
 */
package com.taldelor.qihoo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class DatabaseManager
{
  private static DatabaseManager INSTANCE = new DatabaseManager();
  public static final Integer VERSION = Integer.valueOf(2);
  private Context context;
  private DatabaseHelper helper;

  private DatabaseManager()
  {
  }

  public static DatabaseManager getInstance()
  {
    return INSTANCE;
  }

  /**
   * Only the first call creates the helper. Later calls just replace the stored application
   * context.
   */
  public final void init(Context context)
  {
    this.context = context.getApplicationContext();
    if (this.helper == null)
      this.helper = new DatabaseHelper(this.context);
  }

  public final SQLiteDatabase getDatabase()
  {
    return this.helper.getWritableDatabase();
  }
}
