/*
 * WebView base class that, from every constructor, gives itself a DialogChromeClient backed by a
 * non-cancelable AlertDialog built on the host context. It also carries a public WebviewListener:
 * CBWebview sets itself there, and CBUIWebview calls popPage on it.
 */
package com.lanvelix.cbframework.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import unnamed.DialogChromeClient;
import unnamed.WebviewListener;

public abstract class CBBaseWebview extends WebView
{

    private Context hostContext;
    public WebviewListener callback;

    public CBBaseWebview(Context context)
    {
        super(context);
        hostContext = context;
        initChromeClient();
    }

    public CBBaseWebview(Context context, AttributeSet attrset)
    {
        super(context, attrset);
        hostContext = context;
        initChromeClient();
    }

    public CBBaseWebview(Context context, AttributeSet attrset, int i)
    {
        super(context, attrset, i);
        hostContext = context;
        initChromeClient();
    }

    private void initChromeClient()
    {
        AlertDialog alertdialog = (new android.app.AlertDialog.Builder(hostContext))
                .setIcon(android.R.drawable.ic_dialog_info).setCancelable(false).create();
        // A subclass constructor that sets its own chrome client after super(), as
        // CBJSCommonWebView does, replaces this one.
        setWebChromeClient(new DialogChromeClient(this, alertdialog));
    }

    public void setCallback(WebviewListener callback)
    {
        this.callback = callback;
    }

}
