/*
 * Base for typed values held in native memory and reached only through a handle. The constructor
 * asks the native side for a slot of the given type, subclasses send add, set, sub and get through
 * that handle, and releaseData or finalization frees it.
 */
package com.callalin.ngsx.blackvari;

import com.callalin.ngsx.NgsX;

public abstract class BlackVariData<T> {
	/**
	 * Zero marks that no live slot is held; finalize skips the native release when it sees it.
	 */
	final protected long INVALID_BLACKVARI_KEY = 0;
	protected long m_shared_handle = INVALID_BLACKVARI_KEY;
	
	protected enum EJavaDataType {
		J_NORMAL 	(1),	// Byte, Short, Int, Long
		J_FLOAT	 	(2),
		J_DOUBLE 	(3);
		
		private int m_n_blackvari_data;
		
		EJavaDataType(int n_data) {
			m_n_blackvari_data = n_data;
		}
		
		public int getBlackVariData() {
			return m_n_blackvari_data;
		}
	};
	
	/**
	 * Sends the enum's own code (1, 2 or 3), not its ordinal, to choose the native slot type.
	 */
	protected BlackVariData(EJavaDataType nblack_vari_data_type) {
		m_shared_handle = NgsX.getBlackVari().NgsXNativeCreateData(nblack_vari_data_type.getBlackVariData());
	}
	
	abstract public boolean addData(T value);
	
	@Override
	protected void finalize() throws Throwable {
		if(this.m_shared_handle != INVALID_BLACKVARI_KEY)
		{
			NgsX.getBlackVari().NgsXNativeReleaseData(this.m_shared_handle);
		}
		
		super.finalize();
	}

	abstract public T getData();
	
    public void releaseData(){
		NgsX.getBlackVari().NgsXNativeReleaseData(this.m_shared_handle);
		// Resetting to zero keeps finalize from releasing the same slot a second time.
		this.m_shared_handle = INVALID_BLACKVARI_KEY;
    }
    
    abstract public boolean setData(T value);

	abstract public boolean subData(T value);
}
