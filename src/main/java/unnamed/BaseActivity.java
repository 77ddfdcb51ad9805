package unnamed;

/**
 * Base of the activity helpers (ActivityCompat); it adds nothing of its own.
 */
public class BaseActivity {
}
