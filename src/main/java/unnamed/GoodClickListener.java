/*
 * Click handler that opens the product detail screen for one product, passing its id as the
 * good_id extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welvanix.goods.GoodInfo;

class GoodClickListener implements View.OnClickListener{
	private final String goodId;
	private final Context context;
	
	GoodClickListener(String goodId, Context context){
		this.goodId = goodId;
		this.context = context;
	}
	public void onClick(View v) {
		Intent i = new Intent();
		i.putExtra("good_id", goodId);
		i.setClass(context, GoodInfo.class);
		context.startActivity(i);
	}
}
