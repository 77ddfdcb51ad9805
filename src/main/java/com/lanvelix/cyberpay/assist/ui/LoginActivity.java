/*
 * Hosts three login screens as TabHost tabs tagged "lanvelix", "personalbank" and "mobilebank",
 * switched through a custom row of tab views with a slider that moves under the chosen one.
 * onCreate stores the "request" extra in AppState.request, builds the tabs, then registers the
 * activity in AppState.activityRegistry. slideDistance starts at 0 and changes only through
 * setSlideDistance, while a TabLayoutListener that receives this activity is attached to the
 * slider's layout. The back button finishes this activity and then every activity in
 * ActivityStack.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import unnamed.ActivityStack;
import unnamed.AppState;
import unnamed.CommonUtils;
import unnamed.ResourceIds;
import unnamed.TabLayoutListener;

public class LoginActivity extends TabActivity implements View.OnClickListener {
    private TabHost tabHost;
    private ImageView backButton;
    private TextView titleText;
    private View homeBankTab;
    private View personalBankTab;
    private View mobileBankTab;
    private TextView homeBankLabel;
    private TextView personalBankLabel;
    private TextView mobileBankLabel;
    private View slider;
    /**
     * One tab's worth of slider travel: tab 0 rests at 0, tab 1 at slideDistance and tab 2 at
     * twice that.
     */
    private float slideDistance;
    /**
     * Where the slider currently rests, used as the start of the next animation.
     */
    private float currentOffset = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.activity_login);
        AppState.request = getIntent().getStringExtra("request");
        initViews();
        initActivityRegistry();
    }

    private void initActivityRegistry() {
        AppState.activityRegistry.put("LoginActivity", this);
    }

    /**
     * A view animation does not move the view itself, so setFillAfter keeps the slider drawn at
     * its end point after the 100 ms run. The real position is therefore tracked by hand in
     * currentOffset.
     */
    private void animateSlide(float from, float to) {
        TranslateAnimation anim = new TranslateAnimation(from, to, 0f, 0f);
        anim.setFillAfter(true);
        anim.setDuration(100);
        slider.startAnimation(anim);
    }

    private void initViews() {
        titleText = (TextView) findViewById(ResourceIds.id.title_text);
        // The int overload of setText resolves a string resource, not a number.
        titleText.setText(ResourceIds.string.login_title);
        backButton = (ImageView) findViewById(ResourceIds.id.back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        // Tab order follows the slider offsets in onClick: home bank first, personal bank second,
        // mobile bank third.
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        Intent homeBankIntent = new Intent(this, LoginLanveLixActivity.class);
        TabHost.TabSpec spec = tabHost.newTabSpec("lanvelix").setIndicator(getString(ResourceIds.string.tab_home_bank))
                .setContent(homeBankIntent);
        tabHost.addTab(spec);
        Intent personBankIntent = new Intent(this, LoginPersonalBankActivity.class);
        TabHost.TabSpec personBankSpec = tabHost.newTabSpec("personalbank")
                .setIndicator(getString(ResourceIds.string.tab_personal_bank)).setContent(personBankIntent);
        tabHost.addTab(personBankSpec);
        Intent mobileBankIntent = new Intent(this, LoginMobileBankActivity.class);
        TabHost.TabSpec mobileBankSpec = tabHost.newTabSpec("mobilebank")
                .setIndicator(getString(ResourceIds.string.tab_mobile_bank)).setContent(mobileBankIntent);
        tabHost.addTab(mobileBankSpec);
        // These clickable tab views are separate from the TabHost indicators and drive tab changes
        // through onClick.
        slider = findViewById(ResourceIds.id.tab_slider);
        homeBankTab = findViewById(ResourceIds.id.home_bank_tab);
        personalBankTab = findViewById(ResourceIds.id.personal_bank_tab);
        mobileBankTab = findViewById(ResourceIds.id.mobile_bank_tab);
        homeBankLabel = (TextView) findViewById(ResourceIds.id.home_bank_label);
        personalBankLabel = (TextView) findViewById(ResourceIds.id.personal_bank_label);
        mobileBankLabel = (TextView) findViewById(ResourceIds.id.mobile_bank_label);
        homeBankTab.setOnClickListener(this);
        personalBankTab.setOnClickListener(this);
        mobileBankTab.setOnClickListener(this);
        slider.getViewTreeObserver().addOnGlobalLayoutListener(new TabLayoutListener(this));
    }

    @Override
    public void onClick(View view) {
        // Each tab branch does nothing if its tag is already current, which avoids a zero-length
        // animation. Otherwise it sets its own label white and the other two to the normal colour,
        // slides from currentOffset to its slot, records the new offset and switches tabs. For
        // example, going from mobile to personal animates from 2d to d.
        if (view.getId() == ResourceIds.id.home_bank_tab) {
            if (!("lanvelix".equals(tabHost.getCurrentTabTag()))) {
                homeBankLabel.setTextColor(0xffffffff);
                personalBankLabel.setTextColor(getResources().getColor(ResourceIds.color.tab_text_normal));
                mobileBankLabel.setTextColor(getResources().getColor(ResourceIds.color.tab_text_normal));
                animateSlide(currentOffset, 0f);
                currentOffset = 0f;
                tabHost.setCurrentTabByTag("lanvelix");
            }
        } else if (view.getId() == ResourceIds.id.personal_bank_tab) {
            if (!("personalbank".equals(tabHost.getCurrentTabTag()))) {
                personalBankLabel.setTextColor(0xffffffff);
                homeBankLabel.setTextColor(getResources().getColor(ResourceIds.color.tab_text_normal));
                mobileBankLabel.setTextColor(getResources().getColor(ResourceIds.color.tab_text_normal));
                animateSlide(currentOffset, slideDistance);
                currentOffset = slideDistance;
                tabHost.setCurrentTabByTag("personalbank");
            }
        } else if (view.getId() == ResourceIds.id.mobile_bank_tab) {
            if (!("mobilebank".equals(tabHost.getCurrentTabTag()))) {
                mobileBankLabel.setTextColor(0xffffffff);
                homeBankLabel.setTextColor(getResources().getColor(ResourceIds.color.tab_text_normal));
                personalBankLabel.setTextColor(getResources().getColor(ResourceIds.color.tab_text_normal));
                animateSlide(currentOffset, slideDistance * 2);
                currentOffset = slideDistance * 2;
                tabHost.setCurrentTabByTag("mobilebank");
            }
        } else if (view.getId() == ResourceIds.id.register_button) {
            startActivity(new Intent(getApplicationContext(), RegisterActivity.class));

        } else if (view.getId() == ResourceIds.id.back_button) {
            // Finishes this activity, records exit code "03", then closes every activity held by
            // ActivityStack.
            finish();
            CommonUtils.recordExit("03");
            ActivityStack.getInstance().finishAll();
        }
    }

    /**
     * Static accessors give outside code, such as the layout listener, access to the slider, its
     * distance and the first tab view.
     */
    public static View getSlider(LoginActivity instance) {
        return instance.slider;
    }

    public static void setSlideDistance(LoginActivity instance, float f) {
        instance.slideDistance = f;
    }

    public static View getHomeBankTab(LoginActivity instance) {
        return instance.homeBankTab;
    }
}
