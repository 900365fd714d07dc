package app.ui;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import app.ui2.ApiClient;

import com.garudaplayer.pro.MainActivity;

/** The eye button beside a password field: shows or hides the password and relabels itself. */
public final class PasswordToggleListener implements View.OnClickListener {
    public final MainActivity activity;
    public final boolean[] visible;
    public final EditText field;
    public final ImageButton button;
    public final int kind;

    public PasswordToggleListener(MainActivity activity, boolean[] visible, EditText field, ImageButton button, int kind) {
        this.activity = activity;
        this.visible = visible;
        this.field = field;
        this.button = button;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        visible[0] = !visible[0];
        // Changing the transformation keeps the field's typeface and keyboard settings.
        field.setTransformationMethod(visible[0] ? null : PasswordTransformationMethod.getInstance());
        field.setSelection(field.length());
        String label = ApiClient.translate(activity.language, visible[0] ? "Hide password" : "Show password");
        button.setContentDescription(label);
        button.setTooltipText(label);
    }
}
