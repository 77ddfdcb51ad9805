/*
 * Adapts a raw List of BankInfo to one TextView per row, reusing a TextView convertView or making
 * one with CardListAdapter.newRow. setBanks only swaps the list; the ListView redraws after
 * notifyDataSetChanged is called.
 */
package unnamed;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Rows of supported banks: name, card types and limits. The search swaps the list. */
public class BankListAdapter extends BaseAdapter {

	final Context context;
	private List banks;

	public BankListAdapter(Context context, List banks) {
		this.context = context;
		this.banks = banks;
	}

	public void setBanks(List banks) {
		this.banks = banks;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView index the list directly and rely on
		// positions below this count.
		return banks == null ? 0 : banks.size();
	}

	@Override
	public Object getItem(int position) {
		return banks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A convertView that isn't a TextView is dropped, because the row is filled with setText.
		TextView row = convertView instanceof TextView ? (TextView) convertView : CardListAdapter.newRow(context);
		BankInfo bank = (BankInfo) banks.get(position);
		row.setText(bank.getBankName() + "  " + bank.getCardTypes() + "\n单笔限额 " + bank.getSingleLimit() + "元，单日限额 "
				+ bank.getDayLimit() + "元");
		return row;
	}
}
