/*
 * Declares one method that hands a BaseFragment to the implementer.
 */
package com.neusoft.shared.newwork.intface;

import com.neusoft.shared.newwork.base.BaseFragment;

public interface BackHandledInterface {

	/**
	 * 
	 * @param selectedFragment 设置所选的fragment
	 */
	public abstract void setSelectedFragment(BaseFragment selectedFragment);
}
