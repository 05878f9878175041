/*
 * Declares an empty Activity with no layout or behaviour of its own.
 */
package com.fenvalix.dooplus.thetv;

import android.app.Activity;

public class AISLiveTVProfile extends Activity {
}
