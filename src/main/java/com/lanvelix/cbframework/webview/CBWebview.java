/*
 * FrameLayout that stacks web views. loadUrl creates a new child for each URL, a CBUIWebview for
 * remote addresses and a PageWebview for anything else, adds it on top and pushes it on the stack.
 * Each kind is capped at three live views. popPage removes the top view unless only one remains,
 * in which case it defers to the host listener. Back, reload, script and load-current calls act on
 * the stack's top, and title and error callbacks from the children are relayed to the listener.
 */
package com.lanvelix.cbframework.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Stack;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import unnamed.PageWebview;
import unnamed.ServerConfig;
import unnamed.UnknownPageException;
import unnamed.UrlParser;
import unnamed.WebException;
import unnamed.WebviewListener;

public class CBWebview extends FrameLayout implements WebviewListener
{

    private WebviewListener listener;
    /**
     * Holds the children in push order. The top is the current page and, being added last, is
     * drawn over the others.
     */
    private Stack webviewStack;
    /**
     * Live CBUIWebview and PageWebview counts. createWebview raises them, popPage lowers them, and
     * they are capped at MAX_UI_WEBVIEWS and MAX_HISTORY.
     */
    private int uiWebviewCount;
    private int webPageCount;
    private static final int TYPE_HTTP_URL = 1;
    private static final int TYPE_HTTPS_URL = 2;
    private static final int TYPE_LOCAL_PAGE = 3;
    private static final int MAX_HISTORY = 3;
    private static final int MAX_UI_WEBVIEWS = 3;
    private Cookie cookie;
    private static UrlParser urlParser = UrlParser.getInstance();

    public CBWebview(Context context)
    {
        super(context);
        webviewStack = new Stack();
        init(context);
    }

    public CBWebview(Context context, AttributeSet attrset)
    {
        super(context, attrset);
        webviewStack = new Stack();
        init(context);
    }

    public CBWebview(Context context, AttributeSet attrset, int i)
    {
        super(context, attrset, i);
        webviewStack = new Stack();
        init(context);
    }

    private void init(Context context)
    {
    }

    private void loadIntoWebview(CBBaseWebview baseWebview, String url, JSONObject jsonParam) throws WebException
    {
        switch (getUrlType(url)) {
            default:
                throw new UnknownPageException("MPWB006");

            case TYPE_HTTP_URL:
            case TYPE_HTTPS_URL:
                if (baseWebview instanceof CBUIWebview) {
                    baseWebview.loadUrl(url.startsWith("www.") ? "http://" + url : url);
                } else {
                    throw new WebException("MPWB004");
                }
                break;
            case TYPE_LOCAL_PAGE:
                if (baseWebview instanceof PageWebview) {
                    PageWebview pagewebview = (PageWebview)baseWebview;
                    String urlPath = CBWebview.urlParser.getPath(url);
                    pagewebview.loadPage(urlPath, jsonParam);
                } else {
                    throw new WebException("MPWB005");
                }
                break;
        }
    }

    private CBBaseWebview createWebview(String url) throws WebException
    {
        switch (getUrlType(url)) {
            case TYPE_HTTP_URL:
            case TYPE_HTTPS_URL:
            {
                // The cap is checked before anything is created, so a refused load leaves the
                // stack and children unchanged. With three CBUIWebviews already stacked, a fourth
                // remote URL throws MPWB001.
                if (uiWebviewCount >= MAX_UI_WEBVIEWS) {
                    throw new WebException("MPWB001");
                }
                CBUIWebview cbuiwebview = new CBUIWebview(getContext());
                cbuiwebview.setCallback(this);
                addView(cbuiwebview);
                webviewStack.push(cbuiwebview);
                uiWebviewCount++;
                return cbuiwebview;
            }
            case TYPE_LOCAL_PAGE:
            {
                if (webPageCount >= MAX_HISTORY) {
                    throw new WebException("MPWB002");
                }

                // A root path starting with / becomes a file: URL, so /data/web turns into
                // file:/data/web; any other root is passed through unchanged.
                String rootPath = ServerConfig.webRootPath;
                if (rootPath.startsWith("/")) {
                    rootPath = "file:" + rootPath;
                }
                PageWebview pagewebview = new PageWebview(getContext(), rootPath, "UTF-8", null);
                pagewebview.setCallback(this);
                addView(pagewebview);
                webviewStack.push(pagewebview);
                webPageCount++;
                return pagewebview;
            }
            default:
                throw new UnknownPageException("MPWB003");
        }
    }

    private int getUrlType(String url) {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www.")) {
            return CBWebview.TYPE_HTTP_URL;
        }

        if (url.startsWith("https://")) {
            return CBWebview.TYPE_HTTPS_URL;
        }

        return CBWebview.TYPE_LOCAL_PAGE;
    }

    /**
     * For a CBUIWebview with no history, goBack calls popPage on its callback, which is this
     * container, so the page is removed.
     */
    public void goBackCurrentPage() {
        if (webviewStack.size() > 0) {
            ((CBBaseWebview)webviewStack.peek()).goBack();
        }
    }

    /**
     * Back in the top page; with no page loaded the listener pops the whole view.
     */
    public void goBack2() {
        if (webviewStack.size() > 0) {
            goBackCurrentPage();
        } else if (listener != null) {
            listener.popPage();
        }
    }

    public void loadUrl(String s) throws WebException
    {
        loadUrl(s, new JSONObject());
    }

    @Override
    public void onPageError(String s, int i, String s1)
    {
        if(listener != null)
            listener.onPageError(s, i, s1);
    }


    public void loadUrl(String url, JSONObject jsonobject) throws WebException
    {
        // Each call adds a new child on top of the stack, even for the same URL; loadCurrentPage
        // reuses the top view instead.
        CBBaseWebview webview = createWebview(url);
        loadIntoWebview(webview, url, jsonobject);
    }

    public void setListener(WebviewListener webviewlistener)
    {
        listener = webviewlistener;
    }

    public void reloadCurrentPage() {
        if(webviewStack.size() > 0) {
            ((CBBaseWebview)webviewStack.peek()).reload();
        }
    }

    public void loadCurrentPage(String url) throws WebException
    {
        loadCurrentPageWith(url, new JSONObject());
    }

    public void loadCurrentPageWith(String url, JSONObject jsonObject) throws WebException
    {
        // The top view is reused, so its type must match the URL or loadIntoWebview throws. With
        // an empty stack, the first view is created instead.
        if(webviewStack.size() > 0) {
            CBBaseWebview baseWebview = (CBBaseWebview)webviewStack.peek();
            loadIntoWebview(baseWebview, url, jsonObject);
        } else {
            loadUrl(url, jsonObject);
        }
    }

    @Override
    public void popPage()
    {
        // At least one view is kept, and popping the last is left to the listener. With a
        // PageWebview under a CBUIWebview, the CBUIWebview is removed and uiWebviewCount drops
        // from 1 to 0, freeing a slot.
        if (webviewStack.size() > 1) {
            CBBaseWebview cbbasewebview = (CBBaseWebview)webviewStack.pop();
            removeView(cbbasewebview);
            if (cbbasewebview instanceof CBUIWebview) {
                uiWebviewCount--;
            }
            else
            if((cbbasewebview instanceof PageWebview)) {
                webPageCount--;
            }
        }
        else
        if(listener != null)
            listener.popPage();
    }
    
    public void execJs(String script)
    {
        // Scripts run only when a PageWebview is on top; on a remote page or an empty stack the
        // call is ignored.
        if(webviewStack.size() > 0)
        {
            CBBaseWebview baseWebview = (CBBaseWebview)webviewStack.peek();
            if(baseWebview instanceof PageWebview)
            {
                PageWebview pageWebview = (PageWebview)baseWebview;
                pageWebview.execJs(script);
            }
        }
    }

    @Override
    public void onTitleChanged(String title) {
        if (listener != null) {
            listener.onTitleChanged(title);
        }
    }
}
