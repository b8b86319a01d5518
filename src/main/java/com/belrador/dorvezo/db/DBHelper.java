/*
 * Opens the app's SQLite database and defines its tables. onCreate creates four tables: hotel
 * favourites, cities, comment drafts and ad-box counts. onUpgrade recreates tables on jumps of two
 * or more versions. On a one-version jump it runs every step whose version is at or below
 * newVersion, and each step catches its own SQLException so a step that was already applied does
 * not stop the rest.
 */
package com.belrador.dorvezo.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public static final String HOTELFAV_TABLE = "hotelfav";
	public static final String CITY_TABLE = "citys";
	public static final String ATTRACTION_TABLE = "attractions";// 地标
	public static final String COMMENT_DRAFT_TABLE = "commentDraft";
	public static final String AD_BOX_TABLE = "adBoxs";

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String createCitySql = getCreateCityTableString();
		String createFavSql = getCreateFavTableString();
		String createDraftSql = getCreateDraftTableString();
		String createADBoxRecordTableString = getCreateADBoxRecordTableString();

		db.execSQL(createFavSql);

		db.execSQL(createCitySql);

		db.execSQL(createDraftSql);

		db.execSQL(createADBoxRecordTableString);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// For example, 4 to 6 is a jump of 2, so hotelfav, citys and commentDraft are dropped and
		// rebuilt empty.
		if (newVersion - oldVersion >= 2) {
			reCreateAllTable(db);
			return;
		}

		// On 5 to 6, every block runs. The ALTERs fail on columns that already exist and are only
		// printed, the CREATE IF NOT EXISTS statements do nothing, and the last block adds adBoxs.
		if (newVersion >= 3) {
			try {
				db.execSQL("ALTER TABLE "
						+ HOTELFAV_TABLE
						+ " ADD COLUMN InterestID integer DEFAULT 0");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (newVersion >= 4) {
			try {
				db.execSQL("ALTER TABLE "
						+ HOTELFAV_TABLE
						+ " ADD COLUMN ReviewCount integer DEFAULT 0");
				db.execSQL("ALTER TABLE " + HOTELFAV_TABLE
						+ " ADD COLUMN Score REAL DEFAULT 0");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (newVersion >= 5) {
			try {
				String createCitySql = getCreateCityTableString();
				String createFavSql = getCreateFavTableString();
				String createDraftSql = getCreateDraftTableString();

				db.execSQL(createCitySql);
				db.execSQL(createFavSql);
				db.execSQL(createDraftSql);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (newVersion >= 6) {
			try {
				String createADBoxRecordTableString = getCreateADBoxRecordTableString();
				db.execSQL(createADBoxRecordTableString);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * adBoxs is not dropped here, so its rows survive. onCreate's IF NOT EXISTS leaves it in
	 * place.
	 */
	private void reCreateAllTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + HOTELFAV_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + CITY_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + COMMENT_DRAFT_TABLE);
		onCreate(db);
	}

	private String getCreateADBoxRecordTableString() {
		String createADBoxRecordTableString = "CREATE TABLE IF NOT EXISTS "
				+ AD_BOX_TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "   boxId VARCHAR,"
				+ "   displayedTimes integer,"
				+ "   maxDisplayTimes integer," + "   showUrl VARCHAR )";
		return createADBoxRecordTableString;
	}

	private String getCreateCityTableString() {
		String createCitySql = "CREATE TABLE IF NOT EXISTS "
				+ CITY_TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "   _ID VARCHAR,"
				+ "   Name VARCHAR,"
				+ "   pinyin VARCHAR, "
				+ " lat VARCHAR, "
				+ " lon VARCHAR"
				+ ")";
		return createCitySql;
	}

	private String getCreateDraftTableString() {
		// id is an autoincrement key, but CommentDraftDao supplies its own id (the draft's
		// hashCode) to make replace-on-conflict work.
		return "CREATE TABLE IF NOT EXISTS "
				+ COMMENT_DRAFT_TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "   hashCode VARCHAR,"
				+ "   hotelID VARCHAR,"
				+ "   userID VARCHAR,"
				+ "   hotelName VARCHAR,"
				+ "   commentID VARCHAR,"
				+ "   commentContent VARCHAR, "
				+ " updateTime datetime, " + " createTime datetime" + ")";
	}

	private String getCreateFavTableString() {
		// Already includes InterestID, ReviewCount and Score, which onUpgrade adds to older tables
		// with ALTER, so a fresh install has the same columns.
		return "CREATE TABLE IF NOT EXISTS "
				+ HOTELFAV_TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "   hotelID INTEGER,"
				+ "   hotelName VARCHAR,"
				+ "   picUrl VARCHAR, "
				+ " Currency VARCHAR, "
				+ " MinPrice INTEGER, "
				+ " ReviewCount INTEGER, "
				+ " Score REAL, "
				+ " lat VARCHAR, "
				+ " lon VARCHAR, "
				+ " InterestID integer" + ")";
	}
}
