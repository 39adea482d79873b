/*
 * Implemented by each network; GCAdCommon passes an instance to the PlatformIncentivizedOwner that
 * drives it.
 */
package com.drarotra;

/**
 * One network's incentivized video.
 */
public interface PlatformIncentivized
{
	void set_generic_delegate( GenericIncentivizedDelegate delegate );
	void load();
	void show();
	void invalidate();
}
