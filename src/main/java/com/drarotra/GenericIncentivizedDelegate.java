/*
 * Receives the life-cycle events of an incentivized video. Every method gets the incentivized that
 * raised the event, and the two reward outcomes also get a JSON string.
 */
package com.drarotra;

/**
 * Hears the events of a PlatformIncentivized; reward results carry JSON.
 */
public interface GenericIncentivizedDelegate
{
	void incentivized_loaded( PlatformIncentivized incentivized );
	void incentivized_failed_to_load( PlatformIncentivized incentivized );
	void incentivized_clicked( PlatformIncentivized incentivized );
	void incentivized_left_application( PlatformIncentivized incentivized );
	void incentivized_shown( PlatformIncentivized incentivized );
	void incentivized_closed( PlatformIncentivized incentivized );
	/**
	 * Reward outcomes are separate events from the close, so a close alone says nothing about
	 * whether a reward was earned.
	 */
	void incentivized_reward_earned( PlatformIncentivized incentivized, String json );
	void incentivized_reward_failed( PlatformIncentivized incentivized, String json );
}
