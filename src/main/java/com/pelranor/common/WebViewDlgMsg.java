package com.pelranor.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Message;

/**
 * The request fields are static, so a second call overwrites them, possibly before the handler of
 * SHOW_WEB_VIEW_MSG has read the first request.
 */
class WebViewDlgMsg
{
	private static Activity mainActivity;
	public static String m_strTitle;
	public static String m_strUrl;
	public static String m_strOldScreen;
	public static String m_strNeedLandscape;	//"1":横屏，"0":竖屏
	public static String m_strWidth;
	public static String m_strHeight;
	
	static void ShowWebViewDlg(Activity activity,String strTitle,String strUrl,String strNeedLandscape,String strWidth,String strHeight)
	{
		mainActivity = activity;
		m_strTitle = strTitle;
		m_strUrl = strUrl;
		m_strNeedLandscape = strNeedLandscape;
		m_strWidth = strWidth;
		m_strHeight = strHeight;
		
		//save old screen.
		m_strOldScreen = AndroidApi.GetScreenOrientation();
		
		//1.当前屏幕方向与需要的方向值相同时，先设置屏幕方向
		if ( (m_strOldScreen.equalsIgnoreCase("1") && m_strNeedLandscape.equalsIgnoreCase("1")) 
				 || (m_strOldScreen.equalsIgnoreCase("0") && m_strNeedLandscape.equalsIgnoreCase("0")) )
		{
			if(m_strOldScreen.equalsIgnoreCase("1"))
			{
				mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else
			{
				mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			//1.2每半秒检查一次屏幕方向，满足条件则发送显示消息
			Thread boolThread = new Thread()
			{  
				public void run() 
				{
					// The orientation is read every half second, up to 10 times, until the request
					// above has landed, that is until the reading differs from m_strNeedLandscape;
					// then the message is sent.
					for (int i = 0; i < 10; i++)
					{
						if ( (m_strNeedLandscape.equalsIgnoreCase("1") && AndroidApi.GetScreenOrientation().equalsIgnoreCase("0"))
							 || (m_strNeedLandscape.equalsIgnoreCase("0") && AndroidApi.GetScreenOrientation().equalsIgnoreCase("1")) )
						{
							Message message=new Message(); 
							message.what= AndroidApi.SHOW_WEB_VIEW_MSG;
							AndroidApi.handlerMsg.sendMessage(message);
							return;
						}
						try {  
	                        Thread.sleep(500);  
	                    } catch (InterruptedException e) 
	                    {  
	                        e.printStackTrace();  
	                    }  
					}
				}
			};
			boolThread.start();
		}
		else
		{
			// When the current orientation already differs from the needed value, the message is
			// sent at once and no orientation is requested.
			Message message=new Message(); 
			message.what= AndroidApi.SHOW_WEB_VIEW_MSG;
			AndroidApi.handlerMsg.sendMessage(message);
		}
	}
	
}
