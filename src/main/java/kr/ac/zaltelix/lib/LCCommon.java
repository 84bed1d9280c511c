/*
 * Gathers helpers that activities call through an LCCommon instance: picking a layout from the
 * activity's class name, storing and reading user data in the "LibtechUser", "ClickerUserUid" and
 * "ClickerSetting" preference files, checking Wi-Fi, matching the device IP against range
 * patterns, and calling the server. Server URLs are built by appending a template from
 * LibtechGlobal to GLOBAL_STRING_USER_HOST and then replacing the placeholders %@1, %@2 and onward
 * with stored user values. GetSpongeEncryptString and GetSpongeDecryptString form a pair that pads
 * and unpads a string, and the padded form is used for the token and the user agent. The act field
 * is shared state: several methods overwrite it, and the background task started by
 * DoClickerWifiAction reads it when it runs and when it finishes.
 */
package kr.ac.zaltelix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Apart from the two marker strings, all state is per instance, including act and actLists, so
 * helpers that rely on them must be called on the same object.
 */
public class LCCommon{
	

	/**
	 * String codes "1" through "46" for callers to compare or send. They are instance fields
	 * rather than constants, so each LCCommon holds its own copies and a caller could reassign
	 * them.
	 */
	public String ReadingRoomType = "1";
	public String MediaRoomType = "2";
	public String StudyRoomType = "3";
	public String LockerRoomType = "4";
	public String CarrelType = "5";
	public String MyClickerType = "6";
	/**
	 * Markers that GetSpongeEncryptString puts around its output. IsSpongeEncrypted needs the
	 * start marker at index 0, and GetSpongeDecryptString strips both, so changing either value
	 * stops earlier padded strings from decoding.
	 */
	public static String SpongeEncryptIdStart = "AiZdoAGnNMyVmibRH";
	public static String SpongeEncryptIdStop = "HvEDbxxKwrtyHTJLbxzu";
	
	public String MyLibraryHomeType = "7";
	public String MySeatInformationType = "8";
	public String MyProfileType = "9";
	public String PcVersionType = "10";
	public String BookDetailType = "11";
	public String ReadingShareType = "12";
	public String ReadingRenewalType = "13";
	public String ReadingCancelType = "14";
	public String ReadingNFCType = "15";
	public String ReadingQrcodeType = "16";
	public String ReadingIdcardType = "17";
	public String AttendanceType = "18";
	public String ConfirmStationType = "19";
	public String ScheduleType = "20";
	public String BookingType = "21";
	public String MobileMoneyType = "22";
	public String ReadingRoomListType = "23";
	public String FAQType = "24";
	public String SeatExtendType = "25";
	public String TimeTableType = "26";
	public String GuideType = "27";
	public String NewBookType = "28";
	public String BestBookType = "29";
	public String BookStatusType = "30";
	public String WishBookListType = "31";
	public String NoticeListType = "32";
	public String NoticeDetailType = "33";
	public String LibraryFaqType = "34";
	public String BookSearchType = "35";
	public String DBListType = "36";
	public String VideoType = "37";
	public String MyFolderType = "38";
	public String RecommendBookType = "39";
	public String FreeBoardType = "40";
	public String EventBoardType = "41";
	public String SmartLendType = "42";
	public String QnAType = "43";
	public String LibraryFAQType = "44";
	public String kkotInfoType = "45";
	public String lectureType = "46";
	/**
	 * Holds the last dialog built by ClickerFinishDialog.
	 */
	AppDialog ShowAlert;
	/**
	 * Overwritten by MenuSetting, DoClickerWifiAction, DoWifiConfirmMenu and GetClickerToken.
	 * DoClickerWifiAction_AsyncTask reads it both in doInBackground and in onPostExecute, so a
	 * call that replaces it before the task ends sends the download context and the toast to the
	 * newer activity.
	 */
	public Activity act = null;
	/**
	 * Set from the SeatID argument of DoWifiConfirmMenu.
	 */
	String seatID = "";


	
	/**
	 * Picks the content view by the lowercased local class name of the activity; for example, an
	 * activity named ClickerRooms gets R.layout.rooms. A name not in the chain sets no content
	 * view at all, so that activity must set its own. Call this before any findViewById on the
	 * chosen layout.
	 */
	public void MenuSetting(Activity act) {
		this.act = act;
		String ActName = getDataConvertLower(act.getLocalClassName());
		if(ActName.equals("main")){
			act.setContentView(R.layout.main);
		}else{
			if(ActName.equals("clickerqrread")){
				act.setContentView(R.layout.qrcode);
			}else{
				if(ActName.equals("clickerrooms")){
					act.setContentView(R.layout.rooms);
				}else{
					if(ActName.equals("clickerwebview")){
						act.setContentView(R.layout.webviews);
					}else{
						if(ActName.equals("libraryapplist")){
							act.setContentView(R.layout.library_app);
						}else{
							if(ActName.equals("mypushlist")){
								act.setContentView(R.layout.mypushlist);
							}else{
								if(ActName.equals("imagezoom")){
									act.setContentView(R.layout.image_zoom);
								}else{
									if(ActName.equals("beaconblecheck")){
										act.setContentView(R.layout.beacon);
									}else{

										if(ActName.equals("seatlistblescan")){
											act.setContentView(R.layout.empty);

										}else{

											if(ActName.equals("clickerlanguage")){
												act.setContentView(R.layout.language);

											}else{

												if(ActName.equals("startbg")){
													act.setContentView(R.layout.startbg);

												}else{
													// Both names share the contents layout, which also
													// needs its 17 buttons restyled and a logo fetched,
													// so this branch does more than set the view.
													if(ActName.equals("ebooklist") || ActName.equals("dbresearch")){
														act.setContentView(R.layout.contents);

														Button Btn1 = (Button) act.findViewById(R.id.Btn1);
														Button Btn2 = (Button) act.findViewById(R.id.Btn2);
														Button Btn3 = (Button) act.findViewById(R.id.Btn3);
														Button Btn4 = (Button) act.findViewById(R.id.Btn4);
														Button Btn5 = (Button) act.findViewById(R.id.Btn5);
														Button Btn6 = (Button) act.findViewById(R.id.Btn6);
														Button Btn7 = (Button) act.findViewById(R.id.Btn7);
														Button Btn8 = (Button) act.findViewById(R.id.Btn8);
														Button Btn9 = (Button) act.findViewById(R.id.Btn9);
														Button Btn10 = (Button) act.findViewById(R.id.Btn10);
														Button Btn11 = (Button) act.findViewById(R.id.Btn11);
														Button Btn12 = (Button) act.findViewById(R.id.Btn12);
														Button Btn13 = (Button) act.findViewById(R.id.Btn13);
														Button Btn14 = (Button) act.findViewById(R.id.Btn14);
														Button Btn15 = (Button) act.findViewById(R.id.Btn15);
														Button Btn16 = (Button) act.findViewById(R.id.Btn16);
														Button Btn17 = (Button) act.findViewById(R.id.Btn17);
														// Each button gets the round_border background; any
														// of the 17 ids missing from R.layout.contents would
														// make findViewById return null and this call throw.
														Btn1.setBackgroundResource(R.drawable.round_border);
														Btn2.setBackgroundResource(R.drawable.round_border);
														Btn3.setBackgroundResource(R.drawable.round_border);
														Btn4.setBackgroundResource(R.drawable.round_border);
														Btn5.setBackgroundResource(R.drawable.round_border);
														Btn6.setBackgroundResource(R.drawable.round_border);
														Btn7.setBackgroundResource(R.drawable.round_border);
														Btn8.setBackgroundResource(R.drawable.round_border);
														Btn9.setBackgroundResource(R.drawable.round_border);
														Btn10.setBackgroundResource(R.drawable.round_border);
														Btn11.setBackgroundResource(R.drawable.round_border);
														Btn12.setBackgroundResource(R.drawable.round_border);
														Btn13.setBackgroundResource(R.drawable.round_border);
														Btn14.setBackgroundResource(R.drawable.round_border);
														Btn15.setBackgroundResource(R.drawable.round_border);
														Btn16.setBackgroundResource(R.drawable.round_border);
														Btn17.setBackgroundResource(R.drawable.round_border);

														ImageView logo_img = (ImageView) act.findViewById(R.id.content_logo_img);
														// The logo path is host + "/users/" + library code +
														// "/images/main/sponge-logo.png", with both parts
														// read from the application object. The app's
														// Application class must therefore be LibtechGlobal,
														// or this cast throws.
														String logo_url = ((LibtechGlobal) act.getApplication()).GLOBAL_STRING_USER_HOST + "/users/" + ((LibtechGlobal) act.getApplication()).GLOBAL_STRING_LIBRARYCODE + "/" + "images/main/sponge-logo.png";
														// Glide loads the image asynchronously and ties the
														// request to act's lifecycle.
														Glide.with(act)
																.load(logo_url)
																.into(logo_img);

													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Lowercases each char on its own with Character.toLowerCase, so the length never changes;
	 * "ClickerRooms" becomes "clickerrooms". Null input throws.
	 */
	public String getDataConvertLower(String mTaget) {
		char[] upper = mTaget.toCharArray();
		for (int i = 0; i < mTaget.length(); i++) {
			 upper[i] = Character.toLowerCase(mTaget.charAt(i));
	    }
	    String result = String.valueOf(upper);		
		return result;
	}


	/**
	 * Returns the string for resId in English when the stored "lancode" preference equals "en",
	 * and in Korean for any other value, without switching the app's own locale.
	 */
	public String getLocaleStringResource(int resId, Context context){
		String result = "";
		Locale ChLocale;
		String lan = new SharedPreference().getSharedPreference(context, "lancode");
		if(lan.equals("en")){
			ChLocale = new Locale("en");
		}else {
			ChLocale = new Locale("ko");
		}

		// From API 17 on, a separate configuration context is built, so the shared Resources are
		// left untouched.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			Configuration conf = new Configuration(context.getResources().getConfiguration());
			conf.setLocale(ChLocale);

			Context localizedContext = context.createConfigurationContext(conf);
			result = localizedContext.getText(resId).toString();
		} else{
			// Before API 17, the shared Resources are switched to the chosen locale, read, then
			// switched back. The restore step matters because any other lookup on these Resources
			// between the two updates sees the borrowed locale.
			Resources resources = context.getResources();
			Configuration conf = resources.getConfiguration();
			Locale saveLocale = conf.locale;
			conf.locale = ChLocale;
			resources.updateConfiguration(conf, null);
			result = resources.getString(resId);
			conf.locale = saveLocale;
			resources.updateConfiguration(conf, null);
		}
		return result;
	}


	/**
	 * Writes the login profile to the private "LibtechUser" file in one blocking commit.
	 * "userpush" is always stored as "ok" whatever the caller has, and "userbarcodenumber" is not
	 * written by this method.
	 */
	public void LocalFileSave(Activity act, String userid, String userpassword, String username, String userphonenumber, String userdepart, String userdepartname, String usersystemlevel, String usersystemstatuscode, String userlevel, String userstatus, String useradmin) {
		SharedPreferences auto = act.getSharedPreferences(
				"LibtechUser", Activity.MODE_PRIVATE);
		SharedPreferences.Editor autoUser = auto.edit();
		autoUser.putString("userid", userid);
		autoUser.putString("userpassword", userpassword);
		autoUser.putString("username", username);
		autoUser.putString("userphonenumber", userphonenumber);
		autoUser.putString("userdepart", userdepart);
		autoUser.putString("userdepartname", userdepartname);
		autoUser.putString("usersystemlevel", usersystemlevel);
		autoUser.putString("usersystemstatuscode", usersystemstatuscode);
		autoUser.putString("userpush", "ok");
		autoUser.putString("userlevel", userlevel);
		autoUser.putString("userstatus", userstatus);
		autoUser.putString("useradmin", useradmin);
		autoUser.commit();
	}
	
	/**
	 * Reads every stored field, then returns the one named by Key. An unknown key and a missing
	 * value both give "". Key must not be null.
	 */
	public String GetUserRead(Activity act, String Key) {
		SharedPreferences setting = act.getSharedPreferences("LibtechUser", Activity.MODE_PRIVATE);
		String str_name = setting.getString("username", "");
		String str_userid = setting.getString("userid", "");
		String str_userpassword = setting.getString("userpassword", "");
		String str_userbarcodenumber = setting.getString("userbarcodenumber", "");
		String str_userpush = setting.getString("userpush", "");
		String str_userlevel = setting.getString("userlevel", "");
		String str_userstatus = setting.getString("userstatus", "");
		String str_useradmin = setting.getString("useradmin", "");
		String StrReturnGetData = "";
		if(Key.equals("username")){
			StrReturnGetData = str_name;
		}else if(Key.equals("userid")){
			StrReturnGetData = str_userid;
		}else if(Key.equals("userpassword")){
			StrReturnGetData = str_userpassword;
		}else if(Key.equals("userbarcodenumber")){
			StrReturnGetData = str_userbarcodenumber;
		}else if(Key.equals("userpush")){
			StrReturnGetData = str_userpush;
		}else if(Key.equals("userlevel")){
			StrReturnGetData = str_userlevel;
		}else if(Key.equals("userstatus")){
			StrReturnGetData = str_userstatus;
		}else if(Key.equals("useradmin")){
			StrReturnGetData = str_useradmin;
		}
		return StrReturnGetData;		
	}
	
	/**
	 * Same lookup as GetUserRead, but it takes any Context and has no "userbarcodenumber" case, so
	 * that key returns "" here.
	 */
	public String GetContextUserRead(Context mContext, String Key) {
		SharedPreferences setting = mContext.getSharedPreferences("LibtechUser", Activity.MODE_PRIVATE);
		String str_name = setting.getString("username", "");
		String str_userid = setting.getString("userid", "");
		String str_userpassword = setting.getString("userpassword", "");
		String str_userpush = setting.getString("userpush", "");
		String str_userlevel = setting.getString("userlevel", "");
		String str_userstatus = setting.getString("userstatus", "");
		String str_useradmin = setting.getString("useradmin", "");
		String StrReturnGetData = "";
		if(Key.equals("username")){
			StrReturnGetData = str_name;
		}else if(Key.equals("userid")){
			StrReturnGetData = str_userid;
		}else if(Key.equals("userpassword")){
			StrReturnGetData = str_userpassword;
		}else if(Key.equals("userpush")){
			StrReturnGetData = str_userpush;
		}else if(Key.equals("userlevel")){
			StrReturnGetData = str_userlevel;
		}else if(Key.equals("userstatus")){
			StrReturnGetData = str_userstatus;
		}else if(Key.equals("useradmin")){
			StrReturnGetData = str_useradmin;
		}
		return StrReturnGetData;
	}
	
	/**
	 * Stores uid under "clickeruid" in the private "ClickerUserUid" file; GetClickerUid reads it
	 * back.
	 */
	public void ClickerUserUidSave(Activity act, String uid) {
		SharedPreferences auto = act.getSharedPreferences(
				"ClickerUserUid", Activity.MODE_PRIVATE);
		SharedPreferences.Editor autoUser = auto.edit();
		autoUser.putString("clickeruid", uid);
		autoUser.commit();
	}
	
	/**
	 * Only the key "clickeruid" returns the stored uid; any other key returns "".
	 */
	public String GetClickerUid(Activity act, String Key) {
		SharedPreferences setting = act.getSharedPreferences("ClickerUserUid", Activity.MODE_PRIVATE);
		String str_clickeruid= setting.getString("clickeruid", "");
		String StrReturnGetData = "";
		if(Key.equals("clickeruid")){
			StrReturnGetData = str_clickeruid;
		}
		return StrReturnGetData;
	}	
	
	/**
	 * URL-encodes the text as UTF-8, so "a b&c" becomes "a+b%26c". If encoding throws, the error
	 * is logged and "" is returned, which then goes into URLs in place of the value.
	 */
	public static String TxtEncodeer(String TakeOutTxtData){
		String EncodeResult = "";
		try {
			EncodeResult = URLEncoder.encode(TakeOutTxtData, "utf-8");	
		} catch(Exception e) {
			
			Log.d("TxtEncodeer:", e.getMessage());
		}
		return EncodeResult;
	}	
	
    /**
     * True only when an active network exists and its state is CONNECTED; a network that is still
     * connecting gives false.
     */
    public boolean GetNetworkInfo(Activity act) 
    {
        final ConnectivityManager connectivityManager = (ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && NetworkInfo.State.CONNECTED == activeNetwork.getState()){      
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the Wi-Fi IPv4 address as dotted text, or "" when CheckWifiConnection is false.
     */
    public String WifiIpAddress(Activity act){
    	String IP = "";
    	if(CheckWifiConnection(act)){
	    	WifiManager wifiManager = (WifiManager) act.getApplicationContext().getSystemService(act.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			IP = intToIP(ipAddress);
    	}
		return IP;
    }
    
    /**
     * Returns the BSSID of the access point the device is joined to, not the device's own MAC. It
     * returns "" when Wi-Fi is not connected or the BSSID is null.
     */
    public String GetWifiMacAddress(Activity act){
    	String Mac = "";
			if(CheckWifiConnection(act)){
				WifiManager wimanager = (WifiManager)act.getApplicationContext().getSystemService(act.WIFI_SERVICE);
				WifiInfo wifiInfo = wimanager.getConnectionInfo();
				if(wifiInfo.getBSSID() != null){
				Mac = wifiInfo.getBSSID();
				}else{
					Mac = "";
				}
			}
			return Mac;
    }
    
	/**
	 * WifiInfo packs the address low byte first, so the low byte becomes the first octet:
	 * 0x0100A8C0 gives 192.168.0.1.
	 */
	public  String intToIP(int i) {
	    return ( i & 0xFF)  + "." + ((i >> 8 ) & 0xFF) + "." + ((i >> 16 ) & 0xFF) + "." + ( i >> 24 & 0xFF );
	}
	
    public Boolean IsValidIpRange(Activity act, String ipRange, String ip) {
        Boolean IsValidIp = false;
		if(CheckWifiConnection(act)){
	        if (!ipRange.equals("")) {
	            String[] ranges = ipRange.split(",");
	            Boolean[] results = new Boolean[ranges.length];
	            String[] ips = ip.split("\\.");
	            for (int i = 0; i < ranges.length; i++) {
	                ranges[i] = ranges[i].trim();
	                // A pattern starts as matching and is cleared at the first octet that fails,
	                // which also ends the inner loop.
	                results[i] = true;
	                String[] rangeOctets = ranges[i].split("\\.");
	                // The loop runs over the octets of ip, so each pattern needs at least as many
	                // octets as ip or the index goes out of bounds.
	                for (int j = 0; j < ips.length; j++) {
	                    if (!IsIncludeIp(rangeOctets[j].trim(), ips[j].trim())) {
	                        results[i] = false;
	                        break;
	                    }
	                }
	            }
	            for (int k = 0; k < ranges.length; k++) {
	                if (results[k]) {
	                	IsValidIp = true;
	                    break;
	                }
	            }
	        }
		}
		return IsValidIp;
    }
    
    public Boolean CheckWifiConnection(Activity act) {
        ConnectivityManager connManager = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        Boolean bavailable = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable();
        Boolean bConnectedOrConnecting = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        if (bavailable && bConnectedOrConnecting) {
        	return true;
        }
        return false;
    }
    
	/**
	 * Checks one octet. "*" or an exact text match gives true; "low-high" gives true when both
	 * ends parse and low <= ip <= high, as with "1-50" and "20". Anything else gives false,
	 * including a reversed range such as "50-1".
	 */
	public Boolean IsIncludeIp(String ipRange, String ip) {
	    String TempIpRange = ipRange;
	    // "*" matches any octet
	    if (TempIpRange.equals("*")) {
	        return true;
	    }
	    if (TempIpRange.equals(ip)) {
	        return true;
	    }
	    if (TempIpRange.indexOf("-") > -1) {
	        String[] addrRange = TempIpRange.split("-");
	        Boolean begin = tryParseInt(addrRange[0].trim());
	        Boolean end = tryParseInt(addrRange[1].trim());
	        if (begin && end) {
	            // Both bounds are inclusive and are compared as shorts.
	            if ((Short.parseShort(addrRange[0].trim()) <= Short.parseShort(ip.trim())) && (Short.parseShort(addrRange[1].trim()) >= Short.parseShort(ip.trim()))) {
	                return true;
	            }
	        }
	    }
	    return false;
	}
	/**
	 * True when value parses as an int; this rejects range ends such as "a" before they are
	 * compared.
	 */
	Boolean tryParseInt(String  value) {  
		try {  
			Integer.parseInt(value);  
			return true;  
		} catch (NumberFormatException nfe) {  
			return false;  
		}  
	}
	
    public void DoClickerWifiAction(Activity act, String val) {
		// Stored before the task starts, because the task reads the act field rather than a
		// parameter.
		this.act = act;
        String temp_wifi_row;
        temp_wifi_row = ((LibtechGlobal) act.getApplication()).GLOBAL_STRING_USER_HOST + ((LibtechGlobal) act.getApplication()).GROUPCODE_WIFI_ACTION;
		temp_wifi_row = temp_wifi_row.replace("%@1", val);
		temp_wifi_row = temp_wifi_row.replace("%@2", GetUserRead(act,"userid"));
		temp_wifi_row = temp_wifi_row.replace("%@3", TxtEncodeer(GetUserRead(act,"userpassword")));
        new DoClickerWifiAction_AsyncTask().execute(temp_wifi_row);
     }
     
     /**
      * Downloads the JSON in doInBackground and, on the main thread, shows l_communication_message
      * as a toast when l_communication_task equals "wificonfirm". Any other task value, a null
      * reply or a failed download shows nothing.
      */
     private class DoClickerWifiAction_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
			JSONObject jsonobject = null;
	        @Override
	        protected JSONObject doInBackground(String... Address) {
        		try {
        			jsonobject = new JSONmethod().downloadUrl(Address[0], act);
				} catch (Exception e) {
					Log.d("Background Task", e.toString());
				}
				return jsonobject;
	        }
	        @Override
	        protected void onPostExecute(JSONObject result) {
	            // A missing key makes get throw; the exception is caught and printed, so a
	            // malformed reply is dropped rather than crashing the app.
	            try  {	
	            	if(result != null){
		            	String l_communication_task = result.get("l_communication_task").toString();
		            	if(l_communication_task.equals("wificonfirm")){
			            	String l_communication_message = result.get("l_communication_message").toString();	
			            	clickerToast(act,l_communication_message);
		            	}
	            	}

	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            
	        }
		}
    
	public String DoWifiConfirmMenu(Activity act, String SeatID) {

    	this.act = act;
    	this.seatID = SeatID;
    	String receiveMsg = "";
		final String NumType = GetUsimRead(act, "phoneNumber");
	    String DeviceUid = NumType;
	    // The phone number is preferred as the device id; the Android ID is used when GetUsimRead
	    // gives null or "".
	    if(NumType == null || NumType.equals("")){
	    	DeviceUid = GetUsimRead(act, "androidId");
	    }
	    NetInfo mNetInfo = new NetInfo(act);
		// Double quotes are stripped from the SSID before it is URL-encoded.
		String ssid  = mNetInfo.getWiFiSSID().replaceAll("\"", "");
		String token = "";
		// A token is fetched, at the cost of a second request, only when Flag_Token_Secure is the
		// string "true"; otherwise %@7 is replaced with "".
		if(((LibtechGlobal) act.getApplication()).Flag_Token_Secure.equals("true")){
			token = GetClickerToken(act);
		}
        String temp_wifi_menu;
        temp_wifi_menu = ((LibtechGlobal) act.getApplication()).GLOBAL_STRING_USER_HOST + ((LibtechGlobal) act.getApplication()).Wifi_Confirm_Menu_Action;
        temp_wifi_menu = temp_wifi_menu.replace("%@1", GetUserRead(act,"userid"));
        temp_wifi_menu = temp_wifi_menu.replace("%@2", TxtEncodeer(GetUserRead(act,"userpassword")));
        temp_wifi_menu = temp_wifi_menu.replace("%@3", "android");
        temp_wifi_menu = temp_wifi_menu.replace("%@4", DeviceUid);
        temp_wifi_menu = temp_wifi_menu.replace("%@5", TxtEncodeer(ssid));
        temp_wifi_menu = temp_wifi_menu.replace("%@6", GetWifiMacAddress(act));
        temp_wifi_menu = temp_wifi_menu.replace("%@7", token);

		try {
			JSONObject json = JSONfunctions.getJSONfromURL(temp_wifi_menu,act);
			if (json != null) {
				if (json.get("l_communication_status").toString().equals("0")) {
					receiveMsg = "가배정받은 좌석이 Wifi 도착인증되어 배정 확정되었습니다.";
				}else{
					receiveMsg = json.get("l_communication_message").toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

    	return receiveMsg;
    	
    }
    
    public  String GetClickerToken(Activity act){

    	 String getToken = "";
		final String NumType = GetUsimRead(act, "phoneNumber");
	    String DeviceUid = NumType;
	    if(NumType == null || NumType.equals("")){
	    	DeviceUid = GetUsimRead(act, "androidId");
	    }
    	this.act = act;
        String Url;
        Url = ((LibtechGlobal) act.getApplication()).GLOBAL_STRING_USER_HOST + ((LibtechGlobal) act.getApplication()).Get_Clicker_Token_URL;
        Url = Url.replace("%@1", GetUserRead(act,"userid"));
        Url = Url.replace("%@2", DeviceUid);

		try {
			JSONObject json = JSONfunctionsHttpGet.getJSONfromURL(Url, act);
			if (json != null) {
				getToken = json.getString("l_token");
                // The padding happens here, so callers receive the padded form rather than the raw
                // token.
                getToken = GetSpongeEncryptString(getToken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

    	return getToken;
    	
    }

    /**
     * Stores any key and value in the private "ClickerSetting" file with a blocking commit.
     */
    public void SetClickerPoupuSetting(final Activity act, String SetName, String SetValue){
		SharedPreferences auto = act.getSharedPreferences(
				"ClickerSetting", Activity.MODE_PRIVATE);
		SharedPreferences.Editor autoSet = auto.edit();
		autoSet.putString(SetName, SetValue); 
		autoSet.commit();    	
    }
    
    
	 /**
	  * Returns this app's versionName from the package manager, not the OS version. If the package
	  * is not found, it returns the exception text instead.
	  */
	 public String  GetMyPhoneVersion(Activity act){
		  String Version = "";
		  try {
		   PackageInfo i = act.getPackageManager().getPackageInfo(act.getPackageName(),PackageManager.GET_META_DATA);
		   Version = i.versionName;
		  } catch(PackageManager.NameNotFoundException e) {
			  Version = e.toString();
		  }
		  return Version;
	}
    
	// The android id is only read when no phone number is available
	public String GetUsimRead(Activity act, String Key) {
		// Key "phoneNumber" gives the line number cut to its last 10 characters with "0" in front,
		// so "+821012345678" becomes "01012345678". Key "androidId" gives the Android ID, and any
		// other key gives "".
		String StrReturnGetData = "";
		TelephonyManager tMgr =(TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);
		String mPhoneNumber = "";
		String mAndroidId = "";
		try {
		mPhoneNumber = tMgr.getLine1Number();
		if (mPhoneNumber != null && mPhoneNumber.length() != 0) {
				mPhoneNumber = mPhoneNumber.substring(
						Math.max(0, mPhoneNumber.length() - 10), mPhoneNumber.length());
				mPhoneNumber = "0" + mPhoneNumber;
		} else {
			mAndroidId = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
			mPhoneNumber = "";
		}
		} catch (SecurityException e) {
			mPhoneNumber = "";
			e.printStackTrace();
		}
		
		if(Key.equals("phoneNumber")){
			StrReturnGetData = mPhoneNumber;
		}else if(Key.equals("androidId")){
			StrReturnGetData = mAndroidId;
		}
		return StrReturnGetData;
	}

	/**
	 * Changes the locale on both the activity's and the application's Resources, so later string
	 * lookups through either follow lang. Views already inflated keep their current text.
	 */
	public void setLocale(Activity act, String lang){
		Resources res = act.getResources();
		Configuration config = res.getConfiguration();
		Locale locale = new Locale(lang);
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());

		Resources rs = act.getApplicationContext().getResources();
		Configuration cf = rs.getConfiguration();
		cf.setLocale(locale);
		rs.updateConfiguration(cf, rs.getDisplayMetrics());
	}

	/**
	 * Fetches the app's Play Store details page with Jsoup, which blocks the calling thread, and
	 * returns the trimmed text of the eighth element with class "htlgb". When the page has fewer
	 * such elements or the fetch throws IOException, it returns "00000000".
	 */
	public String GetAndroidVersion(Activity act){
		String AndroidVersion = "00000000";
		 try {
		  for (Element element : Jsoup.connect("https://play.google.com/store/apps/details?id="+ act.getPackageName()).get().select(".htlgb").eq(7)){
		   AndroidVersion = element.text().trim();
		  }
		 } catch (IOException e) {
		  e.printStackTrace();
		 }

		return AndroidVersion;
	}

	// Reverses the input and pads each character with random filler, wrapped in the start/stop markers
	public String GetSpongeEncryptString(String strNo){
		// After each character of the reversed input come 3 filler characters at even positions
		// and 2 at odd positions, taken from mix at a random offset. For example, "ab" reverses to
		// "ba" and becomes start marker + b + 3 fillers + a + 2 fillers + stop marker. The output
		// differs on each call, but the fixed spacing lets GetSpongeDecryptString recover the
		// input. Null or "" gives just the two markers.
		String result ="";
		if(strNo != null && strNo.length() > 0) {
			strNo = reverseString(strNo);
			for (int i = 0; i < strNo.length(); i++) {
				result += strNo.substring(i, i + 1);
				// Math.random() * 50 + 1 truncates to an offset from 1 to 50.
				int size = (int) ((Math.random() * 50) + 1);
				if ((i % 2) != 0) {
					String mix = "HvEDbxxKwrtyHTJLbxzuAiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyVmibRHKwrtyHiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGn";
					String RandStr = mix.substring(size, size+2);
					result += RandStr;
				} else {
					String mix = "HvEDbxxKwrtyHTJLbxzuAiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyVmibRHKwrtyHiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGn";
					String RandStr = mix.substring(size, size+3);
					result += RandStr;
				}

			}
			result = SpongeEncryptIdStart + result + SpongeEncryptIdStop;
		}else{
			result = SpongeEncryptIdStart + SpongeEncryptIdStop;
		}

		return result;
	}

	/**
	 * Strips both markers, then repeatedly takes one character and drops it with its fillers: 4
	 * characters at even steps and 3 at odd steps, matching the padding. It then reverses what it
	 * collected. The loop stops after 100 steps, so at most 100 characters come back. Input
	 * without the start marker at index 0 is returned unchanged, and null or "" gives "".
	 */
	public String GetSpongeDecryptString(String strNo){
		String result = "";
		if(strNo != null && strNo.length() > 0) {
			if (IsSpongeEncrypted(strNo)) {
				strNo = strNo.replace(SpongeEncryptIdStart, "").replace(SpongeEncryptIdStop, "");
				// Trace with markers already removed, "b" + 3 fillers + "a" + 2 fillers: i=0 keeps
				// b and drops 4, i=1 keeps a and drops 3, leaving "", so the loop breaks and
				// reversing "ba" gives "ab".
				for (int i = 0; i < 100; i++) {
					if (strNo != null && strNo.length() > 0) {
						result += strNo.substring(0, 1);
						if ((i % 2) != 0) {
							strNo = strNo.substring(3);
						} else {
							strNo = strNo.substring(4);
						}
					} else {
						break;
					}
				}
				result = reverseString(result);
			} else {
				result = strNo;
			}
		}
		return result;
	}

	/**
	 * True when data begins with SpongeEncryptIdStart; the stop marker is not checked.
	 */
	private static boolean IsSpongeEncrypted(String data){
		if(data != null && data.length() > 0) {
			if (data.indexOf(SpongeEncryptIdStart) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * GetSpongeEncryptString applies this before padding and GetSpongeDecryptString after
	 * unpadding, so the two reversals cancel out.
	 */
	public static String reverseString(String str) {
		StringBuffer buf = new StringBuffer(str);
		buf.reverse();
		return buf.toString();
	}

	/**
	 * Compares this app's versionName with the store text by deleting the dots and parsing the
	 * rest as an int, so "1.2.3" becomes 123. It shows the update dialog only when the installed
	 * number is lower. Store text that is not a number ends the check silently, and the default
	 * "00000000" parses to 0, so a failed fetch shows no dialog. The store fetch runs on the
	 * calling thread.
	 */
	public void AndroidVersionCheck(final Activity act){
		final String PhoneVersion = GetMyPhoneVersion(act);
		final String AndroidVersion = GetAndroidVersion(act);
		int myVersion = Integer.parseInt(PhoneVersion.replace(".", ""));
		int storeVersion;
		try {
			storeVersion = Integer.parseInt(AndroidVersion.replace(".", ""));
		} catch (NumberFormatException e) { // the store shows no version number
			return;
		}
		
		if(myVersion < storeVersion){
			AppDialog.Builder builder = new AppDialog.Builder(act);
			builder.setTitle("최신버전이 있습니다.\n업데이트하시겠습니까?")
		           .setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		      		     Intent intent = new Intent(Intent.ACTION_VIEW);
		      		     // The market: URI asks the system to open this package's listing in a
		      		     // store app.
		      		     intent.setData(Uri.parse("market://details?id="+act.getPackageName()));
		      		     act.startActivity(intent);
		               }
		           })
		           .setNegativeButton("취소", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		                    dialog.cancel();
		               }
		           });
			AppDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	/**
	 * Shows StrToast for the short duration using the custom_toast layout, centered at the bottom.
	 * clickerLongToast is identical except for its long duration.
	 */
	public void clickerToast(Activity act, String StrToast) {
		Context context = act.getApplicationContext();
		LayoutInflater inflater = act.getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast, null);
		TextView text = (TextView) layout.findViewById(R.id.strtoast);
		text.setText(StrToast);
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public void clickerLongToast(Activity act, String StrToast) {
		Context context = act.getApplicationContext();
		LayoutInflater inflater = act.getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast, null);
		TextView text = (TextView) layout.findViewById(R.id.strtoast);
		text.setText(StrToast);
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	
	 /**
	  * Starts with an intent that opens the store page for appPackageName, and replaces it with
	  * that app's launch intent when the package appears among the installed applications. The
	  * whole installed list is scanned each call.
	  */
	 Intent CheckPackage(Activity act, String appPackageName, String InAppName) {
	        PackageManager man = act.getPackageManager();
	        List<ApplicationInfo> packages = man.getInstalledApplications(PackageManager.GET_META_DATA);
			Intent LaunchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
			for (ApplicationInfo info : packages) {
				if(appPackageName.equals(info.packageName)){
					LaunchIntent = new Intent(man.getLaunchIntentForPackage(info.packageName));
				}
			}
		return LaunchIntent;
	 }
	 
		
		 
		/**
		 * Current local time as 14 digits in yyyyMMddHHmmss form, the same form that
		 * CalendarFromString parses and SetUserAgent pads.
		 */
		public String GetNowTime(){
			long time = System.currentTimeMillis(); 
			Date date = new Date(time);
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
			String str_date = simpleDate.format(date);
			return str_date;
		}
		
		/**
		 * Parses a yyyyMMddHHmmss string. When parsing fails, the exception is printed and the
		 * Calendar keeps the current time it was created with, so callers cannot tell bad input
		 * from "now".
		 */
		public static Calendar CalendarFromString(String dt) {		
			Calendar cal = Calendar.getInstance();
			
			try {
				cal.setTime (new SimpleDateFormat("yyyyMMddHHmmss").parse(dt));
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}	
			return cal;
		}		    

		/**
		 * Returns " spongeapp" + versionName + " spongeandroid " + the current yyyyMMddHHmmss time
		 * passed through GetSpongeEncryptString, so the last part differs on every call. It
		 * returns "" if the package lookup fails.
		 */
		public String SetUserAgent(Activity activity) {
			String str = "";
			PackageInfo i = null;

			try {
				i = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);

				String Version = i.versionName;

				long time = System.currentTimeMillis();
				Date date = new Date(time);
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
				String str_date = simpleDate.format(date);

				String temp = GetSpongeEncryptString(str_date);
				str = " spongeapp"+Version+" spongeandroid "+temp;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return str;
		}
		
		/**
		 * True only for null or ""; a string of spaces returns false.
		 */
		public Boolean isNullOrWhiteSpace(String data){
			return data == null || data.equals("");
		}
		
		 /**
		  * Finishes every activity in actLists, in list order. The list is not cleared, so
		  * finished activities stay referenced.
		  */
		 public void Exit(){
			 for(int i=0; i<actLists.size(); i++){
				 actLists.get(i).finish();
				 
			 }
		 }
	 
		 /**
		  * Filled by callers; as an instance field, it lets Exit see only activities added to this
		  * same LCCommon object.
		  */
		 public ArrayList<Activity> actLists = new ArrayList<Activity>();
		 
		 /**
		  * Shows a dialog with message as its title and one confirm button that closes the dialog
		  * and finishes act. Nothing is shown if act is already finishing.
		  */
		 public void ClickerFinishDialog(final Activity act, String message) {
			 	if (!act.isFinishing()){				
					 
					 ShowAlert =
		       	     new AppDialog.Builder(act)
		       	     .setTitle(message)
		       	     .setPositiveButton("확인", new DialogInterface.OnClickListener() {
		       	          public void onClick(DialogInterface dialog, int which)
		       	          {
		       	        	  	dialog.cancel();
		       	        	 	act.finish(); 
		       	          }
		       	      })
		       	     .create();
			      ShowAlert.show();
			 	}
		 }
		 
			/**
			 * Formats the current time with the caller's SimpleDateFormat pattern, such as
			 * "yyyy-MM-dd"; an invalid pattern throws IllegalArgumentException.
			 */
			public String GetToday(String mFormat) {
			    long time = System.currentTimeMillis(); 
			    java.util.Date date = new java.util.Date(time);
	
			    SimpleDateFormat format = new SimpleDateFormat(mFormat);
			    String formatDate = format.format(date);
			    return formatDate;
			}
			
			
		/**
		 * Returns bytes 9 to 24 of a BLE scan record as uppercase hex grouped 8-4-4-4-12, but only
		 * when bytes 5 to 8 equal the expected four-byte prefix; otherwise it returns "". The
		 * check reads up to byte 8, and a passing record must be at least 25 bytes long or the
		 * index throws.
		 */
		public String getUUID(byte[] scanRecord) {
			String tmpUUIDMajorMinor = "";
			// & 0xff turns each signed byte into a value from 0 to 255 before it is compared with
			// the prefix values.
			if ((scanRecord[5] & 0xff) == 0x4c && (scanRecord[6] & 0xff) == 0x00 && 
					(scanRecord[7] & 0xff) == 0x02 && (scanRecord[8] & 0xff) == 0x15) {
				tmpUUIDMajorMinor = IntToHex2(scanRecord[9] & 0xff)		+ IntToHex2(scanRecord[10] & 0xff) + 
									IntToHex2(scanRecord[11] & 0xff)		+ IntToHex2(scanRecord[12] & 0xff) + "-" +
									IntToHex2(scanRecord[13] & 0xff)		+ IntToHex2(scanRecord[14] & 0xff) + "-" +
									IntToHex2(scanRecord[15] & 0xff)		+ IntToHex2(scanRecord[16] & 0xff) + "-" +
									IntToHex2(scanRecord[17] & 0xff)		+ IntToHex2(scanRecord[18] & 0xff) + "-" +
									IntToHex2(scanRecord[19] & 0xff)		+ IntToHex2(scanRecord[20] & 0xff) + 
									IntToHex2(scanRecord[21] & 0xff)		+ IntToHex2(scanRecord[22] & 0xff) +
									IntToHex2(scanRecord[23] & 0xff)		+ IntToHex2(scanRecord[24] & 0xff);						
			}
			return tmpUUIDMajorMinor;	
		}
			
		/**
		 * Gives two uppercase hex digits with a leading zero, so 10 gives "0A" and 255 gives "FF".
		 * Every byte therefore adds exactly two characters to the grouped string.
		 */
		private String IntToHex2(int i) {
			char hex_2[] = { Character.forDigit((i >> 4) & 0x0f, 16),
					Character.forDigit(i & 0x0f, 16) };
			String hex_2_str = new String(hex_2);
			return hex_2_str.toUpperCase();
		}
				
		/**
		 * Reads bytes 25 and 26 as an unsigned big-endian 16-bit number in decimal text, so 0x01
		 * and 0x02 give "258".
		 */
		public String getMajor(byte[] scanRecord) {
			return String.valueOf(((scanRecord[25] & 0xff) * 0x100) + (scanRecord[26] & 0xff));
		}			
		
		/**
		 * Same rule as getMajor, applied to bytes 27 and 28, so the record needs at least 29
		 * bytes.
		 */
		public String getMinor(byte[] scanRecord) {
			return String.valueOf(((scanRecord[27] & 0xff) * 0x100) + (scanRecord[28] & 0xff));
		}	
}
