/*
 * Keeps an int in a native BlackVari slot of the shared J_NORMAL type, passing the handle to the
 * same integer native calls that the other integer wrappers use.
 */
package com.callalin.ngsx.blackvari;

import com.callalin.ngsx.NgsX;

public class BlackVariInt32 extends BlackVariData<Integer> {

	public BlackVariInt32() {
		super(EJavaDataType.J_NORMAL);
	}
	
	@Override
	public boolean addData(Integer value) {
		return NgsX.getBlackVari().NgsXNativeAddData(this.m_shared_handle, value);
	}

	@Override
	public Integer getData() {
		// The native read is cut to its low 32 bits, so 4294967297 reads back as 1.
		return (int)NgsX.getBlackVari().NgsXNativeGetData(this.m_shared_handle);
	}
	
	@Override
	public boolean setData(Integer value) {
		return NgsX.getBlackVari().NgsXNativeSetData(this.m_shared_handle, value);
	}

	@Override
	public boolean subData(Integer value) {
		return NgsX.getBlackVari().NgsXNativeSubData(this.m_shared_handle, value);
	}
}
