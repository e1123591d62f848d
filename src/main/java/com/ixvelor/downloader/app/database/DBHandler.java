/*
 * Keeps the browser's history, bookmarks, speed dials, normal and incognito tabs, saved-page
 * metadata and downloads in one SQLite file. No schema code builds that file: copyDataBase or
 * copyDataBaseFromAsset writes the bundled asset of the same name into the app's database folder,
 * and checkDataBase reports whether a file is there. After that, the helper's own connections from
 * getReadableDatabase and getWritableDatabase serve every read and write. Generic insert, update
 * and delete methods take a table name and a key column, while typed getters turn cursor rows into
 * model objects. One shared instance comes from getInstance, and the static DATABASE_PATH is state
 * that the constructor resets for all path-based methods.
 */
package com.ixvelor.downloader.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixvelor.downloader.app.BrowserApp;
import com.ixvelor.downloader.app.model.Bookmark;
import com.ixvelor.downloader.app.model.Download;
import com.ixvelor.downloader.app.model.History;
import com.ixvelor.downloader.app.model.SavedPage;
import com.ixvelor.downloader.app.model.SpeedDial;
import com.ixvelor.downloader.app.model.TabItems;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBHandler extends SQLiteOpenHelper {

    /**
     * Only copyDataBaseFromAsset logs under this tag.
     */
    private String TAG = "DBHandler";
    public static final String DATABASE_NAME = "BrowserManagement.db";
    /**
     * Passed to SQLiteOpenHelper; when the file on disk carries a lower user version, the helper
     * runs onUpgrade before it stores this number.
     */
    private static final int DATABASE_VERSION = 8;

    public static final String TABLE_ALLBOOKMARKS = "AllBookmarks";
    private static DBHandler mInstance;
    public static final String TABLE_ALLSPEEDDIALS = "AllSpeedDials";

    /**
     * Column names of the history table; KEY_BOOKMARK is read as an int for each history row.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_FAVICON = "favicon";
    public static final String KEY_HISTORYDATETIME = "historydatetime";
    public static final String KEY_BOOKMARK = "bookmark";
    public static final String TABLE_HISTORIES = "AllHistories";

    //Speed dial related table fields and value is put at here
    public static final String KEY_SD_ID = "id";
    public static final String KEY_SD_TITLE = "title";
    public static final String KEY_SD_URL = "url";
    public static final String KEY_SD_FAVICON = "favicon";
    public static final String KEY_SD_POSITION = "position";

    /**
     * Bookmark columns use the same names as history columns except for the date column.
     */
    public static final String KEY_BOOKMARK_ID = "id";
    public static final String KEY_BOOKMARK_TITLE = "title";
    public static final String KEY_BOOKMARK_URL = "url";
    public static final String KEY_BOOKMARK_FAVICON = "favicon";
    public static final String KEY_BOOKMARK_DATETIME = "bookmarkdatetime";

    //Browser tab related table and value is put here
    public static final String KEY_TAB_ID = "id";
    public static final String KEY_TAB_TITLE = "title";
    public static final String KEY_TAB_URL = "url";
    public static final String KEY_TAB_POSITION = "position";
    /**
     * Both tab tables are read into TabItems through the same four columns and the same "position"
     * ordering, so they need the same layout.
     */
    public static final String TABLE_ALL_TABS = "AllTabs";
    public static final String TABLE_ALL_TABS_INC = "AllinCognitoTabs";

    //Saved page related table and value is put here
    public static final String TABLE_SAVEDPAGESMETA = "SavedPagesMeta";
    public static final String KEY_PAGE_ID="id";
    public static final String KEY_PAGE_TITLE="title";
    public static final String KEY_PAGE_FILE_LOCATION="file_location";
    public static final String KEY_PAGE_THUMBNAIL="thumbnail";
    public static final String KEY_PAGE_ORIGENALURL="origenalurl";
    public static final String KEY_PAGE_TAGS="tags";
    public static final String KEY_PAGE_TIMESTAMP="timestamp";

    //Download manager related table and value is put here
    public static final String TABLE_DOWNLOADS = "AllDownloads";
    /**
     * The is_downloaded value is what getAllDownloads compares against its argument.
     */
    public static final String KEY_DOWNLOAD_ID="id";
    public static final String KEY_DOWNLOAD_FILE_NAME="file_name";
    public static final String KEY_DOWNLOAD_URL="download_url";
    public static final String KEY_IS_DOWNLOADED="is_downloaded";
    public static final String KEY_DOWNLOAD_MIME_TYPE="mime_type";
    public static final String KEY_DOWNLOADING_ID="download_id";
    public static final String KEY_DOWNLOAD_FILE_SIZE="file_size";
    public static final String KEY_DOWNLOAD_FILE_URI="file_uri";
    public static final String KEY_DOWNLOAD_FILE_DOWNLOADED_SIZE="downloaded_size";

    /**
     * Holds the application context when the handler is built through getInstance; it is used to
     * reach the assets and the database path.
     */
    private Context mContext;
    /**
     * Set only by openDataBase, and closed by close or closeDatabase; none of the query methods
     * here read through it.
     */
    private SQLiteDatabase db;


    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
        // Replaces the static default for every instance with the folder the system reports, plus
        // a trailing separator so that DATABASE_NAME can be appended; path-based methods called
        // before any construction still use the hard-coded default.
        DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + File.separator;

    }
    //setup single tone instance
    public static DBHandler getInstance(Context context) {
        // Lazily creates one shared handler bound to the application context, so holding it does
        // not keep an Activity alive; later calls ignore their context argument.
        if (mInstance == null) {
            mInstance = new DBHandler(context.getApplicationContext());
        }
        return mInstance;
    }



    /**
     * Creates no tables, so every table the queries use must already exist in the file copied from
     * the asset.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * A version change leaves the existing tables and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Overwrites the file at getDatabasePath(DATABASE_NAME) with the asset, copying in 1024-byte
     * chunks. Anything thrown inside the try is logged and rethrown; both streams are closed on
     * every path.
     */
    public void copyDataBaseFromAsset() throws IOException {
        // Opened before the try, so a missing asset throws IOException straight to the caller
        // without the logging below; once it becomes a resource, it is closed together with the
        // output.
        InputStream myInput = mContext.getAssets().open(DATABASE_NAME);
        Log.e("sample", "Starting copying");
//overwrite existing database to replace teh old one
        Log.v(TAG, "copyDataBase() - start");
        //Open the empty db as the output stream
        try (InputStream databaseInputStream = myInput;
             OutputStream databaseOutputStream = new FileOutputStream(mContext.getDatabasePath(DATABASE_NAME))) {

            //transfer bytes from teh input file to teh output file
            byte[] buffer = new byte[1024];
            int length;
            Log.v(TAG, "copyDataBase() - 000");
            // read returns -1 at the end of the asset, which ends the loop; a 2500-byte asset is
            // written as 1024, 1024 and then 452 bytes.
            while ((length = databaseInputStream.read(buffer)) > 0) {
                Log.v(TAG, "copyDataBase() - 1111");
                databaseOutputStream.write(buffer, 0, length);
                Log.v(TAG, "copyDataBase() - 2222");
            }

            //close teh streams
            databaseOutputStream.flush();
            databaseOutputStream.close();
            databaseInputStream.close();

        } catch (Exception e) {
            Log.e(TAG, "copyDataBase(): " + e);
            StackTraceElement[] marks = e.getStackTrace();
            for (StackTraceElement mark : marks) {
                Log.e(TAG, mark.toString());
            }
            // Rethrown after logging, so the caller receives the same exception, and a copy that
            // fails partway leaves only the bytes written so far.
            throw e;
        }
        Log.v(TAG, "copyDataBase() - end");
    }

    /**
     * Default folder, used until the constructor overwrites it; it ends with a separator because
     * callers append the file name directly.
     */
    private static String DATABASE_PATH = "/data/data/com.ixvelor.downloader.app/databases/";


    public void openDataBase() throws SQLException {

        //open teh database
        String path = DATABASE_PATH + DATABASE_NAME;
        // Opens a connection separate from the helper's own; it throws if the file is absent, so
        // the file has to be checked or copied first.
        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);

    }

    @Override
    public synchronized void close() {

        if (db != null) {
            db.close();
        }
        // Asks SQLite to free the cache memory it can release once the extra connection is gone.
        SQLiteDatabase.releaseMemory();
        // Closes the connection the helper opened for getReadableDatabase and getWritableDatabase.
        super.close();

    }

    public void closeDatabase() {
        // Requires a prior openDataBase call, because db is null until then.
        db.close();
    }


    public boolean checkDataBase() {

        boolean checkDB = false;

        //check if the database exists
        try {
            String myPath = DATABASE_PATH + DATABASE_NAME;
            File dbFile = new File(myPath);

            // Only the file's existence is tested, so an empty or damaged file still counts as
            // present.
            checkDB = dbFile.exists();

        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (checkDB) {
            return true;
        }
        return false;
    }


    /**
     * Copies the asset to DATABASE_PATH, replacing any file already there. Errors are printed and
     * rethrown; both streams are closed on every path.
     */
    public void copyDataBase() throws IOException {
        // Matches the target of copyDataBaseFromAsset once a constructor has set DATABASE_PATH,
        // since both resolve to the same database folder.
        String outfilename = DATABASE_PATH + DATABASE_NAME;
        try (InputStream input = mContext.getAssets().open(DATABASE_NAME);
             OutputStream output = new FileOutputStream(outfilename)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
            output.close();
            input.close();
            System.out.println("++++++ copy db success");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }


    public long addData(String tableName, ContentValues values) {

        SQLiteDatabase database = getWritableDatabase();
        // insert returns the new row id, or -1 when the row could not be inserted.
        long returnValue = database.insert(tableName, null, values);
        System.out.println("++++++ add data: " + returnValue);
        return returnValue;
    }


    public long updateData(String tableName, ContentValues values, String refIdName, String id) {
        SQLiteDatabase dbCon = getWritableDatabase();
        // The id is passed as a bound argument, and the result is the number of rows changed, 0
        // when nothing matches.
        return dbCon.update(tableName, values, refIdName + "=?", new String[]{String.valueOf(id)});
    }

    public long updateData(String tableName, ContentValues values, String refIdName, int id) {
        SQLiteDatabase dbCon = getWritableDatabase();
        // The id is written straight into the clause, so refIdName "id" and id 5 give "id=5".
        return dbCon.update(tableName, values, refIdName + "=" + id, null);
    }


    public long deleteData(String tableName, String refIdName, int id) {

        SQLiteDatabase database = getWritableDatabase();
        // Returns how many rows were removed; with no match the result is 0.
        return database.delete(tableName, refIdName + "=" + id, null);
    }

    public void deleteRecordsFromTable(String tableName) {
        // Removes every row while keeping the table itself.
        getWritableDatabase().execSQL("delete from " + tableName);
    }


    public History getHistory(String url) {
        SQLiteDatabase database = getWritableDatabase();
        // The URL is bound as an argument, so quotes inside it cannot break the query.
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_HISTORIES + " WHERE " + KEY_URL + " =?", new String[]{String.valueOf(url)});
        History ret = null;
        if (cursor != null && cursor.getCount() > 0) {
            System.out.println("+++++ there is last row");
            // Several rows can share a URL; with no ORDER BY, the row returned is whichever one
            // SQLite yields last.
            cursor.moveToLast();
            ret = new History(cursor.getInt(cursor.getColumnIndex(KEY_ID)),
                    cursor.getString(cursor.getColumnIndex(KEY_TITLE)),
                    cursor.getString(cursor.getColumnIndex(KEY_URL)),
                    cursor.getBlob(cursor.getColumnIndex(KEY_FAVICON)),
                    cursor.getString(cursor.getColumnIndex(KEY_HISTORYDATETIME)),
                    cursor.getInt(cursor.getColumnIndex(KEY_BOOKMARK)));

        }
        // When nothing matches, ret stays null and callers receive null.
        cursor.close();
        return ret;
    }

    public Bookmark getBookmark(String url) {
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_ALLBOOKMARKS + " WHERE " + KEY_BOOKMARK_URL + " =?", new String[]{String.valueOf(url)});
        Bookmark ret = null;
        if (cursor != null && cursor.getCount() > 0) {
            System.out.println("+++++ there is last row");
            // As with history, duplicates of a URL resolve to the last row the query yields.
            cursor.moveToLast();
            ret = new Bookmark(cursor.getInt(cursor.getColumnIndex(KEY_BOOKMARK_ID)),
                    cursor.getString(cursor.getColumnIndex(KEY_BOOKMARK_TITLE)),
                    cursor.getString(cursor.getColumnIndex(KEY_BOOKMARK_URL)),
                    cursor.getBlob(cursor.getColumnIndex(KEY_BOOKMARK_FAVICON)),
                    cursor.getString(cursor.getColumnIndex(KEY_BOOKMARK_DATETIME)));
        }
        cursor.close();
        return ret;
    }


    public ArrayList<History> getAllHistories() {
        ArrayList<History> allHistories = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // No ordering is requested, so the list follows whatever order SQLite returns.
        Cursor cursor = db.query(TABLE_HISTORIES, null, null, null, null, null, null, null);
        // An empty table yields an empty list, not null.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                allHistories.add(new History(cursor.getInt(cursor.getColumnIndex(KEY_ID)),
                        cursor.getString(cursor.getColumnIndex(KEY_TITLE)),
                        cursor.getString(cursor.getColumnIndex(KEY_URL)),
                        cursor.getBlob(cursor.getColumnIndex(KEY_FAVICON)),
                        cursor.getString(cursor.getColumnIndex(KEY_HISTORYDATETIME)),
                        cursor.getInt(cursor.getColumnIndex(KEY_BOOKMARK))));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return allHistories;

    }


    //get all speeddials
    public ArrayList<SpeedDial> getAllSpeedDials() {

        ArrayList<SpeedDial> allSpeedDials = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Ordered by ascending position, so the list follows the on-screen order kept in that
        // column.
        Cursor cursor = db.query(TABLE_ALLSPEEDDIALS, null, null, null, null, null, KEY_SD_POSITION + " ASC", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                allSpeedDials.add(new SpeedDial(cursor.getInt(cursor.getColumnIndex(KEY_SD_ID)),
                        cursor.getString(cursor.getColumnIndex(KEY_SD_TITLE)),
                        cursor.getString(cursor.getColumnIndex(KEY_SD_URL)),
                        cursor.getBlob(cursor.getColumnIndex(KEY_SD_FAVICON)),
                        cursor.getInt(cursor.getColumnIndex(KEY_SD_POSITION))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return allSpeedDials;
    }


    public SpeedDial getSpeedDial(String title) {
        SQLiteDatabase database = getWritableDatabase();
        // Matches on the exact title and, among duplicates, keeps the last row returned.
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_ALLSPEEDDIALS + " WHERE " + KEY_SD_TITLE + " =?", new String[]{String.valueOf(title)});
        SpeedDial ret = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            ret = new SpeedDial(cursor.getInt(cursor.getColumnIndex(KEY_SD_ID)),
                    cursor.getString(cursor.getColumnIndex(KEY_SD_TITLE)),
                    cursor.getString(cursor.getColumnIndex(KEY_SD_URL)),
                    cursor.getBlob(cursor.getColumnIndex(KEY_SD_FAVICON)),
                    cursor.getInt(cursor.getColumnIndex(KEY_SD_POSITION)));
            System.out.println("+++++++++++++ getSpeedDial:" + cursor.getInt(cursor.getColumnIndex(KEY_SD_ID))
                    + " " + cursor.getString(cursor.getColumnIndex(KEY_SD_TITLE)) + " " + cursor.getString(cursor.getColumnIndex(KEY_SD_URL)));
        }
        cursor.close();
        return ret;
    }

    //get last speeddial position number in the table
    public int getLastSpeedDialPosition() {
        SQLiteDatabase database = getWritableDatabase();
        // Descending order with a limit of one leaves only the highest position in the cursor;
        // positions 1, 2 and 5 give 5.
        Cursor cursor = database.query(TABLE_ALLSPEEDDIALS, null, null, null, null, null, KEY_SD_POSITION + " DESC", "1");
        SpeedDial ret = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            ret = new SpeedDial(cursor.getInt(cursor.getColumnIndex(KEY_SD_ID)),
                    cursor.getString(cursor.getColumnIndex(KEY_SD_TITLE)),
                    cursor.getString(cursor.getColumnIndex(KEY_SD_URL)),
                    cursor.getBlob(cursor.getColumnIndex(KEY_SD_FAVICON)),
                    cursor.getInt(cursor.getColumnIndex(KEY_SD_POSITION)));
            System.out.println("+++++++++++++ getSpeedDial:" + cursor.getInt(cursor.getColumnIndex(KEY_SD_ID))
                    + " " + cursor.getString(cursor.getColumnIndex(KEY_SD_TITLE)) + " " + cursor.getString(cursor.getColumnIndex(KEY_SD_URL)));
        }
        cursor.close();
        // empty table has no last position
        if (ret == null) {
            // An empty table gives 0, the value just below the lowest position a first entry can
            // take.
            return 0;
        }
        return ret.getPosition();
    }


    public long updateSpeedDial(String tableName, ContentValues values, String refIdName, int id) {
        SQLiteDatabase dbCon = getWritableDatabase();
        // Works like the int overload of updateData, but also prints the table, key column and id.
        System.out.println("+++++++++ updateSpeedDial:" + tableName + "   :  " + refIdName + ":" + id);
        return dbCon.update(tableName, values, refIdName + "=" + id, null);
    }

    public ArrayList<Bookmark> getAllBookmarks() {
        ArrayList<Bookmark> allBookmarks = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Returned in unspecified order, as getAllHistories is.
        Cursor cursor = db.query(TABLE_ALLBOOKMARKS, null, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                allBookmarks.add(new Bookmark(cursor.getInt(cursor.getColumnIndex(KEY_BOOKMARK_ID)),
                        cursor.getString(cursor.getColumnIndex(KEY_BOOKMARK_TITLE)),
                        cursor.getString(cursor.getColumnIndex(KEY_BOOKMARK_URL)),
                        cursor.getBlob(cursor.getColumnIndex(KEY_BOOKMARK_FAVICON)),
                        cursor.getString(cursor.getColumnIndex(KEY_BOOKMARK_DATETIME))));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return allBookmarks;

    }

    //get all tabs
    public ArrayList<TabItems> getAllTabs() {

        ArrayList<TabItems> allTabs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // KEY_SD_POSITION resolves to "position", the same column name as KEY_TAB_POSITION.
        Cursor cursor = db.query(TABLE_ALL_TABS, null, null, null, null, null, KEY_SD_POSITION + " ASC", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                allTabs.add(new TabItems(cursor.getInt(cursor.getColumnIndex(KEY_TAB_ID)),
                        cursor.getString(cursor.getColumnIndex(KEY_TAB_TITLE)),
                        cursor.getString(cursor.getColumnIndex(KEY_TAB_URL)),
                        cursor.getInt(cursor.getColumnIndex(KEY_TAB_POSITION))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return allTabs;
    }

    public ArrayList<TabItems> getAllIncognitoTabs() {
        ArrayList<TabItems> allTabs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Same mapping and ordering as getAllTabs, applied to the incognito table.
        Cursor cursor = db.query(TABLE_ALL_TABS_INC, null, null, null, null, null, KEY_SD_POSITION + " ASC", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                allTabs.add(new TabItems(cursor.getInt(cursor.getColumnIndex(KEY_TAB_ID)),
                        cursor.getString(cursor.getColumnIndex(KEY_TAB_TITLE)),
                        cursor.getString(cursor.getColumnIndex(KEY_TAB_URL)),
                        cursor.getInt(cursor.getColumnIndex(KEY_TAB_POSITION))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return allTabs;
    }

    public int getLastTabID(String tabeleName) {
        SQLiteDatabase database = getReadableDatabase();
        // Takes the row with the highest position and returns its id, not its position; tabs (id
        // 4, position 1) and (id 2, position 3) give 2.
        Cursor cursor = database.query(tabeleName, null, null, null, null, null, KEY_SD_POSITION + " DESC", "1");
        TabItems tabItem = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                tabItem = new TabItems(cursor.getInt(cursor.getColumnIndex(KEY_TAB_ID)),
                        cursor.getString(cursor.getColumnIndex(KEY_TAB_TITLE)),
                        cursor.getString(cursor.getColumnIndex(KEY_TAB_URL)),
                        cursor.getInt(cursor.getColumnIndex(KEY_TAB_POSITION)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (tabItem == null) {
            // An empty table gives 0.
            return 0;
        } else {
            return tabItem.getId();
        }
    }

    // Renumbers the remaining tabs and moves the closed tab to the last position
    public void reArrangeTabs(int tabToBeClosedID) {
        int i;
        int n = 0;
        // Reads only the normal tab table, so incognito tabs are never renumbered here.
        ArrayList<TabItems> currentTabList = getAllTabs();
        for (i = 0; i < currentTabList.size(); i++) {
            if (currentTabList.get(i).getId() == tabToBeClosedID) {
                currentTabList.remove(i);
            }
        }
        // Surviving tabs get positions 1, 2, 3 and so on in their current order; tabs 7, 3 and 9
        // at positions 1 to 3 with 3 closed give 7→1 and 9→2.
        for (i = 0; i < currentTabList.size(); i++) {
            n = n + 1;
            ContentValues tabProps = new ContentValues();
            tabProps.put(DBHandler.KEY_TAB_POSITION, n);
            BrowserApp.getDatabaseInstance().updateData(DBHandler.TABLE_ALL_TABS, tabProps, DBHandler.KEY_TAB_ID, currentTabList.get(i).getId());
        }
        // The closed tab takes the next number after the survivors, 3 in that example, which moves
        // it behind every other tab.
        n = n+1;
        ContentValues tabProps= new ContentValues();
        tabProps.put(DBHandler.KEY_TAB_POSITION, n);
        // The write goes through the instance from BrowserApp.getDatabaseInstance() instead of
        // through this object.
        BrowserApp.getDatabaseInstance().updateData(DBHandler.TABLE_ALL_TABS, tabProps, DBHandler.KEY_TAB_ID, tabToBeClosedID);

    }

    public ArrayList<SavedPage> getAllSavedPages() {
        ArrayList<SavedPage> allSavedPages = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Highest id first.
        Cursor cursor = db.query(TABLE_SAVEDPAGESMETA, null, null, null, null, null, KEY_PAGE_ID + " DESC", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                allSavedPages.add(new SavedPage(cursor.getInt(cursor.getColumnIndex(KEY_PAGE_ID)),
                        cursor.getString(cursor.getColumnIndex(KEY_PAGE_TITLE)),
                        cursor.getString(cursor.getColumnIndex(KEY_PAGE_FILE_LOCATION)),
                        cursor.getString(cursor.getColumnIndex(KEY_PAGE_THUMBNAIL)),
                        cursor.getString(cursor.getColumnIndex(KEY_PAGE_ORIGENALURL)),
                        cursor.getString(cursor.getColumnIndex(KEY_PAGE_TAGS)),
                        cursor.getString(cursor.getColumnIndex(KEY_PAGE_TIMESTAMP))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return allSavedPages;
    }

    public ArrayList<Download> getAllDownloads(int requiredValue) {
        ArrayList<Download> allDownloads = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows come highest id first, and every row is read before the filter is applied.
        Cursor cursor = db.query(TABLE_DOWNLOADS, null, null, null, null, null, KEY_DOWNLOAD_ID + " DESC", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Download potentialFileDownload = new Download(cursor.getInt(cursor.getColumnIndex(KEY_DOWNLOAD_ID)),
                        cursor.getString(cursor.getColumnIndex(KEY_DOWNLOAD_FILE_NAME)),
                        cursor.getString(cursor.getColumnIndex(KEY_DOWNLOAD_URL)),
                        cursor.getInt(cursor.getColumnIndex(KEY_IS_DOWNLOADED)),
                        cursor.getString(cursor.getColumnIndex(KEY_DOWNLOAD_MIME_TYPE)),
                        cursor.getInt(cursor.getColumnIndex(KEY_DOWNLOADING_ID)),
                        cursor.getString(cursor.getColumnIndex(KEY_DOWNLOAD_FILE_SIZE)),
                        cursor.getString(cursor.getColumnIndex(KEY_DOWNLOAD_FILE_URI)),
                        cursor.getString(cursor.getColumnIndex(KEY_DOWNLOAD_FILE_DOWNLOADED_SIZE)));
                // Keeps a row only when its is_downloaded value equals requiredValue, so the
                // result depends on which value the caller passes.
                if (requiredValue == cursor.getInt(cursor.getColumnIndex(KEY_IS_DOWNLOADED))) {
                    allDownloads.add(potentialFileDownload);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return allDownloads;
    }
}
