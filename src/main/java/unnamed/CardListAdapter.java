/*
 * Shows a list of BankCard objects as TextView rows of two lines: bank name and card type name,
 * then the masked number. The adapter keeps the caller's list, not a copy, so later changes to it
 * show once the view refreshes.
 */
package unnamed;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Rows of bank cards: bank, card type and masked number. */
public class CardListAdapter extends BaseAdapter {

	final Context context;
	/**
	 * Raw List: every item must be a BankCard, or getView throws ClassCastException.
	 */
	final List cards;

	public CardListAdapter(Context context, List cards) {
		this.context = context;
		this.cards = cards;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id follows the row, not the card, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView; otherwise a new row is built.
		TextView row = convertView instanceof TextView ? (TextView) convertView : newRow(context);
		BankCard card = (BankCard) cards.get(position);
		row.setText(card.getBankName() + CommonUtils.getCardTypeName(card.getCardTypeCode()) + "\n"
				+ CommonUtils.maskCardNo(card.getCardNo()));
		return row;
	}

	static TextView newRow(Context context) {
		TextView row = new TextView(context);
		// 12dp converted to pixels, e.g. a density of 2.0 gives 24px of padding on each side.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setTextSize(16);
		return row;
	}
}
