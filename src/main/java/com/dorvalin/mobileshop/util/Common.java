/*
 * Static fields shared across the whole process: phone, Allmoney and proid start empty, and
 * Allprice_cart starts at zero.
 */
package com.dorvalin.mobileshop.util;

import java.util.LinkedList;

public class Common {
	public static String phone;
	public static double Allprice_cart=0;
	public static String Allmoney="";
	public static  LinkedList<String> proid=new LinkedList<String>();
	static{
		phone="";
	}
}
