/*
 * Stand-in for CBViewHolderCreator of the ConvenientBanner library (com.bigkoo:convenientbanner),
 * which is not served here. Only what the app calls.
 */
package com.bigkoo.convenientbanner;

/**
 * Makes one page holder for each page of a ConvenientBanner.
 */
public interface CBViewHolderCreator<Holder> {
	Holder createHolder();
}
