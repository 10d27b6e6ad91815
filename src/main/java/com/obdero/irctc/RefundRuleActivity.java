package com.obdero.irctc;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;

/**
 * Shows the ticket cancellation and refund rules, one line each, from string resources: the
 * screen of MealChargeActivity with other texts.
 */
public class RefundRuleActivity extends MealChargeActivity {

	@Override
	int titleRes() {
		return R.string.refund_rules_title;
	}

	@Override
	int linesRes() {
		return R.array.refund_rules;
	}
}
