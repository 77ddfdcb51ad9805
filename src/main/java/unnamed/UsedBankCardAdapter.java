package unnamed;

import java.util.List;

/** Rows of the used bank cards, drawn like the card list. */
public class UsedBankCardAdapter extends CardListAdapter {

	public UsedBankCardAdapter(android.content.Context context, List cards) {
		super(context, cards);
	}
}
