/*
 * Creates and versions the SQLite database that holds carts and their items. table_cart holds one
 * row per cart, and table_cart_item rows point to their cart through cart_id. onOpen turns on
 * foreign keys, so deleting a cart cascades to its items.
 */
package com.ixmerex.iklaster.controller.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseUtility extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "Iklaster.db";
	private static final String QUERY_CREATE_TABLE_CART = "CREATE TABLE table_cart(id INTEGER PRIMARY KEY AUTOINCREMENT, cluster_email STRING NOT NULL, cluster_name STRING NOT NULL, total_price INTEGER NOT NULL);";
	private static final String QUERY_DROP_TABLE_CART = "DROP TABLE IF EXISTS table_cart;";
	private static final String QUERY_CREATE_TABLE_CART_ITEM = "CREATE TABLE table_cart_item(id INTEGER PRIMARY KEY AUTOINCREMENT, product_id STRING NOT NULL, product_name STRING NOT NULL, product_icon STRING NOT NULL, seller_email STRING NOT NULL, product_stock INTEGER NOT NULL, product_weight INTEGER NOT NULL, product_price INTEGER NOT NULL, quantity INTEGER NOT NULL, total_weight INTEGER NOT NULL, total_price INTEGER NOT NULL, cart_id INTERGER NOT NULL, FOREIGN KEY(cart_id) REFERENCES table_cart(id) ON DELETE CASCADE);";
	private static final String QUERY_DROP_TABLE_CART_ITEM = "DROP TABLE IF EXISTS table_cart_item;";
	
	public DatabaseUtility(Context context) {
		// Version 1: changing this number makes SQLiteOpenHelper call onUpgrade or onDowngrade,
		// which drop all cart data.
		super(context, DATABASE_NAME, null, 1);
	}
	
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(QUERY_CREATE_TABLE_CART);
		// table_cart is created first because table_cart_item's foreign key references it.
		db.execSQL(QUERY_CREATE_TABLE_CART_ITEM);
	}
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(QUERY_DROP_TABLE_CART);
		db.execSQL(QUERY_DROP_TABLE_CART_ITEM);
		// Upgrade and downgrade both rebuild the empty schema instead of migrating rows.
		onCreate(db);
	}
	
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}
	
	public void onOpen(SQLiteDatabase db) {
		// SQLite starts with foreign key enforcement off on each connection, so without this the
		// ON DELETE CASCADE does nothing.
		if (!db.isReadOnly())
			db.execSQL("PRAGMA foreign_keys = ON;");
	}
}
