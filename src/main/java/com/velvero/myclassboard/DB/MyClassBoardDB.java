package com.velvero.myclassboard.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database. The splash screen opens it; it holds no tables yet.
 */
public class MyClassBoardDB extends SQLiteOpenHelper {

    public MyClassBoardDB(Context context) {
        super(context, "MyClassBoard.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
