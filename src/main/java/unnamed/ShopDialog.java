/*
 * Builds a dialog whose content is a four-column grid with one cell per ShopItem2 of the list
 * given to the constructor. The inner adapter reads that same list, builds each cell as a 96x96
 * image over the name, starts one image download per cell and sends a tap to whatever listener is
 * set when the tap happens.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A grid of shop categories, each its image and name; a tap goes to the listener.
 */
public class ShopDialog extends Dialog {

	public interface ShopListener {
		void shop(ShopItem2 shop);
	}

	private ShopListener listener;
	/**
	 * Only the reference is kept, so later changes the caller makes to the list show up when the
	 * grid next asks the adapter.
	 */
	private final List<ShopItem2> items;

	public ShopDialog(Context context, int theme, List<ShopItem2> items) {
		super(context, theme);
		this.items = items;
		GridView grid = new GridView(context);
		grid.setNumColumns(4);
		grid.setAdapter(new ShopGridAdapter());
		setContentView(grid);
	}

	/**
	 * May be called after the dialog is shown, since each click reads the field at that moment;
	 * with no listener a tap does nothing.
	 */
	public void setListener(ShopListener listener) {
		this.listener = listener;
	}

	class ShopGridAdapter extends BaseAdapter {

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is not reused, so each call builds a new cell and starts a new download.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final ShopItem2 item = items.get(position);
			LinearLayout cell = new LinearLayout(getContext());
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(10, 10, 10, 10);
			final ImageView image = new ImageView(getContext());
			cell.addView(image, new LinearLayout.LayoutParams(96, 96));
			TextView name = new TextView(getContext());
			name.setText(item.getName());
			name.setGravity(Gravity.CENTER);
			cell.addView(name);
			new ImageDownloader().loadImage(item.getImage(), new ImageDownloader.Callback() {
				public void imageLoaded(Drawable d, String url) {
					if (d != null) {
						image.setImageDrawable(d);
					}
				}
			});
			cell.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						listener.shop(item);
					}
				}
			});
			return cell;
		}
	}
}
