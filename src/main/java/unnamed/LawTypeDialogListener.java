/*
 * Copies the option chosen in a list dialog into the type label of PropertyLawAdd.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvanix.propertyfunc.PropertyLawAdd;

public class LawTypeDialogListener implements DialogInterface.OnClickListener {
    final PropertyLawAdd propertyLawAdd;
    private final String[] items;

    public LawTypeDialogListener(PropertyLawAdd propertyLawAdd, String[] items) {
        this.propertyLawAdd = propertyLawAdd;
        this.items =  items;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which indexes items directly, so items must match the dialog's list entry for entry.
        propertyLawAdd.typeText.setText(items[which]);

    }
}
