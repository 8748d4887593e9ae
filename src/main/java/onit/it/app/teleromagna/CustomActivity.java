package onit.it.app.teleromagna;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity for screens that do not use the navigation drawer.
 */
public class CustomActivity extends AppCompatActivity {
}
