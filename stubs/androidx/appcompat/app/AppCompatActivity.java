// Stand-in for androidx.appcompat (not served here): the activities call only Activity's members.
package androidx.appcompat.app;

/**
 * Empty here, unlike AndroidX, which adds an AppCompat delegate and theming.
 */
public class AppCompatActivity extends android.app.Activity {
}
