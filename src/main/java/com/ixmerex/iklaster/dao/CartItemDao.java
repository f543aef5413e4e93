/*
 * Stores the lines of a cart in "table_cart_item". Each row names a product, its seller, icon,
 * stock, unit weight and unit price, plus the chosen quantity with its total weight and total
 * price, and links to a cart through cart_id. As in CartDao, every method opens the database
 * through its own DatabaseUtility, does one operation and closes the database again. Rows move as
 * maps of column name to string value. insert leaves id unset, while update and delete find a row
 * by that id, which callers read back through gets.
 */
package com.ixmerex.iklaster.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixmerex.iklaster.controller.utility.DatabaseUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class CartItemDao {

	/**
	 * Built once per instance and used only to open the database in each method.
	 */
	private DatabaseUtility utility;
	private SQLiteDatabase database;
	
	public CartItemDao(Context context) {
		utility = new DatabaseUtility(context);
	}
	
	/**
	 * Returns all items whose cart_id equals cartId, in query order. No match gives an empty list,
	 * never null. The numeric columns are read with getInt and returned as strings, as are the id
	 * and cart_id.
	 */
	public ArrayList<HashMap<String, String>> gets(String cartId) {
		// The projection order fixes the cursor indexes 0 to 11 that the loop below reads.
		database = utility.getWritableDatabase();
		Cursor cursor = database.query("table_cart_item", 
									   new String[] {"id", "product_id", "product_name", 
									   				 "product_icon", "seller_email", "product_stock",
									   				 "product_weight", "product_price", 
									   				 "quantity", "total_weight", "total_price",
									   				 "cart_id"}, 
									   "cart_id=?",
									   new String[] {String.valueOf(cartId)}, null, null, null);
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
		// When nothing matches, the loop is skipped and the empty list is returned.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// moveToFirst has already placed the cursor on the first row, so the body runs once
			// before the first moveToNext test.
			do {	
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", String.valueOf(cursor.getInt(0)));
				map.put("product_id", cursor.getString(1));
				map.put("product_name", cursor.getString(2));
				map.put("product_icon", cursor.getString(3));
				map.put("seller_email", cursor.getString(4));
				map.put("product_stock", String.valueOf(cursor.getInt(5)));
				map.put("product_weight", String.valueOf(cursor.getInt(6)));
				map.put("product_price", String.valueOf(cursor.getInt(7)));
				map.put("quantity", String.valueOf(cursor.getInt(8)));
				map.put("total_weight", String.valueOf(cursor.getInt(9)));
				map.put("total_price", String.valueOf(cursor.getInt(10)));
				map.put("cart_id", String.valueOf(cursor.getInt(11)));
				arrayList.add(map);
			}while(cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return arrayList;
	}
	
	/**
	 * Copies eleven columns and no id. The totals are stored as given and are not checked against
	 * quantity; for example, quantity 3 at product_price 2000 needs the caller to pass total_price
	 * 6000 itself. A key missing from params stores a null.
	 */
	public void insert(HashMap<String, String> params) {
		ContentValues content = new ContentValues();
		content.put("product_id", params.get("product_id"));
		content.put("product_name", params.get("product_name"));
		content.put("product_icon", params.get("product_icon"));
		content.put("seller_email", params.get("seller_email"));
		content.put("product_stock", params.get("product_stock"));
		content.put("product_price", params.get("product_price"));
		content.put("product_weight", params.get("product_weight"));
		content.put("quantity", params.get("quantity"));
		content.put("total_weight", params.get("total_weight"));
		content.put("total_price", params.get("total_price"));
		content.put("cart_id", params.get("cart_id"));
		database = utility.getWritableDatabase();
		database.insert("table_cart_item", null, content);
		database.close();
	}
	
	/**
	 * Rewrites only quantity, total_weight and total_price of the item whose id is map's "id". The
	 * product columns and cart_id keep their stored values.
	 */
	public void update(HashMap<String, String> map) {
		ContentValues content = new ContentValues();
		content.put("quantity", map.get("quantity"));
		content.put("total_weight", map.get("total_weight"));
		content.put("total_price", map.get("total_price"));
		database = utility.getWritableDatabase();
		database.update("table_cart_item", content, "id=?", new String[] {String.valueOf(map.get("id"))});
		database.close();
	}
	
	/**
	 * Removes one item by its own row id, not every item of a cart.
	 */
	public void delete(String id) {
		database = utility.getWritableDatabase();
		database.delete("table_cart_item", "id=?", new String[] {String.valueOf(id)});
		database.close();
	}
	
}
