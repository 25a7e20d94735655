// Stand-in for Realm (io.realm), which needs its native core: a field marked with this is not
// stored, so objects read back hold the value their no-argument constructor gives it.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
