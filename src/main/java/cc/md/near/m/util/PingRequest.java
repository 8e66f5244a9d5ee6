/*
 * Builds addresses and parameter maps for the app's HTTP API. Each builder takes an action string
 * and a post body. From the post it derives a val list of field names and two uppercase MD5
 * digests, then adds the user id, a device parameter, the API version and the stored coordinates.
 * The *_str methods return a finished GET URL. The map methods return a map whose target address
 * sits under the URL key. feedback1 and update build smaller maps and share appendMap for the
 * common fields.
 */
package cc.md.near.m.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import zline.base.RootActivity;

public class PingRequest {
	/**
	 * Map key under which every map builder stores the target address. It is read once from
	 * RootActivity when the class loads.
	 */
	public static  String URL = RootActivity.getUrlKey();
	/**
	 * Put into the maps as pc1. It holds null until some code assigns it, and that null then goes
	 * into the map as is.
	 */
	public static String deviceId;
	/**
	 * Default endpoint. The other constants below are alternate endpoints, picked by action in
	 * con_str and the two-argument con2.
	 */
	public static   final String url = "http://app3.service.example/ashx/api4.ashx";
	public static   final String url_pay = "http://pay.service.example/ashx/pay.ashx";
	public static   final String url_wenjian = "http://wenjian.service.example/ashx/wenjian.ashx";
	public static   final String url_icon = "http://icon.service.example/ashx/icon.ashx";
	public static   final String url_message = "http://message.service.example/ashx/message.ashx";
	public static   final String url_jifen = "http://jifen.service.example/ashx/jifen.ashx";


	/**
	 * Returns a complete GET URL. It picks the endpoint from the action, then appends the action,
	 * val, both digests, pc, uid, version and location, in that fixed order.
	 */
	public static String con_str(String get,String post){
		String val="get";
		String arr[]=post.split("&");
		// The loop starts at 1, so the first segment of the post is left out of val. For post
		// a=1&b=2&c=3, val becomes get|b|c; an empty post leaves just get.
		for (int i = 1; i < arr.length; i++) {
			 String arr2[]=arr[i].split("=");
			 val+="|"+arr2[0];
		}
		
		double latitude = UserInfo.getLatitude();
		double longitude = UserInfo.getLongitude();
		StringBuilder sb = new StringBuilder();
		// Exact matches on the action pick a dedicated endpoint, and anything else falls to the
		// default url. A null action fails every equals check and then throws at indexOf.
		if("chat_pay".equals(get)){
			sb.append(url_pay);
		}else if ("up_file".equals(get)){
		    sb.append(url_wenjian);
		}else if ("up_pic_user".equals(get)){
		    sb.append(url_icon);
		}else if ("new_message".equals(get)){
		    sb.append(url_message);
		}else if ("goods_list".equals(get)||get.indexOf("publish_type")>-1){
			sb.append(url.replace("app1", "app2"));
		} else{
			sb.append(url);
		}
		sb.append("?get=");
		sb.append(get);
		sb.append("&val=");
		sb.append(val);
		sb.append("&md5=");
		// Both digests cover the whole post, including the first segment that val skips, so any
		// change to the post body changes them.
		sb.append(com.mlj.framework.utils.StringUtils.MD5(post+"MD5_KEY_PLACEHOLDER").toUpperCase());
		sb.append("&md6=");
		sb.append(com.mlj.framework.utils.StringUtils.MD5(post+"add").toUpperCase());
		sb.append("&pc=");
		sb.append(StringUtils.getParamPc());
		sb.append("&uid=");
		sb.append(UserEntity.get().id+"");
		sb.append("&v=");
		sb.append(ApiConstant.HTTPREQUESTPARAM_NAME_VALUE);
		sb.append("&lon=");
		sb.append(longitude+"");
		sb.append("&lat=");
		sb.append(latitude+"");
		sb.append("&site=");
		sb.append("app3");
		return sb.toString();
	}
	
	
	/**
	 * Same as con_str, but it always targets the default url and sends getParamPc2 as pc.
	 */
	public static String con2_str(String get,String post){
		String val="get";
		String arr[]=post.split("&");
		for (int i = 1; i < arr.length; i++) {
			 String arr2[]=arr[i].split("=");
			 val+="|"+arr2[0];
		}
		
		double latitude = UserInfo.getLatitude();
		double longitude = UserInfo.getLongitude();
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append("?get=");
		sb.append(get);
		sb.append("&val=");
		sb.append(val);
		sb.append("&md5=");
		sb.append(com.mlj.framework.utils.StringUtils.MD5(post+"MD5_KEY_PLACEHOLDER").toUpperCase());
		sb.append("&md6=");
		sb.append(com.mlj.framework.utils.StringUtils.MD5(post+"add").toUpperCase());
		sb.append("&pc=");
		sb.append(StringUtils.getParamPc2());
		sb.append("&uid=");
		sb.append(UserEntity.get().id+"");
		sb.append("&v=");
		sb.append(ApiConstant.HTTPREQUESTPARAM_NAME_VALUE);
		sb.append("&lon=");
		sb.append(longitude+"");
		sb.append("&lat=");
		sb.append(latitude+"");
		sb.append("&site=");
		sb.append("app3");
		return sb.toString();
	}
	
	/**
	 * Builds a parameter map. The get string is split on &; its first segment becomes the action,
	 * and each later segment becomes its own entry.
	 */
	public static Map<String, String> con(String get,String post){ 
		
		HashMap<String, String> map = new MineHashMap(); 
		map.put(URL,url);
		String val="get";
		String arr_get[]=get.split("&");
		for (int i = 1; i < arr_get.length; i++) {
			String arr2[]=arr_get[i].split("=");
			// A segment without = is stored with an empty value, so list&page=2&size gives page=2
			// and size="". For k=a=b, only a is kept.
			if (arr2.length>1) {
				map.put(arr2[0], arr2[1]);
			}else{
				map.put(arr2[0], "");
			}
		}
		String arr[]=post.split("&");
		for (int i = 1; i < arr.length; i++) {
			 String arr2[]=arr[i].split("=");
			 val+="|"+arr2[0];
		}
		
		// The fixed fields are put after the get pairs, so a pair named get, val, uid, v and so on
		// is overwritten here.
		map.put("get", arr_get[0]);
		map.put("val", val);
		map.put("pc1", deviceId);
		double latitude = UserInfo.getLatitude();
		double longitude = UserInfo.getLongitude();
		map.put("lon", longitude+"");
		map.put("lat", latitude+"");
		
		map.put("md5", com.mlj.framework.utils.StringUtils.MD5(post+"MD5_KEY_PLACEHOLDER").toUpperCase());
		map.put("md6", com.mlj.framework.utils.StringUtils.MD5(post+"add").toUpperCase());
		map.put("pc", StringUtils.getParamPc());
		map.put("uid", UserEntity.get().id+"");
		map.put("v", ApiConstant.HTTPREQUESTPARAM_NAME_VALUE);
		map.put("site", "app3");
		// Prints the whole map, digests and coordinates included, to standard output.
		System.out.println("map:"+map);
		
		
		
		return map; 
	}
	
	
	/**
	 * Same steps as con, plus id and openurl entries. Unlike con, it adds no site entry.
	 */
	public static Map<String, String> con2(String get,String post,int id,String open_url){ 
		
		HashMap<String, String> map = new MineHashMap(); 
		map.put(URL,url);
		String val="get";
		String arr_get[]=get.split("&");
		for (int i = 1; i < arr_get.length; i++) {
			String arr2[]=arr_get[i].split("=");
			if (arr2.length>1) {
				map.put(arr2[0], arr2[1]);
			}else{
				map.put(arr2[0], "");
			}
		}
		String arr[]=post.split("&");
		for (int i = 1; i < arr.length; i++) {
			 String arr2[]=arr[i].split("=");
			 val+="|"+arr2[0];
		}
		
		map.put("get", arr_get[0]);
		map.put("id", id+"");
		map.put("val", val);
		map.put("pc1", deviceId);
		map.put("openurl", open_url);
		double latitude = UserInfo.getLatitude();
		double longitude = UserInfo.getLongitude();
		map.put("lon", longitude+"");
		map.put("lat", latitude+"");
		
		map.put("md5", com.mlj.framework.utils.StringUtils.MD5(post+"MD5_KEY_PLACEHOLDER").toUpperCase());
		map.put("md6", com.mlj.framework.utils.StringUtils.MD5(post+"add").toUpperCase());
		map.put("pc", StringUtils.getParamPc());
		map.put("uid", UserEntity.get().id+"");
		map.put("v", ApiConstant.HTTPREQUESTPARAM_NAME_VALUE);
		System.out.println("map:"+map);
		
		
		
		return map; 
	}
	
	public static Map<String, String> con2(String get,String post){ 
		
		HashMap<String, String> map = new MineHashMap(); 
		// Actions containing miaozhuan_submit or share_submit go to url_jifen, and all others go
		// to url. This variant sends getParamPc2 as pc.
		if (get.indexOf("miaozhuan_submit")>-1||get.indexOf("share_submit")>-1) {
			map.put(URL,url_jifen);
		}else{
			map.put(URL,url);
		}
		
		String val="get";
		String arr_get[]=get.split("&");
		for (int i = 1; i < arr_get.length; i++) {
			String arr2[]=arr_get[i].split("=");
			if (arr2.length>1) {
				map.put(arr2[0], arr2[1]);
			}else{
				map.put(arr2[0], "");
			}
		}
		String arr[]=post.split("&");
		for (int i = 1; i < arr.length; i++) {
			 String arr2[]=arr[i].split("=");
			 val+="|"+arr2[0];
		}
		
		map.put("get", arr_get[0]);
		map.put("val", val);
		map.put("pc1", deviceId);
		double latitude = UserInfo.getLatitude();
		double longitude = UserInfo.getLongitude();
		map.put("lon", longitude+"");
		map.put("lat", latitude+"");
		
		map.put("md5", com.mlj.framework.utils.StringUtils.MD5(post+"MD5_KEY_PLACEHOLDER").toUpperCase());
		map.put("md6", com.mlj.framework.utils.StringUtils.MD5(post+"add").toUpperCase());
		map.put("pc", StringUtils.getParamPc2());
		map.put("uid", UserEntity.get().id+"");
		map.put("v", ApiConstant.HTTPREQUESTPARAM_NAME_VALUE);
		map.put("site", "app3");
		
		
		
		
		return map; 
	}
	
	/**
	 * 反馈
	 */
	public static Map<String, String> feedback1(String content){
		// Uses the default endpoint with action feedback; appendMap then adds pc, uid and v.
		HashMap<String, String> map = new MineHashMap(); 
		map.put(URL,url);
		map.put("get","feedback");
		map.put("content",content);
		
		return appendMap(map);
	}
	
	/**
	 * Targets a separate update endpoint and sends the package name and version name read from the
	 * given activity.
	 */
	public static Map<String, String> update(Activity act){
		HashMap<String, String> map = new MineHashMap(); 
		map.put(URL,"http://m.service.example/ashx/weiqian.ashx");
		map.put("get","update");
		map.put("name",getPackName(act));
		map.put("version",getversion(act));
		
		return appendMap(map);
	}
	/**
	 * Looks up the activity's own package through PackageManager. Returns an empty string if the
	 * lookup throws NameNotFoundException.
	 */
	public static String getPackName(Activity act) {
		PackageManager pm = act.getPackageManager();
        PackageInfo pi;
        String PackName ="";
            try {
            	pi = pm.getPackageInfo(act.getPackageName(), 0); 
				PackName= pi.packageName;
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} 
		
		return PackName;
	}
	
	/**
	 * Returns the versionName of the activity's package, or an empty string when the package
	 * lookup fails.
	 */
	public static String getversion(Activity act) {
		PackageManager pm = act.getPackageManager();
        PackageInfo pi;
        String version ="";
            try {
            	pi = pm.getPackageInfo(act.getPackageName(), 0); 
				version=pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} 
		
		return version;
	}
	
	
	
	/**
	 * Adds the fields shared by every small request and returns the same map instance it was
	 * given.
	 */
	private static Map<String, String> appendMap(
			HashMap<String, String> map) {
		map.put("pc",StringUtils.getParamPc());
		map.put("uid",UserEntity.get().id+"");
		map.put("v",ApiConstant.HTTPREQUESTPARAM_NAME_VALUE);
		return map;
	}
}
