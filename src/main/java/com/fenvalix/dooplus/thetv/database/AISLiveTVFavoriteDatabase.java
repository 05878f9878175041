/*
 * An empty class: it declares no fields or methods.
 */
package com.fenvalix.dooplus.thetv.database;

public class AISLiveTVFavoriteDatabase {
}
