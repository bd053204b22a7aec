package kr.co.callalin.npaccount.games.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.Map;

/**
 * The meta info a game keeps for one character of one world.
 */
public class NXPGameMetaInfo extends NXClassInfo {

	public String worldId;
	public String characterId;
	public Map<String, String> metaInfo;
}
