/*
 * Stores the app's local data in one SQLite database named "dravilia": map search history,
 * downloaded floor ids, per-building push settings, usage records, saved accounts, cached blog
 * items, saved buildings, and saved blog comments and quotations. The nested static classes hold
 * table and column names and create their tables, and onCreate and onUpgrade call them. Every
 * public data method gets a database from the helper, runs its query or change, closes any cursor,
 * then closes the database, so no connection or cursor is held between calls. Several methods
 * check for an existing row before they insert, which keeps search history, saved buildings, blog
 * comments and quotations free of duplicates.
 */
package com.dravilia.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.Account.WeiBo;
import com.dravilia.model.bean.BlogItemBean;
import com.dravilia.model.bean.BlogItemBean2;
import com.dravilia.model.bean.BuildingPushBean;
import com.dravilia.model.bean.MapSearchHistory;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.bean.QuatationBean;
import com.dravilia.model.bean.UseRecord;
import com.dravilia.utils.TextUtil;
import com.dravilia.utils.UseRecordsUtil;

import java.util.ArrayList;
import java.util.List;

public class BeanItem extends SQLiteOpenHelper{
    /**
     * Cached helper checked by getInstance; while it is null, getInstance takes the branch that
     * builds a helper.
     */
    private static BeanItem baseItem;
    /**
     * Context from the most recent getInstance call; addItem's background thread passes it to
     * UseRecordsUtil.
     */
    private static Context activity;
    public static BeanItem getInstance(Context mContext){
        // The context is stored before the null check, so the shared static field always holds the
        // latest caller's context.
        activity = mContext;
        if (null == baseItem) {
            // Falls back to 1 if the package lookup fails, because SQLiteOpenHelper requires a
            // version of at least 1.
            int versionCode = 1;
            try {
                // The schema version is the app's versionCode, so installing a build with a higher
                // versionCode makes SQLiteOpenHelper call onUpgrade when the database is next
                // opened.
                versionCode = mContext
                        .getPackageManager().getPackageInfo(
                                mContext.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // baseItem is never assigned, so each call opens a new helper
            return new BeanItem(mContext, "dravilia", null, versionCode);
        }
        return baseItem;
    }
    /**
     * Plain SQLiteOpenHelper constructor; no database is opened until getReadableDatabase or
     * getWritableDatabase is called.
     */
    public BeanItem(Context context, String name, SQLiteDatabase.CursorFactory factory,
                int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs on first creation and again at the end of onUpgrade; every statement uses IF NOT
     * EXISTS, so a table that onUpgrade did not drop keeps its rows.
     */
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: getAllCollectBuilding and checkItem read this table by position (1
        // = buildingid through 9 = price_unit), so adding or reordering columns here shifts those
        // reads.
        String sql = "CREATE TABLE IF NOT EXISTS buildings (id INTEGER primary key autoincrement, buildingid varchar(30), name varchar(20), price varchar(20), addr varchar(50), detailurl varchar(200), titlePagePic varchar(200), city_name varchar(200), buildingType varchar(30), price_unit varchar(50));";
        db.execSQL(sql);
        // getAllBlog reads this table by position, 1 = blogId through 13 = sourceoriginalpic, so
        // the column order here must stay in step with it.
        sql = "CREATE TABLE IF NOT EXISTS blogItems(id INTEGER primary key autoincrement, blogId varchar(10), screenname varchar(20), createdat varchar(30), text varchar (500), source varchar(50), userphoto varchar(100), thumbnailpic varchar(100), bmiddlepic varchar(100), originalpic varchar(100), sourcetext varchar(520), sourcethumbnailpic varchar(100), sourcebmiddlepic varchar(100), sourceoriginalpic varchar(100));";
        db.execSQL(sql);
        BlogCommentCollect.createTable(db);
        BuildingPush.createTable(db);
        UseRecords.createTable(db);
        UserAccountUtils.createTable(db);
        DownloadFloor.createTable(db);
        MapSearchHistoryTable.createTable(db);
    }
    
    /**
     * Deletes every map search history row, whatever its search type.
     */
    public void removeAllMapSearchHistory(){
    	SQLiteDatabase db = getWritableDatabase();
    	db.delete(MapSearchHistoryTable.TABLE_NAME, null, null);
    	db.close();
    }

    /**
     * Moves an entry to the front of the history instead of duplicating it. Deleting and
     * re-inserting gives the row a new, higher autoincrement id, and getAllMapSearchHistory orders
     * by id descending. Example: rows id 1 "a" and id 2 "b"; adding "a" again deletes id 1 and
     * inserts id 3, so the list reads "a", "b".
     */
    public void addMapSearchHistory(MapSearchHistory mapSearchHistory){
    	boolean isHave = isHaveMapSearchHistory(mapSearchHistory);
    	if(!isHave){
    		insertMapSearchHistory(mapSearchHistory);
    	}else{
    		deleteMapSearch(mapSearchHistory);
    		insertMapSearchHistory(mapSearchHistory);
    	}
    }
    
    /**
     * Inserts without a duplicate check; addMapSearchHistory is the entry point that keeps key and
     * type pairs unique.
     */
    public void insertMapSearchHistory(MapSearchHistory mapSearchHistory){
    	SQLiteDatabase db = getWritableDatabase();
    	ContentValues cv = new ContentValues();
    	cv.put(MapSearchHistoryTable.FILED_KEYWORD, mapSearchHistory.getSearchKey());
    	cv.put(MapSearchHistoryTable.FILED_SEARCH_TYPE, mapSearchHistory.getSearchType());
    	db.insert(MapSearchHistoryTable.TABLE_NAME, null, cv);
    	db.close();
    }

    /**
     * Removes every row whose keyword and search type both match, so duplicates made by direct
     * insertMapSearchHistory calls are removed together.
     */
    public void deleteMapSearch(MapSearchHistory mapSearchHistory){
    	SQLiteDatabase db = getReadableDatabase();
    	db.delete(MapSearchHistoryTable.TABLE_NAME, MapSearchHistoryTable.FILED_KEYWORD+"=? and "+MapSearchHistoryTable.FILED_SEARCH_TYPE+"=?" , new String[]{mapSearchHistory.getSearchKey(),mapSearchHistory.getSearchType()});
		db.close();
    }
    
    /**
     * 是否存在历史记录
     * @param mapSearchHistory
     * @return
     */
    public boolean isHaveMapSearchHistory(MapSearchHistory mapSearchHistory){
    	// A match needs the same keyword and the same search type, so one keyword may appear once
    	// for each search type.
    	SQLiteDatabase db = getReadableDatabase();
    	boolean flag = false;
    	String sql = "select * from "+MapSearchHistoryTable.TABLE_NAME+" where "+MapSearchHistoryTable.FILED_KEYWORD + " = ? and " +MapSearchHistoryTable.FILED_SEARCH_TYPE +"=?";
		// String.valueOf turns a null key or type into the text "null", so a null value looks up
		// that literal text and does not fail at bind time.
		Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(mapSearchHistory.getSearchKey()), String.valueOf(mapSearchHistory.getSearchType())});
		if (cur.moveToNext()) {
			flag = true;
		}
		cur.close();
		db.close();
		return flag;
    }
    /**
     * 获取用户地图搜索历史记录
     * @param searchType
     * @return
     */
    public ArrayList<MapSearchHistory> getAllMapSearchHistory(String searchType){
    	// Returns an empty list, not null, when no history exists for the type; the newest entries
    	// come first.
    	ArrayList<MapSearchHistory> lists = new ArrayList<MapSearchHistory>();
    	SQLiteDatabase db = getReadableDatabase();
    	// Ordering by the autoincrement id gives insertion order, newest first, which
    	// addMapSearchHistory relies on to bring re-added keywords to the top.
    	String sql = "select * from "+MapSearchHistoryTable.TABLE_NAME+" where "+MapSearchHistoryTable.FILED_SEARCH_TYPE +"=? order by id desc" ;
    	Cursor c = db.rawQuery(sql, new String[]{String.valueOf(searchType)});
    	while (c.moveToNext()) {
    		MapSearchHistory quotation = getMapSearchHistory(c);
    		lists.add(quotation);
    	}
    	c.close();
    	db.close();
    	return lists;
    }
    /**
     * 输出查询历史
     * @param c
     * @return
     */
    public MapSearchHistory getMapSearchHistory(Cursor c){
    	// Reads the columns by name, so the cursor must come from a query that includes id,
    	// searchKey and searchType; a missing column makes getColumnIndexOrThrow throw.
    	MapSearchHistory history = new MapSearchHistory();
    	history.setId(c.getString(c.getColumnIndexOrThrow(MapSearchHistoryTable.FILED_ID)));
    	history.setSearchKey(c.getString(c.getColumnIndexOrThrow(MapSearchHistoryTable.FILED_KEYWORD)));
    	history.setSearchType(c.getString(c.getColumnIndexOrThrow(MapSearchHistoryTable.FILED_SEARCH_TYPE)));
    	return history;
    }
    
    /**
     * 是否下载
     * @param floorId
     * @return
     */
    public boolean isHaveDownLoad(String floorId){
    	// True when at least one downloadfloor row has this floor id; only the first row is
    	// checked.
    	SQLiteDatabase db = getReadableDatabase();
		String sql = "select * from " + DownloadFloor.TABLE_NAME
				+ " where " + DownloadFloor.FILED_FLOOR_ID + " = ?";
		// A null floorId is turned into the text "null" by String.valueOf, so the lookup still
		// runs.
		Cursor cur = db.rawQuery(sql, new String[] { String.valueOf(floorId) });
		boolean flag = false;
		if (cur.moveToNext()) {
			flag = true;
		}
		cur.close();
		db.close();
		return flag;
    }
    /**
     * 清空所有下载记录
     */
    public void clearAllDownloadRecord() {
		// Empties the whole downloadfloor table in one delete.
		SQLiteDatabase db = getWritableDatabase();
		db.delete(DownloadFloor.TABLE_NAME, null, null);
		db.close();
	}
    
    /**
	 * 删除下载
	 * 
	 * @param floorId
	 */
	public void removeDownloadFloor(String floorId) {
		// Removes every row with this floor id, including any duplicates.
		SQLiteDatabase db = getWritableDatabase();
		db.delete(DownloadFloor.TABLE_NAME, DownloadFloor.FILED_FLOOR_ID
				+ "=?", new String[] { floorId });
		db.close();
	}

	/**
	 * Table of downloaded floor ids: an autoincrement id plus one text column; nothing in it
	 * enforces unique floor ids.
	 */
	public static class DownloadFloor {
		public static final String TABLE_NAME = "downloadfloor";
		public static final String FILED_ID = "id";
		public static final String FILED_FLOOR_ID = "floorId";

		public static void createTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_NAME
					+ "(" + FILED_ID
					+ " integer primary key autoincrement,"
					+ FILED_FLOOR_ID + " TEXT" + ");";
			db.execSQL(sql);
		}
	}

	/**
	 * Table and column names for map search history; the keyword and search type columns together
	 * identify an entry.
	 */
	public static class MapSearchHistoryTable {
		public static final String TABLE_NAME = "mapsearchHistory";
		public static final String FILED_ID = "id";
		public static final String FILED_KEYWORD = "searchKey";
		public static final String FILED_SEARCH_TYPE = "searchType";

		public static void createTable(SQLiteDatabase db) {
			String sql = "create table if not exists "
					+ TABLE_NAME
					+ " (" + FILED_ID
					+ " integer primary key autoincrement,"
					+ FILED_KEYWORD + " TEXT,"
					+ FILED_SEARCH_TYPE + " TEXT" + ");";
			db.execSQL(sql);
		}
	}
	
	 /**
	  * Appends one usage row with no duplicate check; each column is taken straight from the
	  * UseRecord getters.
	  */
	 public void addUseRecord(UseRecord useRecord) {
	        SQLiteDatabase db = getWritableDatabase();
	        ContentValues cv = new ContentValues();
	        cv.put(UseRecords.BUILDING_ID, useRecord.getBuildingId());
	        cv.put(UseRecords.TYPE, useRecord.getType());
	        cv.put(UseRecords.TIME, useRecord.getTime());
	        cv.put(UseRecords.CONTENT, useRecord.getComment());
	        cv.put(UseRecords.EXPEND, useRecord.getExpend());
	        db.insert(UseRecords.TABLE_NAME, null, cv);
	        db.close();
	    }
	 /**
	  * Only asks whether use_records has any row at all; it fetches just the _id column and stops
	  * at the first row.
	  */
	 public boolean hasRecord(){
		 SQLiteDatabase db = getReadableDatabase();
		 Cursor cursor = db.query(UseRecords.TABLE_NAME, new String[]{UseRecords._ID}, null, null, null, null, null);
		 if(cursor.moveToNext()){
			 cursor.close();
			 db.close();
			 return true;
		 }
		 cursor.close();
		 db.close();
		 return false;
	 }
	    /**
	     * Removes every usage record.
	     */
	    public void deleteUseRecords() {
	        SQLiteDatabase db = getWritableDatabase();
	        db.delete(UseRecords.TABLE_NAME, null, null);
	        db.close();
	    }
	    /**
	     * Inserts without checking for an existing row, so a second call for the same building
	     * adds a second row, and the update methods then change every matching row.
	     */
	    public void addBuildingPush(BuildingPushBean pushBean) {
	        SQLiteDatabase db = getWritableDatabase();
	        ContentValues cv = new ContentValues();
	        cv.put(BuildingPush.BUILDING_ID, pushBean.getBuildingId());
	        cv.put(BuildingPush.IS_PRICE_PUSH, pushBean.getPrice_push());
	        cv.put(BuildingPush.IS_COMMENT_PUSH, pushBean.getComment_push());
	        db.insert(BuildingPush.TABLE_NAME, null, cv);
	        db.close();
	    }
	    /**
	     * Updates both push flags on every row for the bean's building id; if no row exists
	     * nothing changes and nothing is inserted.
	     */
	    public void updateBuildingPush(BuildingPushBean pushBean) {
	        SQLiteDatabase db = getWritableDatabase();
	        ContentValues cv = new ContentValues();
	        cv.put(BuildingPush.IS_PRICE_PUSH, pushBean.getPrice_push());
	        cv.put(BuildingPush.IS_COMMENT_PUSH, pushBean.getComment_push());
	        db.update(BuildingPush.TABLE_NAME, cv, BuildingPush.BUILDING_ID + " = ?", new String[]{pushBean.getBuildingId()});
	        db.close();
	    }
	    /**
	     * Changes only the price flag for the building and leaves the comment flag as it was.
	     */
	    public void updatePricePush(String buidingid, int push) {
	        SQLiteDatabase db = getWritableDatabase();
	        ContentValues cv = new ContentValues();
	        cv.put(BuildingPush.IS_PRICE_PUSH, push);
	        db.update(BuildingPush.TABLE_NAME, cv, BuildingPush.BUILDING_ID + " = ?", new String[]{buidingid});
	        db.close();
	    }
	    /**
	     * Changes only the comment flag for the building and leaves the price flag as it was.
	     */
	    public void updateCommentPush(String buidingid, int push) {
	        SQLiteDatabase db = getWritableDatabase();
	        ContentValues cv = new ContentValues();
	        cv.put(BuildingPush.IS_COMMENT_PUSH, push);
	        db.update(BuildingPush.TABLE_NAME, cv, BuildingPush.BUILDING_ID + " = ?", new String[]{buidingid});
	        db.close();
	    }
	    /**
	     * Removes every push setting row for the building.
	     */
	    public void deleteBuildingPush(String buildingid) {
	        SQLiteDatabase db = getWritableDatabase();
	        db.delete(BuildingPush.TABLE_NAME, BuildingPush.BUILDING_ID + " = ?", new String[]{buildingid});
	        db.close();
	    }
	    
	    public BuildingPushBean getBuildingPush(String buildingid){
	        // If no row matches, the freshly constructed bean is returned as is, with its default
	        // flag values and no building id set.
	        BuildingPushBean pushBean = new BuildingPushBean();
	        SQLiteDatabase db = getReadableDatabase();
	        Cursor cursor = db.query(BuildingPush.TABLE_NAME, null, BuildingPush.BUILDING_ID + " = ?", new String[]{buildingid}, null, null, null);
	        // Reads only the first matching row when several exist.
	        if(cursor.moveToNext()) {
	            pushBean.setPrice_push(cursor.getInt(cursor.getColumnIndex(BuildingPush.IS_PRICE_PUSH)));
	            pushBean.setComment_push(cursor.getInt(cursor.getColumnIndex(BuildingPush.IS_COMMENT_PUSH)));
	            pushBean.setId(cursor.getInt(cursor.getColumnIndex(BuildingPush._ID)));
	            pushBean.setBuildingId(buildingid);
	        }
	        cursor.close();
	        db.close();
	        return pushBean;
	    }

    /**
     * Push settings per building: two integer flags, one for price updates and one for comment
     * updates, keyed by a text building id.
     */
    public static class BuildingPush {
        public static final String TABLE_NAME = "building_push_set";
        public static final String _ID = "_id";
        public static final String BUILDING_ID = "building_id";
        public static final String IS_PRICE_PUSH = "is_price_push";
        public static final String IS_COMMENT_PUSH = "is_comment_push";
        public static void createTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME+"("
                    + _ID + " integer primary key autoincrement," + BUILDING_ID + " TEXT," 
                    + IS_PRICE_PUSH + " integer," 
                    + IS_COMMENT_PUSH + " integer" + ");";
            db.execSQL(sql);
        }
    }
    
    /**
     * Usage log table; every column other than _id is plain text, and the time is stored as given.
     */
    public static class UseRecords {
        public static final String TABLE_NAME = "use_records";
        public static final String _ID = "_id";
        public static final String BUILDING_ID = "building_id";
        public static final String TYPE = "use_type";
        public static final String TIME = "use_time";
        public static final String EXPEND = "use_expend";
        public static final String CONTENT = "building_comment";
        public static void createTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME+"("
                    + _ID + " integer primary key autoincrement," + BUILDING_ID + " TEXT," 
                    + TYPE + " TEXT," 
                    + TIME + " TEXT," 
                    + EXPEND + " TEXT," 
                    + CONTENT + " TEXT" + ");";
            db.execSQL(sql);
        }
    }
    /**
     * Saved account table; rows are read by column name in getAccountWeiBoContentValue, so
     * renaming a constant here also changes what that reader looks for.
     */
    public static class UserAccountUtils{
    	public static final String TABLE_NAME="userAccount";
    	public static final String FILED_ID="id";
    	public static final String FILED_TYPE="type";
    	public static final String FILED_TOKEN="token";
    	public static final String FILED_TOKENSECRET="tokensecret";
    	public static final String FILED_USERID="userid";
    	public static final String FILED_HEADPIC="headpic";
    	public static final String FILED_EXPIRE_TIME="expire_time";
    	public static final String FILED_VERFIER="verfier";
    	public static final String FILED_USERNAME="username";
    	
    	public static void createTable(SQLiteDatabase db){
    		String sql = "CREATE TABLE IF NOT EXISTS "
                    + TABLE_NAME
                    + "(" + FILED_ID
                    + " integer primary key autoincrement,"
                    + FILED_TYPE + " TEXT,"
                    + FILED_USERNAME + " TEXT,"
                    + FILED_TOKEN + " TEXT,"
                    +FILED_TOKENSECRET + " TEXT,"
                    +FILED_USERID + " TEXT,"
                    +FILED_HEADPIC + " TEXT,"
                    +FILED_EXPIRE_TIME + " TEXT,"
                    +FILED_VERFIER + " TEXT" + ");";
            db.execSQL(sql);
    	}
    }
    /**
     * One table holds both saved blog comments and saved quotations. Blog comments are matched by
     * blogItemBeanId, and quotations by commentTitle. The primary key is cid, not the
     * blogItemBeanId column.
     */
    public static class BlogCommentCollect {
        public static final String TABLE_NAME = "blogcomment_collect";
        public static final String FILED_ID = "blogItemBeanId";
        public static final String FILED_CID="cid";
        public static final String FILED_TOKEN="access_token";
        public static final String FILED_TITLE = "commentTitle";
        public static final String FILED_PIC = "commentPic";
        public static final String FILED_CONTENT="commentContent";
        public static final String FILED_PROFILE_PIC = "profile_image_url";
        public static final String FILED_MIDDLE_PIC = "bmiddle_pic";
        public static final String FILED_ORIGINAL_PIC = "original_pic";
        public static final String FILED_SOURCE = "source";
        public static final String FILED_TIME = "time";
        public static final String FILED_COMMENT_COUNT = "commentCount";
        public static void createTable(SQLiteDatabase db) {
            // The cid column comes first here, so blogItemBeanId is not column 0 and readers must
            // use getColumnIndexOrThrow rather than positions.
            String sql = "CREATE TABLE IF NOT EXISTS "
                    + TABLE_NAME
                    + "(" + FILED_CID
                    + " integer primary key autoincrement,"
                    + FILED_ID
                    + " TEXT," + FILED_TITLE + " TEXT,"
                    + FILED_PIC + " TEXT,"
                    + FILED_CONTENT + " TEXT,"
                    + FILED_PROFILE_PIC + " TEXT,"
                    + FILED_MIDDLE_PIC + " TEXT,"
                    + FILED_ORIGINAL_PIC + " TEXT,"
                    + FILED_TOKEN + " TEXT,"
                    + FILED_SOURCE + " TEXT,"
                    + FILED_TIME + " TEXT,"
                    + FILED_COMMENT_COUNT + " TEXT" + ");";
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS blogItems";
        db.execSQL(sql);
        sql = "drop table if exists buildings";
        db.execSQL(sql);
        sql = "drop table if exists blogcomment_collect";
        db.execSQL(sql);
        sql = "drop table if exists building_push_set";
        db.execSQL(sql);
        onCreate(db);
    }
    
    /**
     * Replaces the cached blog list: deleteAllBlog opens and closes its own database first, and a
     * new writable database is then opened for the inserts.
     */
    public void addAllBlog(List<BlogItemBean> list){
        deleteAllBlog();
        SQLiteDatabase db = getWritableDatabase();
        // Inserts run one by one outside a transaction, so a failure part way leaves the earlier
        // rows in place.
        for(BlogItemBean item : list){
            ContentValues cv = new ContentValues();
            cv.put("blogId", item.getId());
            cv.put("screenname", item.getUsername());
            cv.put("createdat", item.getDate());
            cv.put("text", item.getContent());
            cv.put("source", item.getFrom());
            cv.put("userphoto", item.getUserphoto());
            cv.put("thumbnailpic", item.getSmallPic());
            cv.put("bmiddlepic", item.getMiddlePic());
            cv.put("originalpic", item.getBigPic());
            // Source columns are filled only for items that have a source article; otherwise they
            // stay NULL, and getAllBlog uses that to decide whether to rebuild one.
            if(item.getSourceArticle() != null){
                cv.put("sourcetext", item.getSourceArticle().getContent());
                cv.put("sourcethumbnailpic", item.getSourceArticle().getSmallPic());
                cv.put("sourcebmiddlepic", item.getSourceArticle().getMiddlePic());
                cv.put("sourceoriginalpic", item.getSourceArticle().getBigPic());
            }
            db.insert("blogItems", null, cv);
        }
        db.close();
    }
    
    public void deleteAllBlog(){
        SQLiteDatabase db = getWritableDatabase();
        db.delete("blogItems", null, null);
        db.close();
    }
    
    /**
     * Returns null rather than an empty list when the table has no rows, so callers must check for
     * null.
     */
    public ArrayList<BlogItemBean> getAllBlog(){
        ArrayList<BlogItemBean> blogItems = new ArrayList<BlogItemBean>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("blogItems", null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BlogItemBean item = new BlogItemBean();
                // Positions follow the CREATE TABLE order for blogItems; index 0 is the
                // autoincrement id and is skipped.
                item.setId(cursor.getString(1));
                item.setUsername(cursor.getString(2));
                item.setDate(cursor.getString(3));
                item.setContent(cursor.getString(4));
                item.setFrom(cursor.getString(5));
                item.setUserphoto(cursor.getString(6));
                item.setSmallPic(cursor.getString(7));
                item.setMiddlePic(cursor.getString(8));
                item.setBigPic(cursor.getString(9));
                // A source article is rebuilt only when sourcetext is neither NULL nor empty; its
                // pictures come from columns 11 to 13.
                if(cursor.getString(10) != null && !cursor.getString(10).equals("")){
                    BlogItemBean sourceItem = new BlogItemBean();
                    sourceItem.setContent(cursor.getString(10));
                    sourceItem.setSmallPic(cursor.getString(11));
                    sourceItem.setMiddlePic(cursor.getString(12));
                    sourceItem.setBigPic(cursor.getString(13));
                    item.setSourceArticle(sourceItem);
                }
                blogItems.add(item);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return blogItems;
        } else {
            cursor.close();
            db.close();
            return null;
        }
    }
    
    /**
     * Like getAllBlog, returns null when no buildings are saved.
     */
    public ArrayList<NewBuildingDetailBean> getAllCollectBuilding() {
        ArrayList<NewBuildingDetailBean> listBuilding = new ArrayList<NewBuildingDetailBean>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("buildings", null, null, null, null, null, null);
        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                NewBuildingDetailBean cb = new NewBuildingDetailBean();
                // Index 1 is the buildingid column, used as the bean id; index 3 (price) is read
                // below, because where it goes depends on the building type.
                cb.setId(cursor.getString(1));
                cb.setName(cursor.getString(2));
                cb.setLoupandizhi(cursor.getString(4));
                cb.setDetail_method_xml(cursor.getString(5));
                cb.setTitlePagePic(cursor.getString(6));
                cb.setCity_name(cursor.getString(7));
                cb.setBuildingType(cursor.getString(8));
                String price = cursor.getString(3);
                String unit = null;
                // The unit falls back to the default per-area unit string when price_unit is empty
                // or cannot be read.
                try{
                 unit = cursor.getString(9);
                 if(TextUtil.isEmpty(unit)){
                     unit = "元/平方米";
                 }
                }catch(Exception e){
                    
                    unit = "元/平方米";
                }
                // Building type picks which price and unit pair the stored value is put back into:
                // "1" uses the main price, "2" the erfoffer fields, "3" the zuoffer fields. Any
                // other type leaves all three unset.
                if("1".equals(cb.getBuildingType())){
                    cb.setPrice(price);
                    cb.setPriceUnit(unit);
                }else if("2".equals(cb.getBuildingType())){
                    cb.setNew_erfoffer_price(price);
                    cb.setNew_erfoffer_price_unit(unit);
                }else if("3".equals(cb.getBuildingType())){
                    cb.setNew_zuoffer_price(price);
                    cb.setNew_zuoffer_price_unit(unit);
                }
                listBuilding.add(cb);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return listBuilding;
        }else{
            cursor.close();
            db.close();
            return null;
        }
    }
    
    public boolean addItem(final NewBuildingDetailBean floor, String path,
            String tableName, String url) throws SecurityException,
            NoSuchMethodException {
        // checkItem returns the stored buildingid of the first match, or null when there is none,
        // so a null result means the building is not saved yet.
        if (null == checkItem(tableName, floor.getId())) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("buildingid", floor.getId());
            cv.put("name", floor.getName());
            // For a type other than "1", "2" or "3", no price or unit is stored, and
            // getAllCollectBuilding later gives back only the default unit for it.
            if("1".equals(floor.getBuildingType())){
            cv.put("price", floor.getPrice());
            cv.put("price_unit",floor.getPriceUnit());
            }else if("2".equals(floor.getBuildingType())){
                cv.put("price", floor.getNew_erfoffer_price());
                cv.put("price_unit",floor.getNew_erfoffer_price_unit());
            }else if("3".equals(floor.getBuildingType())){
                cv.put("price", floor.getNew_zuoffer_price());
                cv.put("price_unit",floor.getNew_zuoffer_price_unit());
            }
            cv.put("addr", floor.getLoupandizhi());
            cv.put("detailurl", url);
            cv.put("titlePagePic", floor.getTitlePagePic());
            cv.put("city_name", floor.getCity_name());
            cv.put("buildingType", floor.getBuildingType());
            db.insert(tableName, null, cv);
            db.close();
        }
        // The usage record is added on a separate thread whether or not the insert ran, using the
        // context stored by the last getInstance call.
        new Thread(){
            public void run() {
                UseRecordsUtil.addRecord(activity, floor.getId(), "1");
            };
            
        }.start();
        // Always returns true, both when a row was inserted and when the building was already
        // saved.
        return true;
    }
    
    
    /**
     * Only the id column is selected, since presence alone decides the result.
     */
    public boolean isHaveBuilding(String buildingid){
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select id from " + "buildings" + " where " + "buildingid"+ " = ?";
        Cursor cur = db.rawQuery(sql, new String[] {String.valueOf(buildingid)});
        boolean flag = false;
        if (cur.moveToNext()) {
            flag = true;
        }
        cur.close();
        db.close();
        return flag;
    }
    
    /**
     * 
     * @param id
     * @param path
     * @param tablename
     *            表名
     */
    public void deleteItem(String id, String path, String tablename) {
        // Deletes every row in the named table whose buildingid matches; the path argument is not
        // used.
        SQLiteDatabase db = getWritableDatabase();
        db.delete(tablename, "buildingid=?", new String[] {id});
        db.close();
    }
    
    /**
     * 添加博客评论到收藏
     * 
     * @param bib2
     */
    public boolean addItem(BlogItemBean2 bib2, String tableName) {
        // Returns true only when a new row was inserted; false means a row with this blog id
        // already existed.
        boolean addIsSuccess = false;
        // The duplicate check opens and closes its own database before this method opens a
        // writable one.
        if (false == isAddBlogComment(bib2.getId())) {
            SQLiteDatabase db = getWritableDatabase();

            ContentValues cv = new ContentValues();
            // The screen name is stored in the title column, which getBlogCommentCollectValues
            // maps back to the screen name.
            cv.put(BlogCommentCollect.FILED_ID, bib2.getId());
            cv.put(BlogCommentCollect.FILED_TITLE, bib2.getScreen_name());
            cv.put(BlogCommentCollect.FILED_PIC, bib2.getThumbnail_pic());
            cv.put(BlogCommentCollect.FILED_CONTENT, bib2.getText());
            cv.put(BlogCommentCollect.FILED_PROFILE_PIC,bib2.getProfile_image_url());
            cv.put(BlogCommentCollect.FILED_MIDDLE_PIC, bib2.getBmiddle_pic());
            cv.put(BlogCommentCollect.FILED_ORIGINAL_PIC,bib2.getOriginal_pic());
            cv.put(BlogCommentCollect.FILED_TOKEN, bib2.getAccessToken());
            cv.put(BlogCommentCollect.FILED_COMMENT_COUNT, bib2.getCommentCount());
            db.insert(tableName, null, cv);
            db.close();
            addIsSuccess = true;
        }
        return addIsSuccess;
    }
    
    /**
     * 添加报价到收藏
     * 
     * @param qb
     * @return
     */
    public boolean addQuatationItem(QuatationBean qb, String tableName) {
        // Quotations are deduplicated by title alone, so two quotations with the same title cannot
        // both be saved.
        boolean addIsSuccess = false;
        if (false == isAddQuotationComment(qb.getTitle())) {
            SQLiteDatabase db = getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put(BlogCommentCollect.FILED_TITLE, qb.getTitle());
            cv.put(BlogCommentCollect.FILED_CONTENT, qb.getContent());
            cv.put(BlogCommentCollect.FILED_SOURCE, qb.getSource());
            cv.put(BlogCommentCollect.FILED_TIME, qb.getTime());
            db.insert(tableName, null, cv);
            db.close();
            addIsSuccess = true;
        }
        return addIsSuccess;
    }
    /**
     * Inserts one account row; the returned flag comes from whether close() throws, and the
     * insert's own result is not read.
     */
    public boolean addAccount(WeiBo weibo){
    	SQLiteDatabase db = getWritableDatabase();
    	ContentValues cv = new ContentValues();
    	cv.put(UserAccountUtils.FILED_TYPE, weibo.getType());
    	cv.put(UserAccountUtils.FILED_USERNAME, weibo.getUsername());
    	cv.put(UserAccountUtils.FILED_TOKEN, weibo.getToken());
    	cv.put(UserAccountUtils.FILED_TOKENSECRET, weibo.getTokensecret());
    	cv.put(UserAccountUtils.FILED_USERID, weibo.getUserid());
    	cv.put(UserAccountUtils.FILED_HEADPIC, weibo.getHeadpic());
    	cv.put(UserAccountUtils.FILED_EXPIRE_TIME, weibo.getExpire_time());
    	cv.put(UserAccountUtils.FILED_VERFIER, weibo.getVerfier());
    	db.insert(UserAccountUtils.TABLE_NAME, null, cv);
    	boolean flag = false;
		try {
			db.close();
			flag = true;
		} catch (Exception e) {
			db.close();
			flag = false;
		}
		return flag;
    }
    /**
     * 清除微博账号
     */
    public void clearAccountWeibo(){
    	// Deletes every saved account with raw SQL.
    	SQLiteDatabase db = getWritableDatabase();
    	String sql = "delete from userAccount ;";
    	db.execSQL(sql);
    	db.close();
    }
    /**
     * 清除有关这一微博的账号信息
     */
    public void removeAccountWeibo(WeiBo weibo){
    	// The list is loaded first, and that call closes its database, so the writable database is
    	// opened afterwards.
    	ArrayList<WeiBo> weiBos = getAccountWeiBo();
    	SQLiteDatabase db = getWritableDatabase();
    	// The delete runs only when at least one account is stored, and it removes every row with
    	// the given user id.
    	if(weiBos!=null && weiBos.size()>0){
    		db.delete(UserAccountUtils.TABLE_NAME, UserAccountUtils.FILED_USERID + " = ?",
    				new String[] { String.valueOf(weibo.getUserid()) });
    	}
    	db.close();
    }
	/**
	 * Inserts all accounts in one transaction: either every row is committed, or, if an exception
	 * is thrown, endTransaction runs without setTransactionSuccessful and the batch is rolled
	 * back.
	 */
	public boolean addAccount(ArrayList<WeiBo> weibos) {
		SQLiteDatabase db = getWritableDatabase();
		boolean flag = false;
		try {
			// One ContentValues is reused; each pass overwrites all eight keys, so no value
			// carries over from the previous account.
			ContentValues cv = new ContentValues();
			db.beginTransaction();
			for (int i = 0; i < weibos.size(); i++) {
				WeiBo weibo = weibos.get(i);
				cv.put(UserAccountUtils.FILED_TYPE, weibo.getType());
				cv.put(UserAccountUtils.FILED_USERNAME, weibo.getUsername());
				cv.put(UserAccountUtils.FILED_TOKEN, weibo.getToken());
				cv.put(UserAccountUtils.FILED_TOKENSECRET,
						weibo.getTokensecret());
				cv.put(UserAccountUtils.FILED_USERID, weibo.getUserid());
				cv.put(UserAccountUtils.FILED_HEADPIC, weibo.getHeadpic());
				cv.put(UserAccountUtils.FILED_EXPIRE_TIME,
						weibo.getExpire_time());
				cv.put(UserAccountUtils.FILED_VERFIER, weibo.getVerfier());
				db.insert(UserAccountUtils.TABLE_NAME, null, cv);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			flag = true;
			db.close();
		} catch (Exception e) {
			// On the exception path the transaction ends unmarked, which rolls back the inserts
			// made so far, and false is returned.
			db.endTransaction();
			db.close();
			flag = false;
		}
		return flag;
    }
    /**
     * 获取所有微博账号
     * @return
     */
    public ArrayList<WeiBo> getAccountWeiBo(){
    	// Returns every saved account in table order, or an empty list when none exist.
    	ArrayList<WeiBo> lists = new ArrayList<WeiBo>();
    	SQLiteDatabase db = getReadableDatabase();
    	String sql = "select * from "+UserAccountUtils.TABLE_NAME;
    	Cursor c = db.rawQuery(sql, null);
    	while (c.moveToNext()) {
    		WeiBo quotation = getAccountWeiBoContentValue(c);
    		lists.add(quotation);
    	}
    	c.close();
    	db.close();
    	return lists;
    }
    /**
     * 从游标读取微博账号
     * @param c
     * @return
     */
    public WeiBo getAccountWeiBoContentValue(Cursor c){
    	// WeiBo is an inner class of Account, so an Account instance is created only to construct
    	// it.
    	WeiBo weibo = (new Account()).new WeiBo();
    	weibo.setType(c.getString(c.getColumnIndexOrThrow(UserAccountUtils.FILED_TYPE)));
    	weibo.setUserid(c.getString(c.getColumnIndexOrThrow(UserAccountUtils.FILED_USERID)));
    	weibo.setUsername(c.getString(c.getColumnIndexOrThrow(UserAccountUtils.FILED_USERNAME)));
    	weibo.setHeadpic(c.getString(c.getColumnIndexOrThrow(UserAccountUtils.FILED_HEADPIC)));
    	weibo.setToken(c.getString(c.getColumnIndexOrThrow(UserAccountUtils.FILED_TOKEN)));
    	weibo.setTokensecret(c.getString(c.getColumnIndexOrThrow(UserAccountUtils.FILED_TOKENSECRET)));
    	weibo.setExpire_time(c.getString(c.getColumnIndexOrThrow(UserAccountUtils.FILED_EXPIRE_TIME)));
    	weibo.setVerfier(c.getString(c.getColumnIndexOrThrow(UserAccountUtils.FILED_VERFIER)));
    	return weibo;
    }
    
    /**
     * Deletes from the BlogCommentCollect table, whatever tableName is passed, removing every row
     * whose title matches the quotation's title.
     */
    public void deleteBlogComment(QuatationBean qb, String tableName) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = { qb.getTitle() };
        db.delete(BlogCommentCollect.TABLE_NAME, BlogCommentCollect.FILED_TITLE + "=?",
                args);
        db.close();
    }
    
    /**
     * 删除收藏中的博客评论
     * 
     * @param bib2
     */
    public void deleteBlogComment(BlogItemBean2 bib2) {
        // Removes every saved row whose blogItemBeanId equals the bean's id.
        SQLiteDatabase db = getWritableDatabase();
        String[] args = { bib2.getId() };
        db.delete(BlogCommentCollect.TABLE_NAME, BlogCommentCollect.FILED_ID + "=?",
                args);
        db.close();
    }
    
    /**
     * 获取博客评论收藏列表
     * 
     * @return
     */
    public List<BlogItemBean2> getBuildingDetailCollectList() {
        // Returns all saved rows, blog comments and quotations together, since both share the
        // table.
        List<BlogItemBean2> lists = new ArrayList<BlogItemBean2>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from " + BlogCommentCollect.TABLE_NAME;
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            BlogItemBean2 bib2 = getBlogCommentCollectValues(c);
            lists.add(bib2);
        }
        c.close();
        db.close();
        return lists;
    }
    
    /**
     * 获取博客评论列表
     * 
     * @return
     */
    public List<BlogItemBean2> getBuildingDetailCollectList(String bibId) {
        // Same as the list above, narrowed to rows whose blogItemBeanId equals bibId.
        List<BlogItemBean2> lists = new ArrayList<BlogItemBean2>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from " + BlogCommentCollect.TABLE_NAME + " where " + BlogCommentCollect.FILED_ID + "=?";
        // A null bibId becomes the text "null" and matches only rows holding that literal text.
        Cursor c = db.rawQuery(sql, new String[] { String.valueOf(bibId) });
        while (c.moveToNext()) {
            BlogItemBean2 bib2 = getBlogCommentCollectValues(c);
            lists.add(bib2);
        }
        c.close();
        db.close();
        return lists;
    }
    
    /**
     * 判断报价是否已收藏
     * 
     * @param title
     * @return
     */
    public boolean isAddQuotationComment(String title) {
        // Builds full beans only to count them; any matching row makes the result true.
        String sql = "select * from " + BlogCommentCollect.TABLE_NAME + " where "
                + BlogCommentCollect.FILED_TITLE + "=?";
        SQLiteDatabase db = getReadableDatabase();
        List<BlogItemBean2> datas = new ArrayList<BlogItemBean2>();
        Cursor c = null;
        try {
            // If the query throws, the exception is printed, the finally block still closes the
            // database, and the method falls through with an empty list and returns false.
            c = db.rawQuery(sql, new String[] { String.valueOf(title) });
            while (c.moveToNext()) {
                BlogItemBean2 bib2 = getBlogCommentCollectValues(c);
                datas.add(bib2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            c.close();
            db.close();
        } finally {
            if (null != c) {
                c.close();
            }
            db.close();
        }
        // Quotations count as saved when one or more rows share the title, which is why
        // addQuatationItem skips the insert.
        if (datas.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 判断博客评论是否收藏
     * 
     * @param blogItemBeanId
     * @return
     */
    public boolean isAddBlogComment(String blogItemBeanId) {
        String sql = "select * from " + BlogCommentCollect.TABLE_NAME + " where "
                + BlogCommentCollect.FILED_ID + "=?";
        List<BlogItemBean2> datas = new ArrayList<BlogItemBean2>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        try {
            // Matches on blogItemBeanId; the result is true as soon as at least one row is found.
            c = db.rawQuery(sql, new String[] { String.valueOf(blogItemBeanId) });
            while (c.moveToNext()) {
                BlogItemBean2 bib2 = getBlogCommentCollectValues(c);

                datas.add(bib2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            c.close();
            db.close();
        } finally {
            if (null != c) {
                c.close();
            }
            db.close();
        }
        if (datas.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Requires a cursor over all BlogCommentCollect columns, since each read uses
     * getColumnIndexOrThrow. Quotation rows have no blog id or pictures, so those fields come back
     * null for them.
     */
    public BlogItemBean2 getBlogCommentCollectValues(Cursor c) {
        BlogItemBean2 bib2 = new BlogItemBean2();
        bib2.setId(c.getString(c.getColumnIndexOrThrow(BlogCommentCollect.FILED_ID)));
        bib2.setCid(c.getString(c.getColumnIndexOrThrow(BlogCommentCollect.FILED_CID)));
        bib2.setAccessToken(c.getString(c
                .getColumnIndexOrThrow(BlogCommentCollect.FILED_TOKEN)));
        bib2.setScreen_name(c.getString(c
                .getColumnIndexOrThrow(BlogCommentCollect.FILED_TITLE)));
        bib2.setThumbnail_pic(c.getString(c
                .getColumnIndexOrThrow(BlogCommentCollect.FILED_PIC)));
        bib2.setText(c.getString(c
                .getColumnIndexOrThrow(BlogCommentCollect.FILED_CONTENT)));
        bib2.setProfile_image_url(c.getString(c
                .getColumnIndexOrThrow(BlogCommentCollect.FILED_PROFILE_PIC)));
        bib2.setBmiddle_pic(c.getString(c
                .getColumnIndexOrThrow(BlogCommentCollect.FILED_MIDDLE_PIC)));
        bib2.setOriginal_pic(c.getString(c
                .getColumnIndexOrThrow(BlogCommentCollect.FILED_ORIGINAL_PIC)));
        bib2.setSource(c.getString(c
                .getColumnIndexOrThrow(BlogCommentCollect.FILED_SOURCE)));
        bib2.setCreated_at(c.getString(c
                .getColumnIndexOrThrow(BlogCommentCollect.FILED_TIME)));
        return bib2;
    }
    
    /**
     * 校验该购楼详情是否在收藏列表里
     * 
     * @param tableName
     * @param id
     *            购楼Id或者报价贴Id
     * @return
     */
    public String checkItem(String tableName, String id) {
        // The table must have a buildingid column, or the query fails; the buildings table built
        // in onCreate is the one that has it.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(tableName, null, "buildingid=?",
                new String[] {id }, null, null, null);
        String path = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Column 1 of the buildings table is buildingid, so the returned value is the matched
            // id itself; null means no matching row.
            path = cursor.getString(1);

            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
        }
        return path;
    }
}
