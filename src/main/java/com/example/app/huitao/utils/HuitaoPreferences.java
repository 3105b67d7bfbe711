/*
 * Keeps this app's small settings and lists under fixed keys, using the read and write helpers
 * inherited from BasePreferences. Lists and the login map are turned into JSON text with Gson
 * before they are saved, and parsed back when read. Counters, flags and plain strings are handed
 * straight to the base helpers. Every setter overwrites the whole previous value for its key, and
 * no method merges with what was stored before.
 */
package com.example.app.huitao.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuitaoPreferences extends BasePreferences{

	/**
	 * These values are the keys the data is saved under. Changing one leaves data saved under the
	 * old key out of reach of these methods.
	 */
	private static final String HUITAO="huitao";
	private static final String SEARCHHISTORY="searchHistory";
	private static final String SEARCHHOTS="searchHots";
	private static final String LOGINHISTORY="loginIndex";
	private static final String REDBAGTIMES="redBagTimes";
	private static final String FAILSHARETIMES="failShareTimes";
	private static final String SHOWGOODSINDEX="showGoodsIndex";
	private static final String NOFirstRed="noFirstRed";
	private static final String SHOWPLAQUEINDEX="showPlaqueIndex";
	private static final String EXPLAINCOUNT="explainCount";
	private static final String TBCOOKIE="tbCookie";
	private static final String WXNAME="weixinName";
	private static final String SHAREURL="myAppUrl";
	private static final String SHARETITLE="appTitle";
	private static final String SHAREDES="appDescript";
	private static final String BOARDSTR="boardStr";
	private static final String HINTSHOWCOUNT="searchHintShowCount";
	
	/**
	 * Passes the fixed HUITAO name to the base constructor, so every instance is built with the
	 * same name and uses the same keys.
	 */
	public HuitaoPreferences(Context context) {
		super(context, HUITAO);
	}
	/**
	 * 保存搜索历史
	 */
	public void setSearchHistory(List<String> searchhistory){
		Gson gson=new Gson();
		// The whole list becomes one JSON array string, for example ["a","b"], and replaces the
		// old value instead of being appended to it.
		String value=gson.toJson(searchhistory);
		saveString(SEARCHHISTORY, value);
	}
	/**
	 * 获取搜索历史
	 */
	public List<String> getSearchhistory(){
		List<String> datalist=new ArrayList<String>();
		String value=getString(SEARCHHISTORY);
		// An empty stored string means nothing usable is saved, so a fresh empty list is returned
		// without calling Gson.
		if ("".equals(value)) {
			return datalist;
		}else{
			Gson gson=new Gson();
			// The TypeToken subclass keeps the List<String> element type that erasure would
			// otherwise drop, so Gson builds a list of strings.
			datalist=gson.fromJson(value, new TypeToken<List<String>>(){}.getType());
			return datalist;
		}
	}
	/**
	 * 清除搜索历史
	 */
	public void clearSearchHistroy(){
		// Clearing stores an empty string instead of removing the key, and the getter's empty
		// check turns that into an empty list.
		saveString(SEARCHHISTORY, "");
	}
	/**
	 * 保存输入框提示
	 */
	public void setSearchhots(List<String> searchhots){
		Gson gson=new Gson();
		String value=gson.toJson(searchhots);
		saveString(SEARCHHOTS, value);
	}
	/**
	 * 获取输入框提示
	 */
	public List<String> getSearchHots(){
		List<String> datalist=new ArrayList<String>();
		String value=getString(SEARCHHOTS);
		if ("".equals(value)) {
			return datalist;
		}else{
			Gson gson=new Gson();
			datalist=gson.fromJson(value, new TypeToken<List<String>>(){}.getType());
			return datalist;
		}
	}
	/**
	 * 保存登录记录
	 */
	public void setLoginHistory(Map<String, String> map){
		Gson gson=new Gson();
		String value=gson.toJson(map);
		saveString(LOGINHISTORY, value);
	}
	/**
	 * 获取登录记录
	 */
	public Map<String, String> getLoginHistory(){
		Map<String, String> map=new HashMap<String, String>();
		String value=getString(LOGINHISTORY);
		// Same empty-string shortcut as the list getters, giving a new empty HashMap.
		if ("".equals(value)) {
			return map;
		}else{
			Gson gson=new Gson();
			map=gson.fromJson(value, new TypeToken<Map<String, Object>>(){}.getType());
			return map;
		}
	}
	/**
	 * 保存红包次数记录
	 */
	public void setREDBAGTimes(List<String> times){
		// The caller decides what each string in the list means. It is saved as one JSON array, as
		// the search history is.
		Gson gson=new Gson();
		String value=gson.toJson(times);
		saveString(REDBAGTIMES, value);
	}
	/**
	 * 获取红包次数记录
	 */
	public List<String> getREDBAGTimes(){
		List<String> datalist=new ArrayList<String>();
		String value=getString(REDBAGTIMES);
		if ("".equals(value)) {
			return datalist;
		}else{
			Gson gson=new Gson();
			datalist=gson.fromJson(value, new TypeToken<List<String>>(){}.getType());
			return datalist;
		}
	}
	/**
	 * 保存提现失败时分享的次数
	 */
	public void setFAILShareTimes(List<String> times){
		Gson gson=new Gson();
		String value=gson.toJson(times);
		saveString(FAILSHARETIMES, value);
	}
	/**
	 * 获取提现失败时分享的次数
	 */
	public List<String> getFAILShareTimes(){
		// Parsing follows the same steps as getSearchhistory, but reads the FAILSHARETIMES key.
		List<String> datalist=new ArrayList<String>();
		String value=getString(FAILSHARETIMES);
		if ("".equals(value)) {
			return datalist;
		}else{
			Gson gson=new Gson();
			datalist=gson.fromJson(value, new TypeToken<List<String>>(){}.getType());
			return datalist;
		}
	}
	/**
	 * 保存产品提示显示标记
	 */
	public void setShowgoodsindex(int i){
		// Ints are stored directly with no JSON step. The value returned when nothing has been
		// saved is decided by the base getInt.
		saveInt(SHOWGOODSINDEX, i);
	}
	/**
	 * 获取产品提示显示标记
	 */
	public int getShowGoodsIndex(){
		return getInt(SHOWGOODSINDEX);
	}
	/**
	 * 保存牌匾提示显示标记
	 */
	public void setShowPlaqueIndex(int i){
		saveInt(SHOWPLAQUEINDEX, i);
	}
	/**
	 * 获取牌匾提示显示标记
	 */
	public int getShowPlaqueIndex(){
		return getInt(SHOWPLAQUEINDEX);
	}
	/**
	 * 保存第一次进入显示的红包是否已经显示过
	 */
	public void setNOFirstRed(boolean shown){
		// Saved as a plain boolean. Callers read it back through getNOFirstRed.
		saveBoolean(NOFirstRed, shown);
	}
	/**
	 * 获取第一次进入显示的红包是否已经显示过
	 */
	public boolean getNOFirstRed(){
		return getBoolean(NOFirstRed);
	}
	/**
	 * 保存说明显示次数
	 */
	public void setExplaincount(int i){
		saveInt(EXPLAINCOUNT, i);
	}
	/**
	 * 获取说明显示次数
	 */
	public int getExplaincount(){
		return getInt(EXPLAINCOUNT);
	}
	/**
	 * 保存淘宝cookie
	 */
	public void setTbcookie(String tbcookie){
		// The cookie text is stored as given, with no encoding.
		saveString(TBCOOKIE, tbcookie);
	}
	/**
	 * 获取淘宝cookie
	 */
	public String getTbcookie(){
		return getString(TBCOOKIE);
	}
	/**
	 * 保存客服微信号
	 */
	public void setWxname(String wxname){
		saveString(WXNAME, wxname);
	}
	/**
	 * 获取客服微信号
	 */
	public String getWxname(){
		return getString(WXNAME);
	}
	/**
	 * 保存分享app链接
	 */
	public void setShareurl(String shareurl){
		saveString(SHAREURL, shareurl);
	}
	/**
	 * 获取分享app链接
	 */
	public String getShareurl(){
		return getString(SHAREURL);
	}
	/**
	 * 保存分享标题
	 */
	public void setSharetitle(String sharetitle){
		saveString(SHARETITLE, sharetitle);
	}
	/**
	 * 获取分享标题
	 */
	public String getSharetitle(){
		return getString(SHARETITLE);
	}
	/**
	 * 保存分享内容
	 */
	public void setSharedes(String sharedes){
		saveString(SHAREDES, sharedes);
	}
	/**
	 * 获取分享内容
	 */
	public String getSharedes(){
		return getString(SHAREDES);
	}
	/**
	 * 保存最近处理过的剪贴板字符串
	 */
	public void setBoardstr(String boardstr){
		// Each call overwrites the previous string, so only the most recent one is kept.
		saveString(BOARDSTR, boardstr);
	}
	/**
	 * 获取最近处理过的剪贴板字符串
	 */
	public String getBoardstr(){
		return getString(BOARDSTR);
	}
	/**
	 * 保存搜索提示显示次数
	 */
	public void setHintshowcount(int i){
		// The count is stored as given. Any counting up is done by the caller, which reads the old
		// value, changes it and saves it again.
		saveInt(HINTSHOWCOUNT, i);
	}
	/**
	 * 获取搜索提示显示次数
	 */
	public int getHintshowcount(){
		return getInt(HINTSHOWCOUNT);
	}
}
