/*
 * Subclass of HistoryActivity that adds nothing and keeps all of its behaviour unchanged.
 */
package com.fentevio.appMain.history;

public class HistoryActivityFlavors extends HistoryActivity {

}
