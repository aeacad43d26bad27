/*
 * Builds request addresses for the shop server by appending action paths and query parameters to
 * one fixed base address. Parameters are concatenated as given, without URL encoding. The class
 * also holds a shared cookie store, a simple message dialog helper and the display options used
 * for image loading.
 */
package com.dorvalin.mobileshop.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ericssonlabs.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.apache.http.client.CookieStore;

/**
 * 所有url
 */
public class UrlUtil {
	public static final String SERVER_URL= "http://203.0.113.4/ecmobile/?";
	public static final String IMG_URL= "http://203.0.113.4/";
    /**
     * A process-wide CookieStore slot that starts as null.
     */
    public static  CookieStore cookieStore=null;
	/**
	 * 
	 * 
	 * 检查手机号是否注册过
	 * */
	 public static String checkTel(String tel) {  
		    // Example: checkTel("123") returns SERVER_URL followed by
		    // /app/checkTel.action?tel=123.
		    String para = "?tel=" + tel;  
		    String ret = SERVER_URL+"/app/checkTel.action"+para;  
		    return ret;  
		}  
	 /**
		 * 检查短信验证码是否正确 
		 * */
		 public static String checkRegRndCode(String tel,String rndCode) {  
			    String para1 = "?tel=" + tel;  
			    String para2 = "&rndCode=" + rndCode;  
			    // Example: tel 123 and code 4567 append
			    // /app/checkRegRndCode.action?tel=123&rndCode=4567 to SERVER_URL.
			    String ret = SERVER_URL+"/app/checkRegRndCode.action"+para1+para2;  
			    return ret;  
			}  
		 /**
		  * 保存手机号和 密码 (POST 表单：tel, userpwd)
		  * */
		 public static String regAppMember() {  
			    String ret = SERVER_URL+"/app/regAppUsers.action";  
			    return ret;  
			}
		 /**
		  * 登录接口 (POST 表单：tel, userpwd)
		  * */
		 public static String checkLoginMember() {  
			    String ret = SERVER_URL+"/app/checkLoginUsers.action";  
			    return ret;  
			} 
		 /**
		  * 新闻列表
		  * */
		 public static String newsShopListTopN(String SchoolCode) {  
			    String ret = SERVER_URL+"/app/newsList.action?classStr=0-0-55&maxPage=5";  
			    return ret;  
			}
		 /** 
		     * 显示对话框 
		     */  
		    public static void showDialog(Context contxt,String tile,String mesg,String ButtonText) {  
		        // The button's listener is empty, so tapping the button only closes the dialog,
		        // because AlertDialog dismisses itself on button clicks.
		        new AlertDialog.Builder(contxt).setTitle(tile).setMessage(mesg).setPositiveButton(ButtonText,  
		                new DialogInterface.OnClickListener() {  
		                    public void onClick(DialogInterface dialog, int id) {  
		                    }  
		                }).show();  
		    }  
		  
		 public static DisplayImageOptions getImageOption(){
			 // Caches images in memory and on disk, and shows the launcher icon when loading
			 // fails.
			 return new DisplayImageOptions.Builder()
				.cacheInMemory()
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		 }
}
