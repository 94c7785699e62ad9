package company.coquettish.onelive.android.agora;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that handle the call engine's events.
 */
public class BaseActivity extends AppCompatActivity {
}
