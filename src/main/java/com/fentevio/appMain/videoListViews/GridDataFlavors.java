/*
 * Empty subclass of GridData. Its instances never equal plain GridData ones, because equals
 * compares exact classes.
 */
package com.fentevio.appMain.videoListViews;

public class GridDataFlavors extends GridData
{
}
