/*
 * WebView for remote pages. It installs a UiWebViewClient and, when there is no history to go back
 * to, turns a back request into popPage on its listener so the container can remove it.
 */
package com.lanvelix.cbframework.webview;

import android.content.Context;

import unnamed.UiWebViewClient;

public class CBUIWebview extends CBBaseWebview
{

    public CBUIWebview(Context context)
    {
        super(context);
        initChromeClient();
    }

    private void initChromeClient()
    {
        setWebViewClient(new UiWebViewClient(this));
    }

    @Override
    public void goBack()
    {
        if(canGoBack())
            super.goBack();
        else
        if(callback != null)
            callback.popPage();
    }

}
