package com.pelranor.common;

import android.os.Message;

/**
 * A caution dialog request; AndroidApi's handler shows it with one confirm button.
 */
public class CoutionDlgMsg {
	public String strTitle;
	public String strMsg;
	public String strBtnConfirm;

	public static void ShowCoutionDlg(String strTitle, String strMsg, String strBtnConfirm)
	{
		CoutionDlgMsg dlgMsg = new CoutionDlgMsg();
		dlgMsg.strTitle = strTitle;
		dlgMsg.strMsg = strMsg;
		dlgMsg.strBtnConfirm = strBtnConfirm;
		Message msg = new Message();
		msg.what = AndroidApi.SHOW_COUTION_DLG_MSG;
		msg.obj = dlgMsg;
		AndroidApi.handlerMsg.sendMessage(msg);
	}
}
