package com.mivetix.figures.style;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import java.util.Random;

class OverlayClickListener implements View.OnClickListener {
    private final View.OnClickListener delegate;
    /**
     * Random per listener, so overlays from different listeners in the same window don't share an
     * id.
     */
    private final int overlayId = new Random().nextInt() + 11;
    private final int overlayColor;

    OverlayClickListener(@NonNull View.OnClickListener delegate) {
        this.delegate = delegate;
        overlayColor = ColorUtils.setAlphaComponent(Color.BLACK, 80);
    }

    @Override
    public void onClick(@NonNull final View view) {
        // disabled until the delayed click has been delivered
        view.setEnabled(false);
        // The overlay is added to the window's content view so it can sit above the clicked view
        // regardless of its parent.
        View root = view.getRootView();
        final ViewGroup content = root.findViewById(android.R.id.content);
        View overlay = content.findViewById(overlayId);
        // An existing overlay means an earlier click is still pending, so this click is dropped.
        if (overlay == null) {
            overlay = new View(view.getContext());
            final View finalOverlay = overlay;
            overlay.setId(overlayId);
            overlay.setBackgroundColor(overlayColor);
            // Sized from the view's own bounds, and placed where the view sits in the content view,
            // whatever layouts lie between the two.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
            int[] viewAt = new int[2];
            int[] contentAt = new int[2];
            view.getLocationInWindow(viewAt);
            content.getLocationInWindow(contentAt);
            overlay.setY(viewAt[1] - contentAt[1]);
            overlay.setX(viewAt[0] - contentAt[0]);
            overlay.setLayoutParams(lp);

            content.addView(overlay);

            // The delegate runs 100 ms later, so the overlay is visible first. After it returns
            // or throws, the overlay is removed and the view re-enabled.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        delegate.onClick(view);
                    } catch (Exception ignored) {
                    }
                    content.removeView(finalOverlay);
                    view.setEnabled(true);
                }
            }, 100);
        }
    }
}
