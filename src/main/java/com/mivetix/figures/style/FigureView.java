/*
 * Shows one figure's sheet. onCreate reads the group position, the figure position and the
 * background colour from the launching intent. It looks the figure up through CategoryRepository
 * and copies its title, description, example and explanation into the layout. Each time the window
 * gains focus, fullscreen is switched on again.
 */
package com.mivetix.figures.style;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sheet of one figure: its title, description, example and explanation on the group's colour.
 */
public class FigureView extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_figure_view);
        // A missing bgColor extra falls back to 0, which as an ARGB colour is fully transparent.
        findViewById(R.id.figure_layout).setBackgroundColor(getIntent().getIntExtra("bgColor", 0));
        // figureId is the figure's position in the group, as getCategory expects.
        Category figure = new CategoryRepository(this).getCategory(getIntent().getIntExtra("groupId", 0),
                getIntent().getIntExtra("figureId", 0));
        ((TextView) findViewById(R.id.txt_figure_title)).setText(figure.getTitle());
        ((TextView) findViewById(R.id.txt_figure_description)).setText(figure.getDescription());
        ((TextView) findViewById(R.id.txt_figure_example)).setText(figure.getExample());
        ((TextView) findViewById(R.id.txt_figure_explanation)).setText(figure.getExplanation());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on every focus gain, not just once, so fullscreen is restored whenever the
        // window comes back to the front.
        if (hasFocus) {
            FullscreenHelper.enableFullscreen(this);
        }
    }
}
