/*
 * Opens a page in a full-screen dialog for the game. ShowWebView first sets the sensor orientation
 * and then loads the url in a WebView that runs JavaScript. The page talks back through JsBridge,
 * and the dialog's dismiss listener reports the close. Both routes reach the game only as messages
 * sent to AndroidApi.handlerMsg, never as direct calls.
 */
package com.pelranor.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a url in a dialog with a WebView. The page hands a string to the game with
 * window.android.SendParam(str); closing the dialog tells the game that the view is gone.
 */
public class WebViewManage {

    /**
     * JavaScript interface methods are called on a WebView background thread, so the string is
     * handed over as a WEB_VIEW_PARAM message rather than acted on here.
     */
    public static class JsBridge {
        @JavascriptInterface
        public void SendParam(String strParam) {
            Message msg = new Message();
            msg.what = AndroidApi.WEB_VIEW_PARAM;
            msg.obj = strParam;
            AndroidApi.handlerMsg.sendMessage(msg);
        }
    }

    /** strScreen is "land" or "port". */
    @SuppressLint("SetJavaScriptEnabled")
    public static void ShowWebView(Activity activity, String strTitle, String strUrl, String strScreen) {
        // Any value other than "land", including a wrong case, gives portrait.
        activity.setRequestedOrientation(strScreen.equals("land")
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The name "android" is what exposes the bridge to the page as window.android.
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.loadUrl(strUrl);

        Dialog dialog = new Dialog(activity);
        dialog.setTitle(strTitle);
        dialog.setContentView(webView);
        // Fires on every way the dialog closes, back key included, so the game always hears of it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                AndroidApi.handlerMsg.sendEmptyMessage(AndroidApi.WEB_DIALOG_QUIT_MSG);
            }
        });
        dialog.show();
        // Applied after show, so the shown dialog's window is sized to fill the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
