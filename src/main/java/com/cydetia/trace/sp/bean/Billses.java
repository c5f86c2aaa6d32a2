/*
 * Wraps a list of VanishCodeBean entries in the field billses; the list is null until setBillses
 * is called.
 */
package com.cydetia.trace.sp.bean;

import java.util.List;

public class Billses {
  
	private List<VanishCodeBean> billses;

	public List<VanishCodeBean> getBillses() {
		return billses;
	}

	public void setBillses(List<VanishCodeBean> billses) {
		this.billses = billses;
	}
	
}
