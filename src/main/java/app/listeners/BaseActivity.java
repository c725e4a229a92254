package app.listeners;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's screens: an AppCompat activity (the app's theme, the support fragment
 * manager, runtime permission results).
 */
public class BaseActivity extends AppCompatActivity {
}
