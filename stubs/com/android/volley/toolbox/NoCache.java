// Stand-in for Volley (com.android.volley.toolbox): a cache that keeps nothing.
package com.android.volley.toolbox;

import com.android.volley.Cache;

public class NoCache implements Cache {
}
