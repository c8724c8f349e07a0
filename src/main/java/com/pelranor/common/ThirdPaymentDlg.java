/*
 * Dialog that shows one image button per payment method. The order string holds digit characters:
 * the digit at position i picks an image from imageSrc for slot dialog_(i+1). Clicking that slot
 * passes the digit back through PayDlgListener.OnBtnPay, and the close button or the back key
 * calls OnBtnCancle. Either way the dialog dismisses itself after notifying the listener.
 */
package com.pelranor.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class ThirdPaymentDlg extends Dialog {
	
	/**
	 * Indexed by order digits, so every digit in the order string must be 0 to 4, or onCreate
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static String[] imageSrc = {
		"ddz_czfs_bg","ddz_czfs_zfb","ddz_czfs_yhk","ddz_czfs_wzf",
		"ddz_czfs_czk"
	};
	private OnBtnListener mBtnListener = null;
	private PayDlgListener mPayDlgListener = null;
	private Context mcontext = null;
	/**
	 * Must not be null, because both onCreate and onClick call toCharArray on it.
	 */
	private String mBtnOrder = null;
	private String mStrTitle = "";
	
	/** 对话框的监听,交由外部实现 */
	
	public interface PayDlgListener {
		/**
		 * Receives the digit from the order string, not the slot number.
		 */
		abstract void OnBtnPay(int bId);
		abstract void OnBtnCancle();
	}
	/** 按钮事件监听类 */
	public class OnBtnListener implements android.view.View.OnClickListener,
			android.view.View.OnTouchListener {
		private ThirdPaymentDlg mdlgParent = null;

		public OnBtnListener(ThirdPaymentDlg dlgParent) {
			this.mdlgParent = dlgParent;
		}
	
		public void onClick(View v) {
			if(v.getId() == RTools.getID("dialog_close")){
				if (mdlgParent != null) {
					mdlgParent.OnBtnCancle();
				}
				return;
			}
			
			char[] strImgOrder = mBtnOrder.toCharArray();
			
			// Only slots 1 to 6 are matched, and a slot past the end of the order string is
			// ignored. For example, with order "213", a click on dialog_2 yields '1' - '0', so
			// OnBtnPay(1) is called.
			for(int i=0;i<6;i++){
				if(v.getId() == RTools.getID("dialog_"+(i+1))){
					if (mdlgParent != null && i < strImgOrder.length) {
						mdlgParent.OnBtnPay(strImgOrder[i]-'0');
					}
					break;
				}
			}
		}
	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the touch unconsumed, so onClick still fires.
			return false;
		}
	}
	
	public ThirdPaymentDlg(Context context,String thirdPaymentOrder,String StrTitle,PayDlgListener payDlgListener) {
		super(context);
		mcontext = context;
		mPayDlgListener = payDlgListener;
		mStrTitle = StrTitle;
		// Window features must be requested before any content is set, so this is done in the
		// constructor, ahead of setContentView in onCreate.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);  
		mBtnOrder = thirdPaymentOrder;
		// A tap outside the dialog does not close it.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 界面初始化事件
	 * 
	 * @param savedInstanceState
	 */
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Unity","ThirdPaymentDlg() onCreate");
		//设置对话框的背景
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		// A transparent window background lets the layout's own images draw without the default
		// dialog frame.
		ThirdPaymentDlg.this.getWindow().setBackgroundDrawable(colorDrawable);

		setContentView(RTools.getLayout("thirdpaymentv2"));

		mBtnListener = new OnBtnListener(ThirdPaymentDlg.this);
		ImageView close = (ImageView) this.findViewById(RTools.getID("dialog_close"));
		close.setScaleX(1.0f);
		close.setScaleX(1.0f);
		close.setOnClickListener(mBtnListener);
		close.setOnTouchListener(mBtnListener);
		
		char[] strImgOrder = mBtnOrder.toCharArray();
		
		// Slot ids start at dialog_1, and each character of the order string fills the next slot.
		int i=1;
		
		for(char ch : strImgOrder){
			ImageView imgbtn = (ImageView) findViewById(RTools.getID("dialog_"+i));
			imgbtn.setImageResource(RTools.getDrawable(imageSrc[ch-'0']));
			imgbtn.setOnClickListener(mBtnListener);
			imgbtn.setOnTouchListener(mBtnListener);
			imgbtn.setScaleX(1.0f);
			imgbtn.setScaleY(1.0f);
			i++;
		}
		
		Log.i("Unity","ThirdPaymentDlg() onCreate end:"+close);
	}
	
	@Override
	public void onBackPressed() {
		// The default handling closes the dialog, and OnBtnCancle then notifies the listener.
		super.onBackPressed();
		OnBtnCancle();
	}

	public void OnBtnCancle()
	{
		// The listener is notified before the dialog is dismissed.
		if (mPayDlgListener != null) {
			mPayDlgListener.OnBtnCancle();
		}
		ThirdPaymentDlg.this.dismiss();
	}
	
	public void OnBtnPay(int bId)
	{
		if (mPayDlgListener != null) {
			mPayDlgListener.OnBtnPay(bId);
		}
		ThirdPaymentDlg.this.dismiss();
	}



}
