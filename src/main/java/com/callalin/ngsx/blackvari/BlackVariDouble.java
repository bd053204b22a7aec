/*
 * Keeps a double in a native BlackVari slot of type J_DOUBLE, passing the handle to the
 * double-specific native calls for every operation, so the value is not narrowed on read.
 */
package com.callalin.ngsx.blackvari;

import com.callalin.ngsx.NgsX;

public class BlackVariDouble extends BlackVariData<Double> {

	public BlackVariDouble() {
		super(EJavaDataType.J_DOUBLE);
	}
	
	@Override
	public boolean addData(Double value) {
		return NgsX.getBlackVari().NgsXNativeAddDoubleData(this.m_shared_handle, value);
	}

	@Override
	public Double getData() {
		return NgsX.getBlackVari().NgsXNativeGetDoubleData(this.m_shared_handle);
	}
	
	@Override
	public boolean setData(Double value) {
		return NgsX.getBlackVari().NgsXNativeSetDoubleData(this.m_shared_handle, value);
	}

	@Override
	public boolean subData(Double value) {
		return NgsX.getBlackVari().NgsXNativeSubDoubleData(this.m_shared_handle, value);
	}
	
}
