/*
 * Static helpers for an Android app: decoding an image file scaled down toward 1080p into an
 * ImageView, recycling bitmaps, random numbers, key simulation, minute:second formatting, a hashed
 * storage chip ID, and checks on running services, installed packages and running tasks. setBitmap
 * keeps the last decoded image in a shared static field that clearBitmap recycles and resets, and
 * getChipId caches its result in another static field after the first successful read.
 */
package com.garlelin.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.garlelin.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;
import java.util.Random;

/**
 * 共有工具类
 *  
 */
@NBSInstrumented
public class GarlelinUtils {
	
	/**
	 * Holds the last bitmap decoded by setBitmap, across all calls and views, until clearBitmap
	 * recycles it and sets it back to null.
	 */
	private static Bitmap bitmap = null;

	/**
	 * 判断字符串是否为空
	 * @param val
	 * @return
	 */
	public static boolean isNullOrEmpty(String val){
		return (val == null || val.equals(""));
	}
	/**
	 * 设置ImageView的图片资源
	 * @param context
	 * @param imageView
	 * @param filepath
	 */
	public static void setBitmap(Context context,ImageView imageView,String filepath){
		try {
			//1080p 1920x1080
			int width = 1920;
			int height = 1080;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// The first pass only reads the image size into opt, without allocating pixels.
			opt.inJustDecodeBounds = true;
			bitmap = NBSBitmapFactoryInstrumentation.decodeFile(filepath, opt);
			int bw = opt.outWidth;
			int bh = opt.outHeight;
			opt.inSampleSize = 1;
			// The longer side decides the sample size, using integer division: a 4000x3000 image
			// gives 4000/1920 = 2 and a 1080x2400 image gives 2400/1080 = 2, while anything within
			// the limit stays at 1.
			if(bw>bh){
				if(bw>width)
					opt.inSampleSize = bw/width;
			}else{
				if(bh>height)
					opt.inSampleSize = bh/height;}

			Log.e("POVODOUTILS.setBitmap", "opt.inSampleSize="+opt.inSampleSize);
			// The second pass decodes the pixels at the chosen sample size.
			opt.inJustDecodeBounds = false;
			bitmap = NBSBitmapFactoryInstrumentation.decodeFile(filepath, opt);
			imageView.invalidate();
			imageView.setImageBitmap(bitmap);
		} catch (OutOfMemoryError e) {
			// Running out of memory is not rethrown; the user only sees a toast and the view keeps
			// its previous image.
			System.gc();
			Toast.makeText(context, context.getResources().getString(R.string.dont_have_enough_menory), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 回收bitmap资源
	 */
	public static void clearBitmap(){
		if(bitmap!=null){
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	/**
	 * 返回一个大于n小于m的随机数
	 * @param m
	 * @param n
	 * @return
	 */
	public static int getRadomNumber(int n,int m){
		Random rand = new Random();
		// For n=2, m=5, nextInt(5) gives 0 to 4, modulo 4 gives 0 to 3, and adding 2 gives 2 to 5;
		// m must be positive or nextInt throws.
		return rand.nextInt(m) % (m-n+1) + n;
	}
	/**
	 * 模拟键盘操作
	 */
	public static void SimulateKey(final int keycode){
		// sendKeyDownUpSync waits for the event to be handled and may not be called from the main
		// thread, so it runs on a new thread and any error is only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Instrumentation inst = new Instrumentation();
				try {
					inst.sendKeyDownUpSync(keycode);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("GarlelinUtils.SimulateKey", e.getMessage());
				}
				
			}
		}).start();
	}
	/**
	 * 将毫秒值格式化为分：秒字符串
	 * @param ms
	 * @return
	 */
	public static String formatTime(long ms){
		long minutes = ms/(1000*60);
		String m = minutes+"";
		// seconds holds the leftover milliseconds, not whole seconds.
		long seconds = ms%(1000*60);
		String s = seconds+"";
		if(m.length()<2)m="0"+m;
		// Padding the leftover to five digits and keeping the first two yields whole seconds:
		// 125000 ms gives minutes "02" and leftover "5000" padded to "05000", so the result is
		// "02:05".
		if(s.length()==4){s="0"+s;}
		else if(s.length()==3){s="00"+s;}
		else if(s.length()==2){s="000"+s;}
		else if(s.length()==1){s="0000"+s;}
		
		return m+":"+s.trim().substring(0, 2);
	}
	/**
	 * 回收ImageView资源
	 * @param iv
	 */
	public static void releaseImageViewResouce(ImageView iv){
		if(iv==null) return;
		Drawable drawable = iv.getDrawable(); 
		// Only a BitmapDrawable's bitmap is recycled, and only once; other drawables are left
		// alone.
		if (drawable!=null && drawable instanceof BitmapDrawable) { 
		BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
		Bitmap bitmap = bitmapDrawable.getBitmap(); 
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} 
	}
	/**
	 * Cached result of getChipId; stays null until a read succeeds.
	 */
	private static String chipId;
	public static String getChipId(){
		if(chipId!=null)
			return chipId;
		BufferedReader reader = null;
		try {
			StringBuffer sb = new StringBuffer(1000);
			reader = new BufferedReader(new FileReader("/sys/block/mmcblk0/device/cid"));
			char[] buffer = new char[256];
			int read = 0;
			// Reads the whole card ID file in 256-char chunks.
			while ((read = reader.read(buffer)) != -1) {
				sb.append(String.valueOf(buffer, 0, read));
			}
			reader.close();
			chipId = sb.toString();
			// The stored ID is the MD5 of the raw ID plus a fixed suffix, not the raw ID itself.
			chipId = GarlelinSecret.MD5(chipId+"Garlelin.com");
		} catch (Exception e) {
			try {
				if (reader != null) reader.close();
			} catch (Exception ignored) {}
		}
		
		return chipId;
	}
	
	public static final String HEART_BEAT_SERVICE = "com.garlelin.tool.service.HeartbeatService";
	public static boolean isHeartbeatServiceRunning(Context c){
		return isServiceRunning(c, HEART_BEAT_SERVICE);
	}
	
	/**
	 * 判断Service是否进行
	 * @param context
	 * @param className
	 * @return
	 */
	public static boolean isServiceRunning(Context context,String className) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only up to 30 running services are checked, and the class name must match exactly.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断本机是否含有指定包的Activity
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean hasActivity(Context context,String packageName){
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packageInfos.size(); i++) {
			// Checks only that a package with this name is installed, ignoring case.
			if(packageInfos.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}
	/**
	 * 获取正在运行的Activity信息
	 * @param context
	 * @param packageName
	 */
	public static RunningTaskInfo getRunningActivity(Context context,String packageName){
		ActivityManager mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> apps = mAm.getRunningTasks(Integer.MAX_VALUE);
		for (RunningTaskInfo runningTaskInfo : apps) {
			// Returns the first task whose top activity belongs to the package, or null if none
			// does.
			if(runningTaskInfo.topActivity.getPackageName().equals(packageName)){
				return runningTaskInfo;
			}
		}
		return null;
	}
	public static RunningTaskInfo getRunningActivity(Context context,String packageName,String className){
		ActivityManager mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> apps = mAm.getRunningTasks(Integer.MAX_VALUE);
		for (RunningTaskInfo runningTaskInfo : apps) {
			ComponentName cn = runningTaskInfo.topActivity;
			// Both package and class of the top activity must match exactly.
			if(cn.getPackageName().equals(packageName) && cn.getClassName().equals(className))
				return runningTaskInfo;
		}
		return null;
	}
	
	
	/**
	 * 绑定服务
	 * @param context
	 * @param conn
	 * @param isRebinded 是否为重新绑定
	 */
	public static void bindGarlelinToolService(Context context,ServiceConnection conn,boolean isRebinded){
		try {
			// For a rebind the old connection is released first; a connection that was not bound
			// has nothing to release, and the bind still follows.
			if(isRebinded)
				try {
					context.unbindService(conn);
				} catch (IllegalArgumentException e) {}
			context.bindService(new Intent("com.garlelin.GET_DEVICE_INFO"), conn, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			// Bind failures are logged and not passed to the caller.
			Logger.error("GARLELIN.UTILS", "bindGarlelinTool error!"+e.getMessage());
		}
	}
}
