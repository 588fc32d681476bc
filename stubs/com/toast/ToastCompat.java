// Stand-in for the ToastCompat library: a Toast that hands its view, duration, gravity and show to the base Toast it wraps.
package com.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class ToastCompat extends Toast {
    private final Toast base;

    public ToastCompat(Context context, Toast base) {
        super(context);
        this.base = base;
    }

    @Override
    public void setView(View view) {
        base.setView(view);
    }

    @Override
    public void setDuration(int duration) {
        base.setDuration(duration);
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        base.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public void show() {
        base.show();
    }
}
