// Stand-in for the push SDK's tag/alias result callback, as the app knows it (unnamed.TagCallback).
package unnamed;

import java.util.Set;

public interface TagCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
