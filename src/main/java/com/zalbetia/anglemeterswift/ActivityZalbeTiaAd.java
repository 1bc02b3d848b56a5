/*
 * Shows one of four promotional panels, picked at random, in full screen, then closes itself after
 * six seconds or at once when the image is tapped. The handler and runnable hold the delayed
 * close, so a tap can cancel it before finishing.
 */
package com.zalbetia.anglemeterswift;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class ActivityZalbeTiaAd extends AppCompatActivity {

    private Runnable runnable;
    private Handler handler;

    private Random random;

    private TextView tvTitle;
    private TextView tvText;

    private String title;
    private String text;

    private int adSelector=0;

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws an exception.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        random = new Random();
        setContentView(R.layout.activity_thracian_ad);

        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvText = (TextView)findViewById(R.id.tvText);

        handler = new Handler();
        runnable = new Runnable() {
            public void run() {
                finish();
            }
        };

        // nextInt(4) returns 0 to 3 with equal chance, which picks the case below.
        adSelector = random.nextInt(4);
        // Preset so the image view always gets a resource.
        int resId = R.drawable.ad_diopthrace;

        switch (adSelector){
            case 0:
                title   = "DiopThrace";
                text    = getString(R.string.text_diopthrace_ad);
                resId = R.drawable.ad_diopthrace;
                break;

            case 1:
                title   = "Traveler's Cam";
                text    = getString(R.string.text_travelers_cam_ad);
                resId = R.drawable.ad_travelers_cam;
                break;

            case 2:
                title   = "Laser Level Capture";
                text    = getString(R.string.text_laserlevel_ad);
                resId = R.drawable.ad_laser_level;
                break;

            case 3:
                title   = "Geometric Brick\n BBTAN";
                text    = " ";
                resId = R.drawable.ad_brick_breaker;
                break;

            default:
                title   = "";
                text    = "";
                break;
        }

        tvTitle.setText(title);
        tvText.setText(text);

        imageView = (ImageView)findViewById(R.id.ivZalbeTiaAd);
        imageView.setImageResource(resId);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the pending close so the runnable does not call finish again after this
                // one.
                handler.removeCallbacks(runnable);
                finish();
            }
        });
        // Closes the screen automatically after 6000 ms.
        handler.postDelayed(runnable, 6000);
    }
}
