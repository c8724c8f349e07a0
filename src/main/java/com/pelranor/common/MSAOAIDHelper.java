/*
 * Gets the device's OAID through two sources at once and settles on one value. Init starts the
 * standard SDK, whose callback fills originalOAID, and a background thread that asks the Huawei
 * client for hwOAID. Each source writes its own status: -1 not started, 0 pending, 1 valid, 2
 * failed or limited. getOAID reads both statuses, prefers the Huawei value, and stores the first
 * usable id in first_oaid, which it returns unchanged from then on. Init has to run before
 * getOAID, or both statuses stay at -1.
 */
package com.pelranor.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

public class MSAOAIDHelper {
	 /**
	  * Counts getOAID calls. The count is used only as a prefix in the log text.
	  */
	 public static int iCallNum = 0;
	private static final String TAG = "MSAOAIDHelper";
	private static volatile String hwOAID = null;
	//-1：未启动，0：获取中，1：获取成功，2：请求失败、oaid无效或者限制广告追踪
	private static volatile int hwOAIDStatus = -1;
	/**
	 * Uses the same status codes as the Huawei pair. The fields are volatile because the SDK
	 * callback and the worker thread write them while getOAID reads them.
	 */
	private static volatile String originalOAID = null;
	private static volatile int originalOAIDStatus = -1;
	/**
	 * Once set, every later getOAID returns this value without checking either source again.
	 */
	public static String first_oaid = null; // 获取oaid(第一次获取决定采用规则)
	

	protected static void InitBeforeReqPermission(Context context) {
        Init(context);
    }	
	
	protected static void InitAfterReqPermission(Activity context) {
    }	
	
	protected static void Init(Context context) {
		// The first call moves both statuses away from -1, so later calls start nothing.
		if (hwOAIDStatus == -1) {
			hwOAIDStatus = 0;
			originalOAIDStatus = 0;
			try{
				JLibrary.InitEntry(context);
			}catch(Exception e){
				e.printStackTrace();
			}			
			try {
	            // The listener can fire later. An empty or null id counts as failure (2), and any
	            // other id as success (1).
	            int result = MdidSdkHelper.InitSdk(context, true, new MiitHelper(new MiitHelper.AppIdsUpdater() {
	                @Override
	                public void OnIdsAvalid(String id) {
	
	                    if (id == null || id.length() == 0) {
	                        originalOAID = "";
	                        originalOAIDStatus = 2;
	                    }
	                    else {
	                    	originalOAID = id;
	                    	originalOAIDStatus = 1;
	                    }
	                    Log.i(TAG, "|OnIdsAvalid|originalOAIDStatus=" + originalOAIDStatus + ",originalOAID=" + originalOAID);
	                }
	            }));
	            // A non-zero result means the SDK did not start, so the standard source is marked
	            // as failed right away.
	            if (result != 0) {
                	originalOAIDStatus = 2;
                    Log.i(TAG, "|" + result + "|" + "originalOAIDStatus=" + originalOAIDStatus + ",originalOAID=" + originalOAID);
	            }
			}catch(Exception e){
				e.printStackTrace();
				originalOAIDStatus = 2;
                Log.i(TAG, "|" + e.toString() + "|" + "originalOAIDStatus=" + originalOAIDStatus + ",originalOAID=" + originalOAID);
			}
			
			// The Huawei lookup returns its answer synchronously, so it runs on its own thread
			// rather than on Init's caller.
			new Thread(){
				public void run(){				
				    try {
				    	AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
				        hwOAID = advertisingIdInfo.getId();
				        // With ad tracking limited, the id is still kept but the status becomes 2.
				        // getOAID accepts that case when the id is not null.
				        if (advertisingIdInfo.isLimitAdTrackingEnabled()) {
				            hwOAIDStatus = 2;
				        }
				        else {
				        	hwOAIDStatus = 1;
				        }
				    } catch (IOException e) {
				    	e.printStackTrace();
				    	hwOAIDStatus = 2;
				    } 
				    
	                Log.i(TAG, "|" + "hwOAIDStatus=" + hwOAIDStatus + ",hwOAID=" + hwOAID);
				}
			}.start();
		}
	}	
	
	public static String getOAID() {
		iCallNum++;
		String t = iCallNum+":";
		
		String oaid = first_oaid;
		if (oaid != null) {
			// 已经确定过oaid，直接返回
		} else if (hwOAIDStatus == 2 && hwOAID != null) {
			first_oaid = hwOAID;
			oaid = first_oaid;
			t="|hw获取的oaid有效,但是玩家做了限制广告追踪";
		} else { 
			if (hwOAIDStatus == 2){
				t+="|hw的方式获取的oaid无效";
			}
			if (originalOAIDStatus == 2){
				originalOAID = "";
				t+="|标准的方式获取的oaid无效";
			}
			if (hwOAIDStatus == 1 && hwOAID != null) {
				first_oaid = hwOAID;
				oaid = first_oaid;
				t="|hw获取的oaid有效";
			} else if (originalOAIDStatus == 1 && originalOAID != null) {
				first_oaid = originalOAID;
				oaid = first_oaid;
				t="|标准方式获取的oaid有效";
			}else if(hwOAIDStatus >= 1 && originalOAIDStatus >= 1){
				//获取的都是无效的，就不再获取了
				oaid = "";
			}else{
				// At least one source is still pending. The calling thread is blocked for 2000 ms,
				// and then both sources are checked once more.
				t+="|休息1下";
		        try {
		            Thread.sleep(2000);
		        }catch (InterruptedException e) {
		            e.printStackTrace();
		        }

				if (hwOAIDStatus == 1 && hwOAID != null) {
					first_oaid = hwOAID;
					oaid = first_oaid;
					t+="|2hw获取的oaid有效";
				} else if (originalOAIDStatus == 1 && originalOAID != null) {
					first_oaid = originalOAID;
					oaid = first_oaid;
					t+="|2标准方式获取的oaid有效";
				}else{
					// Still nothing usable. "" is returned without setting first_oaid, so a later
					// call can still pick up a late id.
					oaid = "";
				}
			}
		}
		
		Log.i(TAG, ":" + t + ", rt=" + oaid);
		return oaid == null ? "" : oaid;
	}	
}
