/*
 * Stores app and per-device state in several named Android SharedPreferences files, most of them
 * keyed by a device address string, through one lazily created instance bound to the application
 * context. Each getter opens the same named file that its setter writes, and returns a fixed
 * fallback when the key is absent (1080, 0, 50, -1, "" or a label). Address lists are kept as
 * single space-separated strings and are edited by reading, checking for duplicates and rewriting.
 * Timestamps are stored as offset seconds and turned into labels with TimeDate, and
 * deleteAllAddress clears a fixed list of these files and removes their XML on disk.
 */
package com.zalvatro.methods;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.zalvatro.R;

import java.io.File;
import java.util.ArrayList;

public class SharedPreferencesUse {

	private final static String TAG = SharedPreferencesUse.class.getSimpleName();
    private final static boolean debug = false;
    
    /**
     * Single shared instance, created on the first getInstance call and never replaced by that
     * method afterwards.
     */
    private static SharedPreferencesUse instance;
	/**
	 * Holds the application context, so the long-lived singleton keeps no reference to a
	 * short-lived Activity or Service that was passed in.
	 */
	public Context c;
	/**
	 * Battery readings waiting for saveBattery to collect three; the list is static, so one buffer
	 * serves every instance and every device address rather than one buffer per device.
	 */
	private static ArrayList<Integer> arrayList=new ArrayList<Integer>();
	/**
	 * Set as a side effect by getdeviceName, getInfo and getDeviceAddress to the resolved
	 * user-information file name.
	 */
	public static String filename = null;
	public SharedPreferencesUse(Context context) {
		this.c = context.getApplicationContext();
	}

	/**
	 * Synchronized on the class, so two threads cannot both see null and create separate
	 * instances; once the instance exists, the context argument is ignored.
	 */
	public static synchronized SharedPreferencesUse getInstance(Context context) {
		if (null == instance) {
			instance = new SharedPreferencesUse(context);
		}
		return instance;
	}

	// 第一次使用的记录
	public boolean userLoginRecord(boolean YorN) {
		// Returns false while the "used" key is absent and true once it exists; the flag is
		// written only when YorN is true, so calls with false keep reporting a first use.
		SharedPreferences sp = c.getSharedPreferences("app_global",
				Context.MODE_PRIVATE);
		if (sp.contains("used") == false) {
			if (YorN == true) {
				sp.edit().putBoolean("used", YorN).commit();
			}
			return false;
		}
		return true;
	}

	/**
	 * Each value is written only when it is not -1, so a caller passes -1 to keep the stored
	 * value; all three share the SaveName prefix with the suffixes Int, Long and Long1 in the
	 * EatScore file.
	 */
	public void saveResidueTime(String SaveName,int residueTime,long recordTime,long Usetime){
		SharedPreferences sp = c.getSharedPreferences("EatScore",Context.MODE_PRIVATE);
		Editor editor = sp.edit(); 
		if(residueTime!=-1){
			editor.putInt(SaveName+"Int", residueTime);
		}
		if(recordTime!=-1){
			editor.putLong(SaveName+"Long", recordTime);
		}
		if(Usetime!=-1){
			editor.putLong(SaveName+"Long1", Usetime);
		}
		editor.commit();
	}
	
	public void saveLastResidueTime(String SaveName,int residueTime){
		SharedPreferences sp = c.getSharedPreferences("LastResidueTime",Context.MODE_PRIVATE);
		Editor editor = sp.edit(); 
		editor.putInt(SaveName, residueTime);
		editor.commit();
	}
	/**
	 * Falls back to 1080 and also caps stored values at 1080: a stored 1500 reads as 1080, while
	 * 900 stays 900.
	 */
	public int getLastResidueTime(String SaveName){
		SharedPreferences sp = c.getSharedPreferences("LastResidueTime",Context.MODE_PRIVATE);
		if(sp.contains(SaveName)==false){
			return 1080;
		}else{
			int residueTime = sp.getInt(SaveName, 0);
			return residueTime>1080?1080:residueTime;
		}
	}
	/**
	 * An absent key yields Integer.MIN_VALUE widened to long, so a missing value can be told apart
	 * from a stored 0.
	 */
	public long getUseTime(String SaveName){
		SharedPreferences sp = c.getSharedPreferences("EatScore",Context.MODE_PRIVATE);
		if(sp.contains(SaveName+"Long1")==false){
			return Integer.MIN_VALUE;
		}else{
			return sp.getLong(SaveName+"Long1", 0);
		}		
	}
	
	/**
	 * Returns 0 both when the key is absent and when 0 was stored.
	 */
	public long getRecordTime(String SaveName){
		SharedPreferences sp = c.getSharedPreferences("EatScore",Context.MODE_PRIVATE);
		if(sp.contains(SaveName+"Long")==false){
			return 0;
		}
		return sp.getLong(SaveName+"Long", 0);
	}
	
	/**
	 * Unlike getLastResidueTime, the stored value is returned uncapped; the 1080 fallback covers
	 * only an absent key.
	 */
	public int getResidueTime(String SaveName){
		SharedPreferences sp = c.getSharedPreferences("EatScore",Context.MODE_PRIVATE);
		if(sp.contains(SaveName+"Int")==false){
			return 1080;
		}else{
			return sp.getInt(SaveName+"Int", 0);
		}
	}


	/**
	 * Buffers one reading per call and writes to device_battery only on every third call; a
	 * negative reading is buffered as its absolute value.
	 */
	public void saveBattery(String device_address, String battery) {
		// A battery string that fails to parse leaves reading at 0, and that 0 is still buffered.
		int reading = 0;
		try{
			reading=Integer.parseInt(battery);
		}catch (Exception e) {
		}
		if(reading>0){
	        arrayList.add(reading);
		}else{
	        arrayList.add(-reading);
		}
        // Nothing is stored until three readings are buffered; the list is cleared after the
        // write, so each stored value comes from one batch of three.
        if(arrayList.size()==3){
        	// Java precedence applies the division to the third reading only: readings 60, 61 and
        	// 63 give 60 + 61 + 21 = 142.
        	int sum = arrayList.get(0)+arrayList.get(1)+arrayList.get(2)/3;
    		SharedPreferences sp = c.getSharedPreferences("device_battery",Context.MODE_PRIVATE);
    		Editor editor = sp.edit(); 
    		// The latest reading is stored when it is positive, below that sum, and the three
    		// buffered values are non-decreasing; with 60, 61, 63 the value 63 is saved.
    		if(reading>0 && reading<sum && arrayList.get(0)<=arrayList.get(1) && arrayList.get(1)<=arrayList.get(2) && arrayList.get(0)-arrayList.get(2)<3){
    			editor.putString(device_address,String.valueOf(reading));
    			editor.commit();			
    		}else if(reading<0 && -reading>sum && arrayList.get(0)>=arrayList.get(1) && arrayList.get(1)>=arrayList.get(2) && arrayList.get(2)-arrayList.get(1)<3){
    			editor.putString(device_address,String.valueOf(-reading));
    			editor.commit();			
    		}else{
    			editor.putString(device_address,String.valueOf(arrayList.get(0)));
    			editor.commit();			
    		}
    		arrayList.clear();
        }
	}

	/**
	 * Returns 50 when the address has no entry or when the stored text does not parse as an
	 * integer; spaces around the stored value are trimmed before parsing.
	 */
	public int getBattery(String device_address) {
		int battery=50;
		SharedPreferences sp = c.getSharedPreferences("device_battery",Context.MODE_PRIVATE);
		if(sp.contains(device_address)==true){
			try{
				battery = Integer.parseInt(sp.getString(device_address.trim(), "").trim());
					
			}catch(Exception e){
				return 50;
			}
		}
		return battery;
	}
    public void saveUseState(String device_address, String use_state) {
		SharedPreferences sp = c.getSharedPreferences("device_use_state",Context.MODE_PRIVATE);
		Editor editor = sp.edit(); 
		editor.putString(device_address,use_state);
		editor.commit();			
	}
    /**
     * Yields 0 for a missing entry or for a value that is not an integer.
     */
    public int getUseState(String device_address) {
    	int use_state = 0;
		SharedPreferences sp = c.getSharedPreferences("device_use_state",Context.MODE_PRIVATE);
		if(sp.contains(device_address)==true){
			try {
				use_state = Integer.parseInt(sp.getString(device_address, ""));
			} catch (Exception e) {
			}
		}
		return use_state;
	}
    /**
     * The temperature text is stored as given; getDeviceTemp later divides it by 100.
     */
    public void saveDeviceTemp(String device_address, String temperature) {
		SharedPreferences sp = c.getSharedPreferences("device_temp",Context.MODE_PRIVATE);
		Editor editor = sp.edit(); 
		editor.putString(device_address,temperature);
		editor.commit();			
	}
    /**
     * Integer division by 100 means a stored "2537" reads as 25, and a missing or unparsable entry
     * reads as 0.
     */
    public int getDeviceTemp(String device_address) {
    	int temperature = 0;
		SharedPreferences sp = c.getSharedPreferences("device_temp",Context.MODE_PRIVATE);
		if(sp.contains(device_address)==true){
			try {
				temperature = Integer.parseInt(sp.getString(device_address.trim(), ""));
			} catch (Exception e) {}
		}
		return temperature/100;
	}
    /**
     * Builds a last-used label from the stored seconds: entries from today show only HH:mm, older
     * ones show month, day and time through CustonDate, and missing or small values get the
     * first-use label.
     */
    public String getUseDeviceUseTime(String device_address) {
    	String timeStampUseStr ;
		SharedPreferences sp = c.getSharedPreferences("device_tiemStamp",Context.MODE_PRIVATE);
		if(sp.contains(device_address)==false){
			return "初次使用";
		}
		// The offset is subtracted here and added back inside connectTimeAccurateSecond, so the
		// formatted time is timeStampUse read as Unix seconds.
		long timeStampUse = sp.getLong(device_address, 0);
		// Offset-adjusted seconds below 500,000,000 are treated the same as no record.
		if(timeStampUse-946656000L>=1000*500000){
			// In the "yyyy年MM月dd日HH:mm:ss" output, 11–16 is "HH:mm" and 5–16 is "MM月dd日HH:mm".
			timeStampUseStr  = TimeDate.isToday(timeStampUse)?"上次使用：今天"+TimeDate.connectTimeAccurateSecond(timeStampUse-946656000L).substring(11,16):"上次使用："+CustonDate(TimeDate.connectTimeAccurateSecond(timeStampUse-946656000L).substring(5,16));
		}else{
			timeStampUseStr = "初次使用";
		}
		return timeStampUseStr;
	}
    /**
     * Formats like getUseDeviceUseTime, but with the completion prefix and with "--" in place of
     * the first-use label.
     */
    public String getFreshDeviceUseTime(String device_address) {
    	String timeStampUseStr ;
		SharedPreferences sp = c.getSharedPreferences("device_tiemStamp",Context.MODE_PRIVATE);
		if(sp.contains(device_address)==false){
			return "--";
		}
		long timeStampUse = sp.getLong(device_address, 0);
		if(timeStampUse-946656000L>=1000*500000){
			timeStampUseStr  = TimeDate.isToday(timeStampUse)?"抽气完成：今天"+TimeDate.connectTimeAccurateSecond(timeStampUse-946656000L).substring(11,16):"抽气完成："+CustonDate(TimeDate.connectTimeAccurateSecond(timeStampUse-946656000L).substring(5,16));
		}else{
			timeStampUseStr = "--";
		}
		return timeStampUseStr;
	}
	/**
	 * Strips a leading zero from the month and from the day of an "MM月dd日HH:mm" string:
	 * "03月05日14:20" becomes "3月5日14:20" and "12月05日14:20" becomes "12月5日14:20"; input shorter than
	 * six characters returns "++".
	 */
	private String CustonDate(String substring) {
		String string;
		if(substring.length() < 6){
			return "++";
		}else if(Integer.parseInt(substring.substring(0,1))==0){
			if(Integer.parseInt(substring.substring(3,4))==0){
				string = substring.substring(1,3)+substring.substring(4, substring.length());
			}else{
				string = substring.substring(1,substring.length());
			}
		}else{
			if(Integer.parseInt(substring.substring(3,4))==0){
				string = substring.substring(0,3)+substring.substring(4, substring.length());
			}else{
				string = substring;
			}
		}
		return string;
	}
	public void saveDeviceUseTime(String device_address, long timeStampUse) {
		SharedPreferences sp = c.getSharedPreferences("device_tiemStamp",Context.MODE_PRIVATE);
		Editor editor = sp.edit(); 
		editor.putLong(device_address,timeStampUse);
		editor.commit();					
	}
	/**
	 * Returns -1 for an unknown address so it can be told apart from a stored 0.
	 */
	public long getDeviceUseTime(String device_address) {
		SharedPreferences sp = c.getSharedPreferences("device_tiemStamp",Context.MODE_PRIVATE);
		if(sp.contains(device_address)==false){
			return -1;
		}
		return  sp.getLong(device_address, 0);
	}
	/**
	 * Keys are the trimmed address plus the suffixes Long and count, so addresses that differ only
	 * in surrounding spaces share one entry.
	 */
	public void saveTheUseTime(String device_address,long TheUseTime,int count) {
		SharedPreferences sp = c.getSharedPreferences("TheUseTime",Context.MODE_PRIVATE);
		Editor editor = sp.edit(); 
		editor.putLong(device_address.trim()+"Long",TheUseTime);
		editor.putInt(device_address.trim()+"count",count);
		editor.commit();					
	}
	public int getCountTime(String device_address) {
		SharedPreferences sp = c.getSharedPreferences("TheUseTime",Context.MODE_PRIVATE);
		if(sp.contains(device_address.trim()+"count")==false){
			return 0;
		}
		return  sp.getInt(device_address.trim()+"count", 0);
	}
	public long getTheUseTime(String device_address) {
		SharedPreferences sp = c.getSharedPreferences("TheUseTime",Context.MODE_PRIVATE);
		if(sp.contains(device_address.trim()+"Long")==false){
			return 0;
		}
		return  sp.getLong(device_address.trim()+"Long", 0);
	}
	/**
	 * Folds one new sample into a running mean, where count is the number of samples already
	 * averaged: a stored 10 with count 2 and a new 16 gives (2*10 + 16) / 3 = 12.
	 */
	public void saveAverageTime(String device_address,float AverageTime,int count) {
		float AverageTimeq = getAverageTime(device_address);
		SharedPreferences sp = c.getSharedPreferences("device_AverageTime",Context.MODE_PRIVATE);
		Editor editor = sp.edit(); 
		editor.putFloat(device_address,(count*AverageTimeq+AverageTime)/(count+1));
		editor.commit();					
	}
	public float getAverageTime(String device_address) {
		SharedPreferences sp = c.getSharedPreferences("device_AverageTime",Context.MODE_PRIVATE);
		if(sp.contains(device_address)==false){
			return 0;
		}
		return  sp.getFloat(device_address, 0);
	}

	
	
	/**
	 * Both address and state are trimmed before storing; getBondState trims the address the same
	 * way and returns "" when nothing was saved.
	 */
	public void saveBondState(String device_address,String connectState) {
		SharedPreferences sp = c.getSharedPreferences("device_connectState",Context.MODE_PRIVATE);
		Editor editor = sp.edit(); 
		editor.putString(device_address.trim(),connectState.trim());
		editor.commit();					
	}
	public String getBondState(String device_address) {
		SharedPreferences sp = c.getSharedPreferences("device_connectState",Context.MODE_PRIVATE);
		return  sp.getString(device_address.trim(), "").toString();
	}
	/**
	 * Device names share the user-information file with saveData and the BleAddress list, keyed by
	 * the trimmed address.
	 */
	public void saveDeviceName(String device_address,String DeviceName) {

		SharedPreferences sp = c.getSharedPreferences(c.getResources().getString(R.string.user_information),
				Context.MODE_PRIVATE);
		Editor editor = sp.edit(); 
		editor.putString(device_address.trim(),DeviceName.trim());
		editor.commit();					
	}
	public String getdeviceName(String device_address) {
		filename = c.getResources().getString(R.string.user_information);
		SharedPreferences sp = c.getSharedPreferences(filename, Context.MODE_PRIVATE);
		return sp.getString(device_address.trim(), "");
	}

	// 存储数据
	public void saveData(String name, String value) {

		// Writes to the file named by the R.string.user_information resource, which is the same
		// file that getInfo, getdeviceName and getDeviceAddress read.
		SharedPreferences sp = c.getSharedPreferences(c.getResources().getString(R.string.user_information),
				Context.MODE_PRIVATE);
		Editor editor = sp.edit(); 
		editor.putString(name, value);
		editor.commit();
	}

	// 获取数据信息
	public String getInfo(String name) {
		filename = c.getResources().getString(R.string.user_information);
		SharedPreferences sp = c.getSharedPreferences(filename, Context.MODE_PRIVATE);
		return sp.getString(name, "");
	}

	/**
	 * The address list is one space-separated string under the BleAddress key, or "" when none has
	 * been saved.
	 */
	public String getDeviceAddress( ) {
		filename = c.getResources().getString(R.string.user_information);
		SharedPreferences sp = c.getSharedPreferences(filename, Context.MODE_PRIVATE);
		return sp.getString("BleAddress", "");
	}

	/**
	 * Appends ad unless a trimmed entry already equals it; the stored list is trimmed first, so a
	 * first address is stored as " ad" with a leading space that later reads trim away.
	 */
	public void saveDeviceAddress( String ad) {
		String addres = getDeviceAddress().trim();
		if(addres.length()>0&&addres!=null){
			String  addresses[] = addres.split(" ");
			for (String string : addresses) {
				if(string.trim().equals(ad))
					return;
			}
		}
		StringBuilder builder = new StringBuilder();
    	builder.append(addres).append(" ").append(ad);
		saveData("BleAddress", builder.toString());

	}    
	/**
	 * Rebuilds the list without adString by clearing BleAddress and then re-adding every other
	 * entry in order through saveDeviceAddress, which also drops duplicates.
	 */
	public void deleteAddress(String adString ) {
		 
		String address = getDeviceAddress(); 
		String  addresses[] = address.trim().split(" ");
		saveData("BleAddress", "");
		for (String string : addresses) {
			if(string.equals(adString)==false)
				saveDeviceAddress(string);
		}
	}
	/**
	 * Synchronized on this object, so two concurrent appends cannot read the same old list and
	 * lose one entry.
	 */
	public synchronized void savePostAddDeviceAddress(String ad) {

		String address = getPostAddDeviceAddress();
		// The duplicate check and the new value use the pending list.
		if(address.length()>0&&address!=null){
			String  addresses[] = address.trim().split(" ");
			for (String string : addresses) {
				if(string.trim().equals(ad))
					return;
			}
		}
		StringBuilder builder = new StringBuilder();
    	builder.append(address).append(" ").append(ad);
    	SharedPreferences sp = c.getSharedPreferences("PostAddDeviceAddress", Context.MODE_PRIVATE);
		Editor editor = sp.edit(); 
    	// The literal "delete" works as a command that empties the pending list; it is not added
    	// as an entry.
    	if(ad.equals("delete")){
    		editor.putString("postadddeviceaddress", "");
    	}else{
    		editor.putString("postadddeviceaddress", builder.toString());
    	}
		editor.commit();
	}  
	public String getPostAddDeviceAddress() {
		SharedPreferences sp = c.getSharedPreferences("PostAddDeviceAddress", Context.MODE_PRIVATE);
		return sp.getString("postadddeviceaddress", "");
	}
	/**
	 * Uses the same append-or-clear logic as savePostAddDeviceAddress, but with its own file and
	 * key, and "delete" again empties the list.
	 */
	public synchronized void savePostDelectDeviceAddress(String ad) {

		String address = getPostDelectDeviceAddress();
		if(address.length()>0&&address!=null){
			String  addresses[] = address.trim().split(" ");
			for (String string : addresses) {
				if(string.trim().equals(ad))
					return;
			}
		}
		StringBuilder builder = new StringBuilder();
    	builder.append(address).append(" ").append(ad);
    	SharedPreferences sp = c.getSharedPreferences("PostDelectDeviceAddress", Context.MODE_PRIVATE);
		Editor editor = sp.edit(); 
    	if(ad.equals("delete")){
    		editor.putString("postdelectdeviceaddress", "");
    	}else{
    		editor.putString("postdelectdeviceaddress", builder.toString());
    	}
		editor.commit();
	}  
	public String getPostDelectDeviceAddress() {
		SharedPreferences sp = c.getSharedPreferences("PostDelectDeviceAddress", Context.MODE_PRIVATE);
		return sp.getString("postdelectdeviceaddress", "");
	}
	/**
	 * Each file is first cleared through an editor so that the cached in-process copy is emptied
	 * too, and then its XML is removed from shared_prefs; deleting only the file would leave
	 * cached values readable until the process restarts.
	 */
	public void deleteAllAddress() {
		
		removeSharedPreference("User_information");
		removeSharedPreference("device_battery");
		removeSharedPreference("device_use_state");
		removeSharedPreference("device_temp");
		removeSharedPreference("device_tiemStamp");
		removeSharedPreference("device_connectState");
		removeSharedPreference("device_AverageTime");
		removeSharedPreference("TheUseTime");
		removeSharedPreference("PostDelectDeviceAddress");
		removeSharedPreference("PostAddDeviceAddress");
		removeSharedPreference("app_global");
		removeSharedPreference("EatScore");
		removeSharedPreference("LastResidueTime");
		removeSharedPreference("CoverLastTime");
		
		delete("User_information.xml");
		delete("device_battery.xml");
		delete("device_use_state.xml");
		delete("device_temp.xml");
		delete("device_tiemStamp.xml");
		delete("device_connectState.xml");
		delete("device_AverageTime.xml");
		delete("TheUseTime.xml");
		delete("PostDelectDeviceAddress.xml");
		delete("PostAddDeviceAddress.xml");
		delete("app_global.xml");
		delete("EatScore.xml");
		delete("LastResidueTime.xml");
		delete("CoverLastTime.xml");
		
	} 
	
	/**
	 * Clearing keeps the name usable: the next getSharedPreferences call with this name sees an
	 * empty set.
	 */
	public void removeSharedPreference(String name) {
		SharedPreferences sp = c.getSharedPreferences(name, Context.MODE_PRIVATE);
		Editor editor = sp.edit(); 
		editor.clear();
		editor.commit();					
	}
	/**
	 * Builds the path from the parent of getFilesDir, the app's data directory, and skips files
	 * that do not exist.
	 */
	private void delete(String xml) { 
		File file_info = new  File(c.getFilesDir().getParentFile().getPath() + "/shared_prefs/"+xml);
		if(file_info.exists()){
			Log.i("Share","删除的xml"+xml);
			file_info.delete();
		}
	}


	
}
