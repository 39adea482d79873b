// Stand-in for InMobi's error codes: the ad service is not here.
package com.inmobi.monetization;

public enum IMErrorCode { INVALID_REQUEST, NO_FILL, INTERNAL_ERROR }
