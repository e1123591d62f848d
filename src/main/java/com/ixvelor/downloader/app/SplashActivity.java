/*
 * Gate shown before the home screen. If the terms-accepted flag is already true in the app
 * preferences, it starts HomeActivity and finishes. Otherwise it shows a sentence with two
 * coloured, clickable ranges that open the terms and privacy URLs through ACTION_VIEW, plus a
 * button that stores the flag and moves on. The flag written by acceptAndEnterClick is the one
 * this check reads on later launches.
 */
package com.ixvelor.downloader.app;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvelor.downloader.app.base.BaseActivity;
import com.ixvelor.downloader.app.utils.Constant;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.btnAcceptAndEnter)
    Button btnAcceptAndEnter;

    @BindView(R.id.tvTerms)
    TextView tvTerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);


        // finish does not return from onCreate, so the spans below are still built while the
        // activity closes.
        if (BrowserApp.getAppInfoPref().getBoolean(Constant.isTermAccepted, false)) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        }

        // The span offsets depend on this exact wording: 32 to 44 covers "Terms of Use" and 49 to
        // the end (63) covers "Privacy Policy".
        String plainText = "By using Bytes you agree to our Terms of Use and Privacy Policy";
        Spannable plainTextSpan = new SpannableString(plainText);
        ForegroundColorSpan foregroundSpan;
        foregroundSpan = new ForegroundColorSpan(Color.parseColor("#54c7f7"));
        plainTextSpan.setSpan(foregroundSpan, 32, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A new span object is needed because setting the same instance again would move it rather
        // than add a second range.
        foregroundSpan = new ForegroundColorSpan(Color.parseColor("#54c7f7"));
        plainTextSpan.setSpan(foregroundSpan, 49, plainTextSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Opens the terms URL on tap, and updateDrawState removes the underline so only the colour
        // marks the link.
        ClickableSpan mySpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(Constant.termsURL));
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // Uses the same range as the first colour span so the tappable area matches the coloured
        // text.
        plainTextSpan.setSpan(mySpan1, 32, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan mySpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(Constant.privacyURL));
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        plainTextSpan.setSpan(mySpan, 49, plainTextSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTerms.setText(plainTextSpan);
        // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpan.onClick.
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight colour means tapping a link leaves no tint.
        tvTerms.setHighlightColor(Color.TRANSPARENT);

    }

    @OnClick(R.id.btnAcceptAndEnter)
    public void acceptAndEnterClick() {
        // apply saves the flag in the background, and finish removes the splash screen so Back
        // does not return to it.
        BrowserApp.getAppInfoPref().edit().putBoolean(Constant.isTermAccepted, true).apply();
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
    }
}
