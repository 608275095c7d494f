/*
 * Keeps app records in an SQLite database named by AppConfig: one user row, ad events with their
 * revenue, and the last push notification id. The helper's onCreate and onUpgrade do nothing, so
 * initialize must run first to create the tables. Until it does, queries fail and are caught, and
 * the methods return their defaults. Each method opens the database itself and closes it before
 * returning. saveAction writes rows to AD_REPORT; the getReport methods read them back and
 * removeReport deletes them, all keyed on a yyyyMMdd day number.
 */
package com.renrerix.newshunt.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import com.renrerix.newshunt.AppConfig;

import java.util.ArrayList;
import java.util.Date;

public class DatabaseHandler extends SQLiteOpenHelper {

    public DatabaseHandler(Context context) {
        super(context, AppConfig.DB_NAME, null, AppConfig.DB_VERSION);
    }

    /**
     * The schema is built only by initialize, so a newly created database has no tables until
     * initialize runs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * A change of DB_VERSION migrates nothing; initialize's IF NOT EXISTS leaves existing tables
     * as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * STATUS and USER_ID are TEXT columns but are read with getInt, so SQLite converts a stored 1
     * back to the number 1.
     */
    public void initialize() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS PREFERENCE(CATEGORY_ID TEXT, TITLE TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS USER(USER_ID TEXT, NAME TEXT, EMAIL TEXT, CODE TEXT, STATUS TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS AD_REPORT(DATE INTEGER, NETWORK TEXT, TYPE TEXT, COUNTRY TEXT, REVENUE REAL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS notification(notification_id TEXT)");
        db.close();
    }

    /**
     * Apostrophes are stripped from the name; a null name makes replace throw, which is caught, so
     * the null is stored.
     */
    public void addToUser(User u) {
        try {
            u.name = u.name.replace("'", "");
        } catch (Exception e) {

        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Clearing the table first keeps USER to at most one row, the latest user.
            db.execSQL("DELETE FROM USER");
            db.execSQL("INSERT INTO USER(USER_ID, NAME, EMAIL, CODE, STATUS) VALUES(?,?,?,?,?)",
                    new Object[]{u.userId, u.name, u.email, u.code, u.status});
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true if any USER row has STATUS 1; an empty table or a failed query gives false.
     */
    public boolean isSubscribed() {
        Boolean subscribed = false;
        int i = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT STATUS FROM USER", null);
            if (cursor.moveToFirst()) {
                do {
                    i = cursor.getInt(0);

                    if (i == 1) {
                        subscribed = true;
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        db.close();
        return subscribed;
    }

    /**
     * Fills one User from the rows, so with several rows the last one wins; an empty table returns
     * the defaults of 0 and empty strings.
     */
    public User getUser() {
        User u = new User();
        SQLiteDatabase db = getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT USER_ID, NAME, EMAIL, CODE, STATUS FROM USER", null);
            if (cursor.moveToFirst()) {
                do {
                    u.userId = cursor.getInt(0);
                    u.name = cursor.getString(1);
                    u.email = cursor.getString(2);
                    u.code = cursor.getString(3);
                    u.status = cursor.getInt(4);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        db.close();

        return u;
    }

    public void saveAction(String network, String type, Double revenue, String country) {
        // The day is formatted as eight yyyyMMdd digits; the INTEGER column stores it as a number,
        // which lets getReport compare days with BETWEEN.
        CharSequence date = DateFormat.format("yyyyMMdd", new Date().getTime());

        try {
            SQLiteDatabase db = getWritableDatabase();
            // Revenue is bound as text, and the REAL column turns numeric text back into a number
            // for SUM.
            db.execSQL("INSERT INTO AD_REPORT(DATE, NETWORK, TYPE, COUNTRY, REVENUE) VALUES(?,?,?,?,?)",
                    new Object[]{date.toString(), network, type, country, String.valueOf(revenue)});
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Bounds are inclusive yyyyMMdd numbers. For example, two rows with the same network, country
     * and type and revenues 0.5 and 0.25 yield one ADS with COUNT 2 and REVENUE 0.75, and DATE
     * left empty.
     */
    public ArrayList<ADS> getReport(int start, int end) {
        ArrayList<ADS> list = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT NETWORK, COUNTRY, TYPE, COUNT(TYPE), SUM(REVENUE) FROM AD_REPORT WHERE DATE BETWEEN " + start + " AND " + end + " GROUP BY NETWORK, COUNTRY, TYPE", null);
            if (cursor.moveToFirst()) {
                do {
                    ADS item = new ADS();
                    item.NETWORK = cursor.getString(0);
                    item.COUNTRY = cursor.getString(1);
                    item.TYPE = cursor.getString(2);
                    item.COUNT = cursor.getInt(3);
                    item.REVENUE = cursor.getDouble(4);
                    list.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        db.close();

        return list;
    }


    /**
     * Returns every raw row with its DATE as text; COUNT stays 0 because nothing is grouped.
     */
    public ArrayList<ADS> getReport() {
        ArrayList<ADS> list = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT NETWORK, COUNTRY, TYPE, DATE, REVENUE FROM AD_REPORT", null);
            if (cursor.moveToFirst()) {
                do {
                    ADS item = new ADS();
                    item.NETWORK = cursor.getString(0);
                    item.COUNTRY = cursor.getString(1);
                    item.TYPE = cursor.getString(2);
                    item.DATE = cursor.getString(3);
                    item.REVENUE = cursor.getDouble(4);
                    list.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        db.close();

        return list;
    }

    /**
     * Uses the same inclusive yyyyMMdd bounds as getReport(start, end).
     */
    public void removeReport(int start, int end) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("DELETE FROM AD_REPORT WHERE DATE BETWEEN " + start + " AND " + end);
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Holds the single USER row; getUser returns these defaults when no row is read.
     */
    public static class User {
        public int userId = 0;
        public String name = "";
        public String email = "";
        public String code = "";
        public int status = 0;
    }

    /**
     * Not static, so each instance belongs to a DatabaseHandler; the package-private constructor
     * lets only this package create them. Which fields are filled depends on the getReport
     * overload.
     */
    public class ADS {
        public String NETWORK = "";
        public String COUNTRY = "";
        public String TYPE = "";
        public String DATE = "";
        public int COUNT = 0;
        public Double REVENUE = 0.00;

        ADS() {
        }
    }

}
