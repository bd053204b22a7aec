package kr.co.callalin.mdev.android.permission;

import java.util.LinkedHashMap;

/**
 * The permissions a game asks for and the explanation shown first (a title, a description per
 * permission), as the engine sends them: the JSON that NUIRequestPermissionInfo reads.
 */
public class NPRequestPermissionInfo {
	public String title;
	public LinkedHashMap<String, NPPermission> requestPermissionsHashMap = new LinkedHashMap<>();

	public static class NPPermission {
		public String name;
		public String description;
	}
}
