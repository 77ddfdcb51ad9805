/*
 * WebView that talks to page JavaScript both ways. addJsBridge exposes a Java object to page
 * scripts under the name WebViewJavascriptBridge. callJs runs a named page function with one
 * escaped string argument by posting a javascript: URL through UiThread. Construction enables
 * JavaScript and DOM storage, installs the bridge clients and creates a CBDialogManager for the
 * view.
 */
package com.lanvelix.cbframework.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.lanvelix.cbframework.ui.CBDialogManager;

import unnamed.BridgeChromeClient;
import unnamed.BridgeWebViewClient;
import unnamed.EvalJsRunnable;
import unnamed.UiThread;

public class CBJSCommonWebView extends CBBaseWebview
{
    private CBDialogManager dialogManager;
    private static final String JS_CALL_FORMAT = "javascript:%s('%s')";
    private static final String BRIDGE_NAME = "WebViewJavascriptBridge";

    public CBJSCommonWebView(Context context)
    {
        super(context);
        // The parent constructor has already run its own private initChromeClient. Private methods
        // do not override each other, so both run, and the BridgeChromeClient set here is the one
        // left in place.
        initChromeClient();
    }

    public CBJSCommonWebView(Context context, AttributeSet attrset)
    {
        super(context, attrset);
        initChromeClient();
    }

    public CBJSCommonWebView(Context context, AttributeSet attrset, int i)
    {
        super(context, attrset, i);
        initChromeClient();
    }

    public static CBDialogManager getDialogManager(CBJSCommonWebView cbjscommonwebview)
    {
        return cbjscommonwebview.dialogManager;
    }

    private void initChromeClient()
    {
        WebSettings websettings = getSettings();
        websettings.setDomStorageEnabled(true);
        websettings.setJavaScriptEnabled(true);
        setBackgroundColor(0);
        setWebViewClient(new BridgeWebViewClient(this));
        dialogManager = new CBDialogManager(getContext());
        setWebChromeClient(new BridgeChromeClient(this));
    }

    /**
     * 向网页中添加JS库
     */
    public void addJsBridge(Object jsBridge)
    {
        addJavascriptInterface(jsBridge, BRIDGE_NAME);
    }

    /**
     * 执行网页中的JS方法
     */
    public void callJs(String jsMethodName, String response)
    {
        String javascriptCommand = String.format(JS_CALL_FORMAT, jsMethodName, escapeJsString(String.valueOf(response)));
        UiThread.post(new EvalJsRunnable(this, javascriptCommand));
    }

    private static String escapeJsString(String value)
    {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

}
