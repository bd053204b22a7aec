package kr.co.callalin.npaccount.jnisupport;

import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;

/**
 * The engine's runtime permission listener: one result holding the request code, the permissions
 * and their grant results.
 */
public interface NPRuntimePermissionListenerJNISupport {

	void onResult(NXToyRuntimePermissionResultExt result);
}
