/*
 * Internal enum of arena region ids. Each constant has an int value and a matching string name
 * that Gson uses when reading JSON. There is no constant for 2.
 */
package kr.co.callalin.npaccount.auth.result.internal.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Region Id
 *
 * <pre>
 *     JP = 6
 * 	   SEA = 5
 * 	   TW = 4
 * 	   TH = 3
 * 	   WEST = 1
 * </pre>
 */
public enum ArenaRegion {
	/**
	 * Gson reads the JSON value "0" as NONE, and so on for the other names.
	 */
	@SerializedName("0") NONE(0),

	@SerializedName("1") WEST(1),

	@SerializedName("3") TH(3),

	@SerializedName("4") TW(4),

	@SerializedName("5") SEA(5),

	@SerializedName("6") JP(6),
	;

	final public int value;

	@NonNull
	public static ArenaRegion valueOf ( int value ) {

		for ( ArenaRegion arenaGameType : values() ) {
			if ( arenaGameType.value == value ) {
				return arenaGameType;
			}
		}
		return NONE;
	}

	ArenaRegion ( int value ) {

		this.value = value;
	}
}
