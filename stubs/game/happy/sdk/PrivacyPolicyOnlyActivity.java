// Stand-in for the privacy-policy screen (the maker's other module, not served by any registry).
package game.happy.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PrivacyPolicyOnlyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("隐私政策");
        setContentView(text);
    }
}
