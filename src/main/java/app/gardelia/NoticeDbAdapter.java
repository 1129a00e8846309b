/*
 * Stores three kinds of records (tribe info, brand info and product items) in one local SQLite
 * database, and converts between table rows and bean objects. A caller builds the adapter with a
 * Context, calls open() before anything else so the shared mDb handle exists, and calls close()
 * when done. Each table follows the same layering. Query, count and page methods build SQL, run it
 * on mDb and pass the Cursor to a *_getList method, which walks it and turns each row into a bean
 * through *_getItem. Write methods copy bean fields into ContentValues, and nearly every method
 * catches its own exceptions, answering with an empty Vector, null, 0, false or -1. Trimming
 * methods count a table, pick the rows with the smallest update time and delete them one at a time
 * by row id.
 */
package app.gardelia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Enumeration;
import java.util.Vector;

/**
 * One instance holds one connection in mDb, and every method shares it. No method here adds any
 * locking of its own, so callers that use one adapter from several threads must coordinate those
 * calls themselves.
 */
public class NoticeDbAdapter {

	/**
	 * These are the column names of table_tribeinfo. Each string is both the SQL column name in
	 * the create statement and the key for ContentValues puts and Cursor.getColumnIndex lookups.
	 * Renaming one therefore changes the stored schema, and existing files need a matching step in
	 * onUpgrade.
	 */
	public static final String KEY_TRIBEINFO_ROWID = "tribeinfo_id";
	public static final String KEY_TRIBEINFO_TRIBE_ID = "tribeinfo_tribe_id";
	public static final String KEY_TRIBEINFO_TRIBE_NAME = "tribeinfo_tribe_name";
	public static final String KEY_TRIBEINFO_TRIBE_ICON = "tribeinfo_tribe_icon";
	public static final String KEY_TRIBEINFO_TRIBE_INTRO = "tribeinfo_tribe_intro";
	public static final String KEY_TRIBEINFO_MEMBER_CHIEFID = "tribeinfo_member_chiefid";
	public static final String KEY_TRIBEINFO_MEMBER_CHIEFNAME = "tribeinfo_member_chiefname";
	public static final String KEY_TRIBEINFO_TYPE = "tribeinfo_type";
	public static final String KEY_TRIBEINFO_BCLASS = "tribeinfo_bclass";
	public static final String KEY_TRIBEINFO_SCLASS = "tribeinfo_sclass";
	public static final String KEY_TRIBEINFO_JOINTYPE = "tribeinfo_jointype";
	public static final String KEY_TRIBEINFO_CONTENTTYPE = "tribeinfo_contenttype";
	public static final String KEY_TRIBEINFO_TEL = "tribeinfo_tel";
	public static final String KEY_TRIBEINFO_PLACEID = "tribeinfo_placeid";
	public static final String KEY_TRIBEINFO_ADDRESS = "tribeinfo_address";
	public static final String KEY_TRIBEINFO_ADMINCODE = "tribeinfo_admincode";
	public static final String KEY_TRIBEINFO_LON = "tribeinfo_lon";
	public static final String KEY_TRIBEINFO_LAT = "tribeinfo_lat";
	public static final String KEY_TRIBEINFO_PLACEID2 = "tribeinfo_placeid2";
	public static final String KEY_TRIBEINFO_ADDRESS2 = "tribeinfo_address2";
	public static final String KEY_TRIBEINFO_ADMINCODE2 = "tribeinfo_admincode2";
	public static final String KEY_TRIBEINFO_LON2 = "tribeinfo_lon2";
	public static final String KEY_TRIBEINFO_LAT2 = "tribeinfo_lat2";
	public static final String KEY_TRIBEINFO_CATE = "tribeinfo_cate";
	public static final String KEY_TRIBEINFO_PRICE = "tribeinfo_price";
	public static final String KEY_TRIBEINFO_TIMESTART = "tribeinfo_timestart";
	public static final String KEY_TRIBEINFO_TIMEEND = "tribeinfo_timeend";
	/**
	 * Every list from this table is ordered by this column: descending for display, ascending when
	 * picking rows to trim. Writing it through tribeinfo_updateLastTime moves a row in both
	 * orders.
	 */
	public static final String KEY_TRIBEINFO_UPDATE = "tribeinfo_update";
	public static final String KEY_TRIBEINFO_CREATE = "tribeinfo_create";

	/**
	 * These are the column names of table_brandinfo, with the same double role as the tribe keys.
	 * Here the row id column is brandinfo_rowid, and brandinfo_id is a separate integer that the
	 * ID-based lookups and updates match on.
	 */
	public static final String KEY_BRANDINFO_ROWID = "brandinfo_rowid";
	public static final String KEY_BRANDINFO_ID = "brandinfo_id";
	public static final String KEY_BRANDINFO_NAME = "brandinfo_name";
	public static final String KEY_BRANDINFO_ICON = "brandinfo_icon";
	public static final String KEY_BRANDINFO_INTRO = "brandinfo_intro";
	public static final String KEY_BRANDINFO_TYPE = "brandinfo_type";
	public static final String KEY_BRANDINFO_BCLASS = "brandinfo_bclass";
	public static final String KEY_BRANDINFO_SCLASS = "brandinfo_sclass";
	public static final String KEY_BRANDINFO_TEL = "brandinfo_tel";
	public static final String KEY_BRANDINFO_ZHISHU = "brandinfo_zhishu";
	public static final String KEY_BRANDINFO_WEBSITE = "brandinfo_website";
	public static final String KEY_BRANDINFO_SHOP = "brandinfo_shop";
	public static final String KEY_BRANDINFO_WEBSHOP = "brandinfo_webshop";
	public static final String KEY_BRANDINFO_PRODUCT = "brandinfo_product";
	public static final String KEY_BRANDINFO_LINIAN = "brandinfo_linian";
	public static final String KEY_BRANDINFO_UPDATE = "brandinfo_update";
	public static final String KEY_BRANDINFO_CREATE = "brandinfo_create";	
	
	/**
	 * These are the column names of table_taobaoproduct. The ROWID constant names the
	 * taobaoproduct_uid column, which is the integer primary key. num_iid is a separate text
	 * column that most product lookups, updates and deletes match on.
	 */
	public static final String KEY_TAOBAOPRODUCT_ROWID = "taobaoproduct_uid";
	public static final String KEY_TAOBAOPRODUCT_NUM_IID = "taobaoproduct_num_iid";
	public static final String KEY_TAOBAOPRODUCT_TITLE = "taobaoproduct_title";
	public static final String KEY_TAOBAOPRODUCT_NICK = "taobaoproduct_nick";
	public static final String KEY_TAOBAOPRODUCT_PIC_URL = "taobaoproduct_pic_url";
	public static final String KEY_TAOBAOPRODUCT_PRICE = "taobaoproduct_price";
	public static final String KEY_TAOBAOPRODUCT_CLICK_URL = "taobaoproduct_click_url";
	public static final String KEY_TAOBAOPRODUCT_COMMISSION = "taobaoproduct_commission";
	public static final String KEY_TAOBAOPRODUCT_COMMISSION_RATE = "taobaoproduct_commission_rate";
	public static final String KEY_TAOBAOPRODUCT_COMMISSION_NUM = "taobaoproduct_commission_num";
	public static final String KEY_TAOBAOPRODUCT_COMMISSION_VOLUME = "taobaoproduct_commission_volume";
	public static final String KEY_TAOBAOPRODUCT_SHOP_CLICK_URL = "taobaoproduct_shop_click_url";
	public static final String KEY_TAOBAOPRODUCT_SELLER_CREDIT_SCORE = "taobaoproduct_seller_credit_score";
	public static final String KEY_TAOBAOPRODUCT_ITEM_LOCATION = "taobaoproduct_item_location";
	public static final String KEY_TAOBAOPRODUCT_VOLUME = "taobaoproduct_volume";
	public static final String KEY_TAOBAOPRODUCT_COUPON_PRICE = "taobaoproduct_coupon_price";
	public static final String KEY_TAOBAOPRODUCT_COUPON_RATE = "taobaoproduct_coupon_rate";
	public static final String KEY_TAOBAOPRODUCT_COUPON_START_TIME = "taobaoproduct_coupon_start_time";
	public static final String KEY_TAOBAOPRODUCT_COUPON_END_TIME = "taobaoproduct_coupon_end_time";
	public static final String KEY_TAOBAOPRODUCT_SHOP_TYPE = "taobaoproduct_shop_type";
	/**
	 * This update time orders the product listings and the trimming order. The two paged restore
	 * lists order by the showtime column instead.
	 */
	public static final String KEY_TAOBAOPRODUCT_UPDATE = "taobaoproduct_update";
	public static final String KEY_TAOBAOPRODUCT_CREATE = "taobaoproduct_create";
	public static final String KEY_TAOBAOPRODUCT_BEIZHU = "taobaoproduct_beizhu";
	public static final String KEY_TAOBAOPRODUCT_FENLEI_ID = "taobaoproduct_fenlei_id";
	public static final String KEY_TAOBAOPRODUCT_IS_TOP = "taobaoproduct_is_top";
	public static final String KEY_TAOBAOPRODUCT_SHOWTIME = "taobaoproduct_showtime";
	public static final String KEY_TAOBAOPRODUCT_IS_GET = "taobaoproduct_is_get";
	public static final String KEY_TAOBAOPRODUCT_IS_FAVE = "taobaoproduct_is_fave";	
	
	

	/**
	 * SQLiteOpenHelper opens or creates this database file in the app's private database
	 * directory.
	 */
	private static final String DATABASE_NAME = "tuituidata.db";
	/**
	 * When the stored version is lower than this number, SQLiteOpenHelper calls onUpgrade.
	 * onUpgrade only rebuilds the product table, so schema changes to the tribe or brand tables
	 * need their own upgrade steps added there.
	 */
	private static final int DATABASE_VERSION = 11;
	/**
	 * Table names are used as %s arguments in most queries. The two restore list methods, however,
	 * write table_taobaoproduct and its column names literally, so renaming these constants does
	 * not change those queries.
	 */
	private static final String DATABASE_TABLE_TRIBEINFO = "table_tribeinfo";
	private static final String DATABASE_TABLE_BRANDINFO = "table_brandinfo";
	private static final String DATABASE_TABLE_TAOBAOPRODUCT = "table_taobaoproduct";
	

	/**
	 * The table definition and its index statements are joined into one semicolon-separated
	 * string, which onCreate passes to a single execSQL call. Because the key is declared integer
	 * primary key, tribeinfo_id is the SQLite rowid, and insert returns it. Icon and intro are
	 * declared not null, so a row written with either one null is rejected.
	 */
	private static final String DATABASE_CREATE_TABLE_TRIBEINFO = "create table " + DATABASE_TABLE_TRIBEINFO + "(" + KEY_TRIBEINFO_ROWID + " integer primary key, " + KEY_TRIBEINFO_TRIBE_ID + " integer, " + KEY_TRIBEINFO_TRIBE_NAME + " text, " + KEY_TRIBEINFO_TRIBE_ICON + " text not null, " + KEY_TRIBEINFO_TRIBE_INTRO + " text not null, " + KEY_TRIBEINFO_MEMBER_CHIEFID + " integer, " +
			KEY_TRIBEINFO_MEMBER_CHIEFNAME + " integer, " + KEY_TRIBEINFO_TYPE + " integer, " + KEY_TRIBEINFO_BCLASS + " integer, " + KEY_TRIBEINFO_SCLASS + " integer, " + KEY_TRIBEINFO_JOINTYPE + " integer, " + KEY_TRIBEINFO_CONTENTTYPE + " integer, " +
			KEY_TRIBEINFO_TEL + " text, " + KEY_TRIBEINFO_PLACEID + " text, " + KEY_TRIBEINFO_ADDRESS + " text, " + KEY_TRIBEINFO_ADMINCODE + " text, " + KEY_TRIBEINFO_LON + " text, " + KEY_TRIBEINFO_LAT + " text, " +
			KEY_TRIBEINFO_PLACEID2 + " text, " + KEY_TRIBEINFO_ADDRESS2 + " text, " + KEY_TRIBEINFO_ADMINCODE2 + " text, " + KEY_TRIBEINFO_LON2 + " text, " + KEY_TRIBEINFO_LAT2 + " text, " +
			KEY_TRIBEINFO_CATE + " integer, " + KEY_TRIBEINFO_PRICE + " text, " + KEY_TRIBEINFO_TIMESTART + " integer, " + KEY_TRIBEINFO_TIMEEND + " integer, " +
			KEY_TRIBEINFO_UPDATE + " integer, " + KEY_TRIBEINFO_CREATE + " integer);" +
			"CREATE INDEX " + KEY_TRIBEINFO_TRIBE_ID + "_index on " + DATABASE_TABLE_TRIBEINFO + "(" + KEY_TRIBEINFO_TRIBE_ID + ");" +
			"CREATE INDEX " + KEY_TRIBEINFO_TYPE + "_index on " + DATABASE_TABLE_TRIBEINFO + "(" + KEY_TRIBEINFO_TYPE + ");" +			
			"CREATE INDEX " + KEY_TRIBEINFO_UPDATE + "_index on " + DATABASE_TABLE_TRIBEINFO + "(" + KEY_TRIBEINFO_UPDATE + ");";

	/**
	 * The brand schema follows the same pattern. brandinfo_rowid is the rowid, and icon and intro
	 * are not null. Nothing constrains brandinfo_id to be unique, so ID-based updates can touch
	 * several rows.
	 */
	private static final String DATABASE_CREATE_TABLE_BRANDINFO = "create table " + DATABASE_TABLE_BRANDINFO + "(" + KEY_BRANDINFO_ROWID + " integer primary key, " + KEY_BRANDINFO_ID + " integer, " + KEY_BRANDINFO_NAME + " text, " + KEY_BRANDINFO_ICON + " text not null, " + KEY_BRANDINFO_INTRO + " text not null, " + KEY_BRANDINFO_TYPE + " integer, " +
			KEY_BRANDINFO_BCLASS + " integer, " + KEY_BRANDINFO_SCLASS + " integer, " + KEY_BRANDINFO_TEL + " text, " + KEY_BRANDINFO_ZHISHU + " integer, " + KEY_BRANDINFO_WEBSITE + " text, " + KEY_BRANDINFO_SHOP + " text, " +
			KEY_BRANDINFO_WEBSHOP + " text, " + KEY_BRANDINFO_PRODUCT + " text, " + KEY_BRANDINFO_LINIAN + " text, " + KEY_BRANDINFO_UPDATE + " integer, " + KEY_BRANDINFO_CREATE + " integer);" +
			"CREATE INDEX " + KEY_BRANDINFO_ID + "_index on " + DATABASE_TABLE_BRANDINFO + "(" + KEY_BRANDINFO_ID + ");" +
			"CREATE INDEX " + KEY_BRANDINFO_TYPE + "_index on " + DATABASE_TABLE_BRANDINFO + "(" + KEY_BRANDINFO_TYPE + ");" +
			"CREATE INDEX " + KEY_BRANDINFO_SCLASS + "_index on " + DATABASE_TABLE_BRANDINFO + "(" + KEY_BRANDINFO_SCLASS + ");" +
			"CREATE INDEX " + KEY_BRANDINFO_UPDATE + "_index on " + DATABASE_TABLE_BRANDINFO + "(" + KEY_BRANDINFO_UPDATE + ");";
	
	/**
	 * In the product schema, uid is the rowid and every other column accepts NULL. num_iid has no
	 * unique constraint, so two inserts with the same num_iid give two rows. The num_iid-based
	 * update and delete methods then act on all of them.
	 */
	private static final String DATABASE_CREATE_TABLE_TAOBAOPRODUCT = "create table " + DATABASE_TABLE_TAOBAOPRODUCT + "(" + KEY_TAOBAOPRODUCT_ROWID + " integer primary key, " + KEY_TAOBAOPRODUCT_NUM_IID + " text, " + KEY_TAOBAOPRODUCT_TITLE + " text, " + KEY_TAOBAOPRODUCT_NICK + " text, " + KEY_TAOBAOPRODUCT_PIC_URL + " text, " + KEY_TAOBAOPRODUCT_PRICE + " text, " +
			KEY_TAOBAOPRODUCT_CLICK_URL + " text, " + KEY_TAOBAOPRODUCT_COMMISSION + " text, " + KEY_TAOBAOPRODUCT_COMMISSION_RATE + " text, " + KEY_TAOBAOPRODUCT_COMMISSION_NUM + " text, " + KEY_TAOBAOPRODUCT_COMMISSION_VOLUME + " text, " + KEY_TAOBAOPRODUCT_SHOP_CLICK_URL + " text, " +
			KEY_TAOBAOPRODUCT_SELLER_CREDIT_SCORE + " text, " + KEY_TAOBAOPRODUCT_ITEM_LOCATION + " text, " + KEY_TAOBAOPRODUCT_VOLUME + " text, " + KEY_TAOBAOPRODUCT_COUPON_PRICE + " text, " + KEY_TAOBAOPRODUCT_COUPON_RATE + " text, " +
			KEY_TAOBAOPRODUCT_COUPON_START_TIME + " text, " + KEY_TAOBAOPRODUCT_COUPON_END_TIME + " text, " + KEY_TAOBAOPRODUCT_SHOP_TYPE + " text, " + KEY_TAOBAOPRODUCT_UPDATE + " integer, " + KEY_TAOBAOPRODUCT_CREATE + " integer, " +
			KEY_TAOBAOPRODUCT_BEIZHU + " text, " + KEY_TAOBAOPRODUCT_FENLEI_ID + " integer, " +
			KEY_TAOBAOPRODUCT_IS_TOP + " integer, " + KEY_TAOBAOPRODUCT_SHOWTIME + " integer, " + KEY_TAOBAOPRODUCT_IS_GET + " integer, " + KEY_TAOBAOPRODUCT_IS_FAVE + " integer);" +
			
			"CREATE INDEX " + KEY_TAOBAOPRODUCT_ROWID + "_index on " + DATABASE_TABLE_TAOBAOPRODUCT + "(" + KEY_TAOBAOPRODUCT_ROWID + ");" +
			"CREATE INDEX " + KEY_TAOBAOPRODUCT_NUM_IID + "_index on " + DATABASE_TABLE_TAOBAOPRODUCT + "(" + KEY_TAOBAOPRODUCT_NUM_IID + ");" +
			
			"CREATE INDEX " + KEY_TAOBAOPRODUCT_FENLEI_ID + "_index on " + DATABASE_TABLE_TAOBAOPRODUCT + "(" + KEY_TAOBAOPRODUCT_FENLEI_ID + ");" +			
			"CREATE INDEX " + KEY_TAOBAOPRODUCT_IS_TOP + "_index on " + DATABASE_TABLE_TAOBAOPRODUCT + "(" + KEY_TAOBAOPRODUCT_IS_TOP + ");" +
			"CREATE INDEX " + KEY_TAOBAOPRODUCT_SHOWTIME + "_index on " + DATABASE_TABLE_TAOBAOPRODUCT + "(" + KEY_TAOBAOPRODUCT_SHOWTIME + ");" +
			
			"CREATE INDEX " + KEY_TAOBAOPRODUCT_IS_GET + "_iid_index on " + DATABASE_TABLE_TAOBAOPRODUCT + "(" + KEY_TAOBAOPRODUCT_IS_GET + ");" +
			"CREATE INDEX " + KEY_TAOBAOPRODUCT_IS_FAVE + "_index on " + DATABASE_TABLE_TAOBAOPRODUCT + "(" + KEY_TAOBAOPRODUCT_IS_FAVE + ");" +
			
			"CREATE INDEX " + KEY_TAOBAOPRODUCT_UPDATE + "_index on " + DATABASE_TABLE_TAOBAOPRODUCT + "(" + KEY_TAOBAOPRODUCT_UPDATE + ");";
	
	

	/**
	 * The constructor keeps the context so that open can build the helper later.
	 */
	private Context mCtx = null;
	/**
	 * open replaces this helper on every call, and close closes whichever helper was built last.
	 */
	private DatabaseHelper mDbHelper;
	/**
	 * Every query and write uses this shared handle, and it stays null until open succeeds. Until
	 * then, each method's call on it throws inside its try block, and the method falls back to its
	 * empty or failed result.
	 */
	private SQLiteDatabase mDb = null;

	/**
	 * This explicit column list is used only by tribeinfo_get. The order of the names does not
	 * matter, because tribeinfo_getItem finds each column by name.
	 */
	private String[] m_tribeinfoCols = new String[] { KEY_TRIBEINFO_ROWID, KEY_TRIBEINFO_TRIBE_ID, KEY_TRIBEINFO_TRIBE_NAME, KEY_TRIBEINFO_TRIBE_ICON, KEY_TRIBEINFO_TRIBE_INTRO, KEY_TRIBEINFO_MEMBER_CHIEFID, KEY_TRIBEINFO_MEMBER_CHIEFNAME, KEY_TRIBEINFO_TYPE, KEY_TRIBEINFO_BCLASS, KEY_TRIBEINFO_SCLASS, KEY_TRIBEINFO_JOINTYPE, KEY_TRIBEINFO_CONTENTTYPE, KEY_TRIBEINFO_TEL, KEY_TRIBEINFO_PLACEID, KEY_TRIBEINFO_ADDRESS, KEY_TRIBEINFO_ADMINCODE, KEY_TRIBEINFO_LON, KEY_TRIBEINFO_LAT, KEY_TRIBEINFO_PLACEID2, KEY_TRIBEINFO_ADDRESS2, KEY_TRIBEINFO_ADMINCODE2, KEY_TRIBEINFO_LON2, KEY_TRIBEINFO_LAT2, KEY_TRIBEINFO_CATE, KEY_TRIBEINFO_PRICE, KEY_TRIBEINFO_TIMESTART, KEY_TRIBEINFO_TIMEEND, KEY_TRIBEINFO_UPDATE, KEY_TRIBEINFO_CREATE };
	/**
	 * This column list is used only by brandinfo_get; brandinfo_getItem reads by name, so the
	 * order is free.
	 */
	private String[] m_brandinfoCols = new String[] { KEY_BRANDINFO_ROWID, KEY_BRANDINFO_ID, KEY_BRANDINFO_NAME, KEY_BRANDINFO_ICON, KEY_BRANDINFO_INTRO, KEY_BRANDINFO_TYPE, KEY_BRANDINFO_BCLASS, KEY_BRANDINFO_SCLASS, KEY_BRANDINFO_TEL, KEY_BRANDINFO_ZHISHU, KEY_BRANDINFO_WEBSITE, KEY_BRANDINFO_SHOP, KEY_BRANDINFO_WEBSHOP, KEY_BRANDINFO_PRODUCT, KEY_BRANDINFO_LINIAN, KEY_BRANDINFO_UPDATE, KEY_BRANDINFO_CREATE };	
	/**
	 * This column list is used by taobaoproduct_get and taobaoproduct_isExists. The latter only
	 * counts the returned rows and never reads these columns.
	 */
	private String[] m_taobaoproductCols = new String[] { KEY_TAOBAOPRODUCT_ROWID, KEY_TAOBAOPRODUCT_NUM_IID, KEY_TAOBAOPRODUCT_TITLE, KEY_TAOBAOPRODUCT_NICK, KEY_TAOBAOPRODUCT_PIC_URL, KEY_TAOBAOPRODUCT_PRICE, KEY_TAOBAOPRODUCT_CLICK_URL, KEY_TAOBAOPRODUCT_COMMISSION, KEY_TAOBAOPRODUCT_COMMISSION_RATE, KEY_TAOBAOPRODUCT_COMMISSION_NUM, KEY_TAOBAOPRODUCT_COMMISSION_VOLUME, KEY_TAOBAOPRODUCT_SHOP_CLICK_URL, KEY_TAOBAOPRODUCT_SELLER_CREDIT_SCORE, KEY_TAOBAOPRODUCT_ITEM_LOCATION, KEY_TAOBAOPRODUCT_VOLUME, KEY_TAOBAOPRODUCT_COUPON_PRICE, KEY_TAOBAOPRODUCT_COUPON_RATE, KEY_TAOBAOPRODUCT_COUPON_START_TIME, KEY_TAOBAOPRODUCT_COUPON_END_TIME, KEY_TAOBAOPRODUCT_SHOP_TYPE, KEY_TAOBAOPRODUCT_UPDATE, KEY_TAOBAOPRODUCT_CREATE, KEY_TAOBAOPRODUCT_BEIZHU, KEY_TAOBAOPRODUCT_FENLEI_ID, KEY_TAOBAOPRODUCT_IS_TOP, KEY_TAOBAOPRODUCT_SHOWTIME, KEY_TAOBAOPRODUCT_IS_GET, KEY_TAOBAOPRODUCT_IS_FAVE };

	/**
	 * The helper binds the file name and version. SQLiteOpenHelper calls onCreate for a missing
	 * file and onUpgrade for an older one, inside its first getWritableDatabase call.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Creates the tribe, brand and product tables in that order. An exception here is caught
		 * and not rethrown, so the statements after a failing one are skipped, and the helper
		 * still finishes opening.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(DATABASE_CREATE_TABLE_TRIBEINFO);
				db.execSQL(DATABASE_CREATE_TABLE_BRANDINFO);
				db.execSQL(DATABASE_CREATE_TABLE_TAOBAOPRODUCT);
			} catch (Exception ex) {}
		}

		/**
		 * Any install older than version 11 loses its product table: it is dropped and then
		 * recreated empty. Tribe and brand tables and their rows are left as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if(oldVersion < 11){
				try
				{
					// `if exists` keeps the drop from failing when the table is already missing.
					String strSql = "drop table if exists "+DATABASE_TABLE_TAOBAOPRODUCT+";";
					db.execSQL(strSql);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			// With DATABASE_VERSION at 11, this condition is the same as the one above. So
			// whenever the drop runs, this create runs too, and a printed failure in either step
			// does not stop the other.
			if (oldVersion < DATABASE_VERSION)
			{
				try {
					db.execSQL(DATABASE_CREATE_TABLE_TAOBAOPRODUCT);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}			

		}
	}

	/**
	 * The constructor only stores the context; no database is touched until open.
	 */
	public NoticeDbAdapter(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * Call this before any query or write. It builds a fresh helper and asks it for a writable
	 * database, which runs onCreate or onUpgrade on first use. Any failure is swallowed and this
	 * is returned anyway, with mDb left at its earlier value, which is null on a first call.
	 */
	public NoticeDbAdapter open() throws SQLException {
		try {
			mDbHelper = new DatabaseHelper(mCtx);
			// After this assignment succeeds, every method in the class reads and writes through
			// the same handle.
			mDb = mDbHelper.getWritableDatabase();
		} catch (Exception ex) {}
		return this;
	}

	/**
	 * Closing the helper also closes the database it opened. mDb still points at the closed
	 * handle, so later calls fail inside their try blocks and return defaults until open runs
	 * again. A close before any open throws on the null helper, and that exception is swallowed.
	 */
	public void close() {
		try {
			mDbHelper.close();
		} catch (Exception ex) {}
	}

	/**
	 * Empties the tribe and brand tables and removes product rows whose is_fave is not 2. Rows
	 * with is_fave 2 survive, and so do rows whose is_fave is NULL, because NULL <> 2 is not true
	 * in SQL. Each table is cleared in its own try, so one failure does not stop the others.
	 */
	public boolean deleteAllData(){
		boolean bRet = true;
		
		try
		{
			// A failure on this table or the brand table is only printed, and the method can still
			// return true.
			String strSql = "DELETE FROM "+DATABASE_TABLE_TRIBEINFO+";";
			mDb.execSQL(strSql);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			String strSql = "DELETE FROM "+DATABASE_TABLE_BRANDINFO+";";
			mDb.execSQL(strSql);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		try
		{
			// Filled in, this reads DELETE FROM table_taobaoproduct where taobaoproduct_is_fave <>
			// 2; which is the only statement whose failure sets the result to false.
			String strSql = String.format("DELETE FROM "+DATABASE_TABLE_TAOBAOPRODUCT+" where %s <> %d;", KEY_TAOBAOPRODUCT_IS_FAVE, 2);
			mDb.execSQL(strSql);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();			
			bRet = false;
		}
		
		return bRet;
	}
	
	/*
	 * ================================================================================ Tribeinfo数据库 对应KEY_TRIBEINFO_* ================================================================================
	 */
	public Vector<TribeInfoItemBean> tribeinfo_getAll() {
		// Returns every tribe row, most recently updated first. It returns an empty Vector when
		// the table is empty or any step throws.
		Vector<TribeInfoItemBean> tempList = new Vector<TribeInfoItemBean>();
		try {
			// The cursor comes from rawQuery and is handed to tribeinfo_getList, which does not
			// close it. That is why the close follows here.
			String strSql = String.format("SELECT * FROM %s ORDER by %s DESC", DATABASE_TABLE_TRIBEINFO, KEY_TRIBEINFO_UPDATE);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = tribeinfo_getList(tempCursor);
			tempCursor.close();
		} catch (Exception ex) {}
		return tempList;
	}

	/**
	 * isInclude chooses equality or inequality on tribeinfo_type. With type 3, true lists the rows
	 * whose type is 3, and false lists all rows with another type. Rows whose type is NULL match
	 * neither.
	 */
	public Vector<TribeInfoItemBean> tribeinfo_getAllByTribeinfoType(int tribeinfo_type, boolean isInclude) {
		Vector<TribeInfoItemBean> tempList = new Vector<TribeInfoItemBean>();
		try {
			String strSql = "";
			if (isInclude == true)
				strSql = String.format("SELECT * FROM %s WHERE %s = %d ORDER by %s DESC", DATABASE_TABLE_TRIBEINFO, KEY_TRIBEINFO_TYPE, tribeinfo_type, KEY_TRIBEINFO_UPDATE);
			else
				strSql = String.format("SELECT * FROM %s WHERE %s <> %d ORDER by %s DESC", DATABASE_TABLE_TRIBEINFO, KEY_TRIBEINFO_TYPE, tribeinfo_type, KEY_TRIBEINFO_UPDATE);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = tribeinfo_getList(tempCursor);
			tempCursor.close();
		} catch (Exception ex) {}
		return tempList;
	}

	
	/**
	 * Counts the same rows that tribeinfo_getAllByTribeinfoType would list for the same arguments.
	 * The `==` in the SQL is SQLite's synonym for `=`. It returns 0 on error.
	 */
	public int tribeinfo_getAllByTribeinfoType_count(int tribeinfo_type, boolean isInclude) {
		int nRet = 0;
		try
		{
			String strSql = "";
			if (isInclude == true)
				strSql = String.format("SELECT count(*) FROM %s WHERE %s == %d", DATABASE_TABLE_TRIBEINFO, KEY_TRIBEINFO_TYPE, tribeinfo_type);
			else
				strSql = String.format("SELECT count(*) FROM %s WHERE %s <> %d", DATABASE_TABLE_TRIBEINFO, KEY_TRIBEINFO_TYPE, tribeinfo_type);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
				
			// count(*) yields exactly one row, so the loop body runs once. The long result is
			// narrowed to int.
			while (tempCursor.moveToNext()){
			    long count = tempCursor.getLong(0);
			    nRet = (int)count;
			}

			tempCursor.close();
		} catch (Exception ex) {
        }
		return nRet;
	}	
	/**
	 * Returns one zero-based page of the list that tribeinfo_getAllByTribeinfoType gives, in the
	 * same newest-first order. A negative page_size returns an empty Vector before any query runs.
	 */
	public Vector<TribeInfoItemBean> tribeinfo_getAllByTribeinfoType_page(int tribeinfo_type, boolean isInclude, int page, int page_size) {
		Vector<TribeInfoItemBean> tempList = new Vector<TribeInfoItemBean>();
		if (page_size < 0)
			return tempList;
		// A negative page is read as the first page instead of producing a negative offset.
		if (page < 0)
			page = 0;
		// This computes the offset into the ordered list. For example, page 2 with page_size 10
		// gives nStart 20, and LIMIT 20, 10 returns the 21st to 30th rows. A page_size of 0 gives
		// LIMIT n, 0, which returns no rows.
		int nStart = page * page_size;
		try {
			String strSql = "";
			if (isInclude == true)
				strSql = String.format("SELECT * FROM %s WHERE %s == %d ORDER by %s DESC LIMIT %d, %d", DATABASE_TABLE_TRIBEINFO, KEY_TRIBEINFO_TYPE, tribeinfo_type, KEY_TRIBEINFO_UPDATE, nStart, page_size);
			else
				strSql = String.format("SELECT * FROM %s WHERE %s <> %d ORDER by %s DESC LIMIT %d, %d", DATABASE_TABLE_TRIBEINFO, KEY_TRIBEINFO_TYPE, tribeinfo_type, KEY_TRIBEINFO_UPDATE, nStart, page_size);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = tribeinfo_getList(tempCursor);
			tempCursor.close();
		} catch (Exception ex) {}
		return tempList;
	}
	/**
	 * Finds a row by tribeinfo_tribe_id, not by row id. Because that column is not unique and no
	 * ORDER BY is given, the row returned among several matches is whichever SQLite yields first.
	 * It returns null when nothing matches or on error.
	 */
	public TribeInfoItemBean tribeinfo_getByTribeinfoID(int tribeId) {
		TribeInfoItemBean item = null;
		try {
			String strSql = String.format("SELECT * FROM %s WHERE %s = %d LIMIT 0, 1", DATABASE_TABLE_TRIBEINFO, KEY_TRIBEINFO_TRIBE_ID, tribeId);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			// Checking the count first means moveToFirst is only called on a non-empty cursor, and
			// an empty result closes the cursor before returning null.
			if (tempCursor.getCount() == 0) {
				tempCursor.close();
				return null;
			}
			tempCursor.moveToFirst();
			item = tribeinfo_getItem(tempCursor);
			tempCursor.close();
		} catch (Exception ex) {}
		return item;
	}
	/**
	 * Sets only the update time of the row with this row id, which changes its place in every
	 * update-ordered list and in the trimming order. It returns true when at least one row
	 * changed.
	 */
	public boolean tribeinfo_updateLastTime(long rowId, long time) {
		boolean bRet = false;
		try {
			ContentValues row = new ContentValues();
			row.put(KEY_TRIBEINFO_UPDATE, time);
			if (mDb.update(DATABASE_TABLE_TRIBEINFO, row, KEY_TRIBEINFO_ROWID + "=" + rowId, null) > 0) {
				bRet = true;
			}
		} catch (Exception ex) {}
		return bRet;
	}
	/**
	 * Writes the update time and tribeinfo_type to every row with this tribe_id. The next listing
	 * by type and isInclude then places those rows by the new type.
	 */
	public boolean tribeinfo_updateIsFriend(int tribeId, long time, int tribeType) {
		boolean bRet = false;
		try {
			ContentValues row = new ContentValues();
			row.put(KEY_TRIBEINFO_UPDATE, time);
			row.put(KEY_TRIBEINFO_TYPE, tribeType);
			if (mDb.update(DATABASE_TABLE_TRIBEINFO, row, KEY_TRIBEINFO_TRIBE_ID + "=" + tribeId, null) > 0) {
				bRet = true;
			}
		} catch (Exception ex) {}
		return bRet;
	}
	/**
	 * Overwrites every column except the row id and tribe_id on all rows whose tribe_id equals
	 * tribeId. Null fields in item are written as NULL. A null icon or intro breaks the not-null
	 * rule and a null item throws; in both cases the exception is caught and false is returned.
	 */
	public boolean tribeinfo_update(int tribeId, TribeInfoItemBean item) {
		boolean bRet = false;
		try {
			ContentValues row = new ContentValues();
			row.put(KEY_TRIBEINFO_TRIBE_NAME, item.m_tribeinfo_tribe_name);
			row.put(KEY_TRIBEINFO_TRIBE_ICON, item.m_tribeinfo_tribe_icon);
			row.put(KEY_TRIBEINFO_TRIBE_INTRO, item.m_tribeinfo_tribe_intro);
			row.put(KEY_TRIBEINFO_MEMBER_CHIEFID, item.m_tribeinfo_member_chiefid);
			row.put(KEY_TRIBEINFO_MEMBER_CHIEFNAME, item.m_tribeinfo_member_chiefname);
			row.put(KEY_TRIBEINFO_TYPE, item.m_tribeinfo_type);
			row.put(KEY_TRIBEINFO_BCLASS, item.m_tribeinfo_bclass);
			row.put(KEY_TRIBEINFO_SCLASS, item.m_tribeinfo_sclass);
			row.put(KEY_TRIBEINFO_JOINTYPE, item.m_tribeinfo_jointype);
			row.put(KEY_TRIBEINFO_CONTENTTYPE, item.m_tribeinfo_contenttype);
			row.put(KEY_TRIBEINFO_PLACEID, item.m_tribeinfo_placeid);
			row.put(KEY_TRIBEINFO_ADDRESS, item.m_tribeinfo_address);
			row.put(KEY_TRIBEINFO_TEL, item.m_tribeinfo_tel);
			row.put(KEY_TRIBEINFO_ADMINCODE, item.m_tribeinfo_admincode);
			row.put(KEY_TRIBEINFO_LON, item.m_tribeinfo_lon);
			row.put(KEY_TRIBEINFO_LAT, item.m_tribeinfo_lat);
			row.put(KEY_TRIBEINFO_CATE, item.m_tribeinfo_cate);
			row.put(KEY_TRIBEINFO_PLACEID2, item.m_tribeinfo_placeid2);
			row.put(KEY_TRIBEINFO_ADDRESS2, item.m_tribeinfo_address2);
			row.put(KEY_TRIBEINFO_ADMINCODE2, item.m_tribeinfo_admincode2);
			row.put(KEY_TRIBEINFO_LON2, item.m_tribeinfo_lon2);
			row.put(KEY_TRIBEINFO_LAT2, item.m_tribeinfo_lat2);
			row.put(KEY_TRIBEINFO_PRICE, item.m_tribeinfo_price);
			row.put(KEY_TRIBEINFO_TIMESTART, item.m_tribeinfo_timestart);
			row.put(KEY_TRIBEINFO_TIMEEND, item.m_tribeinfo_timeend);
			row.put(KEY_TRIBEINFO_UPDATE, item.m_update);
			row.put(KEY_TRIBEINFO_CREATE, item.m_create);
			// The tribe_id is concatenated into the WHERE clause as a plain int, so no binding
			// arguments are needed.
			if (mDb.update(DATABASE_TABLE_TRIBEINFO, row, KEY_TRIBEINFO_TRIBE_ID + "=" + tribeId, null) > 0) {
				bRet = true;
			}
		} catch (Exception ex) {}
		return bRet;
	}

	/**
	 * Walks the cursor from its first row, converts each row through tribeinfo_getItem and skips
	 * rows that could not be converted. The cursor is left open for the caller to close. If an
	 * exception occurs part-way, the rows gathered so far are returned.
	 */
	public Vector<TribeInfoItemBean> tribeinfo_getList(Cursor tempCursor) {
		Vector<TribeInfoItemBean> tempList = new Vector<TribeInfoItemBean>();
		if (tempCursor == null)
			return tempList;
		try {
			// An empty cursor returns an empty Vector without moving the cursor.
			if (tempCursor.getCount() != 0) {
				tempCursor.moveToFirst();
				// The do-while form reads the row at which moveToFirst left the cursor before
				// advancing. moveToNext returns false after the last row.
				do {
					TribeInfoItemBean item = tribeinfo_getItem(tempCursor);
					if (item != null) {
						tempList.add(item);
					}
				} while (tempCursor.moveToNext());
			}
		} catch (Exception ex) {}
		return tempList;
	}
	/**
	 * Reads the cursor's current row into a new bean, finding each column by name so any column
	 * order works. A column missing from the cursor gives index -1 and the read throws; the whole
	 * row then yields null instead of a half-filled bean.
	 */
	public TribeInfoItemBean tribeinfo_getItem(Cursor tempCursor) {
		if (tempCursor == null)
			return null;
		TribeInfoItemBean item = null;
		try {
			item = new TribeInfoItemBean();
			int columnIndex;
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_ROWID);
			// The rowid is read as a long and narrowed to int to fit m_id, which tribeinfo_delete
			// later widens back to long.
			item.m_id = (int) tempCursor.getLong(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_TRIBE_ID);
			item.m_tribeinfo_tribe_id = tempCursor.getInt(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_TRIBE_NAME);
			item.m_tribeinfo_tribe_name = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_TRIBE_ICON);
			item.m_tribeinfo_tribe_icon = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_TRIBE_INTRO);
			item.m_tribeinfo_tribe_intro = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_MEMBER_CHIEFID);
			item.m_tribeinfo_member_chiefid = tempCursor.getInt(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_MEMBER_CHIEFNAME);
			item.m_tribeinfo_member_chiefname = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_TYPE);
			item.m_tribeinfo_type = tempCursor.getInt(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_BCLASS);
			item.m_tribeinfo_bclass = tempCursor.getInt(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_SCLASS);
			item.m_tribeinfo_sclass = tempCursor.getInt(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_JOINTYPE);
			item.m_tribeinfo_jointype = tempCursor.getInt(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_CONTENTTYPE);
			item.m_tribeinfo_contenttype = tempCursor.getInt(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_TEL);
			item.m_tribeinfo_tel = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_PLACEID);
			item.m_tribeinfo_placeid = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_ADDRESS);
			item.m_tribeinfo_address = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_ADMINCODE);
			item.m_tribeinfo_admincode = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_LON);
			item.m_tribeinfo_lon = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_LAT);
			item.m_tribeinfo_lat = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_PLACEID2);
			item.m_tribeinfo_placeid2 = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_ADDRESS2);
			item.m_tribeinfo_address2 = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_ADMINCODE2);
			item.m_tribeinfo_admincode2 = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_LON2);
			item.m_tribeinfo_lon2 = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_LAT2);
			item.m_tribeinfo_lat2 = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_CATE);
			item.m_tribeinfo_cate = tempCursor.getInt(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_PRICE);
			item.m_tribeinfo_price = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_TIMESTART);
			item.m_tribeinfo_timestart = tempCursor.getLong(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_TIMEEND);
			item.m_tribeinfo_timeend = tempCursor.getLong(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_UPDATE);
			item.m_update = tempCursor.getLong(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TRIBEINFO_CREATE);
			item.m_create = tempCursor.getLong(columnIndex);
		} catch (Exception ex) {
			// Any failure discards the partly filled bean, so callers only ever see null or a
			// fully read row.
			item = null;
		}
		return item;
	}
	/**
	 * Inserts a new row from every bean field except m_id. SQLite assigns the row id, and insert
	 * returns it. A null item returns -1 before touching the database.
	 */
	public long tribeinfo_create(TribeInfoItemBean item) {
		if (item == null)
			return -1;
		try {
			ContentValues row = new ContentValues();
			row.put(KEY_TRIBEINFO_TRIBE_ID, item.m_tribeinfo_tribe_id);
			row.put(KEY_TRIBEINFO_TRIBE_NAME, item.m_tribeinfo_tribe_name);
			row.put(KEY_TRIBEINFO_TRIBE_ICON, item.m_tribeinfo_tribe_icon);
			row.put(KEY_TRIBEINFO_TRIBE_INTRO, item.m_tribeinfo_tribe_intro);
			row.put(KEY_TRIBEINFO_MEMBER_CHIEFID, item.m_tribeinfo_member_chiefid);
			row.put(KEY_TRIBEINFO_MEMBER_CHIEFNAME, item.m_tribeinfo_member_chiefname);
			row.put(KEY_TRIBEINFO_TYPE, item.m_tribeinfo_type);
			row.put(KEY_TRIBEINFO_BCLASS, item.m_tribeinfo_bclass);
			row.put(KEY_TRIBEINFO_SCLASS, item.m_tribeinfo_sclass);
			row.put(KEY_TRIBEINFO_JOINTYPE, item.m_tribeinfo_jointype);
			row.put(KEY_TRIBEINFO_CONTENTTYPE, item.m_tribeinfo_contenttype);
			row.put(KEY_TRIBEINFO_TEL, item.m_tribeinfo_tel);
			row.put(KEY_TRIBEINFO_PLACEID, item.m_tribeinfo_placeid);
			row.put(KEY_TRIBEINFO_ADDRESS, item.m_tribeinfo_address);
			row.put(KEY_TRIBEINFO_ADMINCODE, item.m_tribeinfo_admincode);
			row.put(KEY_TRIBEINFO_LON, item.m_tribeinfo_lon);  //GPS的经纬度
			row.put(KEY_TRIBEINFO_LAT, item.m_tribeinfo_lat);
			row.put(KEY_TRIBEINFO_PLACEID2, item.m_tribeinfo_placeid2);
			row.put(KEY_TRIBEINFO_ADDRESS2, item.m_tribeinfo_address2);
			row.put(KEY_TRIBEINFO_ADMINCODE2, item.m_tribeinfo_admincode2);
			row.put(KEY_TRIBEINFO_LON2, item.m_tribeinfo_lon2);  
			row.put(KEY_TRIBEINFO_LAT2, item.m_tribeinfo_lat2);
			row.put(KEY_TRIBEINFO_CATE, item.m_tribeinfo_cate);
			row.put(KEY_TRIBEINFO_PRICE, item.m_tribeinfo_price);
			row.put(KEY_TRIBEINFO_TIMESTART, item.m_tribeinfo_timestart);
			row.put(KEY_TRIBEINFO_TIMEEND, item.m_tribeinfo_timeend);
			row.put(KEY_TRIBEINFO_UPDATE, item.m_update);
			row.put(KEY_TRIBEINFO_CREATE, item.m_create);
			// SQLiteDatabase.insert itself returns -1 when the row is rejected, for example on a
			// null icon or intro. The catch below only covers exceptions thrown before or around
			// the call.
			return mDb.insert(DATABASE_TABLE_TRIBEINFO, null, row);
		} catch (Exception ex) {}
		return -1;
	}
	/**
	 * Reads one row by its rowid. A missing row or any error gives null.
	 */
	public TribeInfoItemBean tribeinfo_get(long rowId) {
		TribeInfoItemBean item = null;
		try {
			// The query runs with distinct true over the explicit column list; the rowid condition
			// selects at most one row anyway.
			Cursor tempCursor = mDb.query(true, DATABASE_TABLE_TRIBEINFO, m_tribeinfoCols, KEY_TRIBEINFO_ROWID + "=" + rowId, null, null, null, null, null);
			if (tempCursor.getCount() == 0) {
				tempCursor.close();
				return null;
			}
			tempCursor.moveToFirst();
			item = tribeinfo_getItem(tempCursor);
			tempCursor.close();
		} catch (Exception ex) {
			item = null;
		}
		return item;
	}
	/**
	 * Deletes one row by rowid and returns true only when a row was actually removed. Trimming
	 * uses this return value to decide whether to continue.
	 */
	public boolean tribeinfo_delete(long rowId) {
		boolean bRet = false;
		try {
			if (mDb.delete(DATABASE_TABLE_TRIBEINFO, KEY_TRIBEINFO_ROWID + "=" + rowId, null) > 0) {
				bRet = true;
			}
		} catch (Exception ex) {}
		return bRet;
	}
	/**
	 * bPlace true counts rows whose tribe_id is above 1500000000, and false counts those below it.
	 * A row with exactly that id falls in neither count. The same split is repeated in
	 * tribeinfo_getAllOldest, so the two must change together.
	 */
	public int tribeinfo_getCountAll(boolean bPlace) {
		int nRet = 0;
		try
		{
			String strSql = "";
			if(bPlace)
				strSql = String.format("SELECT count(*) FROM %s WHERE %s > %d", DATABASE_TABLE_TRIBEINFO, KEY_TRIBEINFO_TRIBE_ID, 1500000000);
			else
				strSql = String.format("SELECT count(*) FROM %s WHERE %s < %d", DATABASE_TABLE_TRIBEINFO, KEY_TRIBEINFO_TRIBE_ID, 1500000000);
			
			Cursor tempCursor = mDb.rawQuery(strSql, null);
				
			while (tempCursor.moveToNext()){
			    long count = tempCursor.getLong(0);
			    nRet = (int)count;
			}

			tempCursor.close();
		} catch (Exception ex) {
        }
		return nRet;
	}
	/**
	 * Returns at most maxDeleteNum rows from one bPlace group, oldest update time first. These are
	 * the rows tribeinfo_deleteOldTribeinfo removes.
	 */
	public Vector<TribeInfoItemBean> tribeinfo_getAllOldest(int maxDeleteNum, boolean bPlace) {
		Vector<TribeInfoItemBean> tempList = new Vector<TribeInfoItemBean>();
		try
		{
			String strSql = "";
			if(bPlace)
				strSql = String.format("SELECT * FROM %s WHERE %s > %d ORDER by %s ASC LIMIT 0, %d", DATABASE_TABLE_TRIBEINFO, KEY_TRIBEINFO_TRIBE_ID, 1500000000, KEY_TRIBEINFO_UPDATE, maxDeleteNum);
			else
				strSql = String.format("SELECT * FROM %s WHERE %s < %d ORDER by %s ASC LIMIT 0, %d", DATABASE_TABLE_TRIBEINFO, KEY_TRIBEINFO_TRIBE_ID, 1500000000, KEY_TRIBEINFO_UPDATE, maxDeleteNum);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = tribeinfo_getList(tempCursor);
			tempCursor.close();
		}
		catch (Exception ex)
		{			
		}
		return tempList;
	}
	/**
	 * Trims one bPlace group down to nMaxRemain rows, removing those with the oldest update time.
	 * It returns true without deleting anything when the group is already at or below the limit.
	 */
	public boolean tribeinfo_deleteOldTribeinfo(int nMaxRemain, boolean bPlace)
	{
		boolean bRet = true;
		try
		{
			int nTotal = tribeinfo_getCountAll(bPlace);
			// For example, with 120 rows in the group and nMaxRemain 100, maxDeleteNum becomes 20
			// and the 20 oldest rows are fetched for deletion.
			if (nTotal > nMaxRemain)
			{
				int maxDeleteNum = nTotal - nMaxRemain;
				Vector<TribeInfoItemBean> tempList = tribeinfo_getAllOldest(maxDeleteNum, bPlace);
				Enumeration<TribeInfoItemBean> e = tempList.elements();
				while (e.hasMoreElements())
				{
					TribeInfoItemBean item = e.nextElement();
					if (item != null)
					{
						bRet = tribeinfo_delete(item.m_id);
						// The loop stops at the first delete that removes no row. Rows already
						// deleted stay deleted, because no transaction wraps the loop, and false
						// is returned.
						if (bRet == false)
							break;
					}
				}
			}
		} catch (Exception ex) {
			bRet = false;
		}
		return bRet;
	}	
	
	/*
	 * ================================================================================ Brandinfo数据库 对应KEY_BRANDINFO_* ================================================================================
	 */
	public Vector<BrandInfoItemBean> brandinfo_getAll() {
		// Returns every brand row, most recently updated first, or an empty Vector on an empty
		// table or error.
		Vector<BrandInfoItemBean> tempList = new Vector<BrandInfoItemBean>();
		try {
			String strSql = String.format("SELECT * FROM %s ORDER by %s DESC", DATABASE_TABLE_BRANDINFO, KEY_BRANDINFO_UPDATE);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = brandinfo_getList(tempCursor);
			tempCursor.close();
		} catch (Exception ex) {}
		return tempList;
	}
	/**
	 * isInclude chooses equality or inequality on brandinfo_type, with the same rule as the tribe
	 * version. Rows whose type is NULL appear in neither list.
	 */
	public Vector<BrandInfoItemBean> brandinfo_getAllByBrandinfoType(int brandinfo_type, boolean isInclude) {
		Vector<BrandInfoItemBean> tempList = new Vector<BrandInfoItemBean>();
		try {
			String strSql = "";
			if (isInclude == true)
				strSql = String.format("SELECT * FROM %s WHERE %s = %d ORDER by %s DESC", DATABASE_TABLE_BRANDINFO, KEY_BRANDINFO_TYPE, brandinfo_type, KEY_BRANDINFO_UPDATE);
			else
				strSql = String.format("SELECT * FROM %s WHERE %s <> %d ORDER by %s DESC", DATABASE_TABLE_BRANDINFO, KEY_BRANDINFO_TYPE, brandinfo_type, KEY_BRANDINFO_UPDATE);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = brandinfo_getList(tempCursor);
			tempCursor.close();
		} catch (Exception ex) {}
		return tempList;		
	}

	
	/**
	 * Counts the rows that brandinfo_getAllByBrandinfoType would list for the same arguments. It
	 * returns 0 on error.
	 */
	public int brandinfo_getAllByBrandinfoType_count(int brandinfo_type, boolean isInclude) {
		int nRet = 0;
		try
		{
			String strSql = "";
			if (isInclude == true)
				strSql = String.format("SELECT count(*) FROM %s WHERE %s == %d", DATABASE_TABLE_BRANDINFO, KEY_BRANDINFO_TYPE, brandinfo_type);
			else
				strSql = String.format("SELECT count(*) FROM %s WHERE %s <> %d", DATABASE_TABLE_BRANDINFO, KEY_BRANDINFO_TYPE, brandinfo_type);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
				
			// The single count(*) row is read once and narrowed from long to int.
			while (tempCursor.moveToNext()){
			    long count = tempCursor.getLong(0);
			    nRet = (int)count;
			}

			tempCursor.close();
		} catch (Exception ex) {
        }
		return nRet;
	}	
	/**
	 * Returns one zero-based page of the filtered brand list. A negative page_size returns empty,
	 * and a negative page becomes 0.
	 */
	public Vector<BrandInfoItemBean> brandinfo_getAllByBrandinfoType_page(int brandinfo_type, boolean isInclude, int page, int page_size) {
		Vector<BrandInfoItemBean> tempList = new Vector<BrandInfoItemBean>();
		if (page_size < 0)
			return tempList;
		if (page < 0)
			page = 0;
		// For example, page 1 with page_size 25 gives nStart 25, and LIMIT 25, 25 returns the 26th
		// to 50th rows.
		int nStart = page * page_size;
		try {
			String strSql = "";
			if (isInclude == true)
				strSql = String.format("SELECT * FROM %s WHERE %s == %d ORDER by %s DESC LIMIT %d, %d", DATABASE_TABLE_BRANDINFO, KEY_BRANDINFO_TYPE, brandinfo_type, KEY_BRANDINFO_UPDATE, nStart, page_size);
			else
				strSql = String.format("SELECT * FROM %s WHERE %s <> %d ORDER by %s DESC LIMIT %d, %d", DATABASE_TABLE_BRANDINFO, KEY_BRANDINFO_TYPE, brandinfo_type, KEY_BRANDINFO_UPDATE, nStart, page_size);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = brandinfo_getList(tempCursor);
			tempCursor.close();
		} catch (Exception ex) {}
		return tempList;
	}
	/**
	 * Looks up by brandinfo_id rather than rowid. Only the first match is returned, and it is null
	 * when none exists or on error.
	 */
	public BrandInfoItemBean brandinfo_getByBrandinfoID(int brandId) {
		BrandInfoItemBean item = null;
		try {
			String strSql = String.format("SELECT * FROM %s WHERE %s = %d LIMIT 0, 1", DATABASE_TABLE_BRANDINFO, KEY_BRANDINFO_ID, brandId);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			if (tempCursor.getCount() == 0) {
				tempCursor.close();
				return null;
			}
			tempCursor.moveToFirst();
			item = brandinfo_getItem(tempCursor);
			tempCursor.close();
		} catch (Exception ex) {}
		return item;
	}
	/**
	 * Changes only the update time of the row with this rowid, which moves it in listings and in
	 * the trimming order.
	 */
	public boolean brandinfo_updateLastTime(long rowId, long time) {
		boolean bRet = false;
		try {
			ContentValues row = new ContentValues();
			row.put(KEY_BRANDINFO_UPDATE, time);
			if (mDb.update(DATABASE_TABLE_BRANDINFO, row, KEY_BRANDINFO_ROWID + "=" + rowId, null) > 0) {
				bRet = true;
			}
		} catch (Exception ex) {}
		return bRet;
	}
	/**
	 * Sets the update time and brandinfo_type on every row with this brandinfo_id. It returns true
	 * when at least one row changed.
	 */
	public boolean brandinfo_updateIsFriend(int brandId, long time, int brandType) {
		boolean bRet = false;
		try {
			ContentValues row = new ContentValues();
			row.put(KEY_BRANDINFO_UPDATE, time);
			row.put(KEY_BRANDINFO_TYPE, brandType);
			if (mDb.update(DATABASE_TABLE_BRANDINFO, row, KEY_BRANDINFO_ID + "=" + brandId, null) > 0) {
				bRet = true;
			}
		} catch (Exception ex) {}
		return bRet;
	}
	/**
	 * Overwrites every column except the rowid and brandinfo_id on all rows whose brandinfo_id
	 * equals brandId. A null icon or intro, or a null item, ends in false.
	 */
	public boolean brandinfo_update(int brandId, BrandInfoItemBean item) {
		boolean bRet = false;
		try {
			ContentValues row = new ContentValues();
			row.put(KEY_BRANDINFO_NAME, item.m_brandinfo_name);
			row.put(KEY_BRANDINFO_ICON, item.m_brandinfo_icon);
			row.put(KEY_BRANDINFO_INTRO, item.m_brandinfo_intro);
			row.put(KEY_BRANDINFO_TYPE, item.m_brandinfo_type);
			row.put(KEY_BRANDINFO_BCLASS, item.m_brandinfo_bclass);
			row.put(KEY_BRANDINFO_SCLASS, item.m_brandinfo_sclass);
			row.put(KEY_BRANDINFO_TEL, item.m_brandinfo_tel);
			row.put(KEY_BRANDINFO_ZHISHU, item.m_brandinfo_zhishu);
			row.put(KEY_BRANDINFO_WEBSITE, item.m_brandinfo_website);
			row.put(KEY_BRANDINFO_SHOP, item.m_brandinfo_shop);
			row.put(KEY_BRANDINFO_WEBSHOP, item.m_brandinfo_webshop);
			row.put(KEY_BRANDINFO_PRODUCT, item.m_brandinfo_product);
			row.put(KEY_BRANDINFO_LINIAN, item.m_brandinfo_linian);
			row.put(KEY_BRANDINFO_UPDATE, item.m_update);
			row.put(KEY_BRANDINFO_CREATE, item.m_create);
			if (mDb.update(DATABASE_TABLE_BRANDINFO, row, KEY_BRANDINFO_ID + "=" + brandId, null) > 0) {
				bRet = true;
			}
		} catch (Exception ex) {}
		return bRet;
	}
	/**
	 * Converts every cursor row through brandinfo_getItem, skipping rows that fail. The cursor is
	 * left open and past its last row for the caller to close.
	 */
	public Vector<BrandInfoItemBean> brandinfo_getList(Cursor tempCursor) {
		Vector<BrandInfoItemBean> tempList = new Vector<BrandInfoItemBean>();
		if (tempCursor == null)
			return tempList;
		try {
			if (tempCursor.getCount() != 0) {
				tempCursor.moveToFirst();
				do {
					BrandInfoItemBean item = brandinfo_getItem(tempCursor);
					if (item != null) {
						tempList.add(item);
					}
				} while (tempCursor.moveToNext());
			}
		} catch (Exception ex) {}
		return tempList;
	}
	/**
	 * Fills a new bean from the current row by column name. Any missing column turns the whole row
	 * into null.
	 */
	public BrandInfoItemBean brandinfo_getItem(Cursor tempCursor) {
		if (tempCursor == null)
			return null;
		BrandInfoItemBean item = null;
		try {
			item = new BrandInfoItemBean();
			int columnIndex;
			columnIndex = tempCursor.getColumnIndex(KEY_BRANDINFO_ROWID);
			// The rowid is narrowed to int for m_id, which brandinfo_deleteOldBrandinfo passes
			// back to brandinfo_delete.
			item.m_id = (int) tempCursor.getLong(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_BRANDINFO_ID);
			item.m_brandinfo_id = tempCursor.getInt(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_BRANDINFO_NAME);
			item.m_brandinfo_name = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_BRANDINFO_ICON);
			item.m_brandinfo_icon = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_BRANDINFO_INTRO);
			item.m_brandinfo_intro = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_BRANDINFO_TYPE);
			item.m_brandinfo_type = tempCursor.getInt(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_BRANDINFO_BCLASS);
			item.m_brandinfo_bclass = tempCursor.getInt(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_BRANDINFO_SCLASS);
			item.m_brandinfo_sclass = tempCursor.getInt(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_BRANDINFO_TEL);
			item.m_brandinfo_tel = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_BRANDINFO_ZHISHU);
			item.m_brandinfo_zhishu = tempCursor.getInt(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_BRANDINFO_WEBSITE);
			item.m_brandinfo_website = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_BRANDINFO_SHOP);
			item.m_brandinfo_shop = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_BRANDINFO_WEBSHOP);
			item.m_brandinfo_webshop = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_BRANDINFO_PRODUCT);
			item.m_brandinfo_product = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_BRANDINFO_LINIAN);
			item.m_brandinfo_linian = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_BRANDINFO_UPDATE);
			item.m_update = tempCursor.getLong(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_BRANDINFO_CREATE);
			item.m_create = tempCursor.getLong(columnIndex);
		} catch (Exception ex) {
			item = null;
		}
		return item;
	}
	/**
	 * Inserts every bean field except m_id and returns the new rowid. It returns -1 for a null
	 * item or a rejected row.
	 */
	public long brandinfo_create(BrandInfoItemBean item) {
		if (item == null)
			return -1;
		try {
			ContentValues row = new ContentValues();
			row.put(KEY_BRANDINFO_ID, item.m_brandinfo_id);
			row.put(KEY_BRANDINFO_NAME, item.m_brandinfo_name);
			row.put(KEY_BRANDINFO_ICON, item.m_brandinfo_icon);
			row.put(KEY_BRANDINFO_INTRO, item.m_brandinfo_intro);
			row.put(KEY_BRANDINFO_TYPE, item.m_brandinfo_type);
			row.put(KEY_BRANDINFO_BCLASS, item.m_brandinfo_bclass);
			row.put(KEY_BRANDINFO_SCLASS, item.m_brandinfo_sclass);
			row.put(KEY_BRANDINFO_TEL, item.m_brandinfo_tel);
			row.put(KEY_BRANDINFO_ZHISHU, item.m_brandinfo_zhishu);
		    row.put(KEY_BRANDINFO_WEBSITE, item.m_brandinfo_website);
		    row.put(KEY_BRANDINFO_SHOP, item.m_brandinfo_shop);
			row.put(KEY_BRANDINFO_WEBSHOP, item.m_brandinfo_webshop);
			row.put(KEY_BRANDINFO_PRODUCT, item.m_brandinfo_product);
			row.put(KEY_BRANDINFO_LINIAN, item.m_brandinfo_linian);
			row.put(KEY_BRANDINFO_UPDATE, item.m_update);
			row.put(KEY_BRANDINFO_CREATE, item.m_create);
			return mDb.insert(DATABASE_TABLE_BRANDINFO, null, row);
		} catch (Exception ex) {}
		return -1;
	}
	/**
	 * Reads one brand row by rowid through a distinct query over m_brandinfoCols. It returns null
	 * when absent or on error.
	 */
	public BrandInfoItemBean brandinfo_get(long rowId) {
		BrandInfoItemBean item = null;
		try {
			Cursor tempCursor = mDb.query(true, DATABASE_TABLE_BRANDINFO, m_brandinfoCols, KEY_BRANDINFO_ROWID + "=" + rowId, null, null, null, null, null);
			if (tempCursor.getCount() == 0) {
				tempCursor.close();
				return null;
			}
			tempCursor.moveToFirst();
			item = brandinfo_getItem(tempCursor);
			tempCursor.close();
		} catch (Exception ex) {
			item = null;
		}
		return item;
	}
	/**
	 * Deletes one brand row by rowid and returns true only when a row was removed.
	 */
	public boolean brandinfo_delete(long rowId) {
		boolean bRet = false;
		try {
			if (mDb.delete(DATABASE_TABLE_BRANDINFO, KEY_BRANDINFO_ROWID + "=" + rowId, null) > 0) {
				bRet = true;
			}
		} catch (Exception ex) {}
		return bRet;
	}
	/**
	 * Splits the brand table on brandinfo_id around 1500000000, the same way tribeinfo_getCountAll
	 * splits tribes. A row with exactly that id is counted by neither side.
	 */
	public int brandinfo_getCountAll(boolean bPlace) {
		int nRet = 0;
		try
		{
			String strSql = "";
			if(bPlace)
				strSql = String.format("SELECT count(*) FROM %s WHERE %s > %d", DATABASE_TABLE_BRANDINFO, KEY_BRANDINFO_ID, 1500000000);
			else
				strSql = String.format("SELECT count(*) FROM %s WHERE %s < %d", DATABASE_TABLE_BRANDINFO, KEY_BRANDINFO_ID, 1500000000);
			
			Cursor tempCursor = mDb.rawQuery(strSql, null);
				
			while (tempCursor.moveToNext()){
			    long count = tempCursor.getLong(0);
			    nRet = (int)count;
			}

			tempCursor.close();
		} catch (Exception ex) {
        }
		return nRet;
	}
	/**
	 * Returns at most maxDeleteNum rows from one bPlace group, ordered by ascending update time.
	 */
	public Vector<BrandInfoItemBean> brandinfo_getAllOldest(int maxDeleteNum, boolean bPlace) {
		Vector<BrandInfoItemBean> tempList = new Vector<BrandInfoItemBean>();
		try
		{
			String strSql = "";
			if(bPlace)
				strSql = String.format("SELECT * FROM %s WHERE %s > %d ORDER by %s ASC LIMIT 0, %d", DATABASE_TABLE_BRANDINFO, KEY_BRANDINFO_ID, 1500000000, KEY_BRANDINFO_UPDATE, maxDeleteNum);
			else
				strSql = String.format("SELECT * FROM %s WHERE %s < %d ORDER by %s ASC LIMIT 0, %d", DATABASE_TABLE_BRANDINFO, KEY_BRANDINFO_ID, 1500000000, KEY_BRANDINFO_UPDATE, maxDeleteNum);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = brandinfo_getList(tempCursor);
			tempCursor.close();
		}
		catch (Exception ex)
		{			
		}
		return tempList;
	}
	/**
	 * Trims one bPlace group of brands to nMaxRemain rows, oldest update time first. It stops at
	 * the first failed delete and returns true when nothing needed removing.
	 */
	public boolean brandinfo_deleteOldBrandinfo(int nMaxRemain, boolean bPlace)
	{
		boolean bRet = true;
		try
		{
			// The count and the oldest-row query use the same bPlace condition, so the rows
			// fetched always come from the group that was counted.
			int nTotal = brandinfo_getCountAll(bPlace);
			if (nTotal > nMaxRemain)
			{
				int maxDeleteNum = nTotal - nMaxRemain;
				Vector<BrandInfoItemBean> tempList = brandinfo_getAllOldest(maxDeleteNum, bPlace);
				Enumeration<BrandInfoItemBean> e = tempList.elements();
				while (e.hasMoreElements())
				{
					BrandInfoItemBean item = e.nextElement();
					if (item != null)
					{
						bRet = brandinfo_delete(item.m_id);
						if (bRet == false)
							break;
					}
				}
			}
		} catch (Exception ex) {
			bRet = false;
		}
		return bRet;
	}	
	
	
	
	//淘客商品数据库
	// KEY_TAOBAOPRODUCT_ROWID等常量
	
	public Vector<ItemInfoTaoBaoProduct> taobaoproduct_getAll() {
		// Returns every product row, newest update time first, or an empty Vector on an empty
		// table or error.
		Vector<ItemInfoTaoBaoProduct> tempList = new Vector<ItemInfoTaoBaoProduct>();
		try {
			String strSql = String.format("SELECT * FROM %s ORDER by %s DESC", DATABASE_TABLE_TAOBAOPRODUCT, KEY_TAOBAOPRODUCT_UPDATE);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = taobaoproduct_getList(tempCursor);
			tempCursor.close();
		} catch (Exception ex) {}
		return tempList;
	}
	
	/**
	 * Builds a query with no WHERE clause. The result is the whole product table ordered by update
	 * time descending, the same rows taobaoproduct_getAll returns.
	 */
	public Vector<ItemInfoTaoBaoProduct> taobaoproduct_getAllByBrandinfoType(int taobaoproduct_type, boolean isInclude) {
		Vector<ItemInfoTaoBaoProduct> tempList = new Vector<ItemInfoTaoBaoProduct>();
		try {
			String strSql = "";			
			strSql = String.format("SELECT * FROM %s ORDER by %s DESC", DATABASE_TABLE_TAOBAOPRODUCT, KEY_TAOBAOPRODUCT_UPDATE);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = taobaoproduct_getList(tempCursor);
			tempCursor.close();
		} catch (Exception ex) {}
		return tempList;		
	}

	
	/**
	 * Counts products with the given is_fave value.
	 */
	public int taobaoproduct_getAllByIsFave_count(int is_fave, boolean isInclude) {
		int nRet = 0;
		try
		{
			String strSql = "";			
			// Only equality on is_fave is built. With is_fave 2, this counts exactly the rows that
			// deleteAllData keeps.
			strSql = String.format("SELECT count(*) FROM %s WHERE %s = %d", DATABASE_TABLE_TAOBAOPRODUCT, KEY_TAOBAOPRODUCT_IS_FAVE, is_fave);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
				
			while (tempCursor.moveToNext()){
			    long count = tempCursor.getLong(0);
			    nRet = (int)count;
			}

			tempCursor.close();
		} catch (Exception ex) {
        }
		return nRet;
	}	
	
	/**
	 * Zero-based pages of products with the given is_fave value, newest update time
	 * first. Page 1 with page_size 10 starts at offset 10. A negative page reads as page 0.
	 */
	public Vector<ItemInfoTaoBaoProduct> taobaoproduct_getAllByIsFave_page(int is_fave, boolean isInclude, int page, int page_size) {
		Vector<ItemInfoTaoBaoProduct> tempList = new Vector<ItemInfoTaoBaoProduct>();
		if (page_size < 0)
			return tempList;
		if (page < 0)
			page = 0;
		int nStart = page * page_size;
		try {
			String strSql = "";
			// LIMIT offset, count uses the same zero-based arithmetic as the tribe pages. A
			// page_size of 0 gives LIMIT n, 0 and an empty list.
			strSql = String.format("SELECT * FROM %s WHERE %s = %d ORDER by %s DESC LIMIT %d, %d", DATABASE_TABLE_TAOBAOPRODUCT, KEY_TAOBAOPRODUCT_IS_FAVE, is_fave, KEY_TAOBAOPRODUCT_UPDATE, nStart, page_size);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = taobaoproduct_getList(tempCursor);
			tempCursor.close();
		} catch (Exception ex) {}
		return tempList;
	}
	
	/**
	 * Looks up by num_iid. Returns the first match, or null
	 * when none matches or on error.
	 */
	public ItemInfoTaoBaoProduct taobaoproduct_getByNumIid(String numiid) {
		ItemInfoTaoBaoProduct item = null;
		try {
			String strSql = String.format("SELECT * FROM %s WHERE %s = ? LIMIT 0, 1", DATABASE_TABLE_TAOBAOPRODUCT, KEY_TAOBAOPRODUCT_NUM_IID);
			// num_iid is passed as a bound argument for the ? placeholder, so its characters are
			// compared literally. Because the column holds text, the stored string must match
			// exactly.
			Cursor tempCursor = mDb.rawQuery(strSql, new String[] { numiid });
			if (tempCursor.getCount() == 0) {
				tempCursor.close();
				return null;
			}
			tempCursor.moveToFirst();
			item = taobaoproduct_getItem(tempCursor);
			tempCursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Sets only the update time of the product with this uid. That changes its place in getAll,
	 * the is_fave pages and the trimming order, but not in the showtime-ordered restore lists.
	 */
	public boolean taobaoproduct_updateLastTime(long rowId, long time) {
		boolean bRet = false;
		try {
			ContentValues row = new ContentValues();
			row.put(KEY_TAOBAOPRODUCT_UPDATE, time);
			if (mDb.update(DATABASE_TABLE_TAOBAOPRODUCT, row, KEY_TAOBAOPRODUCT_ROWID + "=" + rowId, null) > 0) {
				bRet = true;
			}
		} catch (Exception ex) {}
		return bRet;
	}
	
	/**
	 * Overwrites every column except uid, including num_iid itself, for rows whose num_iid equals
	 * numiid. An item carrying a different num_iid moves those rows to that id. A null item makes
	 * it return false.
	 */
	public boolean taobaoproduct_update(String numiid, ItemInfoTaoBaoProduct item) {
		// Every column except uid is put below, so null fields in item overwrite the stored values
		// with NULL.
		boolean bRet = false;
		try {
			ContentValues row = new ContentValues();
			
			// Writing num_iid is what lets this update move a row to a different num_iid. Passing
			// an item whose num_iid equals numiid keeps the row where it is.
			row.put(KEY_TAOBAOPRODUCT_NUM_IID, item.num_iid);
			row.put(KEY_TAOBAOPRODUCT_TITLE, item.title);
			row.put(KEY_TAOBAOPRODUCT_NICK, item.nick);
			row.put(KEY_TAOBAOPRODUCT_PIC_URL, item.pic_url);
			
			row.put(KEY_TAOBAOPRODUCT_PRICE, item.price);
			row.put(KEY_TAOBAOPRODUCT_CLICK_URL, item.click_url);
			row.put(KEY_TAOBAOPRODUCT_COMMISSION, item.commission);
			row.put(KEY_TAOBAOPRODUCT_COMMISSION_RATE, item.commission_rate);
			
			row.put(KEY_TAOBAOPRODUCT_COMMISSION_NUM, item.commission_num);
			row.put(KEY_TAOBAOPRODUCT_COMMISSION_VOLUME, item.commission_volume);
			row.put(KEY_TAOBAOPRODUCT_SHOP_CLICK_URL, item.shop_click_url);
			row.put(KEY_TAOBAOPRODUCT_SELLER_CREDIT_SCORE, item.seller_credit_score);
			
			row.put(KEY_TAOBAOPRODUCT_ITEM_LOCATION, item.item_location);
			row.put(KEY_TAOBAOPRODUCT_VOLUME, item.volume);
			row.put(KEY_TAOBAOPRODUCT_COUPON_PRICE, item.coupon_price);
			row.put(KEY_TAOBAOPRODUCT_COUPON_RATE, item.coupon_rate);
			
			row.put(KEY_TAOBAOPRODUCT_COUPON_START_TIME, item.coupon_start_time);
			row.put(KEY_TAOBAOPRODUCT_COUPON_END_TIME, item.coupon_end_time);
			row.put(KEY_TAOBAOPRODUCT_SHOP_TYPE, item.shop_type);
			row.put(KEY_TAOBAOPRODUCT_UPDATE, item.m_update);
			row.put(KEY_TAOBAOPRODUCT_CREATE, item.m_create);
			row.put(KEY_TAOBAOPRODUCT_BEIZHU, item.beizhu); 
			
			row.put(KEY_TAOBAOPRODUCT_FENLEI_ID, item.fenlei_id); 
			row.put(KEY_TAOBAOPRODUCT_IS_TOP, item.is_top); 
			row.put(KEY_TAOBAOPRODUCT_SHOWTIME, item.showtime); 
			row.put(KEY_TAOBAOPRODUCT_IS_GET, item.is_get); 
			row.put(KEY_TAOBAOPRODUCT_IS_FAVE, item.is_fave); 
			
			// The WHERE clause matches every row with this num_iid, so duplicates left by repeated
			// inserts are all overwritten together.
			if (mDb.update(DATABASE_TABLE_TAOBAOPRODUCT, row, KEY_TAOBAOPRODUCT_NUM_IID + "=?", new String[] { numiid }) > 0) {
				bRet = true;
			}
			
		} catch (Exception ex) {}
		return bRet;
	}
	
	//去掉分类，去掉beizhu等用户修改的字段
	public boolean taobaoproduct_updateDb(String numiid, ItemInfoTaoBaoProduct item) {
		// Writes the listing fields from item to rows with this num_iid. It leaves num_iid,
		// beizhu, fenlei_id, is_top, showtime, is_fave, coupon_price and both timestamps as
		// stored. taobaoproduct_updateItemBasicInfo writes exactly those left-out columns except
		// num_iid and is_fave. A null item throws inside the try and returns false.
		boolean bRet = false;
		try {
			ContentValues row = new ContentValues();
			
			row.put(KEY_TAOBAOPRODUCT_TITLE, item.title);
			row.put(KEY_TAOBAOPRODUCT_NICK, item.nick);
			row.put(KEY_TAOBAOPRODUCT_PIC_URL, item.pic_url);
			
			row.put(KEY_TAOBAOPRODUCT_PRICE, item.price);
			row.put(KEY_TAOBAOPRODUCT_CLICK_URL, item.click_url);
			row.put(KEY_TAOBAOPRODUCT_COMMISSION, item.commission);
			row.put(KEY_TAOBAOPRODUCT_COMMISSION_RATE, item.commission_rate);
			
			row.put(KEY_TAOBAOPRODUCT_COMMISSION_NUM, item.commission_num);
			row.put(KEY_TAOBAOPRODUCT_COMMISSION_VOLUME, item.commission_volume);
			row.put(KEY_TAOBAOPRODUCT_SHOP_CLICK_URL, item.shop_click_url);
			row.put(KEY_TAOBAOPRODUCT_SELLER_CREDIT_SCORE, item.seller_credit_score);
			
			row.put(KEY_TAOBAOPRODUCT_ITEM_LOCATION, item.item_location);
			row.put(KEY_TAOBAOPRODUCT_VOLUME, item.volume);
			row.put(KEY_TAOBAOPRODUCT_COUPON_RATE, item.coupon_rate);
			
			row.put(KEY_TAOBAOPRODUCT_COUPON_START_TIME, item.coupon_start_time);
			row.put(KEY_TAOBAOPRODUCT_COUPON_END_TIME, item.coupon_end_time);
			row.put(KEY_TAOBAOPRODUCT_SHOP_TYPE, item.shop_type);
			// is_get is the only flag column refreshed here. It decides which of the two restore
			// lists and which is_get counts include the row.
			row.put(KEY_TAOBAOPRODUCT_IS_GET, item.is_get); 
			
			if (mDb.update(DATABASE_TABLE_TAOBAOPRODUCT, row, KEY_TAOBAOPRODUCT_NUM_IID + "=?", new String[] { numiid }) > 0) {
				bRet = true;
			}
			
		} catch (Exception ex) {}
		return bRet;
	}

	public boolean taobaoproduct_updateItemBasicInfo(String numiid, ItemInfoTaoBaoProduct item) {
		// Writes the update and create times, beizhu, fenlei_id, is_top, coupon_price and showtime
		// for rows with this num_iid. Neither this method nor taobaoproduct_updateDb changes
		// num_iid or is_fave.
		boolean bRet = false;
		try {
			ContentValues row = new ContentValues();
						
			row.put(KEY_TAOBAOPRODUCT_UPDATE, item.m_update);
			row.put(KEY_TAOBAOPRODUCT_CREATE, item.m_create);
			row.put(KEY_TAOBAOPRODUCT_BEIZHU, item.beizhu); 
			
			row.put(KEY_TAOBAOPRODUCT_FENLEI_ID, item.fenlei_id); 
			row.put(KEY_TAOBAOPRODUCT_IS_TOP, item.is_top); 
			row.put(KEY_TAOBAOPRODUCT_COUPON_PRICE, item.coupon_price);
			row.put(KEY_TAOBAOPRODUCT_SHOWTIME, item.showtime);
			
			// It returns true when at least one row matched, including several rows that share the
			// num_iid.
			if (mDb.update(DATABASE_TABLE_TAOBAOPRODUCT, row, KEY_TAOBAOPRODUCT_NUM_IID + "=?", new String[] { numiid }) > 0) {
				bRet = true;
			}
			
		} catch (Exception ex) {}
		return bRet;
	}	


	public Vector<ItemInfoTaoBaoProduct> taobaoproduct_getList(Cursor tempCursor) {
		// Converts every cursor row through taobaoproduct_getItem and drops rows that come back
		// null. The cursor is left open for the caller.
		Vector<ItemInfoTaoBaoProduct> tempList = new Vector<ItemInfoTaoBaoProduct>();
		if (tempCursor == null)
			return tempList;
		try {
			if (tempCursor.getCount() != 0) {
				tempCursor.moveToFirst();
				do {
					// If one row fails to read, only that row is skipped, because getItem catches
					// its own exceptions and returns null.
					ItemInfoTaoBaoProduct item = taobaoproduct_getItem(tempCursor);
					if (item != null) {
						tempList.add(item);
					}
				} while (tempCursor.moveToNext());
			}
		} catch (Exception ex) {}
		return tempList;
	}
	
	public ItemInfoTaoBaoProduct taobaoproduct_getItem(Cursor tempCursor) {
		if (tempCursor == null)
			return null;
		ItemInfoTaoBaoProduct item = null;
		try {
			// Each column is found by name, so this works for the SELECT * queries and for the
			// explicit column list of taobaoproduct_get.
			item = new ItemInfoTaoBaoProduct();
			int columnIndex;
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_ROWID);
			// The uid is narrowed to int. taobaoproduct_deleteOldTaobaoproduct widens it back to
			// long for taobaoproduct_delete.
			item.uid = (int) tempCursor.getLong(columnIndex);
			
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_NUM_IID);
			item.num_iid = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_TITLE);
			item.title = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_NICK);
			item.nick = tempCursor.getString(columnIndex);
			
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_PIC_URL);
			item.pic_url = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_PRICE);
			item.price = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_CLICK_URL);
			item.click_url = tempCursor.getString(columnIndex);
			
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_COMMISSION);
			item.commission = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_COMMISSION_RATE);
			item.commission_rate = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_COMMISSION_NUM);
			item.commission_num = tempCursor.getString(columnIndex);
			
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_COMMISSION_VOLUME);
			item.commission_volume = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_SHOP_CLICK_URL);
			item.shop_click_url = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_SELLER_CREDIT_SCORE);
			item.seller_credit_score = tempCursor.getString(columnIndex);
			
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_ITEM_LOCATION);
			item.item_location = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_VOLUME);
			item.volume = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_COUPON_PRICE);
			item.coupon_price = tempCursor.getString(columnIndex);
			
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_COUPON_RATE);
			item.coupon_rate = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_COUPON_START_TIME);
			item.coupon_start_time = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_COUPON_END_TIME);
			item.coupon_end_time = tempCursor.getString(columnIndex);
	
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_SHOP_TYPE);
			item.shop_type = tempCursor.getString(columnIndex);			
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_UPDATE);
			item.m_update = tempCursor.getLong(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_CREATE);
			item.m_create = tempCursor.getLong(columnIndex);
			
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_BEIZHU);
			item.beizhu = tempCursor.getString(columnIndex);
			
			// These integer columns are read as long, matching the field types that
			// taobaoproduct_create and the update methods write back.
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_FENLEI_ID);
			item.fenlei_id = tempCursor.getLong(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_IS_TOP);
			item.is_top = tempCursor.getLong(columnIndex);
			
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_SHOWTIME);
			item.showtime = tempCursor.getLong(columnIndex);
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_IS_GET);
			item.is_get = tempCursor.getLong(columnIndex);
			
			columnIndex = tempCursor.getColumnIndex(KEY_TAOBAOPRODUCT_IS_FAVE);
			item.is_fave = tempCursor.getLong(columnIndex);
			
		} catch (Exception ex) {
			// Any read error discards the partly filled item, so the caller sees null rather than
			// a mix of read and default fields.
			item = null;
		}
		return item;
	}
	
	public long taobaoproduct_create(ItemInfoTaoBaoProduct item) {
		// A null item returns -1 without a query.
		if (item == null)
			return -1;
		try {
			// Every field except uid is written. Nothing here checks for an existing num_iid;
			// taobaoproduct_isExists can tell a caller whether one is already stored.
			ContentValues row = new ContentValues();
			row.put(KEY_TAOBAOPRODUCT_NUM_IID, item.num_iid);
			row.put(KEY_TAOBAOPRODUCT_TITLE, item.title);
			row.put(KEY_TAOBAOPRODUCT_NICK, item.nick);
			row.put(KEY_TAOBAOPRODUCT_PIC_URL, item.pic_url);
			
			row.put(KEY_TAOBAOPRODUCT_PRICE, item.price);
			row.put(KEY_TAOBAOPRODUCT_CLICK_URL, item.click_url);
			row.put(KEY_TAOBAOPRODUCT_COMMISSION, item.commission);
			row.put(KEY_TAOBAOPRODUCT_COMMISSION_RATE, item.commission_rate);
			
			row.put(KEY_TAOBAOPRODUCT_COMMISSION_NUM, item.commission_num);
			row.put(KEY_TAOBAOPRODUCT_COMMISSION_VOLUME, item.commission_volume);
			row.put(KEY_TAOBAOPRODUCT_SHOP_CLICK_URL, item.shop_click_url);
			row.put(KEY_TAOBAOPRODUCT_SELLER_CREDIT_SCORE, item.seller_credit_score);
			
			row.put(KEY_TAOBAOPRODUCT_ITEM_LOCATION, item.item_location);
			row.put(KEY_TAOBAOPRODUCT_VOLUME, item.volume);
			row.put(KEY_TAOBAOPRODUCT_COUPON_PRICE, item.coupon_price);
			row.put(KEY_TAOBAOPRODUCT_COUPON_RATE, item.coupon_rate);
			
			row.put(KEY_TAOBAOPRODUCT_COUPON_START_TIME, item.coupon_start_time);
			row.put(KEY_TAOBAOPRODUCT_COUPON_END_TIME, item.coupon_end_time);
			row.put(KEY_TAOBAOPRODUCT_SHOP_TYPE, item.shop_type);			
			row.put(KEY_TAOBAOPRODUCT_UPDATE, item.m_update);
			row.put(KEY_TAOBAOPRODUCT_CREATE, item.m_create);
			
			row.put(KEY_TAOBAOPRODUCT_BEIZHU, item.beizhu);
			row.put(KEY_TAOBAOPRODUCT_FENLEI_ID, item.fenlei_id);
			row.put(KEY_TAOBAOPRODUCT_IS_TOP, item.is_top);
			
			row.put(KEY_TAOBAOPRODUCT_SHOWTIME, item.showtime);			
			row.put(KEY_TAOBAOPRODUCT_IS_GET, item.is_get);
			row.put(KEY_TAOBAOPRODUCT_IS_FAVE, item.is_fave);
			
			// The return value is the new uid, or -1 when SQLite rejects the row.
			return mDb.insert(DATABASE_TABLE_TAOBAOPRODUCT, null, row);
		} catch (Exception ex) {}
		return -1;
	}
	
	public ItemInfoTaoBaoProduct taobaoproduct_get(long rowId) {
		// Reads one product by uid. A missing row or any error gives null.
		ItemInfoTaoBaoProduct item = null;
		try {
			Cursor tempCursor = mDb.query(true, DATABASE_TABLE_TAOBAOPRODUCT, m_taobaoproductCols, KEY_TAOBAOPRODUCT_ROWID + "=" + rowId, null, null, null, null, null);
			if (tempCursor.getCount() == 0) {
				tempCursor.close();
				return null;
			}
			tempCursor.moveToFirst();
			item = taobaoproduct_getItem(tempCursor);
			tempCursor.close();
		} catch (Exception ex) {
			item = null;
		}
		return item;
	}
	
	//判断淘客商品数据库中是否有该商品,nid为字符串
	public boolean taobaoproduct_isExists(String numiid){
		// Returns true when at least one row has this num_iid. Any error, including a closed or
		// null handle, reports false.
		boolean bRet = false;
		try {
			// The distinct query over all listed columns is used only for its row count. No column
			// values are read from it.
			Cursor tempCursor = mDb.query(true, DATABASE_TABLE_TAOBAOPRODUCT, m_taobaoproductCols, KEY_TAOBAOPRODUCT_NUM_IID + "=?", new String[] { numiid }, null, null, null, null);
			if (tempCursor.getCount() == 0) {
				tempCursor.close();
				return false;
			}
			bRet = true;
			tempCursor.close();
		} catch (Exception ex) {
			bRet = false;
		}
		return bRet;
	}
	
	
	public boolean taobaoproduct_delete(long rowId) {
		// Deletes by uid and returns true only when a row was removed. Trimming relies on that to
		// decide whether to continue.
		boolean bRet = false;
		try {
			if (mDb.delete(DATABASE_TABLE_TAOBAOPRODUCT, KEY_TAOBAOPRODUCT_ROWID + "=" + rowId, null) > 0) {
				bRet = true;
			}
		} catch (Exception ex) {}
		return bRet;
	}
	
	//根据nid来删除数据库记录
	public boolean taobaoproduct_deleteFromDB(String numiid) {
		// Deletes every row whose num_iid equals the bound string and returns true when at least
		// one was removed. Failures are printed and give false.
		boolean bRet = false;
		try {
			if (mDb.delete(DATABASE_TABLE_TAOBAOPRODUCT, KEY_TAOBAOPRODUCT_NUM_IID + "=?", new String[] { numiid }) > 0) {
				bRet = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bRet;
	}
	
	//获取淘客商品数据库总数
	public int taobaoproduct_getCountAll(boolean bPlace) {
		// Counts the whole product table. bPlace does not enter the SQL built here.
		int nRet = 0;
		try
		{
			String strSql = "";
			strSql = String.format("SELECT count(*) FROM %s", DATABASE_TABLE_TAOBAOPRODUCT);
			
			Cursor tempCursor = mDb.rawQuery(strSql, null);				
			while (tempCursor.moveToNext()){
			    long count = tempCursor.getLong(0);
			    nRet = (int)count;
			}
			tempCursor.close();
		} catch (Exception ex) {
        }
		return nRet;
	}
	public Vector<ItemInfoTaoBaoProduct> taobaoproduct_getAllOldest(int maxDeleteNum, boolean bPlace) {
		// Returns at most maxDeleteNum products with the smallest update time, across the whole
		// table.
		Vector<ItemInfoTaoBaoProduct> tempList = new Vector<ItemInfoTaoBaoProduct>();
		try
		{
			String strSql = "";
			strSql = String.format("SELECT * FROM %s ORDER by %s ASC LIMIT 0, %d", DATABASE_TABLE_TAOBAOPRODUCT, KEY_TAOBAOPRODUCT_UPDATE, maxDeleteNum);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = taobaoproduct_getList(tempCursor);
			tempCursor.close();
		}
		catch (Exception ex)
		{			
		}
		return tempList;
	}
	
	public boolean taobaoproduct_deleteOldTaobaoproduct(int nMaxRemain, boolean bPlace)
	{
		// Trims the product table to nMaxRemain rows by deleting the oldest by update time. Unlike
		// deleteAllData, rows with is_fave 2 are not spared. It returns true when nothing needed
		// removing.
		boolean bRet = true;
		try
		{
			int nTotal = taobaoproduct_getCountAll(bPlace);
			if (nTotal > nMaxRemain)
			{
				// For example, with 350 products and nMaxRemain 300, the 50 oldest by update time
				// are fetched and deleted one by one by uid.
				int maxDeleteNum = nTotal - nMaxRemain;
				Vector<ItemInfoTaoBaoProduct> tempList = taobaoproduct_getAllOldest(maxDeleteNum, bPlace);
				Enumeration<ItemInfoTaoBaoProduct> e = tempList.elements();
				while (e.hasMoreElements())
				{
					ItemInfoTaoBaoProduct item = e.nextElement();
					if (item != null)
					{
						bRet = taobaoproduct_delete(item.uid);
						if (bRet == false)
							break;
					}
				}
			}
		} catch (Exception ex) {
			bRet = false;
		}
		return bRet;
	}	
	
	public int taobaoproduct_countTaobaokeFromDb(boolean all, int fenleiid){
		// all true counts without regard to is_get, and all false counts only rows with is_get 1.
		// In both cases, a fenleiid of 0 or less means no fenlei_id filter.
		int nRet = 0;
		try
		{
			String strSql = "";
			if(all){
				// For example, all false with fenleiid 5 builds WHERE taobaoproduct_is_get = 1 AND
				// taobaoproduct_fenlei_id = 5. All true with fenleiid 0 counts the whole table.
				if(fenleiid <= 0)
					strSql = String.format("SELECT count(*) FROM %s", DATABASE_TABLE_TAOBAOPRODUCT);
				else
					strSql = String.format("SELECT count(*) FROM %s WHERE %s = %d", DATABASE_TABLE_TAOBAOPRODUCT, KEY_TAOBAOPRODUCT_FENLEI_ID, fenleiid);
			}else{
				//只计算is_get为1 的商品
				if(fenleiid <= 0)   //为0时表示全部商品
					strSql = String.format("SELECT count(*) FROM %s WHERE %s = 1", DATABASE_TABLE_TAOBAOPRODUCT, KEY_TAOBAOPRODUCT_IS_GET);
				else
					strSql = String.format("SELECT count(*) FROM %s WHERE %s = 1 AND %s = %d",DATABASE_TABLE_TAOBAOPRODUCT, KEY_TAOBAOPRODUCT_IS_GET, KEY_TAOBAOPRODUCT_FENLEI_ID, fenleiid);
			}
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			
			while (tempCursor.moveToNext()){
			    long count = tempCursor.getLong(0);
			    nRet = (int)count;
			}

			tempCursor.close();
		} catch (Exception ex) {
        }
		return nRet;		
	}
	
	public int taobaoproduct_countTaobaokeFenLeiFromDb(int fenleiid, int is_get){
		// Counts rows with this fenlei_id. A negative is_get drops the is_get condition, so (7,
		// -1) counts every row in fenlei_id 7, while (7, 0) counts only those with is_get 0.
		int nRet = 0;
		try
		{
			String strSql = "";
			if(is_get < 0){
					strSql = String.format("SELECT count(*) FROM %s WHERE %s = %d", DATABASE_TABLE_TAOBAOPRODUCT, KEY_TAOBAOPRODUCT_FENLEI_ID, fenleiid);
			}
			else{
				strSql = String.format("SELECT count(*) FROM %s WHERE %s = %d AND %s = %d",DATABASE_TABLE_TAOBAOPRODUCT, KEY_TAOBAOPRODUCT_FENLEI_ID, fenleiid, KEY_TAOBAOPRODUCT_IS_GET, is_get);
			}
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			
			while (tempCursor.moveToNext()){
			    long count = tempCursor.getLong(0);
			    nRet = (int)count;
			}

			tempCursor.close();
		} catch (Exception ex) {
        }
		return nRet;
	}

	//读取is_get为0的商品分页列表
	public Vector<ItemInfoTaoBaoProduct> taobaoproduct_restoreShangPinNoGetList(boolean istop, boolean isfave, int page, int page_size, int fenleiId) {
		// Returns a one-based page of products with is_get 0, newest showtime first. A fenleiId of
		// 0 or less means every fenlei_id. A negative page_size returns empty.
		Vector<ItemInfoTaoBaoProduct> tempList = new Vector<ItemInfoTaoBaoProduct>();
		if (page_size < 0)
			return tempList;
		// These pages start at 1, unlike the zero-based is_fave and tribe pages. A page of 0 or
		// below reads as the first page.
		if (page <= 0)
			page = 1;
		// For example, page 3 with page_size 20 gives nStart 40, and LIMIT 40, 20 returns the 41st
		// to 60th rows.
		int nStart = (page-1) * page_size;
		try {
			String strSql = "";
			// Table and column names are written literally in this SQL instead of through the
			// constants, so they must be changed by hand if the schema names change.
			if(fenleiId <= 0)
				strSql = String.format("SELECT * FROM table_taobaoproduct WHERE taobaoproduct_is_get = 0 ORDER by %s DESC LIMIT %d, %d", KEY_TAOBAOPRODUCT_SHOWTIME, nStart, page_size);
			else
				strSql = String.format("SELECT * FROM table_taobaoproduct WHERE taobaoproduct_fenlei_id = %d AND taobaoproduct_is_get = 0 ORDER by %s DESC LIMIT %d, %d", fenleiId, KEY_TAOBAOPRODUCT_SHOWTIME, nStart, page_size);

			// The cursor goes through taobaoproduct_getList like every other product list and is
			// closed here.
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = taobaoproduct_getList(tempCursor);
			tempCursor.close();
			
			} catch (Exception ex) {
		}
		return tempList;
	}
		
	//读取is_get为1的商品分页列表
	public Vector<ItemInfoTaoBaoProduct> taobaoproduct_restoreShangPinDownloadedList(boolean istop, boolean isfave, int page, int page_size, int fenleiId) {
		// Returns the same one-based, showtime-ordered paging as the is_get 0 list, but for rows
		// with is_get 1. The counterpart count with the same filter is
		// taobaoproduct_countTaobaokeFromDb with all false.
		Vector<ItemInfoTaoBaoProduct> tempList = new Vector<ItemInfoTaoBaoProduct>();
		if (page_size < 0)
			return tempList;
		if (page <= 0)
			page = 1;
		// For example, page 1 with page_size 30 gives nStart 0, so the first 30 rows by descending
		// showtime come back.
		int nStart = (page-1) * page_size;
		try {
			String strSql = "";
			// This method also writes the table and column names literally. A fenleiId of 0 or
			// less drops the fenlei_id condition.
			if(fenleiId <= 0)
				strSql = String.format("SELECT * FROM table_taobaoproduct WHERE taobaoproduct_is_get = 1 ORDER by %s DESC LIMIT %d, %d", KEY_TAOBAOPRODUCT_SHOWTIME, nStart, page_size);
			else
				strSql = String.format("SELECT * FROM table_taobaoproduct WHERE taobaoproduct_fenlei_id = %d AND taobaoproduct_is_get = 1 ORDER by %s DESC LIMIT %d, %d", fenleiId, KEY_TAOBAOPRODUCT_SHOWTIME, nStart, page_size);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = taobaoproduct_getList(tempCursor);
			tempCursor.close();			
			} catch (Exception ex) {
		}
		return tempList;
	}	

}
