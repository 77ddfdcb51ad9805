/*
 * Owns one progress dialog and one alert dialog created for a single context. It shows or hides
 * them by posting runnables through UiThread rather than calling the dialogs directly on the
 * calling thread. The static getters return the two dialogs of a given manager.
 */
package com.lanvelix.cbframework.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import unnamed.AlertRunnable;
import unnamed.DismissRunnable;
import unnamed.OkButtonListener;
import unnamed.ProgressRunnable;
import unnamed.UiThread;

public class CBDialogManager
{
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;

    public CBDialogManager(Context context)
    {
        progressDialog = new ProgressDialog(context);
        // The alert's positive button is wired to an OkButtonListener that holds this manager.
        alertDialog = new android.app.AlertDialog.Builder(context)
            .setPositiveButton("确定", new OkButtonListener(this)).create();
    }

    public void dismissProgress() { UiThread.post(new DismissRunnable(this)); }

    public void showProgress(String s)
    {
        showProgressWithCancel(s, false);
    }

    public void showAlert(String s, String s1) { UiThread.post(new AlertRunnable(this, s, s1)); }

    public void showProgressWithCancel(String message, boolean flag)
    {
        // Cancel behaviour is set on the caller's thread before the show is posted. showProgress
        // passes false, so that dialog ignores back presses and outside touches.
        progressDialog.setCanceledOnTouchOutside(flag);
        progressDialog.setCancelable(flag);
        UiThread.post(new ProgressRunnable(this, message));
    }

    public static AlertDialog getAlertDialog(CBDialogManager dialogmanager)
    {
        return dialogmanager.alertDialog;
    }

    public static ProgressDialog getProgressDialog(CBDialogManager dialogmanager)
    {
        return dialogmanager.progressDialog;
    }

}
