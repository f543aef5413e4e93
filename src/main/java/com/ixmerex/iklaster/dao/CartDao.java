/*
 * Stores one row per cart in the SQLite table "table_cart", holding its id, cluster email, cluster
 * name and total price, and passes each row around as a map from column name to string. Each of
 * the five methods gets the database from the DatabaseUtility built in the constructor, runs one
 * query or change, and closes the database before returning. Reads turn the integer id and
 * total_price columns back into decimal strings. Writes take their values as strings from a map.
 */
package com.ixmerex.iklaster.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixmerex.iklaster.controller.utility.DatabaseUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class CartDao {

	private DatabaseUtility utility;
	/**
	 * Reassigned at the start of each method and closed at its end, so it holds no usable
	 * connection between calls.
	 */
	private SQLiteDatabase database;
	
	public CartDao(Context context) {
		utility = new DatabaseUtility(context);
	}
	
	/**
	 * Returns null when no row has this id; otherwise returns a map of the first matching row. For
	 * example, a row with id 7 and total_price 150000 gives {"id":"7", ...,
	 * "total_price":"150000"}.
	 */
	public HashMap<String, String> get(String id) {
		HashMap<String, String> map = null;
		database = utility.getWritableDatabase();
		Cursor cursor = database.query("table_cart", 
									   new String[] {"id", "cluster_email", 
													 "cluster_name", "total_price"}, 
									   "id=?", 
									   new String[] {String.valueOf(id)}, null, null, null);
		// Checking the count before moveToFirst lets an empty result leave map null instead of
		// reading from an empty cursor.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			map = new HashMap<String, String>();
			map.put("id", String.valueOf(cursor.getInt(0)));
			map.put("cluster_email", cursor.getString(1));
			map.put("cluster_name", cursor.getString(2));
			map.put("total_price", String.valueOf(cursor.getInt(3)));
		}
		cursor.close();
		database.close();
		return map;
	}
	
	/**
	 * Returns every cart row in query order, and an empty table gives an empty list, never null.
	 */
	public ArrayList<HashMap<String, String>> gets() {
		database = utility.getWritableDatabase();
		Cursor cursor = database.query("table_cart", 
									   new String[] {"id", "cluster_email", 
													 "cluster_name", "total_price"}, 
									   null,
									   null, null, null, null);
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// A do-while fits because moveToFirst has already placed the cursor on the first row,
			// and moveToNext returns false after the last row, which ends the loop.
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", String.valueOf(cursor.getInt(0)));
				map.put("cluster_email", cursor.getString(1));
				map.put("cluster_name", cursor.getString(2));
				map.put("total_price", String.valueOf(cursor.getInt(3)));
				arrayList.add(map);
			}while(cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return arrayList;
	}
	
	/**
	 * Unlike CartItemDao.insert, this one writes the id the caller gives, so a cart can be stored
	 * under a chosen id. A key missing from params stores a null in that column.
	 */
	public void insert(HashMap<String, String> params) {
		ContentValues content = new ContentValues();
		content.put("id", params.get("id"));
		content.put("cluster_email", params.get("cluster_email"));
		content.put("cluster_name", params.get("cluster_name"));
		content.put("total_price", params.get("total_price"));
		database = utility.getWritableDatabase();
		database.insert("table_cart", null, content);
		database.close();
	}
	
	/**
	 * Only total_price is written, and only on the row whose id matches map's "id". If no row
	 * matches, nothing changes.
	 */
	public void update(HashMap<String, String> map) {
		ContentValues content = new ContentValues();
		content.put("total_price", map.get("total_price"));
		database = utility.getWritableDatabase();
		database.update("table_cart", content, "id=?", new String[] {String.valueOf(map.get("id"))});
		database.close();
	}
	
	/**
	 * Removes just the cart row; the items in table_cart_item that point to it through cart_id are
	 * left in place.
	 */
	public void delete(String id) {
		database = utility.getWritableDatabase();
		database.delete("table_cart", "id=?", new String[] {String.valueOf(id)});
		database.close();
	}
	
}
