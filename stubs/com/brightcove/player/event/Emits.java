// Stand-in for the Brightcove player SDK (not served): names the events a component emits.
package com.brightcove.player.event;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.TYPE)
public @interface Emits {

    String[] events();
}
