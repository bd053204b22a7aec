/*
 * Keeps a long in a native BlackVari slot of the shared J_NORMAL type, passing the handle to the
 * integer native calls for every operation.
 */
package com.callalin.ngsx.blackvari;

import com.callalin.ngsx.NgsX;

public class BlackVariInt64 extends BlackVariData<Long> {

	public BlackVariInt64() {
		super(EJavaDataType.J_NORMAL);
	}
	
	@Override
	public boolean addData(Long value) {
		return NgsX.getBlackVari().NgsXNativeAddData(this.m_shared_handle, value);
	}

	@Override
	public Long getData() {
		// No cast is needed because the native read already returns a long, so all 64 bits are
		// kept.
		return NgsX.getBlackVari().NgsXNativeGetData(this.m_shared_handle);
	}
	
	@Override
	public boolean setData(Long value) {
		return NgsX.getBlackVari().NgsXNativeSetData(this.m_shared_handle, value);
	}

	@Override
	public boolean subData(Long value) {
		return NgsX.getBlackVari().NgsXNativeSubData(this.m_shared_handle, value);
	}
}
