/*
 * Gives the page an object whose pageFinish method calls PropertyPay.instance.finish().
 */
package com.welvanix.androidJS;

import com.welvanix.propertyfunc.PropertyPay;

public class  JsObject{

	public Object returnfinish(){
		return new Object(){
			public void pageFinish(){
				PropertyPay.instance.finish();
			}
		};
	}
}
