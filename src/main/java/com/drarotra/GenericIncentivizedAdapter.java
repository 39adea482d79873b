package com.drarotra;

/**
 * Told when the game resumes after an incentivized video (GCMoPubAndroid.unpaused_incentivized).
 */
public interface GenericIncentivizedAdapter
{
	void incentivized_on_application_resume();
}
