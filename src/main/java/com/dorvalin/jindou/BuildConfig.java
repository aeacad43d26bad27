package com.dorvalin.jindou;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
