/*
 * Checks that KeyValueDb keeps one value per key: a key never saved reads as the empty string, a
 * second save replaces the first rather than adding a row, and a removed key reads empty again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The key-value store the home screen keeps its state in. */
@RunWith(RobolectricTestRunner.class)
public class KeyValueDbTest {

	@Test
	public void savesUpdatesAndRemovesOneRowPerKey() {
		KeyValueDb db = new KeyValueDb(RuntimeEnvironment.getApplication(), "kv.db", null, 1);
		assertEquals("", db.getValue("city"));
		db.saveValue("city", "北京");
		db.saveValue("city", "上海");
		assertEquals("上海", db.getValue("city"));
		db.removeValue("city");
		assertEquals("", db.getValue("city"));
	}
}
