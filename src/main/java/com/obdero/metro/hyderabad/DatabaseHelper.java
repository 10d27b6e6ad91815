/*
 * Opens a prebuilt SQLite database that ships in the app's assets, copying it into the app's
 * databases folder on first use, and runs the metro queries against it. The constructor stores the
 * context and file name in static fields that every later call reads, so the most recently
 * constructed helper decides which file all instances use. Each query method opens its own
 * connection through openDatabase and closes it before returning, so no connection is kept between
 * calls. Route lookups return maps keyed SId, SName and intersector that the route adapters
 * display, and time, distance and fare come back as decimal strings.
 */
package com.obdero.metro.hyderabad;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHelper extends SQLiteOpenHelper
{
	static Context context;
	/** Database file name **/
	private static String databaseName;
	
	public DatabaseHelper(Context cntxt, String databaseName, SQLiteDatabase.CursorFactory factory, int version) {
		super(cntxt, databaseName, factory, version);
		this.context = cntxt;
		DatabaseHelper.databaseName = databaseName;
	}

	/**
	 * The shown methods open the file with SQLiteDatabase.openDatabase rather than
	 * getReadableDatabase or getWritableDatabase, so the tables come from the copied asset and
	 * these hooks are not reached through them.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}	
	
	
	/**
	 * Returns the file path of the database
	 */
	private static String databasePath()
	{
		// Builds dataDir/databases/name, the file copyDatabaseFromAssets writes to; openDatabase
		// checks for the file through Context.getDatabasePath instead.
		return context.getApplicationInfo().dataDir + "/databases/" + databaseName;
	}
	
	
	
	/*
	 * Copy the database file from the Asset folder of the application to the internal folder
	 */
	public void copyDatabaseFromAssets() throws IOException
	{
		//Open assets file
		InputStream input = context.getAssets().open(databaseName); 
		
		// Path of the target database file
		String databasePath = databasePath();
		
		//Create the folder if it doesn't exist 
		File folder = new File(context.getApplicationInfo().dataDir + "/databases/");
        // mkdir creates just this one level; its parent is the app's data directory.
        if (!folder.exists())
        {
            folder.mkdir();
        }
        
		//Open the target file as the output stream
		OutputStream output = new FileOutputStream(databasePath);
		     
		//Transfer the bytes from the input file to the output file
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the stream, which ends the loop, so the file is copied in
		// chunks of at most 1024 bytes.
		while ((length = input.read(buffer)) > 0)
		{
			output.write(buffer, 0, length);
		}
	 
		//Close the streams
		output.flush();
		output.close();
		input.close();	
	}
	
	

	
	/**
	 * Opens the database, copying it from the assets folder first if it is missing
	 */
	public SQLiteDatabase openDatabase()
    {
		File sqfile = context.getDatabasePath(databaseName);

		// The asset is copied only when the file is absent, so a database already on the device is
		// opened as is and a newer asset does not replace it.
		if(!sqfile.exists()){
			try
			{
				//Copy the database from the assets folder to the internal data folder
				copyDatabaseFromAssets();
				System.out.println("Copying sucess from Assets folder");
			} 
			
			catch (IOException e) 
			{
				Log.e("DB", e.toString()); 
	            // A failed copy leaves no partial file and becomes an unchecked exception, so
	            // callers never get an empty or truncated database.
	            sqfile.delete();
	            throw new RuntimeException("Error creating source database", e);
			}
		}
          
		Log.e("AA", "DB Path = "+sqfile.getPath()+"\n DB File Exist = "+sqfile.exists());
       // CREATE_IF_NECESSARY and NO_LOCALIZED_COLLATORS are separate bit flags; skipping localized
       // collators means the file needs no android_metadata locale table.
       return SQLiteDatabase.openDatabase(sqfile.getPath(),null,SQLiteDatabase.CREATE_IF_NECESSARY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    } 
	
	
	/**
	 * Method to read the stations S1 to S24 from database
	 * @return - a list of stations with their id and names in English, Telugu and Hindi
	 */
	public ArrayList<HashMap<String, String>> getAllStations() 
	{
		SQLiteDatabase db = openDatabase();
		Cursor cursor = null;
		ArrayList<HashMap<String,String>> stations = new ArrayList<HashMap<String,String>>();
		
        try
        {
            // Restricts rows to the 24 ids S1 through S24; with no ORDER BY, the list follows
            // whatever order SQLite returns, and each entry keeps the id and the three name
            // columns under their column names.
            cursor = db.rawQuery("SELECT SId,SNameEnglish,SNameTelugu,SNameHindi FROM STATIONS where "
            				+ "SId = \"S1\" OR SId = \"S2\" OR SId = \"S3\" OR SId = \"S4\" OR SId = \"S5\""
            				+ " OR SId = \"S6\" OR SId = \"S7\" OR SId = \"S8\" OR SId = \"S9\" OR SId = \"S10\""
            				+ " OR SId = \"S11\" OR SId = \"S12\" OR SId = \"S13\" OR SId = \"S14\" OR SId = \"S15\""
            				+ " OR SId = \"S16\" OR SId = \"S17\" OR SId = \"S18\" OR SId = \"S19\" OR SId = \"S20\""
            				+ " OR SId = \"S21\" OR SId = \"S22\" OR SId = \"S23\" OR SId = \"S24\"",null);
		
            if (cursor != null) 
            {
	            // moveToFirst is false on an empty result, which leaves the list empty.
	            if  (cursor.moveToFirst()) 
	            {
	            	do
	            	{
		    			HashMap<String,String> station = new HashMap<String,String>();
		    			
		    			station.put("SId", cursor.getString(cursor.getColumnIndex("SId")));
		    			station.put("SNameEnglish", cursor.getString(cursor.getColumnIndex("SNameEnglish")));
		    			station.put("SNameTelugu", cursor.getString(cursor.getColumnIndex("SNameTelugu")));
		    			station.put("SNameHindi", cursor.getString(cursor.getColumnIndex("SNameHindi")));
		    			stations.add(station);
	            	}
	            	while (cursor.moveToNext());
	            } 
	            cursor.close();
            }
        }
        
        catch (SQLiteException e) 
        {
        	
        }
        // An SQLiteException is swallowed, so the caller gets the stations read before the
        // failure, possibly none.
        db.close();
        return stations;
	}
	
	/**
	 * Returns the given stations on route R1 ordered by STATION_SEQUENCE.SequenceNo, with
	 * sortOrder appended after that clause, e.g. "DESC" to list them from the highest sequence
	 * number down; language names the STATIONS column copied into SName, such as SNameTelugu.
	 */
	public ArrayList<HashMap<String, String>> getRouteStations(ArrayList<String> StationIdList , String sortOrder, String language) 
	{
		SQLiteDatabase db = openDatabase();
		Cursor cursor = null;
		ArrayList<HashMap<String,String>> stations = new ArrayList<HashMap<String,String>>();
		
        try
        {
            // Ids are placed into the SQL text as given, so each must already be a quoted literal
            // such as "S3"; stations with no R1 sequence row drop out of the inner join.
            cursor = db.rawQuery("SELECT * FROM STATIONS INNER JOIN STATION_SEQUENCE on STATION_SEQUENCE.StationId = STATIONS.SId  WHERE SId IN ("+TextUtils.join(",",StationIdList)+") AND STATION_SEQUENCE.RouteId LIKE 'R1' ORDER BY STATION_SEQUENCE.SequenceNo "+sortOrder,null);
		
            if (cursor != null) 
            {
	            if  (cursor.moveToFirst()) 
	            {
	            	do
	            	{
		    			HashMap<String,String> station = new HashMap<String,String>();
		    			
		    			station.put("SId", cursor.getString(cursor.getColumnIndex("SId")));
		    			station.put("SName", cursor.getString(cursor.getColumnIndex(language)));
		    			station.put("intersector", cursor.getString(cursor.getColumnIndex("IsIntersector")));
		    			stations.add(station);
	            	}
	            	while (cursor.moveToNext());
	            } 
	            cursor.close();
            }
        }
        
        catch (SQLiteException e) 
        {
        	
        }
        db.close();
        return stations;
	}
	
	/**
	 * Sums TimeInSec for each consecutive pair in the list, then adds HaltTimeInSec of every
	 * station strictly between the first and last. Example: [A, B, C] adds A→B and B→C, then B's
	 * halt; a list of one id or none runs no query and gives "0".
	 */
	public String getTravelTime(ArrayList<String> StationIDList)
	{
		SQLiteDatabase db = openDatabase();
		Cursor cursor = null;
		int timeInSec = 0;

        for (int i = 0; i < StationIDList.size() - 1; i++)
        {
            try
            {
                // A pair with no row adds nothing, and an SQLiteException on one leg skips only
                // that leg.
                cursor = db.rawQuery("SELECT TimeInSec FROM TIME_N_DISTANCE_B_W_STATIONS WHERE FromStationId LIKE "+StationIDList.get(i)+" AND ToStationId LIKE "+StationIDList.get(i+1),null);

                if (cursor != null) 
    	        {
    	            if  (cursor.moveToFirst()) 
    	            {
	    	    		timeInSec = timeInSec + Integer.parseInt(cursor.getString(cursor.getColumnIndex("TimeInSec")));
    	            } 
    	            cursor.close();
    	        }
            }
            catch (SQLiteException e) 
            {
            	
            }
        }
        
        if(StationIDList.size() > 2)
        {
            try
            {
	            // These removals change the caller's list: after the call it holds only the
	            // intermediate stations.
	            StationIDList.remove(0);
	            StationIDList.remove(StationIDList.size() - 1);
	            cursor = db.rawQuery("SELECT SUM(HaltTimeInSec) FROM STATIONS WHERE SId IN ("+TextUtils.join(",",StationIDList)+")",null);
	            
				if (cursor != null) 
		        {
		            if  (cursor.moveToFirst()) 
		            {
		            	// The aggregate's column is looked up by its expression text.
		            	timeInSec = timeInSec + Integer.parseInt(cursor.getString(cursor.getColumnIndex("SUM(HaltTimeInSec)")));
		            } 
		            cursor.close();
		        }
            }
            catch (SQLiteException e) 
            {
            	
            }
        }
        db.close();
        return String.valueOf(timeInSec);
	}
	
	
	/**
	 * Adds DistanceInKms for each consecutive pair, as getTravelTime does but without halt times.
	 */
	public String getTotalDistance(ArrayList<String> StationIDList)
	{
		SQLiteDatabase db = openDatabase();
		Cursor cursor = null;
		float distanceInKms = 0;

        try
        {
            for (int i = 0; i < StationIDList.size() - 1; i++)
            {
                cursor = db.rawQuery("SELECT DistanceInKms FROM TIME_N_DISTANCE_B_W_STATIONS WHERE FromStationId LIKE "+StationIDList.get(i)+" AND ToStationId LIKE "+StationIDList.get(i+1),null);

                if (cursor != null) 
    	        {
    	            if  (cursor.moveToFirst()) 
    	            {
	    	    		distanceInKms = distanceInKms + Float.parseFloat(cursor.getString(cursor.getColumnIndex("DistanceInKms")));
    	            } 
    	            cursor.close();
    	        }
            }
            
        }
        catch (SQLiteException e) 
        {
        	// Return the unrounded distance summed so far
        	db.close();
        	return String.valueOf(distanceInKms);
        }
        db.close();
        // Rounds to two places: 3.456 becomes 345.6, rounds to 346, then 3.46.
        return String.valueOf((double)Math.round(distanceInKms * 100.0) / 100);
	}
	
	/**
	 * Method to get the fare
	 * @param totalDistance - travelled distance in kilometres
	 * @return - the fare in rupees, or 0 if none is found
	 */
	public String getFare(String totalDistance)
	{
		SQLiteDatabase db = openDatabase();
		Cursor cursor = null;
		int fare = 0;
		
        try
        {
            // totalDistance is placed into the SQL text unquoted, so it must be a number such as
            // "3.46"; the row whose inclusive range holds it supplies the fare, and only the first
            // such row is read.
            cursor = db.rawQuery("SELECT FareInRupees FROM TRAIN_FARE WHERE FromDistanceInKms <= "+totalDistance+" AND "+totalDistance+" <= ToDistanceInKms",null);

            if (cursor != null) 
	        {
	            if  (cursor.moveToFirst()) 
	            {
		    		fare = Integer.parseInt(cursor.getString(cursor.getColumnIndex("FareInRupees")));
	            } 
	            cursor.close();
	        }
        }
        
        catch (SQLiteException e) 
        {
        	
        }
        db.close();
        return String.valueOf(fare);
	}

}
