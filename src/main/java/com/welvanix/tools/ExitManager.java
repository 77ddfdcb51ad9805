/*
 * Keeps a list of registered activities in a lazily created singleton. exitApp finishes every
 * listed activity that is not already finishing, then kills the current process.
 */
package com.welvanix.tools;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class ExitManager extends Application {
	private List<Activity> activities=new LinkedList<Activity>();
	private static ExitManager instance;
	
	private ExitManager(){
	}
	
	public static ExitManager getInstance(){
		if(instance==null)instance=new ExitManager();
		return instance;
	}
	
	public void addActivity(Activity act){
		activities.add(act);
	}
	
	public void exitApp(){
		for(Activity act:activities){
			if(!act.isFinishing())act.finish();
		}
		int pid=android.os.Process.myPid();
		if(pid!=0)android.os.Process.killProcess(pid);
	}
}
