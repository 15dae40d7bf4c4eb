// Stand-in for the full-screen ad layer (the maker's other module, not served by any registry):
// a plain layer over the activity with the privacy, service and close buttons.
package sdk.vivo.core;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class FullScreenAdLoader {
    private static FullScreenAdLoader instance;
    private Activity activity;
    private FullScreenAdCallback callback;
    private boolean enabled = false;
    private float ratio = 0F;

    public static FullScreenAdLoader getInstance() {
        if (instance == null) {
            instance = new FullScreenAdLoader();
        }
        return instance;
    }

    /**
     * The first and last flags belong to the real layer; the stand-in keeps only enabled.
     */
    public void init(Activity activity, boolean first, boolean enabled, boolean last, FullScreenAdCallback callback) {
        this.activity = activity;
        this.enabled = enabled;
        this.callback = callback;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void start() {
        if (activity == null || !enabled) {
            return;
        }
        FrameLayout content = activity.findViewById(android.R.id.content);
        LinearLayout layer = new LinearLayout(activity);
        layer.setOrientation(LinearLayout.VERTICAL);
        layer.setBackgroundColor(Color.WHITE);
        addButton(layer, "隐私政策").setOnClickListener(v -> callback.onPrivacyClick());
        addButton(layer, "联系客服").setOnClickListener(v -> callback.onServiceClick());
        addButton(layer, "关闭").setOnClickListener(v -> {
            content.removeView(layer);
            callback.onClose();
        });
        int height = ratio > 0 ? (int) (activity.getResources().getDisplayMetrics().heightPixels * ratio)
                : ViewGroup.LayoutParams.MATCH_PARENT;
        content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    private Button addButton(LinearLayout layer, String text) {
        Button button = new Button(activity);
        button.setText(text);
        layer.addView(button);
        return button;
    }
}
