/*
 * Holds only an empty nested Type class, with no fields.
 */
package com.dorvalin.mobileshop.base;

/**
 * 分类
 */
public class TypeBean {
	public static class Type {
	}
}
