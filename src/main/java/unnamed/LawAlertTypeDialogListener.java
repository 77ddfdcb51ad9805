/*
 * Copies the option chosen in a list dialog into the type label of PropertyLawAlert.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvanix.propertyfunc.PropertyLawAlert;

public class LawAlertTypeDialogListener implements DialogInterface.OnClickListener {
    final PropertyLawAlert propertyLawAlert;
    private final String[] items;

    public LawAlertTypeDialogListener(PropertyLawAlert propertyLawAlert, String[] items) {
        this.propertyLawAlert = propertyLawAlert;
        this.items =  items;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which indexes items directly, so items must be the same array, in the same order, that
        // the dialog lists.
        this.propertyLawAlert.typeText.setText(items[which]);
    }



}
