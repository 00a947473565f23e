/*
 * Contract with dispose, plus a callback typed separately for the success result and the failure
 * value.
 */
package com.obrarix.entity;

public interface IModel {
	
	public interface ResultListener<T,K> {
		public void onSucceed(T t);
		
		public void onFailed(K k);
	}

	public void dispose();
	
}
