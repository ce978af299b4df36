/*
 * Pairs key bytes with an IV, keeping the arrays passed in; only the IV can be replaced later.
 */
package com.akamai.amp.media.hls;

public class KeyInfo {
	private byte[] mKeyData;
	private byte[] mIV;
	
	public KeyInfo(byte [] keyData, byte [] IV)
	{
		mKeyData = keyData;
		mIV = IV;
	}
	
	byte[] getKeyData()
	{
		return mKeyData;
	}
	
	byte[] getIV()
	{
		return mIV;
	}
	
	void setIV(byte [] IV)
	{
		mIV = IV;
	}
}
