/*
 * Keeps a short in a native BlackVari slot of the shared J_NORMAL type, passing the handle to the
 * integer native calls for every operation.
 */
package com.callalin.ngsx.blackvari;

import com.callalin.ngsx.NgsX;

public class BlackVariShort extends BlackVariData<Short> {

	public BlackVariShort() {
		super(EJavaDataType.J_NORMAL);
	}
	
	@Override
	public boolean addData(Short value) {
		return NgsX.getBlackVari().NgsXNativeAddData(this.m_shared_handle, value);
	}

	@Override
	public Short getData() {
		// Only the low 16 bits are kept, so a stored 70000 reads back as 4464.
		return (short)NgsX.getBlackVari().NgsXNativeGetData(this.m_shared_handle);
	}

	@Override
	public boolean setData(Short value) {
		return NgsX.getBlackVari().NgsXNativeSetData(this.m_shared_handle, value);
	}

	@Override
	public boolean subData(Short value) {
		return NgsX.getBlackVari().NgsXNativeSubData(this.m_shared_handle, value);
	}
}
