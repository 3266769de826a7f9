/*
 * Plain stand-in for the AdMob mediation adapter: the app names its class as the key of the ad
 * request's network extras.
 */
package com.google.ads.mediation.admob

class AdMobAdapter
