/*
 * Account states that Gson reads from the JSON strings "-1" to "3". valueOf(int) maps a number to
 * a state and logs an error when nothing matches.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

public enum NXPToyAccountState {

	@SerializedName( "-1" )
	Unknown( -1 ),

	@SerializedName( "0" )
	Login( 0 ),

	@SerializedName( "1" )
	Linked( 1 ),

	@SerializedName( "2" )
	Changed( 2 ),

	@SerializedName( "3" )
	SignOut( 3 ),
	;

	@ExcludeFromDocs
	public final int value;

	@ExcludeFromDocs
	public static NXPToyAccountState valueOf ( int value ) {

		for ( NXPToyAccountState state : values() ) {

			if ( state.value == value ) {

				return state;
			}
		}

		ToyLog.e( "NXToyAccountState.valueOf(" + value + ")" );
		return Unknown;
	}

	@ExcludeFromDocs
	NXPToyAccountState ( int value ) {

		this.value = value;
	}
}
