/*
 * Public enum of arena region ids with the same numbers as the internal ArenaRegion. Gson reads
 * each one from its string form, and valueOf(int) maps a number back to a constant. There is no
 * constant for 2.
 */
package kr.co.callalin.npaccount.auth.result.model;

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
public enum NXPArenaRegion {

	/**
	 * 없음
	 */
	@SerializedName( "0" )
	NONE( 0 ),

	/**
	 * 서구
	 */
	@SerializedName( "1" )
	WEST( 1 ),

	/**
	 * 태국
	 */
	@SerializedName( "3" )
	TH( 3 ),

	/**
	 * 대만
	 */
	@SerializedName( "4" )
	TW( 4 ),

	/**
	 * 동남아
	 */
	@SerializedName( "5" )
	SEA( 5 ),

	/**
	 * 일본
	 */
	@SerializedName( "6" )
	JP( 6 ),
	;

	final public int value;

	@NonNull
	public static NXPArenaRegion valueOf ( int value ) {

		for ( NXPArenaRegion arenaGameType : values() ) {
			if ( arenaGameType.value == value ) {
				return arenaGameType;
			}
		}
		return NONE;
	}

	NXPArenaRegion ( int value ) {

		this.value = value;
	}
}
