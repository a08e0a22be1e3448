/*
 * Callbacks for ad outcomes. Each carries an ad type code, and OnCD also receives a time value.
 */
package com.norvofen;

public interface AdResultCallback {
	void OnSuccess(int type);
	void OnVIPSkip(int type);
	void OnFail(int type);
	void OnNoData(int type);
	void OnPlaying(int type);
	void OnLimit(int type);
	void OnCD(float time, int type);
}
