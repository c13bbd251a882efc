// Stand-in for the RongCloud IM SDK (io.rong.imlib): names a message type (its object name) and its storage flag.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
	String value();

	int flag();
}
