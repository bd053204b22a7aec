/*
 * Keeps a float in a native BlackVari slot of type J_FLOAT, passing the handle to the
 * float-specific native calls for every operation, with no cast on read.
 */
package com.callalin.ngsx.blackvari;

import com.callalin.ngsx.NgsX;

public class BlackVariFloat extends BlackVariData<Float> {

	public BlackVariFloat() {
		super(EJavaDataType.J_FLOAT);
	}
	
	@Override
	public boolean addData(Float value) {
		return NgsX.getBlackVari().NgsXNativeAddFloatData(this.m_shared_handle, value);
	}

	@Override
	public Float getData() {
		return NgsX.getBlackVari().NgsXNativeGetFloatData(this.m_shared_handle);
	}

	@Override
	public boolean setData(Float value) {
		return NgsX.getBlackVari().NgsXNativeSetFloatData(this.m_shared_handle, value);
	}

	@Override
	public boolean subData(Float value) {
		return NgsX.getBlackVari().NgsXNativeSubFloatData(this.m_shared_handle, value);
	}
	
}
