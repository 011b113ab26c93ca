package com.garlelin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlelin.lib.R;

/**
 * Shows the weather picture and the city given; only the picture when set so.
 */
public class WeatherView extends LinearLayout {

    private final TextView cityText;

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView image = new ImageView(context);
        image.setImageResource(R.drawable.tile_weather);
        addView(image, new LayoutParams(48, 48));
        cityText = new TextView(context);
        cityText.setTextColor(0xFFFFFFFF);
        addView(cityText);
    }

    public void setCurrentCity(String city) {
        cityText.setText(city);
    }

    /**
     * Nothing that this view shows depends on the language.
     */
    public void setLanguage(String language) {
    }

    public void setIfOnlyImg(boolean onlyImg) {
        cityText.setVisibility(onlyImg ? View.GONE : View.VISIBLE);
    }
}
