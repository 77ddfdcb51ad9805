/*
 * Holds app-wide session state in a process singleton that onCreate publishes through instance. At
 * startup it reads a stored token (a non-empty token marks the user logged in), initialises the
 * map SDK and the push helper, and puts empty placeholder user, login and city objects and a fresh
 * HttpClient in place. The remaining members are plain getters and setters over this shared state.
 * setCookie flattens cookies into one header-style string, and the user id is kept in the
 * "welvanix" preferences file so it survives restarts.
 */
package com.welvanix.push;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;

import unnamed.ActivityHelper2;
import unnamed.AppUtils;
import unnamed.City;
import unnamed.UserInfo;

public class WelvanixApplication extends Application {
	/**
	 * Stays null until onCreate runs, so getInstance() returns null before the Application is
	 * created.
	 */
	public static WelvanixApplication instance = null;

	private SharedPreferences sharedPreferences;

	private static final String TAG = "JPush";

	private UserInfo login_info = null;
	private UserInfo user_info;
	private City city_info;

	
	
	String name = null;

	/**
	 * Set true only in onCreate when the stored token is non-empty; nothing here sets it back to
	 * false.
	 */
	public boolean IsLogin = false;// 登录状态标记

	public HttpClient httpClient = null;

	public String cookies;
	public String token = "";
	public String location_city = "";
	public Boolean Is_Reflash = false;
	public String wx_pay_number="";
	
	
	public String getWx_pay_number() {
		return wx_pay_number;
	}

	public void setWx_pay_number(String wx_pay_number) {
		this.wx_pay_number = wx_pay_number;
	}

	public static WelvanixApplication getInstance() {
		return instance;
	}

	static final String LOGON_SITE = "localhost";
	static final int LOGON_PORT = 8080;

	public void onCreate() {

		super.onCreate();
		instance = this;
		// Private preferences file "welvanix" backs the user id accessors, so it must be set up
		// before getUserId_2 or setUserId is called.
		sharedPreferences = this.getSharedPreferences("welvanix",
				Context.MODE_PRIVATE);	
	
		// A non-empty token persisted from an earlier session is enough to count as logged in.
		token = AppUtils.readFile("token", this);
		if (token.length() > 0) {
			IsLogin = true;
		}
		SDKInitializer.initialize(this);
		Log.d(TAG, "[ExampleApplication] onCreate");
		ActivityHelper2.setDebugMode(true);
		ActivityHelper2.init(this);
		// Placeholders made of empty strings, so the getters return objects rather than null
		// before real data is set.
		user_info = new UserInfo("", "", "", "", "", "", "");
		login_info = new UserInfo("", "");
		city_info=new City("","","");
		httpClient = new HttpClient();

	}
	
	/**
	 * getUser_2 and getData return the same field, and setUser and setData both replace it.
	 */
	public UserInfo getUser_2() {
		return user_info;
	}
	
	public void setUser(UserInfo user_info){
		this.user_info=user_info;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public Boolean getReflash(){
		return Is_Reflash;
	}
	
	public void setReflash(Boolean Reflash){
		this.Is_Reflash=Reflash;
	}

	public String getLocation() {
		return location_city;
	}

	public void setLocation(String location_city) {
		this.location_city = location_city;
	}

	public UserInfo getData() {
		return user_info;
	}

	public void setData(UserInfo user_info2) {
		this.user_info = user_info2;
	}

	public HttpClient getClient() {
		return httpClient;
	}

	public void setClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public String getCookie() {
		return this.cookies;
	}

	/**
	 * Joins cookies as name=value pairs separated by "; ". For example, [a=1, b=2] becomes "a=1;
	 * b=2", and an empty array gives "".
	 */
	public void setCookie(Cookie[] cookies) {
		this.cookies = "";
		for (int i = 0; i < cookies.length; i++) {
			this.cookies += ((i > 0 ? "; " : "") + cookies[i].getName() + "=" + cookies[i]
					.getValue());
		}
	}

	public UserInfo getLogin() {
		return login_info;
	}

	public void setLogin(UserInfo info) {
		this.login_info = info;
	}
	
	public City getCity() {
		return city_info;
	}

	public void setCity(City info) {
		this.city_info = info;
	}

	public String getUserId_2() {

		// Returns "" when no id has been stored yet.
		return sharedPreferences.getString("userid", "");
	}

	public void setUserId(String uid) {
		// commit() writes to disk synchronously on the calling thread.
		sharedPreferences.edit().putString("userid", uid).commit();
	}

}
