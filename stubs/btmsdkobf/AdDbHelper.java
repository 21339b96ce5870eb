// Stand-in for the TMS SDK's ad database (btmsdkobf.AdDbHelper), which is not served.
package btmsdkobf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "tms_ad.db";

    public AdDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CommonAdvertiseDao.TABLE
                + " (pkg TEXT PRIMARY KEY, data TEXT, update_time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ActionDao.TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, pkg TEXT, action INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + CommonAdvertiseDao.TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + ActionDao.TABLE);
        onCreate(db);
    }
}
