/*
 * Splash screen that shows the start layout for three seconds, then opens either the guidance
 * screen or the main screen and finishes itself. The choice depends on a stored "guidance" flag:
 * the first launch goes to guidance and sets the flag, and later launches go straight to the main
 * screen.
 */
package com.cydetia.trace.sp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.common.utils.Cfg;
import com.umeng.analytics.MobclickAgent;

public class AppStartActivity extends BaseActivity {
	
	private static final String TAG = AppStartActivity.class.getSimpleName();
	private boolean guidance = false;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Turns on Umeng analytics debug logging and switches off its automatic activity duration
		// tracking.
		MobclickAgent.setDebugMode(true);

		/*设置单activity下/或fragment都是false*/
		MobclickAgent.openActivityDurationTrack(false);
		
        View view = View.inflate(this, R.layout.start, null);
        guidance = Cfg.loadBool(this,"guidance");
        setContentView(view);

        // Opacity goes from 1.0 to 1.0, so nothing visibly changes; the animation only serves as a
        // three-second timer whose end triggers the redirect.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation.setDuration(3000);
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if(!guidance) {
                    redirectToGuidance();
                    // The flag is saved after leaving for guidance, so every later launch goes to
                    // the main screen.
                    Cfg.saveBool(AppStartActivity.this,"guidance",true);
                } else {
                    redirectToMain();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
	}
	
	/** 跳转到主界面 **/
	private void redirectToMain(){
		Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
	}
	
	private void redirectToGuidance() {
        Intent intent = new Intent(this, GuidanceActivity.class);
        startActivity(intent);
        finish();
    }
}
