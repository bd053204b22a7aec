/*
 * Keeps a byte in a native BlackVari slot of the shared J_NORMAL type, passing the handle to the
 * integer native calls for every operation.
 */
package com.callalin.ngsx.blackvari;

import com.callalin.ngsx.NgsX;

public class BlackVariByte extends BlackVariData<Byte> {

	public BlackVariByte() {
		super(EJavaDataType.J_NORMAL);
	}
	
	@Override
	public boolean addData(Byte value) {
		return NgsX.getBlackVari().NgsXNativeAddData(this.m_shared_handle, value);
	}

	@Override
	public Byte getData() {
		// The native read is narrowed to its low 8 bits, so a stored 300 reads back as 44.
		return (byte)NgsX.getBlackVari().NgsXNativeGetData(this.m_shared_handle);
	}

	@Override
	public boolean setData(Byte value) {
		return NgsX.getBlackVari().NgsXNativeSetData(this.m_shared_handle, value);
	}

	@Override
	public boolean subData(Byte value) {
		return NgsX.getBlackVari().NgsXNativeSubData(this.m_shared_handle, value);
	}
}
