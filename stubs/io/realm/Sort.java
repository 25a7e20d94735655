// Stand-in for Realm (io.realm), which needs its native core: the order of findAllSorted.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
