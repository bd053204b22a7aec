package com.callalin.ngsx.blackvari;

/**
 * Native store of the protected values: each BlackVariData holds a handle made here and reads and
 * changes its value only through these calls. The integer widths share the long calls.
 */
public class BlackVari {

	public BlackVari() {
	}

	native long NgsXNativeCreateData(int n_data_type);

	native void NgsXNativeReleaseData(long handle);

	native boolean NgsXNativeAddData(long handle, long value);

	native boolean NgsXNativeSetData(long handle, long value);

	native boolean NgsXNativeSubData(long handle, long value);

	native long NgsXNativeGetData(long handle);

	native boolean NgsXNativeAddFloatData(long handle, float value);

	native boolean NgsXNativeSetFloatData(long handle, float value);

	native boolean NgsXNativeSubFloatData(long handle, float value);

	native float NgsXNativeGetFloatData(long handle);

	native boolean NgsXNativeAddDoubleData(long handle, double value);

	native boolean NgsXNativeSetDoubleData(long handle, double value);

	native boolean NgsXNativeSubDoubleData(long handle, double value);

	native double NgsXNativeGetDoubleData(long handle);
}
