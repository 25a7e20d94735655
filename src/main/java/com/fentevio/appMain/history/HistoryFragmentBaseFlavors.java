/*
 * Adds no members; HistoryFollowers, HistoryLike and HistoryNewVideo extend it instead of
 * HistoryFragmentBase directly.
 */
package com.fentevio.appMain.history;

public abstract class HistoryFragmentBaseFlavors extends HistoryFragmentBase {
}
