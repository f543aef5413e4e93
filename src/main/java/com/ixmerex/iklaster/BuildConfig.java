package com.ixmerex.iklaster;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
