/*
 * Names the columns of a table holding a user ID with an access token and secret, and gives each
 * column's numeric position in PROJECTION.
 */
package com.dravilia.model.db;

import android.provider.BaseColumns;

public class AccessInfoColumn implements BaseColumns{
	
	public static final int _ID_ACCESS = 0;
	
	public static final String USERID = "USERID";	
	
    public static final String ACCESS_TOKEN = "ACCESS_NAME";
    
    public static final String ACCESS_SECRET = "ACCESS_DEVELOPER";
    
    /**
     * These indexes follow the PROJECTION order, with _ID at 0.
     */
    public static final int USERID_COLUMN = 1;
    
    public static final int ACCESS_TOKEN_COLUMN = 2;
    
    public static final int ACCESS_SECRET_COLUMN = 3;
    
	public static final String[] PROJECTION = new String[] { _ID , USERID , ACCESS_TOKEN , ACCESS_SECRET };

}
