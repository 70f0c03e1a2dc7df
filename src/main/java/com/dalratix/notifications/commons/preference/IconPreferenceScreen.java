/*
 * A preference row that shows a drawable beside its text, using its own layout and reading the
 * drawable from the styled icon attribute at inflation.
 */
package com.dalratix.notifications.commons.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalratix.notifications.commons.R;

public class IconPreferenceScreen extends Preference {
    private Drawable icon;

    public IconPreferenceScreen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconPreferenceScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLayoutResource(R.layout.icon_preference);

        // The drawable is null when the icon attribute is not set.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconPreferenceScreen, defStyle, 0);
        this.icon = a.getDrawable(R.styleable.IconPreferenceScreen_icon);
        // Recycling hands the attribute array back to the system once the drawable has been read
        // out of it.
        a.recycle();
    }

    @Override
    public Drawable getIcon() {
        return this.icon;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        ImageView imageIcon = (ImageView) view.findViewById(R.id.icon);
        // If the layout has no icon view or no icon was set, the image view is left as inflated.
        if (imageIcon != null) {
            if (icon != null) {
                imageIcon.setImageDrawable(icon);
            }
        }
    }

    @Override
    public void setIcon(Drawable icon) {
        // Only a real change stores the icon and calls notifyChanged to rebind the row; null to
        // null, or an equal drawable, does nothing.
        if ((icon == null && this.icon != null) || (icon != null && !icon.equals(this.icon))) {
            this.icon = icon;

            notifyChanged();
        }
    }
}
