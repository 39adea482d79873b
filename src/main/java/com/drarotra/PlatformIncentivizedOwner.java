package com.drarotra;

/**
 * Waits for GCAdCommon to hand it a PlatformIncentivized.
 */
public interface PlatformIncentivizedOwner
{
	void set_platform_incentivized( PlatformIncentivized incentivized );
}
