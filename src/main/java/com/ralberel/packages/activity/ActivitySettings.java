/*
 * Lets the user switch between personalized and non-personalized ads by writing the choice to the
 * consent SDK's stored status. The box starts checked only when the stored status is PERSONALIZED;
 * any other status, unknown included, shows it unchecked.
 */
package com.ralberel.packages.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.ralberel.packages.R;

/**
 * Настройки: персонализированная реклама или нет
 */
public class ActivitySettings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        CheckBox checkBox = findViewById(R.id.checkBoxPersonalized);
        checkBox.setChecked(consentInformation.getConsentStatus() == ConsentStatus.PERSONALIZED);
        // The ad classes read the status when they are next made
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes one of the two definite statuses, so once the box is changed
                // the status is no longer unknown.
                consentInformation.setConsentStatus(
                        isChecked ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
            }
        });
    }
}
