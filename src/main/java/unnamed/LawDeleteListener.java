/*
 * Starts deleting a law entry when the list adapter reports a delete. It looks up the item's id by
 * position, requests the delete URL and hands the same position to LawDeleteCallback.
 */
package unnamed;

import com.welvanix.adapters.PropertyLawAdapter;
import com.welvanix.propertyfunc.PropertyLaw;

public class LawDeleteListener implements PropertyLawAdapter.OnItemDelListener {
    final PropertyLaw propertyLaw;

    public LawDeleteListener(PropertyLaw law) {
        this.propertyLaw = law;
    }

    @Override
    public void OnItemDel(int pos) {
        // pos must still index the same entry, and the cast expects the list to hold LawItem
        // objects.
        LawItem law = (LawItem) PropertyLaw.getLawList(propertyLaw).get(pos);
        String id = law.getId();
        String url = AppUtils.siteUrl + "property/index.php/PropertyCarSearch/del?id="
                + id;
        new HttpTask(PropertyLaw.instance, url, new LawDeleteCallback(this, pos));
    }
}
