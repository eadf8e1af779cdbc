/*
 * Opens one shared SQLite database file at version 1 and defines its schema. getInstance creates
 * the helper once. When the file is first created, onCreate runs createTables, which builds the
 * chat, buddy, recent, block, phonebook and match tables, using table names from the provider
 * classes. The static create methods take any SQLiteDatabase, so they can also be called outside
 * onCreate. tableExists and renameTable act on the helper's own database.
 */
package app.voice.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import app.voice.provider.BlockProvider;
import app.voice.provider.BuddyProvider;
import app.voice.provider.ChatProvider;
import app.voice.provider.PhonebookProvider;
import app.voice.provider.RecentProvider;

public final class VoiceDatabaseHelper extends SQLiteOpenHelper
{
   private static VoiceDatabaseHelper instance;

   /**
    * Builds CREATE TABLE name (_id INTEGER PRIMARY KEY, created INTEGER, ..., txt TEXT). There is
    * no IF NOT EXISTS, so execSQL throws if the table is already there.
    */
   public static void createPhonebookTable(SQLiteDatabase database)
   {
      StringBuilder create=new StringBuilder();

      create.append("CREATE TABLE ").append(PhonebookProvider.tableName).append(" (")
            .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
            .append("created").append(" INTEGER,")
            .append("type").append(" TINYINT,")
            .append("dis").append(" INTEGER,")
            .append("lu").append(" INTEGER,")
            .append("ls").append(" INTEGER,")
            .append("ns").append(" INTEGER,")
            .append("txt").append(" TEXT);");
         
         database.execSQL(create.toString()); 
   }
   
   /**
    * Same pattern for the recent table with _id, created and myself columns; the table must not
    * exist yet.
    */
   public static void createRecentTable(SQLiteDatabase database)
   {
      StringBuilder create=new StringBuilder();

      create.append("CREATE TABLE ").append(RecentProvider.tableName).append(" (")
          .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
          .append("created").append(" INTEGER,")
          .append("myself").append(" TINYINT);");
          
       database.execSQL(create.toString()); 
   }

   /**
    * Synchronized so that concurrent first calls cannot build two helpers; once one exists, later
    * calls ignore their context argument.
    */
   public static synchronized VoiceDatabaseHelper getInstance(Context context)
   {
      if (instance==null)
         instance=new VoiceDatabaseHelper(context);
      
      return instance;
   }

   /**
    * Counts sqlite_master rows whose tbl_name matches, binding the name as a parameter. A null
    * cursor counts as no table, and the cursor is closed before returning.
    */
   public final boolean tableExists(String tableName)
   {
      SQLiteDatabase myDataBase=getReadableDatabase();

      String query="select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
      Cursor aCursor = myDataBase.rawQuery(query, new String[]{String.valueOf(tableName)});

      if(aCursor != null)
      {
         boolean hasTable=aCursor.getCount() > 0;
         aCursor.close();
         return hasTable;
      }
      else
      {
         return false;
      }
   }
   
   private VoiceDatabaseHelper(Context context)
   {
      // The application context is kept, so the singleton does not hold the caller's context.
      // Version 1 is the number onUpgrade would be compared against.
      super(context.getApplicationContext(), "vc.db", null, 1);

   }
   
   @Override
   public final void onCreate(SQLiteDatabase database)
   {
      createTables(database);
   }

   /**
    * Runs six CREATE TABLE statements in sequence. If any of these tables already exists, execSQL
    * throws and the later tables are not created.
    */
   public static void createTables(SQLiteDatabase database)
   {
      StringBuilder create=new StringBuilder();

      create.append("CREATE TABLE ").append(ChatProvider.tableName).append(" (")
         .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
         .append("title").append(" INTEGER,")
         .append("note").append(" TEXT,")         
         .append("created").append(" INTEGER,")
         .append("myself").append(" TINYINT,")
         .append("tm").append(" TEXT,")
         .append("ex").append(" TEXT);");
         
      database.execSQL(create.toString()); 
            
      create=new StringBuilder();

      create.append("CREATE TABLE ").append(BuddyProvider.tableName).append(" (")
         .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
         .append("hino").append(" TEXT,")
         .append("name").append(" TEXT,")         
         .append("gender").append(" TINYINT,")
         .append("img").append(" TEXT,")
         .append("ls").append(" INTEGER,")
         .append("nn").append(" INTEGER,")
         .append("ut").append(" INTEGER,")
         .append("pt").append(" INTEGER,")
         .append("c").append(" TEXT,")
         .append("status").append(" TEXT);");
         
      database.execSQL(create.toString()); 

      createRecentTable(database);

      create=new StringBuilder();

      create.append("CREATE TABLE ").append(BlockProvider.tableName).append(" (")
         .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
         .append("hino").append(" TEXT,")
         .append("img").append(" TEXT,")
         .append("name").append(" TEXT);");
      database.execSQL(create.toString()); 
      
      createPhonebookTable(database);
         
      // The match table is written as literal SQL rather than using a provider's table name.
      database.execSQL("CREATE TABLE match (_id INTEGER PRIMARY KEY,hino TEXT,name TEXT,img TEXT,l TINYINT,gender TINYINT,r TINYINT,title TEXT,created INTEGER,type TINYINT,dur INTEGER,pl TEXT);"); 
   }

   /**
    * Empty, so raising the version number leaves the existing schema unchanged.
    */
   @Override
   public final void onUpgrade(SQLiteDatabase database, int i, int j)
   {
   }
   
   /**
    * Table names cannot be bound as SQL parameters, so both names are concatenated into the
    * statement exactly as given.
    */
   public final void renameTable(String from, String to)
   {
      SQLiteDatabase myDataBase=getReadableDatabase();
   
      String query="ALTER TABLE "+from+" RENAME TO "+to;
      myDataBase.execSQL(query);
   }
}
